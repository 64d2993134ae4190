package com.pelverix.android.ui.gamestreams;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelverix.android.R;
import com.pelverix.android.auth.AuthManager;
import com.pelverix.android.net.ApiClient;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.ui.common.BaseDialog;
import com.pelverix.android.ui.login.LoginPrompt;
import com.pelverix.android.ui.stream.PostSendCallback;
import com.pelverix.android.ui.util.DialogHost;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Shows the moments captured in the last game and shares the chosen one to the player's stream.
 */
public final class ShareMomentsDialog extends BaseDialog implements DialogHost {

	/**
	 * The paths of the moments, oldest first.
	 */
	private final List<String> moments;

	/**
	 * The moment to share, the last one until another is tapped.
	 */
	int selected;

	/**
	 * Shows the chosen moment.
	 */
	private ImageView imageView;

	/**
	 * @param moments The paths of the moments' PNG files, oldest first.
	 */
	public ShareMomentsDialog(final List<String> moments) {
		this.moments = moments;
		this.selected = moments.size() - 1;
	}

	@Override
	protected final String getDialogName() {
		return "ShareMoments";
	}

	/**
	 * The moments are offered now, so the recorder starts afresh for the next game. No title band:
	 * the layout has its own title.
	 */
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MomentsRecorder.getInstance().clear();
		this.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog_MinWidth);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.np__dialog_share_moments, container, false);
		this.imageView = (ImageView) v.findViewById(R.id.np__share_moments_image);
		final LinearLayout thumbnails = (LinearLayout) v.findViewById(R.id.np__share_moments_thumbnails);
		for (int i = 0; i < this.moments.size(); i++) {
			final ImageView thumbnail = new ImageView(this.getActivity());
			thumbnail.setImageBitmap(BitmapFactory.decodeFile(this.moments.get(i)));
			thumbnail.setOnClickListener(new MomentClickListener(this, i));
			thumbnails.addView(thumbnail, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		this.select(this.selected);
		v.findViewById(R.id.np__share_moments_share_button).setOnClickListener(new ShareMomentClickListener(this));
		return super.onCreateView(inflater, (ViewGroup) v, savedInstanceState);
	}

	/**
	 * Makes the moment at the index the one to share.
	 */
	final void select(final int index) {
		this.selected = index;
		this.imageView.setImageBitmap(BitmapFactory.decodeFile(this.moments.get(index)));
	}

	/**
	 * Shares the chosen moment, after the sign-in prompt when the player is signed out.
	 */
	final void onShareTapped() {
		if (AuthManager.isSignedIn()) {
			this.share();
		} else {
			LoginPrompt.show(LoginPrompt.Reason.SHARE_MOMENTS, this, new ShareMomentsLoginListener(this));
		}
	}

	/**
	 * Sends the chosen moment to the player's stream.
	 */
	final void share() {
		final File file = new File(this.moments.get(this.selected));
		final byte[] png = new byte[(int) file.length()];
		try {
			final FileInputStream in = new FileInputStream(file);
			try {
				int read = 0;
				while (read < png.length) {
					read += in.read(png, read, png.length - read);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			NPLog.e("Could not read the moment: " + e.getMessage());
			return;
		}
		this.showProgress(R.string.np__string_service_status_loading_label_key);
		ApiClient.getInstance().shareMoment(Base64.encodeToString(png, Base64.NO_WRAP), new PostSendCallback(this));
	}
}
