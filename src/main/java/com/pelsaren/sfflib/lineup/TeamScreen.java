/*
 * Drives the team page: after login it stores the user, fetches formations and seasons, picks a
 * league, and then loads that league's budget, squad and lock state into TeamLineup's static
 * fields. The work chains through callbacks: saveLogin starts loadTeamFormats and loadLeagues,
 * loadLeagues ends in loadTeamForLeague, and loadTeam asks for the squad only after the default
 * budget arrives. The click and long-click listeners read locked and refuse edits while it is
 * true. showField builds the pitch view, reuses the one TeamLineup held in fieldView, and wires
 * the strategy, formation and title buttons.
 */
package com.pelsaren.sfflib.lineup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsaren.sfflib.AppController;
import com.pelsaren.sfflib.MainActivity;
import com.pelsaren.sfflib.R;
import com.pelsaren.sfflib.PageSwitcher;
import com.pelsaren.sfflib.hint.HintDialog;
import com.pelsaren.sfflib.service2.FantasyApi;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamScreen {
    /**
     * Starts true and is set true again on every refreshFormationButton call; only a successful
     * open-period reply with Data true clears it, so edits are refused until the server answers.
     */
    public static boolean locked = true;

    /**
     * Created on the first showField call and kept for later calls; showNameDialog does nothing
     * while it is null.
     */
    public static TeamLineup fieldView;
    /**
     * Holds at most one name dialog; showNameDialog dismisses a showing one before it builds a new
     * one.
     */
    static Dialog nameDialog = null;

    public static boolean isLocked() {
        return locked;
    }

    /**
     * Parses data as the user's JSON, stores it under "user" together with the isLoggedIn flag,
     * then starts the formation and season fetches; the season fetch goes on to load the team. A
     * malformed data string throws before anything is stored.
     */
    public static void saveLogin(String data) {
        try {
            // userInfo is replaced only if data parses; loadLeagues later reads its Id.
            AppController.userInfo = new JSONObject(data);
            AppController.editor.putString("user", data);
            AppController.editor.putBoolean("isLoggedIn", true);

            AppController.editor.apply();
            AppController.editor.commit();
            loadTeamFormats(MainActivity.activeInstance);
            loadLeagues((Activity) MainActivity.activeInstance);
        } catch (Throwable t) {
            // The original throwable, such as a JSONException from bad data, reaches the caller
            // unchanged and unwrapped; the throw keyword here only satisfies the compiler, because
            // sneakyThrow never returns.
            throw sneakyThrow(t);
        }
    }

    /**
     * Fetches the member's default budget, sets both the limit and the current budget to it,
     * redraws the score bar, and only then requests the squad. If the reply cannot be parsed, the
     * squad is not requested.
     */
    private static void loadTeam(final Activity activity, final String memberId, final int leagueId) {

        FantasyApi.getTeamDefaultScore(activity, memberId, new FantasyApi.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    MainActivity.hideWaitingDialog();
                    JSONObject jsonObj = new JSONObject(response);
                    // budget is reset to the full limit here, before loadSquad rebuilds the team.
                    TeamLineup.budgetLimit = jsonObj.getDouble("Data");
                    TeamLineup.budget = TeamLineup.budgetLimit;
                    refreshScores();
                    loadSquad(activity, memberId, leagueId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {
                // A reply can arrive after the activity has closed; in that case this skips the
                // dialog call and the toast.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                MainActivity.hideWaitingDialog();
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a waiting dialog and fetches all seasons, then replaces LeagueCache.leagues and the
     * stored league list and chooses the current league. It then loads that league's team, selects
     * the league and sets up the league spinner.
     */
    private static void loadLeagues(final Activity activity) {
        MainActivity.showWaitingDialog(false);
        FantasyApi.getAllSeasons(activity, new FantasyApi.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The waiting dialog is closed before parsing, so it closes even when the
                    // reply cannot be read.
                    MainActivity.hideWaitingDialog();
                    JSONObject jsonObj = new JSONObject(response);
                    // If the reply has no Data, this throws and is caught below, and the cache and
                    // stored leagues stay as they were.
                    LeagueCache.leagues = jsonObj.getJSONArray("Data");

                    String title = "";
                    int activeLeagueId = 0;
                    MainActivity.dataManager.clearLeagues();
                    boolean iranFound = false;
                    for (int i = 0; i < LeagueCache.leagues.length(); i++) {
                        JSONObject season = LeagueCache.leagues.getJSONObject(i);
                        title = season.getString("Title").trim();

                        int id = season.getInt("Id");
                        // Tracks the id of the season just read, so after the loop it holds the
                        // last season's id; with an empty list it stays 0 and title stays empty.
                        activeLeagueId = id;
                        String startdate = season.getString("StartDate").trim();
                        String startpersian = season.getString("PersianstartDate").trim();

                        String enddate = season.getString("EndDate").trim();
                        String endpersian = season.getString("PersainEndDate").trim();
                        String desc = season.getString("Description").trim();

                        String photo = season.getString("Photo").trim();
                        boolean active = season.getBoolean("IsActive");

                        MainActivity.dataManager.saveLeague(id, title, startdate, startpersian, enddate, endpersian, desc, photo, active);
                        // The first season whose trimmed title contains the given text becomes the
                        // current league and has its title shown; iranFound keeps later matches
                        // from overriding it. E.g. with titles A, B (match), C (match), B is
                        // chosen.
                        if (!iranFound && title.contains("ایران")) {
                            MainActivity.leagueId = activeLeagueId;
                            ((TextView) MainActivity.activeInstance.
                                    findViewById(R.id.tvCurrentLeagueName)).setText(title);
                            iranFound = true;
                        }
                    }
                    // no matching league: fall back to the last one in the list
                    if (!iranFound) {
                        MainActivity.leagueId = activeLeagueId;
                        ((TextView) MainActivity.activeInstance.
                                findViewById(R.id.tvCurrentLeagueName)).setText(title);
                    }
                    // A user record without an Id throws here; the exception is caught so that
                    // league selection and spinner setup below still run.
                    try {
                        loadTeamForLeague(MainActivity.activeInstance, AppController.userInfo.getString("Id"), MainActivity.leagueId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Runs after leagueId is set, so it keeps that league and opens it; the
                    // fallback to the first stored league applies only when leagueId is -1.
                    selectCurrentLeague();
                    LeagueSpinner.setupLeagueSpinner();

                } catch (Exception ee) {
                    ee.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                MainActivity.hideWaitingDialog();
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * When leagueId is -1 this picks the first stored league; otherwise it keeps leagueId and
     * looks up its name, and a league missing from the stored list leaves the name empty. When
     * leagueId is -1 and no leagues are stored, nothing is opened.
     */
    public static void selectCurrentLeague() {
        int selectedId = -1;
        String leagueName = "";
        if (MainActivity.leagueId == -1) {
            if (MainActivity.dataManager.getLeagueIds().length > 0) {
                selectedId = MainActivity.dataManager.getLeagueIds()[0];
                leagueName = MainActivity.dataManager.getLeagueNames()[0];
            }
        } else {
            selectedId = MainActivity.leagueId;
            for (int x = 0; x < MainActivity.dataManager.getLeagueIds().length; x++)
                if (MainActivity.dataManager.getLeagueIds()[x] == selectedId)
                    leagueName = MainActivity.dataManager.getLeagueNames()[x];
        }
        if (selectedId != -1) {
            MainActivity.leagueId = selectedId;
            MainActivity.activeInstance.openLeague(selectedId, true);
            ((TextView) MainActivity.activeInstance.
                    findViewById(R.id.tvCurrentLeagueName)).setText(leagueName);
        }
    }

    /**
     * On success, replaces FormationDialog.teamFormats. On a parse error or request error the
     * previous value stays.
     */
    private static void loadTeamFormats(final Activity activity) {
        FantasyApi.getTeamFormat(activity, new FantasyApi.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    FormationDialog.teamFormats = jsonObj.getJSONArray("Data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts two independent requests, the budget-then-squad chain and the open-period check,
     * whose replies may arrive in either order.
     */
    public static void loadTeamForLeague(final Activity activity, final String memberId, final int leagueId) {
        loadTeam(MainActivity.activeInstance, memberId, leagueId);
        refreshFormationButton(MainActivity.activeInstance);
    }

    /**
     * Replaces TeamLineup.teamInfo and serverPlayers and rebuilds the lineup only when Data is
     * present and not JSON null; otherwise the current lineup stays as it is.
     */
    public static void loadSquad(final Activity activity, String memberId, int leagueid) {
        FantasyApi.getMemberTeam(activity, memberId, leagueid, new FantasyApi.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // org.json reads a JSON null as the string "null", which is what this check
                    // catches.
                    if (jsonObj.has("Data") && !jsonObj.getString("Data").equalsIgnoreCase("null")) {
                        JSONObject dataObj = jsonObj.getJSONObject("Data");
                        TeamLineup.teamInfo = dataObj.getJSONObject("Team");
                        TeamLineup.serverPlayers = dataObj.getJSONArray("Players");
                        TeamLineup.loadTeam();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hides the formation button while locked and shows it while open; the lookup is null-checked
     * because the field page may not be inflated.
     */
    private static void refreshFormationButton(final MainActivity activity) {
        // Set before the request so edits are blocked during the round trip; on an error or an
        // unreadable reply it stays true.
        locked = true;

        FantasyApi.isOpenPeriod(activity, new FantasyApi.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    MainActivity.hideWaitingDialog();
                    JSONObject jsonObj = new JSONObject(response);
                    boolean open = jsonObj.getBoolean("Data");
                    // Data true means the period is open, e.g. true gives locked false and a
                    // visible formation button.
                    locked = !open;

                    if (MainActivity.activeInstance.findViewById(R.id.btnFormation) != null) {
                        if (locked) {
                            MainActivity.activeInstance.findViewById(R.id.btnFormation).setVisibility(View.GONE);

                        } else {
                            MainActivity.activeInstance.findViewById(R.id.btnFormation).setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                MainActivity.hideWaitingDialog();
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both scores are zeroed and redrawn before the request, so a failed or partial report shows 0
     * rather than the previous values. totalScore receives TeamTotalScore and weekScore
     * receives TeamWeekScore.
     */
    public static void loadScores(Activity activity, String memberId) {
        TeamLineup.totalScore = 0;
        TeamLineup.weekScore = 0;
        refreshScores();

        FantasyApi.getTeamReport(activity, memberId, new FantasyApi.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    if (jsonObj.has("Data")) {

                        JSONObject dataObj = jsonObj.getJSONObject("Data");
                        // A missing or JSON-null field keeps the 0 set above, e.g. TeamTotalScore
                        // 57.5 with TeamWeekScore null shows a total of 57.5 and a week score of
                        // 0.
                        if (dataObj.has("TeamTotalScore") && !dataObj.getString("TeamTotalScore").equalsIgnoreCase("null"))
                            TeamLineup.totalScore = dataObj.getDouble("TeamTotalScore");

                        if (dataObj.has("TeamWeekScore") && !dataObj.getString("TeamWeekScore").equalsIgnoreCase("null"))
                            TeamLineup.weekScore = dataObj.getDouble("TeamWeekScore");


                        // Redrawn only when Data is present; a reply without Data leaves the zeros
                        // already shown.
                        refreshScores();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds the pitch layout to PageSwitcher.container and then looks up the field view by id
     * inside that container.
     */
    public static void showField() {
        MainActivity.activeInstance.getLayoutInflater().inflate(R.layout.field, PageSwitcher.container);
        ViewGroup view = (ViewGroup) PageSwitcher.container.findViewById(R.id.field);

        // One TeamLineup is reused across visits, so any state held in that instance survives
        // leaving and reopening the page.
        if (fieldView == null)
            fieldView = new TeamLineup();

        View btn = MainActivity.activeInstance.findViewById(R.id.btnStrategy);
        Animation rotate = AnimationUtils.loadAnimation(MainActivity.activeInstance, R.anim.btn_strategy_anim);
        // Clearing before starting restarts the rotation each time the page is shown rather than
        // leaving an earlier animation in place.
        btn.clearAnimation();
        btn.startAnimation(rotate);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TacticsDialog.show();
            }
        });


        btn = MainActivity.activeInstance.findViewById(R.id.btnFormation);
        rotate = AnimationUtils.loadAnimation(MainActivity.activeInstance, R.anim.btn_formation_anim);
        btn.clearAnimation();
        btn.startAnimation(rotate);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FormationDialog.showDialog();
            }
        });

        refreshScores();
        // restoreLineup receives the newly inflated field view before renderLineup runs; the score
        // bar is drawn first.
        fieldView.restoreLineup(view);
        TeamLineup.renderLineup();

        HintDialog.showHints("team");

        // Tapping the page title opens the team-name dialog.
        MainActivity.activeInstance.findViewById(R.id.pageTitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNameDialog();
            }
        });

    }

    /**
     * Builds a new full-screen dialog each time with a transparent window background and fills the
     * input with the current team name.
     */
    private static void showNameDialog() {
        if (fieldView == null)
            return;

        if (nameDialog != null && nameDialog.isShowing())
            nameDialog.dismiss();
        nameDialog = new Dialog(MainActivity.activeInstance, android.R.style.Theme_Black_NoTitleBar);
        nameDialog.setContentView(R.layout.dialog_team_editname);
        nameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText nameInput = (EditText) nameDialog.findViewById(R.id.tvCnt);
        TextView btn = (TextView) nameDialog.findViewById(R.id.btnNo);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameDialog.dismiss();
                nameInput.clearFocus();
                final InputMethodManager imm = (InputMethodManager) MainActivity.activeInstance.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
            }
        });

        btn = (TextView) nameDialog.findViewById(R.id.btnYes);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name is accepted only if it is not blank, and it is stored untrimmed: "  Reds
                // " keeps its spaces, while "   " shows a toast and keeps the old name.
                String name = ((EditText) nameDialog.findViewById(R.id.tvCnt)).getText().toString();

                if (!name.trim().equals("")) {
                    fieldView.teamName = name;
                    ((TextView) MainActivity.activeInstance.findViewById(R.id.pageTitle)).setText(name);
                } else
                    AppController.showToast(R.string.name_empty);
                nameInput.clearFocus();
                // benchChanged and the save button are set whether or not the name was accepted.
                TeamLineup.benchChanged = true;
                TeamLineup.showSaveButton();
                final InputMethodManager imm = (InputMethodManager) MainActivity.activeInstance.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);

                nameDialog.dismiss();
            }
        });

        nameInput.setText(fieldView.teamName);
        // Tapping the input asks for the soft keyboard and gives the input focus.
        nameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final InputMethodManager imm = (InputMethodManager) MainActivity.activeInstance.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(nameInput, InputMethodManager.SHOW_IMPLICIT);
                nameInput.requestFocus();
            }
        });

        nameDialog.show();
    }

    /**
     * Writes the week score, total score and budget into the field's three text views and copies
     * locked onto the formation button's visibility. It returns without doing anything when the
     * container or any of those views is missing, so network callbacks can call it while another
     * page is showing.
     */
    public static void refreshScores() {
        if (PageSwitcher.container == null)
            return;
        ViewGroup view = (ViewGroup) PageSwitcher.container.findViewById(R.id.field);

        if (view == null || view.findViewById(R.id.text_weekscore) == null || view.findViewById(R.id.text_yourscore) == null || view.findViewById(R.id.text_yourmoney) == null)
            return;

        DecimalFormat df = new DecimalFormat("#.##");
        DecimalFormat dfInt = new DecimalFormat("#");

        // A value with a fractional part uses up to two decimals, e.g. 12.5 gives "12.5"; a whole
        // value uses none, e.g. 40.0 gives "40".
        String weekScore = TeamLineup.weekScore % 1 > 0 ? df.format(TeamLineup.weekScore) : dfInt.format(TeamLineup.weekScore);
        String totalScore = TeamLineup.totalScore % 1 > 0 ? df.format(TeamLineup.totalScore) : dfInt.format(TeamLineup.totalScore);

        String money = TeamLineup.getBudget() % 1 > 0 ? df.format(TeamLineup.getBudget()) : dfInt.format(TeamLineup.getBudget());
        ((TextView) view.findViewById(R.id.text_weekscore)).setText(MainActivity.activeInstance.getString(R.string.weekScore, weekScore));
        ((TextView) view.findViewById(R.id.text_yourscore)).setText(MainActivity.activeInstance.getString(R.string.memberScore, totalScore));
        ((TextView) view.findViewById(R.id.text_yourmoney)).setText(MainActivity.activeInstance.getString(R.string.money, money));

        if (MainActivity.activeInstance.findViewById(R.id.btnFormation) != null) {
            if (locked) {
                MainActivity.activeInstance.findViewById(R.id.btnFormation).setVisibility(View.GONE);

            } else {
                MainActivity.activeInstance.findViewById(R.id.btnFormation).setVisibility(View.VISIBLE);
            }
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the original object is thrown as it is;
        // at the call site T is inferred as RuntimeException, which is why no throws clause is
        // needed there.
        throw (T) thrown;
    }
}
