package com.pelverix.android.ui.tournaments;

import com.pelverix.android.R;
import com.pelverix.android.ui.common.DialogResult;
import com.pelverix.android.ui.profile.ProfileLoader;
import com.pelverix.android.ui.util.DialogUtils;

/**
 * Ends the progress shown while a tapped player's profile loads.
 */
final class PlayerProfileCallback implements ProfileLoader.Callback {

	/**
	 * The listener that started the load.
	 */
	final ResultsItemClickListener owner;

	PlayerProfileCallback(final ResultsItemClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(final int result) {
		this.owner.fragment.hideProgress();

		// Only a failure shows an alert; the profile screen shows itself on success.
		if (result == DialogResult.FAILED) {
			DialogUtils.showAlert(this.owner.fragment.getActivity(), 0, R.string.np__string_service_opponent_profile_status_failed_to_fetch_label_key, 0, 0, null, null);
		}
	}
}
