package com.pelverix.android;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.pelverix.android.ui.c.BackgroundImageManager;
import com.pelverix.android.ui.tournaments.ChallengesFragment;

/**
 * The dashboard that {@link Nextpeer#launch()} opens over the game. It starts on the challenges
 * screen; screens opened from there stack on top of it. The game's listener hears when the
 * dashboard appears, when it goes away, and when back took the player to the game.
 */
public final class DashboardActivity extends FragmentActivity {

	/**
	 * Set when back leaves the last screen, which returns the player to the game.
	 */
	private boolean returningToGame = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final FrameLayout container = new FrameLayout(this);
		container.setId(R.id.np__dashboard_container);
		this.setContentView(container);
		BackgroundImageManager.getInstance().attach(container);

		if (savedInstanceState == null) {
			// The extras, if any, are the challenges screen's arguments (ChallengesFragment.createArguments).
			final ChallengesFragment fragment = new ChallengesFragment();
			fragment.setArguments(this.getIntent().getExtras());
			this.getSupportFragmentManager().beginTransaction()
				.add(R.id.np__dashboard_container, fragment)
				.commit();
			Nextpeer.configuration.listener.onNextpeerAppear();
		}
	}

	@Override
	public void onBackPressed() {
		if (this.getSupportFragmentManager().getBackStackEntryCount() == 0) {
			this.returningToGame = true;
		}
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.isFinishing()) {
			Nextpeer.configuration.listener.onNextpeerDisappear();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.returningToGame) {
			Nextpeer.configuration.listener.onNextpeerReturnToGame();
		}
	}
}
