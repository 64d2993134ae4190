/*
 * Holds challenge matches in a BaseListAdapter ordered by compare, and renders each row by binding
 * it through a ChallengeItemHolder. compare puts matches the current user can still play first,
 * then finished ones (completed or expired), then all the rest. Within each group, the most
 * recently created match comes first. Rows are added one match at a time through addChallenges,
 * and clearChallenges empties the list.
 */
package com.pelverix.android.ui.tournaments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelverix.android.R;
import com.pelverix.android.challenges.Match;
import com.pelverix.android.challenges.NPMatchStatus;
import com.pelverix.android.ui.elements.BaseListAdapter;

import java.util.List;

final class ChallengeListAdapter extends BaseListAdapter {
    
    /**
     * Default constructor.
     * @param context The context this instance belongs to.
     */
    public ChallengeListAdapter(Context context) {
        super(true, context);
    }

    /**
     * A match counts as finished once it is past its expiry, whatever its status, even if it is
     * not COMPLETED.
     */
    private static boolean isFinished(Match match) {
        return match.getStatus().equals(NPMatchStatus.COMPLETED) || ChallengeUtils.isExpired(match);
    }
    
    @Override
    protected int compare(Object obj1, Object obj2) {
        final Match match1 = (Match) obj1;
        final Match match2 = (Match) obj2;
        
        int result;
        if (ChallengeUtils.isPlayable(match1) && ChallengeUtils.isPlayable(match2)) {
            final long timestamp1 = Long.valueOf(match1.getCreatedTimestamp());
            final long timestamp2 = Long.valueOf(match2.getCreatedTimestamp());
            // Comparing timestamp2 against timestamp1 puts the later creation first; for example,
            // matches created at 200 and 100 sort as 200, then 100.
            result = Long.valueOf(timestamp2).compareTo(Long.valueOf(timestamp1));
        } else if (ChallengeUtils.isPlayable(match1)) {
            // When exactly one match is playable, it sorts before the other one.
            result = -1;
        } else if (ChallengeUtils.isPlayable(match2)) {
            result = 1;
        } else if (isFinished(match1) && isFinished(match2)) {
            final long timestamp1 = Long.valueOf(match1.getCreatedTimestamp());
            final long timestamp2 = Long.valueOf(match2.getCreatedTimestamp());
            result = Long.valueOf(timestamp2).compareTo(Long.valueOf(timestamp1));
        } else if (isFinished(match1)) {
            // Among non-playable matches, a finished one sorts before one that is neither playable
            // nor finished.
            result = -1;
        } else if (isFinished(match2)) {
            result = 1;
        } else {
            final long timestamp1 = Long.valueOf(match1.getCreatedTimestamp());
            final long timestamp2 = Long.valueOf(match2.getCreatedTimestamp());
            result = Long.valueOf(timestamp2).compareTo(Long.valueOf(timestamp1));
        }
        return result;
    }
    
    /**
     * Removes every challenge from the list.
     */
    void clearChallenges() {
        setItems(null);
    }

    /**
     * Adds the challenges, each in its sorted place.
     */
    void addChallenges(List<Match> challenges) {
        // The for-each throws NullPointerException when challenges is null.
        for (Match match : challenges) {
            addItem(match);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Match match = (Match) getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.np__layout_challenges_list_item, parent, false);
        }
        
        // A new holder is built on every call, so the view lookups run again even when convertView
        // is reused. The bound row is then handed to the base class, whose getView result is
        // returned.
        final ChallengeItemHolder holder = new ChallengeItemHolder(convertView);
        holder.bind(match, parent.getResources());
        
        return super.getView(position, convertView, parent);
    }
}
