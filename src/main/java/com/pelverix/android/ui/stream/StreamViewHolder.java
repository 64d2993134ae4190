package com.pelverix.android.ui.stream;

import android.view.View;

/**
 * Groups the header, text, content and footer holders for one stream row.
 */
final class StreamViewHolder {
    
    public final HeaderViewHolder userHolder;
    public final TextViewHolder feedHolder;
    public final ContentViewHolder bannerHolder;
    public final FooterViewHolder footerHolder;
    
    /**
     * Every sub-holder looks up its children in this same row view.
     */
    public StreamViewHolder(View view) {
        userHolder = new HeaderViewHolder(view);
        feedHolder = new TextViewHolder(view);
        bannerHolder = new ContentViewHolder(view);
        footerHolder = new FooterViewHolder(view);
    }

}
