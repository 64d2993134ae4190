/*
 * Sets up a full-screen, titleless dialog that inflates the privacy policy layout and hands it to
 * BaseDialog.onCreateView as the container.
 */
package com.pelverix.android.ui.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelverix.android.R;
import com.pelverix.android.ui.common.BaseDialog;

/**
 * Shows the privacy policy text. Back closes it.
 */
public final class PrivacyPolicyDialog extends BaseDialog {

	@Override
	protected final String getDialogName() {
		return "Privacy";
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// setStyle only takes effect before the dialog is created, so onCreate is the place for
		// it.
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false: the layout is not added to container here but passed to the base
		// class, whose result is the view shown.
		View retView = inflater.inflate(R.layout.np__dialog_privacy_policy, container, false);
		return super.onCreateView(inflater, (ViewGroup) retView, savedInstanceState);
	}

}
