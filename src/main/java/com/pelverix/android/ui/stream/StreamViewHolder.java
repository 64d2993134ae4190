/*
 * Splits one stream row view into header, text, content and footer holders, all four built from
 * the same view when the row holder is created.
 */
package com.pelverix.android.ui.stream;

import android.view.View;

final class StreamViewHolder {
    
    public final HeaderViewHolder headerHolder;
    public final TextViewHolder textHolder;
    public final ContentViewHolder contentHolder;
    public final FooterViewHolder footerHolder;
    
    public StreamViewHolder(View view) {
        headerHolder = new HeaderViewHolder(view);
        textHolder = new TextViewHolder(view);
        contentHolder = new ContentViewHolder(view);
        footerHolder = new FooterViewHolder(view);
    }

}
