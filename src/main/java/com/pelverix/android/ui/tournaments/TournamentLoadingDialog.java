package com.pelverix.android.ui.tournaments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelverix.android.R;
import com.pelverix.android.tournament.TournamentPlayer;
import com.pelverix.android.ui.common.BaseDialog;

import java.util.List;

/**
 * The screen shown while a tournament starts: each of its players once the server has named them.
 * The more players, the smaller each is shown.
 */
public final class TournamentLoadingDialog extends BaseDialog {

	/**
	 * The players, once known.
	 */
	private List<TournamentPlayer> players;

	/**
	 * Holds a view for each player.
	 */
	private LinearLayout playersView;

	/**
	 * Shows the players, now or when the view is made.
	 */
	public final void setPlayers(final List<TournamentPlayer> players) {
		this.players = players;
		if (this.playersView != null) {
			this.showPlayers();
		}
	}

	@Override
	protected final String getDialogName() {
		return "TournamentLoading";
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCancelable(false);
		this.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog_MinWidth);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.np__dialog_tournament_loading, container, false);
		this.playersView = (LinearLayout) v.findViewById(R.id.np__tournament_loading_players);
		if (this.players != null) {
			this.showPlayers();
		}
		return super.onCreateView(inflater, (ViewGroup) v, savedInstanceState);
	}

	private void showPlayers() {
		this.playersView.removeAllViews();
		final int count = this.players.size();
		final LoadingPlayerItemView.ItemSize size = count <= 2 ? LoadingPlayerItemView.ItemSize.L
				: count <= 4 ? LoadingPlayerItemView.ItemSize.M : LoadingPlayerItemView.ItemSize.S;
		for (final TournamentPlayer player : this.players) {
			final LoadingPlayerItemView view = new LoadingPlayerItemView(this.getActivity(), size);
			view.setPlayer(player);
			this.playersView.addView(view);
		}
	}
}
