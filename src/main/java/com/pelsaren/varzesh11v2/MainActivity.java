/*
 * Runs the app's main screen: a toolbar plus a bottom navigation bar that swaps one of five
 * fragments into the frame_layout container. onCreate reads flags from the "MyPref" preferences,
 * picks the starting tab from an optional "frag" intent extra, attaches a badge to the first
 * bottom-bar item, and shows a showcase tutorial over the bar while the "showTutorial" flag is
 * set. The static mainActivity and isVisible fields expose the last created instance and whether
 * it is in its started or resumed state. Network observers are subscribed in onResume and disposed
 * in onPause, so each foreground period owns its own pair.
 */
package com.pelsaren.varzesh11v2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ConnectivityPredicate;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelsaren.varzesh11v2.ui.current_matches.CurrentMatchesFragment;
import com.pelsaren.varzesh11v2.ui.settings.SettingsActivity;
import com.pelsaren.varzesh11v2.ui.user_predictions.RotationLeaguesActivity;
import com.pelsaren.varzesh11v2.utils.BadgeView;
import com.pelsaren.varzesh11v2.utils.BottomNavigationViewHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import me.toptas.fancyshowcase.FancyShowCaseQueue;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;
import me.toptas.fancyshowcase.OnViewInflateListener;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity {


    /**
     * Assigned in onCreate and not cleared anywhere in this class, so it holds the most recently
     * created instance.
     */
    public static MainActivity mainActivity;
    /**
     * Static, so it reflects whichever instance last passed through onStart, onResume, onPause or
     * onStop.
     */
    public static Boolean isVisible = false;
    private String HubEndpoint = null;
    private String HubSasKeyName = null;
    private String HubSasKeyValue = null;
    private FirebaseAnalytics mFirebaseAnalytics;
    private MenuItem btn_user_profile;
    private TextView mTextMessage;
    private BottomNavigationView navigation;
    private Fragment selectedFragment;
    private SharedPreferences pref;
    /**
     * Tab index taken from the "frag" extra; it keeps the int default 0 when the extra is absent.
     */
    private int whichFrag;
    /**
     * Each tap builds a new fragment for the chosen tab and replaces the content of frame_layout
     * with it; returning true lets the bar mark the item as selected. An item id outside the five
     * cases leaves selectedFragment as it was, and that previous fragment is committed again.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        selectedFragment = ItemOneFragment.newInstance();
                        // The listener is registered in onCreate before the badge is built, so
                        // badgeView can still be null when home is selected during setup.
                        if (badgeView != null) {
                            badgeView.removeBadge();
                        }
                        break;
                    case R.id.navigation_gozareshgari:
                        selectedFragment = FragmentServices.newInstance();
                        break;
                    case R.id.navigation_dashboard:
                        selectedFragment = ItemTwoFragment.newInstance();
                        break;
                    case R.id.navigation_notifications:
                        selectedFragment = CurrentMatchesFragment.newInstance();
                        break;
                    case R.id.navigation_predict:
                        selectedFragment = RotationLeaguesActivity.newInstance();
                        break;
                }

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_layout, selectedFragment);
                transaction.commit();
                return true;
            }
        };
    /**
     * Badge drawn over the first bottom-bar item; insertBadge replaces this reference with a new
     * badge.
     */
    private BadgeView badgeView;
    /**
     * Both subscriptions are created in onResume and disposed in onPause.
     */
    private Disposable internetDisposable;
    private Disposable networkDisposable;
    private String userDataForFantasy;
    /**
     * Both flags default to true when the preference was never written, as on a fresh install.
     */
    private boolean isFirstTime = true;
    private boolean showTutorial = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        /* Obtain the FirebaseAnalytics instance. */
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The same "MyPref" file is read by MainServicesActivity.
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        userDataForFantasy = pref.getString("userDataForFantasy", "");
        // Read before the flag is cleared below, so the first launch still sees true here.
        isFirstTime = pref.getBoolean("isFirstTime", true);
        showTutorial = pref.getBoolean("showTutorial", true);

        if (isFirstTime) {
            // commit() writes synchronously, so the cleared flag is stored before the rest of
            // setup runs.
            pref.edit().putBoolean("isFirstTime", false).commit();
        }

        MainActivity.mainActivity = MainActivity.this;

        // Bundle.getInt yields 0 when the value is not an int, which selects the home tab.
        if (getIntent().hasExtra("frag")) {
            whichFrag = getIntent().getExtras().getInt("frag");
        }

        mTextMessage = findViewById(R.id.message);
        navigation = (BottomNavigationView) findViewById(R.id.navigation);

        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Maps frag 0, 1 and 2 to home, dashboard and current matches, selecting the bar item and
        // keeping a fresh fragment for the commit further down. Any other value selects home in
        // the bar, while this switch leaves selectedFragment unset.
        switch (whichFrag) {
            case 0:
                navigation.setSelectedItemId(R.id.navigation_home);
                selectedFragment = ItemOneFragment.newInstance();
                break;
            case 1:
                navigation.setSelectedItemId(R.id.navigation_dashboard);
                selectedFragment = ItemTwoFragment.newInstance();
                break;
            case 2:
                navigation.setSelectedItemId(R.id.navigation_notifications);
                selectedFragment = CurrentMatchesFragment.newInstance();
                break;
            default:
                navigation.setSelectedItemId(R.id.navigation_home);
                break;

        }

        // add support for menu item count indicator inside the bottom bar
        BottomNavigationViewHelper.disableShiftMode(navigation);
        // The bar's first child is its menu view, whose children are the item views in menu order,
        // so index 0 is the home item.
        final BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigation.getChildAt(0);
        final View targetView = menuView.getChildAt(0);
        // insertBadge, called next, builds another BadgeView on the same target and stores it in
        // badgeView with its own gravity and margins.
        badgeView = new BadgeView(this);
        badgeView.setTargetView(targetView);
        insertBadge(targetView);
        // Class names are compared so the badge is hidden when home is the starting tab.
        if (selectedFragment.getClass().toString().equalsIgnoreCase(ItemOneFragment.class.toString())) {
            badgeView.removeBadge();
        }


        // With a frag extra the fragment chosen by the switch is shown; without one a fresh home
        // fragment is shown, matching whichFrag's default of 0.
        if (getIntent().hasExtra("frag")) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_layout, selectedFragment);
            transaction.commit();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_layout, ItemOneFragment.newInstance());
            transaction.commit();
        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Shows the up arrow; its click is routed to onBackPressed below, so it acts like the
        // system back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // showTutorial writes this flag false after queueing the showcases, so later launches skip
        // it.
        if (showTutorial) {
            showTutorial(menuView, targetView);
        }
    }

    /**
     * Queues three showcases focused on the bar items at indices 2, 3 and 4, shown one after
     * another, then stores showTutorial as false. An exception thrown by any builder is printed
     * and skips that write, so the tutorial is tried again on the next launch.
     */
    private void showTutorial(BottomNavigationMenuView menuView, View targetView) {
        try {
            FancyShowCaseView menuShowCaseView = new FancyShowCaseView.Builder(this)
                    .focusOn(findViewById(R.id.toolbar))
                    .customView(R.layout.layout_showcase_action_menu, new OnViewInflateListener() {
                        @Override
                        public void onViewInflated(@NonNull View view) {
                        }
                    })
                    .title("")
                    .focusShape(FocusShape.ROUNDED_RECTANGLE)
                    .roundRectRadius(50)
                    .focusBorderSize(5)
                    .build();
            // Indices 2 to 4 are item views in menu order, so the bar needs at least five items
            // for them to resolve.
            FancyShowCaseView sportsTimeShowcase = new FancyShowCaseView.Builder(this).focusOn(menuView.getChildAt(2)).title("زمان بازی ها و پیش بینی بازی های انجام نشده")
                    .focusShape(FocusShape.ROUNDED_RECTANGLE).roundRectRadius(50).focusBorderSize(5).build();
            FancyShowCaseView predictionPointsShowcase = new FancyShowCaseView.Builder(this).focusOn(menuView.getChildAt(3)).title("امتیازات پیش بینی خود را از اینجا می توانید ببینید")
                    .focusShape(FocusShape.ROUNDED_RECTANGLE).roundRectRadius(50).focusBorderSize(5).build();
            FancyShowCaseView servicesShowcase = new FancyShowCaseView.Builder(this).focusOn(menuView.getChildAt(4)).title("سرویس های جذاب و متنوع")
                    .focusShape(FocusShape.ROUNDED_RECTANGLE).roundRectRadius(50).focusBorderSize(5).build();
            new FancyShowCaseQueue()
                    .add(sportsTimeShowcase)
                    .add(predictionPointsShowcase)
                    .add(servicesShowcase)
                    .show();
            pref.edit().putBoolean("showTutorial", false).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        setCount(this, "1", menu);
        return true;
    }

    public void setCount(Context context, String count, Menu mMenu) {
    }

    /**
     * Replaces the badgeView field with a new badge anchored to targetView, centred and offset by
     * fixed margins; any badge the caller created earlier is no longer referenced by the field.
     */
    private void insertBadge(View targetView) {
        badgeView = new BadgeView(this);
        badgeView.setTargetView(targetView);
        badgeView.setBadgeGravity(Gravity.CENTER);
        badgeView.setBadgeMargin(0, 24, 13, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.options_menu, menu);
        btn_user_profile = menu.findItem(R.id.user_profile);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean handled = false;
        // The profile item logs an analytics event and opens SettingsActivity; every other item,
        // including the toolbar's up item, goes to the default handling.
        switch (item.getItemId()) {
            case R.id.user_profile:

                // The event carries a single string parameter and is logged before the settings
                // screen starts.
                Bundle bundle2 = new Bundle();
                bundle2.putString("open_worldcup_page", "opened");
                mFirebaseAnalytics.logEvent("worldcup_page_open", bundle2);
                startActivity(new Intent(this, SettingsActivity.class));
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so views inflated in this activity get its
        // configured fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Default back handling; the toolbar up arrow also ends up here.
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onResume both set true while onPause and onStop both set false, so the flag
        // reads false while the activity is paused but still partly visible behind another window.
        isVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
        // Pairs with the subscriptions made in onResume, so the streams do not outlive the
        // foreground period.
        safelyDispose(internetDisposable, networkDisposable);
    }

    @Override
    protected void onResume() {
        // Subscribes anew on every resume: the internet stream emits a Boolean for reachability,
        // the network stream emits Connectivity values that pass all three filters; both run on
        // the io scheduler and deliver on the main thread.
        super.onResume();
        isVisible = true;

        // observing internet connection
        internetDisposable = ReactiveNetwork
                .observeInternetConnectivity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isConnectedToInternet) {
                        if (!isConnectedToInternet) {
                        }
                    }
                });


        // observing network connectivity
        networkDisposable = ReactiveNetwork
                .observeNetworkConnectivity(this)
                .subscribeOn(Schedulers.io())
                .filter(ConnectivityPredicate.hasState(NetworkInfo.State.CONNECTED))
                .filter(ConnectivityPredicate.hasType(ConnectivityManager.TYPE_WIFI))
                .filter(ConnectivityPredicate.hasType(ConnectivityManager.TYPE_MOBILE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Connectivity>() {
                    @Override
                    public void accept(Connectivity connectivity) {
                    }
                });


    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
    }

    /**
     * Null entries are skipped, as are ones already disposed, so calling it again on the same
     * fields has no further effect.
     */
    private void safelyDispose(Disposable... disposables) {
        for (Disposable subscription : disposables) {
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
        }
    }


}
