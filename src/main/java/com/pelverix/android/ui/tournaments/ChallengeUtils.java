package com.pelverix.android.ui.tournaments;

import com.pelverix.android.challenges.Match;
import com.pelverix.android.challenges.MatchUser;
import com.pelverix.android.challenges.NPMatchUserStatus;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.ProfileManager;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

final class ChallengeUtils {

    /**
     * Indicates whether the match is playable by the current user or not.
     * @param match The match to check.
     * @return true if the match is playable, false otherwise, specifically if the current user
     * already played it, or it's expired.
     */
    public static boolean isPlayable(Match match) {
        boolean result = false;
        
        final NPUserProfile userProfile = ProfileManager.getInstance().getCurrentProfile();
        
        MatchUser myUser = null;
        // Without a current profile no user is found, so the match is never playable.
        if (userProfile != null) {
            final String myId = userProfile.user.id;
            final Iterator<MatchUser> iter = match.getUsers().iterator();
            
            while (iter.hasNext()) {
                MatchUser user = iter.next();
                // False only for the current user, which ends the loop with that user.
                boolean keepIterating = !user.getUserId().equals(myId);
                if (!keepIterating) {
                    myUser = user;
                    break;
                }
            }
        }
        
        if (myUser == null) {
            NPLog.e("Challenges screen - None of the users is mine. match - " + match); //$NON-NLS-1$
        } else {
            // Only a user with NOT_PLAYED status can play, and only before expiry.
            result = myUser.getStatus().equals(NPMatchUserStatus.NOT_PLAYED) && !isExpired(match);
        }
        
        return result;
    }

    /**
     * Indicates whether the match is expired or not.
     * @param match The match to check.
     * @return true if the match is expired, false otherwise.
     */
    public static boolean isExpired(Match match) {
        final long endTimestamp = Long.valueOf(match.getExpirationTimestamp());
        // Compared in whole seconds, so the expiration value is taken as epoch seconds. For
        // example, 1,700,000,000,500 ms becomes 1,700,000,000 s. The match expires only after that
        // second has passed.
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) > endTimestamp;
    }
}
