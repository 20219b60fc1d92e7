/*
 * Switches the main screen between page ids 1 to 5 after checking network access and records the
 * result in currentPage. Page 1 shows the team field and animates a selection indicator. Pages 2
 * to 5 hand off to LeaderboardPages and only adjust the header. Without a network it sets
 * currentPage to 0 and inflates a no-connection layout into the shared container, which must be
 * set before showPage runs.
 */
package com.pelsaren.sfflib;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.pelsaren.sfflib.pages.LeaderboardPages;
import com.pelsaren.sfflib.lineup.TeamScreen;
import com.pelsaren.sfflib.util.AppUtils;

public class PageSwitcher {

	public static int currentPage;
	public static ViewGroup container;

	public static void showPage(int pageId) {
		if (AppUtils.isNetworkAvailable(MainActivity.activeInstance)) {
			if (pageId == 1) {
				container.removeAllViews();
				if (currentView != null) {
					hideCurrentView();
				}
				TeamScreen.showField();
				currentView = MainActivity.activeInstance
						.findViewById(R.id.btnTeamInd);
				revealCurrentView();

				ImageView ivCup = (ImageView) MainActivity.activeInstance
						.findViewById(R.id.ivCupIcon);
				ImageView ivTeam = (ImageView) MainActivity.activeInstance
						.findViewById(R.id.ivTeamIcon);
				ImageView ivRanking = (ImageView) MainActivity.activeInstance
						.findViewById(R.id.ivRankingIcon);
				ImageView ivChat = (ImageView) MainActivity.activeInstance
						.findViewById(R.id.ivChatIcon);
				ImageView ivHome = (ImageView) MainActivity.activeInstance
						.findViewById(R.id.ivHomeIcon);
				ivHome.setColorFilter(Color.LTGRAY);
				ivCup.setColorFilter(Color.LTGRAY);
				ivTeam.setColorFilter(MainActivity.activeInstance
						.getResources().getColor(R.color.myViolet));
				ivRanking.setColorFilter(Color.LTGRAY);
				ivChat.setColorFilter(Color.LTGRAY);

				MainActivity.activeInstance.findViewById(R.id.header)
						.setVisibility(View.VISIBLE);
				MainActivity.activeInstance.findViewById(R.id.dbLeague)
						.setVisibility(View.VISIBLE);
				// currentPage still holds the previous page here, so the league is reopened only
				// when coming from another page, a leagueId other than -1 is set, and the field
				// shows a different season.
				if (currentPage != 1) {
					if (MainActivity.leagueId != -1
							&& TeamScreen.fieldView.seasonId != MainActivity.leagueId) {
						MainActivity.activeInstance.openLeague(
								MainActivity.leagueId, false);
					}
				}

			} else if (pageId == 2) {
				LeaderboardPages.showPage(2);
				MainActivity.activeInstance.findViewById(R.id.header)
						.setVisibility(View.VISIBLE);
				MainActivity.activeInstance.findViewById(R.id.dbLeague)
						.setVisibility(View.VISIBLE);
				MainActivity.activeInstance.findViewById(R.id.pageTitle)
						.setOnClickListener(null);
			} else if (pageId == 3) {
				LeaderboardPages.showPage(3);
				MainActivity.activeInstance.findViewById(R.id.header)
						.setVisibility(View.VISIBLE);
				MainActivity.activeInstance.findViewById(R.id.dbLeague)
						.setVisibility(View.VISIBLE);
				MainActivity.activeInstance.findViewById(R.id.pageTitle)
						.setOnClickListener(null);
			} else if (pageId == 4) {
				LeaderboardPages.showPage(4);
				MainActivity.activeInstance.findViewById(R.id.header)
						.setVisibility(View.VISIBLE);
				MainActivity.activeInstance.findViewById(R.id.dbLeague)
						.setVisibility(View.VISIBLE);
				MainActivity.activeInstance.findViewById(R.id.pageTitle)
						.setOnClickListener(null);
			} else if (pageId == 5) {
				// The rules page hides the header and league bar that pages 2 to 4 show.
				LeaderboardPages.showPage(5);
				MainActivity.activeInstance.findViewById(R.id.header)
						.setVisibility(View.GONE);
				MainActivity.activeInstance.findViewById(R.id.dbLeague)
						.setVisibility(View.GONE);
				MainActivity.activeInstance.findViewById(R.id.pageTitle)
						.setOnClickListener(null);
			}
			// Any other id is recorded too, even though no branch shows anything for it.
			currentPage = pageId;
		} else {
			currentPage = 0;
			showNoConnection();

		}
	}

	private static void hideCurrentView() {
		// Scales the width from 1 to 0 around the view's centre while the height stays at 1, and
		// fillAfter keeps the view collapsed after the 200 ms.
		Animation a = new ScaleAnimation(1f, 0f, 1, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		a.setDuration(200);
		a.setFillAfter(true);
		a.setInterpolator(new AccelerateInterpolator());
		currentView.startAnimation(a);

	}

	private static void revealCurrentView() {
		// Made visible first so that the 0 to 1 width scale can be seen.
		currentView.setVisibility(View.VISIBLE);
		Animation a = new ScaleAnimation(0, 1f, 1, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		a.setFillAfter(true);
		a.setDuration(200);
		a.setInterpolator(new DecelerateInterpolator());
		
		currentView.startAnimation(a);

	}

	static View currentView = null;

	private static void showNoConnection() {
		// Passing container as root attaches the inflated layout to it, and the existing children
		// are not removed first.
		MainActivity.activeInstance.getLayoutInflater().inflate(
				R.layout.no_connection, container);
	}
}
