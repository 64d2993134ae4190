package com.pelverix.android.ui.base;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.pelverix.android.ui.common.BaseDialog;
import com.pelverix.android.ui.common.DialogCompletion;
import com.pelverix.android.ui.util.DialogHost;
import com.pelverix.android.ui.util.DialogUtils;
import com.pelverix.android.ui.util.LoadingDialog;

/**
 * A screen of the dashboard. Each screen names itself for the back stack, sets the action bar
 * while it is shown, and is told when it is shown and hidden.
 */
public abstract class BaseFragment extends Fragment implements DialogHost {

	/**
	 * The progress dialog, while one is shown.
	 */
	private LoadingDialog progress;

	/**
	 * @return The name of this screen in the back stack.
	 */
	protected abstract String getBackStackName();

	/**
	 * @return Whether this screen adds items to the action bar.
	 */
	protected boolean hasActionBarMenu() {
		return false;
	}

	/**
	 * @return The action bar title while this screen is shown, or null to keep the current one.
	 */
	protected String getScreenTitle() {
		return null;
	}

	/**
	 * @return The action bar icon while this screen is shown, or 0 to keep the current one.
	 */
	protected int getActionBarIcon() {
		return 0;
	}

	/**
	 * @return Whether the action bar icon acts as up.
	 */
	protected boolean isHomeAsUpEnabled() {
		return false;
	}

	/**
	 * Shows or hides this screen's action bar items.
	 */
	protected void setOptionsMenuVisible(final Menu menu, final boolean isOptionsMenuVisible) {
	}

	/**
	 * Called each time the screen comes to the front.
	 */
	protected void onScreenShown() {
	}

	/**
	 * Called each time the screen leaves the front.
	 */
	protected void onScreenHidden() {
	}

	/**
	 * Called when the screen is destroyed.
	 */
	protected void onFragmentDestroyed() {
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(this.hasActionBarMenu());
	}

	/**
	 * Subclasses inflate their layout and pass it here as the container; it is the screen's view.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return container;
	}

	@Override
	public void onResume() {
		super.onResume();
		final ActionBar actionBar = this.getActivity().getActionBar();
		if (actionBar != null) {
			final String title = this.getScreenTitle();
			if (title != null) {
				actionBar.setTitle(title);
			}
			final int icon = this.getActionBarIcon();
			if (icon != 0) {
				actionBar.setIcon(icon);
			}
			actionBar.setDisplayHomeAsUpEnabled(this.isHomeAsUpEnabled());
		}
		this.onScreenShown();
	}

	@Override
	public void onPause() {
		this.onScreenHidden();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		this.onFragmentDestroyed();
		super.onDestroy();
	}

	@Override
	public void onPrepareOptionsMenu(final Menu menu) {
		super.onPrepareOptionsMenu(menu);
		this.setOptionsMenuVisible(menu, this.isResumed());
	}

	/**
	 * Puts the screen on top of this one; back returns here.
	 */
	public void pushFragment(final BaseFragment fragment) {
		this.getFragmentManager().beginTransaction()
			.replace(this.getId(), fragment)
			.addToBackStack(fragment.getBackStackName())
			.commit();
	}

	@Override
	public void openDialog(final BaseDialog dialog, final String tag, final DialogCompletion.Listener listener) {
		dialog.open(this.getFragmentManager(), tag, listener);
	}

	/**
	 * Shows a progress dialog with the message, in place of any shown one.
	 */
	public void showProgress(final int messageId) {
		this.hideProgress();
		this.progress = DialogUtils.showLoading(this.getActivity(), messageId);
	}

	public void hideProgress() {
		if (this.progress != null) {
			this.progress.dismiss();
			this.progress = null;
		}
	}
}
