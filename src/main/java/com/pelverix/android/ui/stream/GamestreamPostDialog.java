package com.pelverix.android.ui.stream;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelverix.android.R;
import com.pelverix.android.net.ApiClient;
import com.pelverix.android.ui.common.BaseDialog;

/**
 * Lets the signed-in player write a post to his stream.
 */
public final class GamestreamPostDialog extends BaseDialog {

	/**
	 * The text of the post.
	 */
	EditText textView;

	@Override
	protected final String getDialogName() {
		return "GamestreamPost";
	}

	/**
	 * No title band: the dialog shows its content alone.
	 */
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog_MinWidth);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.np__dialog_gamestream_post, container, false);
		this.textView = (EditText) v.findViewById(R.id.np__gamestream_post_text);
		v.findViewById(R.id.np__gamestream_post_button).setOnClickListener(new PostSendClickListener(this));
		return super.onCreateView(inflater, (ViewGroup) v, savedInstanceState);
	}

	/**
	 * Sends the written text to the player's stream.
	 */
	final void post() {
		this.showProgress(R.string.np__string_service_status_loading_label_key);
		ApiClient.getInstance().postToStream(this.textView.getText().toString(), new PostSendCallback(this));
	}
}
