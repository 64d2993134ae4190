/*
 * Receives the ads manager's answer to an install request and sends the user to a store page with
 * a view intent. A failure only logs an analytics event, and the user sees nothing more.
 */
package com.pelverix.android.ui.stream;

import android.content.Intent;
import android.net.Uri;

import com.pelverix.android.ads.AdsManager;
import com.pelverix.android.analytics.Analytics;
import com.pelverix.android.ui.util.IntentUtils;

final class DownloadListener implements AdsManager.DownloadCallback {
    final PostActionsHandler owner;

    DownloadListener(PostActionsHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onDownloadFailed() {
        Analytics.logEvent("NPA_STREAM_SENT_TO_DOWNLOAD_FAILED");
    }

    @Override
    public final void onDownloadReady(String enhancedUrl, String generalUrl) {
        Intent playStoreIntent;      

        // The enhanced URL is used only if some app on the device can handle it. Otherwise the
        // general URL is opened instead, unchecked, so the intent always gets one of the two.
        if(IntentUtils.canHandle(owner.context, enhancedUrl)) {
        	playStoreIntent = new Intent(Intent.ACTION_VIEW, 
                    Uri.parse(enhancedUrl));
        } else {
        	playStoreIntent = new Intent(Intent.ACTION_VIEW, 
                    Uri.parse(generalUrl));
        }

        Analytics.logEvent("NPA_STREAM_SENT_TO_DOWNLOAD_SUCCEED");
        IntentUtils.startActivity(owner.context, playStoreIntent);
    }
}
