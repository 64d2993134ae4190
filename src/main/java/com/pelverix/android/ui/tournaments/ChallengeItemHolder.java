/*
 * Binds one challenge Match to a list row: the constructor looks up the child views once, and bind
 * fills them on each call. bind first asks ChallengeUtils.isPlayable whether the current user can
 * still play. A playable match shows a play button with its expiry time. Any other match shows a
 * badge with the current user's rank, an ongoing icon while it is running, and its creation time.
 * Both paths pick an opponent whose picture, name and player count are shown, and every lookup of
 * "me" reads the current profile from ProfileManager again.
 */
package com.pelverix.android.ui.tournaments;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.challenges.Match;
import com.pelverix.android.challenges.MatchUser;
import com.pelverix.android.challenges.NPMatchStatus;
import com.pelverix.android.challenges.NPMatchUserStatus;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.common.text.LocalizedStrings;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.open.ui.NPButton;
import com.pelverix.android.open.ui.NPCircularImageView;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.ProfileManager;
import com.pelverix.android.ui.util.TimeFormatter;

import java.util.Iterator;

final class ChallengeItemHolder {

    private final NPCircularImageView pictureView;
    private final TextView nameView;
    private final TextView timestampView;
    private final TextView playersCountView;
    private final NPButton actionButton;
    private final View buttonContainer;
    private final View completedBadgeContainer;
    private final ImageView badgeView;
    private final ImageView ongoingIcon;
    private final TextView positionView;

    /**
     * Default constructor.
     * @param view The view to encapsulate.
     */
    public ChallengeItemHolder(View view) {
        // The casts assume the row layout gives each of these ids the matching widget type; a
        // wrong type fails here with a ClassCastException.
        pictureView = (NPCircularImageView) view.findViewById(R.id.np__challenges_list_item_picture);
        nameView = (TextView) view.findViewById(R.id.np__challenges_list_item_name); 
        timestampView = (TextView) view.findViewById(R.id.np__challenges_list_item_timestamp);
        playersCountView = (TextView) view.findViewById(R.id.np__challenges_list_item_num_of_players);
        buttonContainer = view.findViewById(R.id.np__challenges_list_item_button_container);
        actionButton = (NPButton) view.findViewById(R.id.np__challenges_list_item_button); 
        completedBadgeContainer = view.findViewById(R.id.np__challenges_list_item_completed_badge_container);
        badgeView = (ImageView) view.findViewById(R.id.np__challenges_list_item_badge);
        ongoingIcon = (ImageView) view.findViewById(R.id.np__challenges_list_item_on_going_icon);
        positionView = (TextView) view.findViewById(R.id.np__challenges_list_item_position);
    }
    
    // Returns the first user of the match who is not the current user.
    private static MatchUser findOtherPlayer(Match match) {
        final Iterator<MatchUser> iter;
        MatchUser result = null;
        final NPUserProfile userProfile = ProfileManager.getInstance().getCurrentProfile();
        // With no signed-in profile, no user is compared against, so the result stays null.
        if (userProfile != null) {
            final String myId = userProfile.user.id;
            iter = match.getUsers().iterator();
            
            while (iter.hasNext()) {
                MatchUser user = iter.next();
                // Users whose id equals mine are skipped, and the first other user ends the loop,
                // so the order of match.getUsers() decides which opponent is returned.
                boolean keepIterating = user.getUserId().equals(myId);
                if (!keepIterating) {
                    result = user;
                    break;
                }
            }
        }
        
        return result;
    }
    

    /**
     * Binds the data from a challenge to the view represented by this holder.
     * @param match The {@link Match} instance to bind.
     * @param resources The resources to use for drawing.
     */
    public void bind(Match match, final Resources resources) {
        MatchUser userToDisplay = null;
        final boolean isPlayable = ChallengeUtils.isPlayable(match);
        // A playable match only needs the opponent, the play button and the expiry time, so the
        // badge is hidden; INVISIBLE keeps the ongoing icon's space in the row.
        if (isPlayable) {
            userToDisplay = findOtherPlayer(match);
            buttonContainer.setVisibility(View.VISIBLE);
            completedBadgeContainer.setVisibility(View.GONE);
            actionButton.setText(LocalizedStrings.getFromResources(resources, R.string.np__string_service_challenges_button_play_key));
            ongoingIcon.setVisibility(View.INVISIBLE);
        } else {
            // With exactly two users, the only other player is shown. Larger matches start from
            // the first other player and then look for a better candidate.
            boolean isChallenge = match.getUsers().size() == 2;
            if (isChallenge) {
                userToDisplay = findOtherPlayer(match);
            } else {
                userToDisplay = findOtherPlayer(match);
                if (userToDisplay != null) {
                    // Find the played user with the highest score, other than me
                    for (MatchUser user : match.getUsers()) {
                        // The candidate is replaced by any PLAYED user, other than me, who scores
                        // strictly higher. For example, with A (10, not played), B (30, played)
                        // and C (20, played), the search starts at A, moves to B, and stays on B
                        // because 20 is not above 30.
                        if (user.getScore() > userToDisplay.getScore()
                            && user.getStatus().equals(NPMatchUserStatus.PLAYED)) {
                            final NPUserProfile userProfile = ProfileManager.getInstance().getCurrentProfile();
                            final boolean isMe = userProfile == null ? false : user.getUserId().equals(userProfile.user.id);
                            if (!isMe) {
                                userToDisplay = user;
                            }
                        }
                    }
                }
            }
            completedBadgeContainer.setVisibility(View.VISIBLE);
            buttonContainer.setVisibility(View.GONE);
            
            // Find my user
            MatchUser myUser = null;
            // My own MatchUser is needed to compute the rank; it stays null when no profile is
            // signed in or my id is not in the match.
            final NPUserProfile userProfile = ProfileManager.getInstance().getCurrentProfile();
            if (userProfile != null) {
                final String myId = userProfile.user.id;
                final Iterator<MatchUser> iter = match.getUsers().iterator();
                while (iter.hasNext()) {
                    MatchUser user = iter.next();
                    boolean isMe = user.getUserId().equals(myId);
                    if (isMe) {
                        myUser = user;
                        break;
                    }
                }
            }

            // Find the rank
            int rank = -1;
            // When my user is missing, rank keeps the value -1, and that value is what
            // positionView shows.
            if (myUser == null) {
                NPLog.e("Challenges screen - None of the users is mine. match - " + match); //$NON-NLS-1$
            } else if (!myUser.getStatus().equals(NPMatchUserStatus.PLAYED)) {
                // A user who has not played yet is placed last, at the number of users in the
                // match.
                rank = match.getUsers().size();
            } else {
                // Rank is 1 plus the number of users scoring strictly above me, so tied users
                // share a rank. For example, with my score 50 and others at 80 and 30, the rank is
                // 2.
                rank = 1;
                for (MatchUser user : match.getUsers()) {
                    if (user.getScore() > myUser.getScore()) {
                        rank++;
                    }
                }
            }
            
            // Set the rank and badge according to it.
            positionView.setText(String.valueOf(rank));
            // Only rank 1 gets the gold badge; every other value, including -1, gets silver.
            if (rank == 1) {
                badgeView.setImageDrawable(resources.getDrawable(R.drawable.np__ic_badge_gold));
            } else {
                badgeView.setImageDrawable(resources.getDrawable(R.drawable.np__ic_badge_silver));
            }
            
            // Show the on-going icon while the match is still running and not expired
            final boolean isActive = match.getStatus().equals(NPMatchStatus.ONGOING)
                                     && !ChallengeUtils.isExpired(match);
            if (isActive) {
                ongoingIcon.setVisibility(View.VISIBLE);
            } else {
                ongoingIcon.setVisibility(View.INVISIBLE);
            }
        }
        
        // Without a user to show, only an error is logged, and the picture, name, timestamp and
        // player count views are not updated by this call.
        if (userToDisplay == null) {
            NPLog.e("Challenges screen - No user to display from match - " + match); //$NON-NLS-1$
        } else {
            final String picUrl = userToDisplay.getPictureUrl();
            
            // If the picture url is empty use the default image
            if (TextUtils.isEmpty(picUrl)) {
                // An empty or null URL shows the bundled default profile image instead of calling
                // ImageLoader.
                pictureView.setImageResource(R.drawable.np__ic_default_player_profile);
            } else {
                ImageLoader.getInstance().loadImage(picUrl, pictureView);
            }
            
            nameView.setText(userToDisplay.getName());
            
            if (isPlayable) {
                // The timestamps arrive as strings and are parsed with Long.valueOf, which throws
                // NumberFormatException on text that is not numeric. ChallengeUtils.isExpired
                // compares the expiry value against the current time in seconds.
                final long endTimestamp = Long.valueOf(match.getExpirationTimestamp());
                timestampView.setText(LocalizedStrings.getFromResources(resources, R.string.np__string_service_challenges_expired_text_key) + " " + TimeFormatter.format(resources, endTimestamp)); //$NON-NLS-1$
            } else {
                final long createdTimestamp = Long.valueOf(match.getCreatedTimestamp());
                timestampView.setText(resources.getString(R.string.np__challenges_created, 
                                                          TimeFormatter.format(resources, createdTimestamp)));
            }

            // One user is subtracted as me, and the label is shown only when more than one other
            // player remains. For example, 4 users gives 3 and shows the label, while 2 users
            // gives 1 and hides it.
            final int numOfMultiPlayers = match.getUsers().size() - 1;
            if (numOfMultiPlayers > 1) {
                playersCountView.setVisibility(View.VISIBLE);
                playersCountView.setText(resources.getString(R.string.np__challenges_players,
                                                             numOfMultiPlayers,
                                                             LocalizedStrings.getFromResources(resources, R.string.np__string_service_challenges_cells_more_players_label_key))); //$NON-NLS-1$
            } else {
                playersCountView.setVisibility(View.GONE);
            }
        }
    }
}
