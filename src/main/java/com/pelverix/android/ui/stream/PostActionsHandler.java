/*
 * Dispatches what users do on stream posts. The view holders' click listeners call its methods,
 * and it runs challenge, install, share, full-page image, like, details and profile flows against
 * the host fragment. Steps that need sign-in either run at once or go through a login prompt whose
 * listener replays them on success. Network-backed steps show a loading dialog and pass it to a
 * result listener that dismisses it. Subclasses supply only the ad click context.
 */
package com.pelverix.android.ui.stream;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.pelverix.android.R;
import com.pelverix.android.ads.AdsManager;
import com.pelverix.android.ads.NPAdClickContext;
import com.pelverix.android.analytics.Analytics;
import com.pelverix.android.auth.AuthManager;
import com.pelverix.android.gamestream.GameStreamManager;
import com.pelverix.android.gamestream.StreamAction;
import com.pelverix.android.gamestream.StreamPostBase;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.ui.challenge.ChallengeLauncher;
import com.pelverix.android.ui.login.LoginPrompt;
import com.pelverix.android.ui.profile.ProfileLoader;
import com.pelverix.android.ui.share.ShareManager;
import com.pelverix.android.ui.util.DialogHost;
import com.pelverix.android.ui.util.DialogUtils;
import com.pelverix.android.ui.util.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class PostActionsHandler<T extends Fragment & DialogHost> {

    public interface LikeCallback {
        void onLikeChanged(boolean isLiked, int newLikesNum);
    }

    /**
     * The host fragment that opens dialogs and supplies the activity; the result listeners read
     * this field directly.
     */
    T host;
    Context context;

    public PostActionsHandler(T fragment, Context context) {
        this.host = fragment;
        this.context = context;
    }

    /**
     * Opens the challenge screen with a one-element list: the post's player.
     */
    void challengePlayer(String playerId) {
        ArrayList<String> playerIds = new ArrayList<String>();
        playerIds.add(playerId);
        ChallengeLauncher.start(host, playerIds);
    }

    /**
     * Static so the deferred login listener can call it without the handler. The two branches
     * differ only in the analytics event they log.
     */
    static void setLike(StreamPostBase post, boolean like, GameStreamManager.LikeListener callback) {
        if (like) {
            Analytics.logEvent("NPA_STREAM_TAPPED_LIKE");
            GameStreamManager.getInstance().setPostLiked(post, true, callback);
        } else {
            Analytics.logEvent("NPA_STREAM_TAPPED_DISLIKE");
            GameStreamManager.getInstance().setPostLiked(post, false, callback);
        }
    }

    protected abstract NPAdClickContext getAdClickContext();

    public void fetchPostDetails(final StreamPostBase post) {
        // The loading dialog is handed to the result listener, which dismisses it on success and
        // on failure.
        final LoadingDialog dialog = DialogUtils.showLoading(host.getActivity(), R.string.np__string_service_status_loading_label_key);

        GameStreamManager.getInstance().fetchPostDetails(post.getPostId(), new PostDetailsListener(this, dialog));
    }

    /**
     * Stops at the first action that handleAction accepts, so later actions run only when earlier
     * ones are null or unsupported. A null list does nothing.
     */
    public final void handleActions(StreamPostBase post, List<StreamAction> actions) {
        if (actions != null) {
            if (post == null) {
                NPLog.e("NPPostActionsHandler - post is null");
            } else {
                for (StreamAction action : actions) {
                    boolean handled = handleAction(post, action);
                    if (handled) {
                        break;
                    }
                }
            }
        }
    }

    public final void likePost(StreamPostBase post, final boolean newLikedState, final LikeCallback callback) {
        if (post == null) {
            NPLog.e("NPPostActionsHandler - post is null");
        } else {
            // Wrapped so that a network error shows an alert and a result reaches the given
            // callback.
            final GameStreamManager.LikeListener likeCallback = new LikeResultListener(this, callback);

            if (AuthManager.getInstance().isSignedIn()) {
                setLike(post, newLikedState, likeCallback);
            } else {
                // When signed out, the request waits on the login prompt and runs only on success.
                LoginPrompt.show(LoginPrompt.Reason.LIKE, host, new DeferredLikeListener(this, post, newLikedState, likeCallback));
            }
        }
    }

    public final boolean handleAction(StreamPostBase post, StreamAction action) {
        // Starts true. Only null input or an unsupported type clears it, and that is what lets
        // handleActions move on to the next action.
        boolean handled = true;

        if (post == null) {
            NPLog.e("NPPostActionsHandler - post is null");
            handled = false;
        } else if (action == null) {
            NPLog.e("NPPostActionsHandler - action is null");
            handled = false;
        } else {
            switch (action.getType()) {
                case CREATE_MATCH:
                    Analytics.logEvent("NPA_STREAM_TAPPED_CHALLENGE");

                    if (AuthManager.getInstance().isSignedIn()) {
                        challengePlayer(post.getPlayerId());
                    } else {
                        LoginPrompt.show(LoginPrompt.Reason.CHALLENGE_BUDDY, host, new ChallengeDialogListener(this, post));
                    }
                    break;
                case INSTALL:
                    Analytics.logEvent("NPA_STREAM_SENT_TO_DOWNLOAD_START");
                    // The store page opens later, in DownloadListener, once the ads manager
                    // answers.
                    AdsManager.getInstance().requestDownload(post.getAdId(), post.getPostId(), getAdClickContext(), new DownloadListener(this));
                    break;
                case SHARE:
                    Analytics.logEvent("NPA_STREAM_TAPPED_EXTERNAL_SHARE");
                    // The share URL comes from the action's web-view URL, not from the post.
                    ShareManager.getInstance().share(action.getWebViewUrl(), ShareManager.ShareOrigin.STREAM);
                    break;
                case OPEN_WEB_VIEW :
                    // Shows the post's content image in a full-page dialog; the action's own URL
                    // is not used.
                    FullPageImageDialog page = new FullPageImageDialog();
                    page.setImageUrl(post.getContentUrl());
                    host.openDialog(page, "StreamFullPageImage", null);
                    break;
                default:
                    // Unsupported types return false, so a caller can try the next action.
                    handled = false;
                    break;
            }
        }

        return handled;
    }
    
    public final void openProfile(StreamPostBase post) {
        final LoadingDialog dialog = DialogUtils.showLoading(host.getActivity(), R.string.np__string_service_status_loading_label_key);
        ProfileLoader.loadProfile(post.getPlayerId(), host, new ProfileFetchListener(this, dialog));
    }
}
