/*
 * Shows the leaderboard-style pages in the shared PageSwitcher container and fills them from
 * FantasyApi. showPage records the page number in PageSwitcher.currentPage, sets the title,
 * inflates the layout and calls refreshPage. refreshPage binds the RecyclerView to cached data at
 * once and then starts a request. Each response is cached in a static array and rebound only if
 * that page is still current. The league spinner is set up again on every page, and selecting a
 * league calls refreshPage to reload.
 */
package com.pelsaren.sfflib.pages;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsaren.sfflib.AppController;
import com.pelsaren.sfflib.MainActivity;
import com.pelsaren.sfflib.PageSwitcher;
import com.pelsaren.sfflib.R;
import com.pelsaren.sfflib.adapters.JSONObjectAdapter;
import com.pelsaren.sfflib.lineup.LeagueSpinner;
import com.pelsaren.sfflib.service2.FantasyApi;
import com.pelsaren.sfflib.ui.TextViewHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardPages {

    static int pageType = 0;

    /**
     * Values 2 to 5 select season ranking, weekly ranking, score history or rules; any other value
     * leaves the container empty apart from the spinner setup.
     */
    public static void showPage(int pageType) {
        LeaderboardPages.pageType = pageType;
        PageSwitcher.currentPage = pageType;

        // Old page views are removed so that ids such as recyclerview resolve to the newly
        // inflated layout.
        PageSwitcher.container.removeAllViews();

        if (pageType == 2){

            TextViewHelper.setText((TextView) MainActivity.activeInstance.findViewById(R.id.pageTitle), "بهترین تیم ها در لیگ");
            MainActivity.activeInstance.getLayoutInflater().inflate(R.layout.page_season_teamleaderboarder, PageSwitcher.container);

            refreshPage();
        }
        else if (pageType == 3){

            TextViewHelper.setText((TextView) MainActivity.activeInstance.findViewById(R.id.pageTitle), "بهترین تیم ها در هفته گذشته");
            MainActivity.activeInstance.getLayoutInflater().inflate(R.layout.page_week_teamleaderboarder, PageSwitcher.container);

            refreshPage();
        }
        else if (pageType == 4){

            TextViewHelper.setText((TextView) MainActivity.activeInstance.findViewById(R.id.pageTitle), "تاریخچه امتیاز");
            MainActivity.activeInstance.getLayoutInflater().inflate(R.layout.page_scorehistory, PageSwitcher.container);

            refreshPage();
        }
        else if (pageType == 5){

            TextViewHelper.setText((TextView) MainActivity.activeInstance.findViewById(R.id.pageTitle), "قوانین بازی");
            // The rules page is local HTML, so it has no refreshPage step.
            MainActivity.activeInstance.getLayoutInflater().inflate(R.layout.page_gamerules, PageSwitcher.container);
            ((WebView)PageSwitcher.container.findViewById(R.id.webview)).loadUrl("file:///android_asset/game_rules.html");
        }

        LeagueSpinner.setupLeagueSpinner();
    }

    public static void refreshPage(){
        // Keyed on PageSwitcher.currentPage rather than pageType, so it follows whatever page is
        // current when the spinner calls it; page 5 and other values do nothing.
        switch (PageSwitcher.currentPage) {
            case 2:
                RecyclerView recyclerView = (RecyclerView) PageSwitcher.container.findViewById(R.id.recyclerview);
                // The previous cached results are shown while the new request runs.
                JSONObjectAdapter.setupRecyclerView(MainActivity.activeInstance, recyclerView, seasonTeamData, R.layout.listitem_team_leader_board, null);
                loadSeasonLeaderboard(MainActivity.activeInstance);
                break;
            case 3:
                recyclerView = (RecyclerView) PageSwitcher.container.findViewById(R.id.recyclerview);
                JSONObjectAdapter.setupRecyclerView(MainActivity.activeInstance, recyclerView, weekTeamData, R.layout.listitem_team_leader_board, null);
                loadWeekLeaderboard(MainActivity.activeInstance);
                break;
            case 4:
                recyclerView = (RecyclerView) PageSwitcher.container.findViewById(R.id.recyclerview);
                // Score history starts with no data until its response arrives.
                JSONObjectAdapter.setupRecyclerView(MainActivity.activeInstance, recyclerView, null, R.layout.listitem_score_history, null);
                try {
                    // If the user info has no Id, the JSONException is printed and no request is
                    // made.
                    String memberId = AppController.userInfo.getString("Id");
                    loadScoreHistory(MainActivity.activeInstance, memberId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The last season ranking received, kept across page visits.
     */
    private static JSONArray seasonTeamData = new JSONArray();

    private static void loadSeasonLeaderboard(final Activity activity){
        FantasyApi.getSeasonTeamLeaderBoard(activity, new FantasyApi.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A reply without Data leaves both the cache and the list unchanged; parse
                    // errors are printed.
                    if (obj.has("Data")) {
                        seasonTeamData = obj.getJSONArray("Data");

                        // Rebinds only while page 2 is shown, because by the time the reply
                        // arrives the container may hold another page's views.
                        if (PageSwitcher.currentPage == 2) {
                            RecyclerView recyclerView = (RecyclerView) PageSwitcher.container.findViewById(R.id.recyclerview);
                            JSONObjectAdapter.setupRecyclerView(MainActivity.activeInstance, recyclerView, seasonTeamData, R.layout.listitem_team_leader_board, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response) {
                // No toast is shown once the activity is finishing.
                if (activity != null && !activity.isFinishing()) {
                    Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private static JSONArray weekTeamData = new JSONArray();

    private static void loadWeekLeaderboard(final Activity activity){
        FantasyApi.getWeekScoreTeamsLeaderboard(activity, new FantasyApi.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.has("Data")) {
                        weekTeamData = obj.getJSONArray("Data");

                        // The same guard as the season list, applied to page 3.
                        if (PageSwitcher.currentPage == 3) {
                            RecyclerView recyclerView = (RecyclerView) PageSwitcher.container.findViewById(R.id.recyclerview);
                            JSONObjectAdapter.setupRecyclerView(MainActivity.activeInstance, recyclerView, weekTeamData, R.layout.listitem_team_leader_board, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response) {
                if (activity != null && !activity.isFinishing()) {
                    Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private static JSONArray scoreHistoryData = new JSONArray();

    private static void loadScoreHistory(final Activity activity, String memberId) {
        FantasyApi.getWeekScoreHistory(activity, memberId, new FantasyApi.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if ( obj.has("Data") ) {
                        // The history rows are nested under the first Data element, in
                        // history.Data. If any level is missing, the exception is printed and the
                        // old cache is kept.
                        scoreHistoryData = obj.getJSONArray("Data").getJSONObject(0).getJSONObject("history").getJSONArray("Data");

                        // Rebinds only if the score history page is still shown.
                        if (PageSwitcher.currentPage == 4) {
                            RecyclerView recyclerView = (RecyclerView)PageSwitcher.container.findViewById(R.id.recyclerview);
                            JSONObjectAdapter.setupRecyclerView(MainActivity.activeInstance, recyclerView, scoreHistoryData, R.layout.listitem_score_history, null);
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response) {
                if (activity != null && !activity.isFinishing()) {
                    Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
