package com.pelverix.android.ui.share;

import android.content.Context;
import android.content.Intent;

import com.pelverix.android.common.AppContext;
import com.pelverix.android.ui.util.IntentUtils;

/**
 * Opens the system share sheet for an address.
 */
public final class ShareManager {

    /**
     * Where a share was started.
     */
    public enum ShareOrigin {
        STREAM,
    }

    private static final ShareManager instance = new ShareManager();

    public static ShareManager getInstance() {
        return instance;
    }

    /**
     * Shares the address as plain text through the app the player picks.
     */
    public void share(String url, ShareOrigin origin) {
        final Context context = AppContext.getInstance().getContext();
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        IntentUtils.startActivity(context, Intent.createChooser(intent, null));
    }
}
