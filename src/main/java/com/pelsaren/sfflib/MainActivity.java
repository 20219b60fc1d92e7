/*
 * Main screen of the app. It opens the local database, builds shared dialogs, runs a login check
 * and wires the navigation drawer, and for a registered user it restores the saved page or opens a
 * league. Most state sits in static fields so that TeamLineup, TeamScreen and PageSwitcher can
 * reach the current activity, database and dialogs. The static helpers use activeInstance as their
 * context, so they work only between onCreate or onResume and onDestroy. openLeague resets lineup
 * state and asks TeamScreen to load scores and the team for the user id held in
 * AppController.userInfo.
 */
package com.pelsaren.sfflib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.pelsaren.sfflib.actionbar.ActionBarHelper;
import com.pelsaren.sfflib.database.AppDatabase;
import com.pelsaren.sfflib.lineup.FormationDialog;
import com.pelsaren.sfflib.lineup.TeamLineup;
import com.pelsaren.sfflib.lineup.TeamScreen;
import com.pelsaren.sfflib.playerSearch.SearchPlayerDialog;
import com.pelsaren.sfflib.playerprofile.PlayerProfile;
import com.pelsaren.sfflib.service.FootballFantasyService;
import com.pelsaren.sfflib.service2.FantasyApi;
import com.pelsaren.sfflib.ui.TextViewHelper;
import com.pelsaren.sfflib.util.ImageCache;
import com.pelsaren.sfflib.util.TimeClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    public static int draggedPlayerId;
    /**
     * Set in onCreate and onResume and cleared in onDestroy. Every dialog built here uses it as
     * its context.
     */
    public static MainActivity activeInstance;
    /**
     * Opened in onCreate and closed in onDestroy; it also stores the last opened league.
     */
    public static AppDatabase dataManager;
    public static int dropTargetId = 0;
    /**
     * -1 means no league has been opened in this process. openLeague sets it, and onCreate falls
     * back to it when the database has no last league.
     */
    public static int leagueId = -1;
    public static DrawerLayout drawerLayout;
    public static ViewGroup bodyContainer;
    public static ImageCache imageCache;
    public static String filesPath;
    /**
     * okDialog, waitingDialog and confirmDialog are each built once and reused, so their text and
     * listeners are overwritten each time they are shown.
     */
    static Dialog okDialog;
    static Dialog waitingDialog;
    public static Dialog confirmDialog;
    public static MenuAdapter menuAdapter;

    /**
     * Returns a new full-screen dialog without a title bar, bound to the current activeInstance.
     */
    public static Dialog createDialog() {
        return new Dialog(activeInstance, android.R.style.Theme_Black_NoTitleBar);
    }

    /**
     * Hides the waiting dialog, records the league as the last one, then replaces the body with
     * the season layout. PageSwitcher.container must point at the new holder before showPage(1),
     * or the page would go into the old view tree. Any exception is printed and swallowed, leaving
     * the body as far as it got.
     */
    private void showSeasonBody() {
        hideWaitingDialog();
        try {
            dataManager.setLastLeague(leagueId);

            ImageView pageIcon = ((ImageView) activeInstance.findViewById(R.id.pageIcon));
            pageIcon.setColorFilter(Color.WHITE);

            activeInstance.findViewById(R.id.dbLeague).setVisibility(View.VISIBLE);
            bodyContainer.removeAllViews();
            getLayoutInflater().inflate(R.layout.season_main_body, bodyContainer);

            PageSwitcher.container = (ViewGroup) findViewById(R.id.mainViewHolder);
            PageSwitcher.showPage(1);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the waiting dialog on first use, restarts the animations on rot3 and rot2 (the first
     * set to 1500 ms) and shows the dialog. cancelable decides whether the back key can dismiss
     * it.
     */
    public static void showWaitingDialog(boolean cancelable) {
        if (waitingDialog == null) {
            createWaitingDialog();
        }
        Animation anim = AnimationUtils.loadAnimation(activeInstance, R.anim.rot);
        Animation anim1 = AnimationUtils.loadAnimation(activeInstance, R.anim.c_rot);
        anim.setDuration(1500);
        waitingDialog.findViewById(R.id.rot3).startAnimation(anim);
        waitingDialog.findViewById(R.id.rot2).startAnimation(anim1);
        waitingDialog.setCancelable(cancelable);
        waitingDialog.show();
    }

    /**
     * Creating the dialog when it is missing keeps this call from failing before any show.
     * Animations are cleared before dismissal so they stop on the hidden views.
     */
    public static void hideWaitingDialog() {
        if (waitingDialog == null) {
            createWaitingDialog();
        }
        waitingDialog.findViewById(R.id.rot2).clearAnimation();
        waitingDialog.findViewById(R.id.rot3).clearAnimation();
        waitingDialog.dismiss();
    }

    /**
     * Fills the shared ok dialog with the given title, body and button text. The button keeps
     * whatever listener was set last, from createOkDialog or from the team dialogs below.
     */
    public static void showOkDialog(String title, String body, String btnText) {
        if (okDialog == null) {
            createOkDialog();
        }
        TextViewHelper.setText((TextView) okDialog.findViewById(R.id.pageTitle), title);
        TextViewHelper.setText((TextView) okDialog.findViewById(R.id.tvCnt), body);
        TextViewHelper.setText((TextView) okDialog.findViewById(R.id.btnBack), btnText);
        okDialog.show();
    }

    /**
     * Builds a fresh yes/no dialog on every call instead of reusing confirmDialog; only the no
     * button closes it.
     */
    public static void showPurchaseDialog() {
        final Dialog dialog = new Dialog(activeInstance, android.R.style.Theme_Black_NoTitleBar);
        dialog.setContentView(R.layout.dialog_yn);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextViewHelper.setText((TextView) dialog.findViewById(R.id.pageTitle), "الماس کافی نیست");
        TextViewHelper.setText((TextView) dialog.findViewById(R.id.tvCnt), "شما براین این کار الماس کافی ندارید.");
        TextView btnNo = (TextView) dialog.findViewById(R.id.btnNo);
        TextViewHelper.setText(btnNo, "انصراف");
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView btnYes = (TextView) dialog.findViewById(R.id.btnYes);
        TextViewHelper.setText(btnYes, "خرید الماس");
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    /**
     * Sums file lengths recursively in bytes, and a missing folder gives 0. For example, a
     * 2,000,000-byte file plus a subfolder holding 500,000 bytes returns 2,500,000.
     */
    private static long getFolderSize(File f) {
        long size = 0;
        if (f.exists()) {
            File[] fileList = f.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size += getFolderSize(fileList[i]);
                } else {
                    size += fileList[i].length();
                }

            }
        }
        return size;
    }

    /**
     * Deletes every file in the tree but keeps the directories themselves. Failed deletes are
     * ignored.
     */
    private static void clearFolder(File f) {
        if (f.exists()) {
            File[] fileList = f.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    clearFolder(fileList[i]);
                } else {
                    fileList[i].delete();
                }

            }
        }
    }

    /**
     * Skips a null view and a null, empty or whitespace-only url. Otherwise Picasso loads the
     * image asynchronously into the view.
     */
    public static void loadImage(String url, ImageView imageView, Activity activity) {
        if (imageView != null && url != null && !url.trim().equals("")) {
            Picasso.with(activity).load(Uri.parse(url)).into(imageView);
        }
    }

    /**
     * Static and set when the class loads, so all instances share it. A first back press within
     * three seconds of class load already counts as the second one.
     */
    static long lastBackPressMillis = System.currentTimeMillis();

    /**
     * Cleared when the user answers no to a save prompt that is not part of exiting.
     */
    public static boolean autoSave = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Re-pointing the static reference on resume keeps the static dialog helpers bound to the
        // visible activity.
        activeInstance = this;
    }

    /**
     * Exit needs two presses less than 3000 ms apart. A press at 10,000 ms shows the hint and
     * stores the time; one at 11,500 ms (gap 1,500) exits or asks to save; one at 14,000 ms (gap
     * 4,000) just shows the hint again. With unsaved formation or lineup changes, the lineup is
     * refreshed and the save prompt opens in exit mode.
     */
    @Override
    public void onBackPressed() {
        long currentBackPressMillis = System.currentTimeMillis();
        if ((currentBackPressMillis - lastBackPressMillis) < 3000) {
            if (TeamLineup.formChanged || TeamLineup.lineupChanged) {
                TeamLineup.refresh(true);
                showSaveConfirmation(true, null);
            } else {
                finishActivity();
            }
        } else {
            Toast.makeText(this, "برای خروج دوباره دکمه بازگشت را بزنید", Toast.LENGTH_SHORT).show();
            lastBackPressMillis = currentBackPressMillis;
        }
    }

    /**
     * Runs the default back handling and then also finishes activeInstance.
     */
    private void finishActivity() {
        super.onBackPressed();
        activeInstance.finish();
    }

    /**
     * Uses okDialog without a null check, so initDialogs must have run. It replaces the back
     * button's listener with one that only dismisses okDialog, and that listener stays in place
     * for later showOkDialog calls.
     */
    public static void showTeamIncompleteDialog() {
        TextViewHelper.setText((TextView) okDialog.findViewById(R.id.pageTitle), "تیم ناقص");
        TextViewHelper.setText((TextView) okDialog.findViewById(R.id.tvCnt), "بعد از کامل کردن تیم خود، عملیات ذخیره سازی را ادامه دهید.");
        TextView btnBack = (TextView) okDialog.findViewById(R.id.btnBack);
        TextViewHelper.setText(btnBack, "برگشت");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okDialog.dismiss();
            }
        });
        okDialog.show();
    }

    /**
     * Same dialog and same listener replacement as showTeamIncompleteDialog, with a message asking
     * the user to pick a captain.
     */
    public static void showSelectCaptainDialog() {
        TextViewHelper.setText((TextView) okDialog.findViewById(R.id.pageTitle), "تیم ناقص");
        TextViewHelper.setText((TextView) okDialog.findViewById(R.id.tvCnt), "کاپیتان تیم را انتخاب کنید.");
        TextView btnBack = (TextView) okDialog.findViewById(R.id.btnBack);
        TextViewHelper.setText(btnBack, "برگشت");
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okDialog.dismiss();
            }
        });
        okDialog.show();
    }

    /**
     * Lets a caller of showSaveConfirmation learn which button was pressed. Both methods run after
     * the dialog is dismissed.
     */
    public interface SaveDecisionListener {
        void onConfirm();

        void onCancel();
    }
    /**
     * With saveChanges true (the exit flow), no closes the activity without saving; with false, no
     * only turns autoSave off. Yes saves through TeamLineup.saveLineup and does not finish the
     * activity. Listeners are rebuilt on every call so they capture the current arguments.
     */
    public void showSaveConfirmation(final boolean saveChanges, final SaveDecisionListener listener) {
        if (confirmDialog == null) {
            createConfirmDialog();
        }
        TextViewHelper.setText((TextView) confirmDialog.findViewById(R.id.pageTitle), "ذخیره تغییرات");
        TextViewHelper.setText((TextView) confirmDialog.findViewById(R.id.tvCnt), "آیا قصد ذخیره تغییرات اعمال شده را دارید؟");

        TextView btnNo = (TextView) confirmDialog.findViewById(R.id.btnNo);
        TextViewHelper.setText(btnNo, "نه");
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                if (saveChanges) {
                    finishActivity();
                } else {
                    autoSave = false;
                }
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        TextView btnYes = (TextView) confirmDialog.findViewById(R.id.btnYes);
        TextViewHelper.setText(btnYes, "ذخیره");
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeamLineup.saveLineup();
                confirmDialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        confirmDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // onCreate reads this key back and reopens the same page after recreation.
        outState.putInt("currentPage", PageSwitcher.currentPage);
        super.onSaveInstanceState(outState);
    }

    /**
     * activeInstance is cleared before the database is closed, and the catch lets super.onDestroy
     * run even when close throws.
     */
    @Override
    protected void onDestroy() {
        try {

            activeInstance = null;
            dataManager.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Limit for the files directory, compared with a size in decimal megabytes (bytes / 1E06).
     */
    int cacheLimitMb = 20;

    /**
     * activeInstance is set first because initDialogs and the static dialog helpers use it as
     * their context. bodyContainer is only valid after setContentView, so any league opening comes
     * after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeInstance = this;

        // On success the time is only formatted and printed. On failure a toast appears only if an
        // activity is still alive.
        TimeClient.requestTime(new TimeClient.TimeListener() {
            @Override
            public void onSuccess(Date date) {
                // 24-hour hours and minutes in Tehran time, e.g. 21:07.
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                timeFormat.setTimeZone(TimeZone.getTimeZone("Asia/Tehran"));
                String time = timeFormat.format(date);
                System.out.println("Date/Time:  " + time);
            }

            @Override
            public void onFailure() {
                if (activeInstance != null && !activeInstance.isFinishing()) {
                    Toast.makeText(activeInstance, "error!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dataManager = new AppDatabase(this);
        dataManager.ensureCreated();
        dataManager.open();

        imageCache = new ImageCache(activeInstance);
        filesPath = getFilesDir().getAbsolutePath().toString();

        initDialogs();

        // checkLicense may call finish(), but onCreate still runs to the end either way.
        checkLicense();

        setContentView(R.layout.activity_main_sfflib);
        ActionBarHelper.setupActionBar(this, true, true);

        bodyContainer = (ViewGroup) findViewById(R.id.mainBody);

        initDrawer();

        // isServiceRunning returns false in every case, so startService is called on each
        // onCreate. Android delivers that to an already running service as another start request
        // rather than creating a second one.
        if (!isServiceRunning("FootballFantasyService")) {
            startService(new Intent(this, FootballFantasyService.class));
        }

        ((LinearLayout) findViewById(R.id.advLL)).removeAllViews();


        // Only a registered user gets a page restored or a league opened. handleNotificationIntent
        // shows a notification dialog if the extras hold one and always returns false, so
        // execution carries on.
        if (dataManager.isRegistered()) {
            if (handleNotificationIntent(getIntent().getExtras())) {
                return;
            }
            // After recreation, the season body is rebuilt, the saved page is shown and onCreate
            // returns, skipping the league load, the cache check and selectCurrentLeague. If
            // anything there throws, it falls through to opening a league.
            if (savedInstanceState != null) {
                try {
                    showSeasonBody();
                    PageSwitcher.showPage(savedInstanceState.getInt("currentPage"));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 0 means no last league is stored. Stored 0 with leagueId 7 left from earlier in the
            // process opens 7; stored 0 with leagueId -1 opens nothing; stored 3 opens 3.
            int lastLeagueId = dataManager.getLastLeague();
            if (lastLeagueId == 0) {
                if (leagueId != -1) {
                    openLeague(leagueId, true);
                }
            } else {
                openLeague(lastLeagueId, true);
            }
        }


        // size of the files folder in MB
        double cacheSize = (getFolderSize(this.getFilesDir())) / 1E06;

        // For example, 25,300,000 bytes gives 25.3, above the limit of 20, so every file in the
        // directory is deleted. The early returns above skip this check.
        if (cacheSize > cacheLimitMb) {
            clearFolder(this.getFilesDir());
        }

        try {
            int v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        TeamScreen.selectCurrentLeague();
    }

    /**
     * The menu button opens the drawer from the left, and menu_01 to menu_05 switch to pages 2, 3,
     * 1, 4 and 5 and then close it. The list view gets no dividers and a new MenuAdapter kept in
     * the static field.
     */
    private void initDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        findViewById(R.id.menu_01).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageSwitcher.showPage(2);
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        findViewById(R.id.menu_02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageSwitcher.showPage(3);
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        findViewById(R.id.menu_03).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageSwitcher.showPage(1);
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        findViewById(R.id.menu_04).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageSwitcher.showPage(4);
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        findViewById(R.id.menu_05).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageSwitcher.showPage(5);
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        ListView listView = (ListView) findViewById(R.id.left_drawer_listview);
        listView.setDivider(null);
        menuAdapter = new MenuAdapter();
        listView.setAdapter(menuAdapter);
    }

    /**
     * Must run after activeInstance is set, since each dialog is created with it as context.
     */
    private void initDialogs() {
        OptionsDialog.initDialog();
        createOkDialog();
        createConfirmDialog();
        createWaitingDialog();
    }

    /**
     * Static so show and hide can build it lazily. The title and message are set only here.
     */
    static void createWaitingDialog() {
        waitingDialog = new Dialog(activeInstance, android.R.style.Theme_Black_NoTitleBar);
        waitingDialog.setContentView(R.layout.dialog_waiting);
        waitingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextViewHelper.setText((TextView) waitingDialog.findViewById(R.id.pageTitle), "تماس با سرور");
        TextViewHelper.setText((TextView) waitingDialog.findViewById(R.id.tvCnt), "لطفا منتظر باشید");
    }

    /**
     * Only the layout is set here; showSaveConfirmation fills in text and listeners each time it
     * is shown.
     */
    private void createConfirmDialog() {
        confirmDialog = new Dialog(activeInstance, android.R.style.Theme_Black_NoTitleBar);
        confirmDialog.setContentView(R.layout.dialog_yn);
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The default back button closes okDialog and also any showing PlayerProfile or
     * SearchPlayerDialog dialog, so an ok message raised from those screens closes them too.
     */
    static void createOkDialog() {
        okDialog = new Dialog(activeInstance, android.R.style.Theme_Black_NoTitleBar);
        okDialog.setContentView(R.layout.dialog_ok);
        okDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        okDialog.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okDialog.dismiss();
                if (PlayerProfile.dialog != null && PlayerProfile.dialog.isShowing()) {
                    PlayerProfile.dialog.dismiss();
                }
                if (SearchPlayerDialog.dialog != null && SearchPlayerDialog.dialog.isShowing()) {
                    SearchPlayerDialog.dialog.dismiss();
                }
            }
        });
    }

    /**
     * When isVersionKnown is false, which is the path from AppController.onCreate, a login request
     * is sent, its response goes to handleLicenseResponse, and errors appear as a toast. Otherwise
     * a Data extra on the launching intent is saved through TeamScreen.saveLogin, and without one
     * the activity finishes.
     */
    private void checkLicense() {
        if (!AppController.isVersionKnown) {
            FantasyApi.login(this, "09000000000", "PASSWORD", new FantasyApi.ResponseCallback() {
                public void onSuccess(String s) {
                    handleLicenseResponse(s);
                }

                @Override
                public void onError(String s) {
                    Toast.makeText(MainActivity.this, s, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            if (this.getIntent() != null) {
                if (this.getIntent().hasExtra("Data")) {
                    TeamScreen.saveLogin(this.getIntent().getStringExtra("Data"));
                    return;
                }
            }
            finish();
        }
    }

    /**
     * Expects Status, Message and Data keys, with Status compared ignoring case, so SUCCESS also
     * saves Data. getString throws when a key is absent, so a reply without Message saves nothing
     * even on success. Any parse error is only printed.
     */
    private void handleLicenseResponse(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            String status = obj.getString("Status");
            String message = obj.getString("Message");
            if (status.equalsIgnoreCase("success")) {
                TeamScreen.saveLogin(obj.getString("Data"));
            } else {
                Toast.makeText(MainActivity.this, "کد وارد شده معتبر نمی باشد!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new intent delivered to the running activity gets the same notification handling as the
     * launch intent's extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            handleNotificationIntent(extras);
        }
    }

    /**
     * Reads the data extra as a JSON string and, for type notificationDialog, shows its title and
     * content in the ok dialog. A missing extra, bad JSON or a missing key is caught and printed,
     * and the result is false on every path.
     */
    boolean handleNotificationIntent(Bundle data) {

        try {
            if (data != null) {
                JSONObject msg = new JSONObject(data.getString("data"));
                if (msg.getString("type").equals("notificationDialog")) {
                    showOkDialog(msg.getString("title"), msg.getString("content"), "بازگشت");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isServiceRunning(String service) {
        return false;
    }

    /**
     * Shows a non-cancelable waiting dialog, replaces TeamScreen.fieldView with a new TeamLineup
     * for this season and clears the static team data. With openFirstPage true, showSeasonBody
     * hides that waiting dialog straight away. Each load below reads Id from
     * AppController.userInfo in its own try, so a missing Id skips both loads, each catch printing
     * its own trace.
     */
    public void openLeague(int id, boolean openFirstPage) {
        showWaitingDialog(false);
        TeamScreen.fieldView = new TeamLineup();
        TeamScreen.fieldView.seasonId = id;
        leagueId = id;

        TeamLineup.teamInfo = new JSONObject();
        TeamLineup.serverPlayers = new JSONArray();

        if (openFirstPage) {
            showSeasonBody();
        }
        FormationDialog.resetFormation();


        try {
            String userId = AppController.userInfo.getString("Id");
            TeamScreen.loadScores(activeInstance, userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            TeamScreen.loadTeamForLeague(activeInstance, AppController.userInfo.getString("Id"), leagueId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The save button starts hidden for the newly opened league.
        activeInstance.findViewById(R.id.btnSave).setVisibility(View.GONE);
    }
}
