/*
 * Checks a Recording's replay controls against a bot with three recorded scores, passing explicit
 * clock values and reading the player's score and state after each update.
 */
package com.pelverix.android.tournament;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;

public class RecordingTest {

    /** A Bot who scored 10 at 1 s, 20 at 2 s and 30 at 3 s into his game, replayed from time 0. */
    static Recording recording() {
        TournamentPlayer bot = new TournamentPlayer();
        bot.recording = new ArrayList<TournamentPlayer.RecordedScore>();
        for (int i = 1; i <= 3; i++) {
            TournamentPlayer.RecordedScore score = new TournamentPlayer.RecordedScore();
            score.time = i * 1000;
            score.score = i * 10;
            bot.recording.add(score);
        }
        return new Recording(bot, 0);
    }

    static void assertAt(Recording recording, long now, float score, PlayerState state) {
        recording.update(now);
        assertEquals(score, recording.player.score.floatValue(), 0);
        assertEquals(state, recording.player.state);
    }

    @Test
    public void controlsPauseResumeRewindFastForwardModifyAndStopTheReplay() {
        Recording recording = recording();
        assertAt(recording, 1500, 10, PlayerState.InPlay);
        recording.pause(1500);
        assertAt(recording, 9000, 10, PlayerState.InPlay);
        recording.resume(9000);
        // 1.5 s played before the pause plus 600 ms since the resume gives 2.1 s, past the score
        // of 20 at the 2 s mark.
        assertAt(recording, 9600, 20, PlayerState.InPlay);
        recording.rewind(9600, 5);
        // Rewinding 5 s from 2.1 s lands before the first score, hence 0.
        assertAt(recording, 9600, 0, PlayerState.InPlay);
        recording.fastForward(9600, 3);
        recording.rewind(9600, 2);
        recording.addScoreModifier(9600, 5);
        // The expected 15 is the 10 at the 1 s mark plus the modifier of 5: from the start,
        // forward 3 s and back 2 s leaves 1 s.
        assertAt(recording, 9600, 15, PlayerState.InPlay);
        recording.stop(9600);
        recording.addScoreModifier(9700, -1);
        // The modifier added after stop still counts, 15 - 1 = 14.
        assertAt(recording, 20000, 14, PlayerState.Finished);
    }
}
