/*
 * Builds an app-wide action bar from a Toolbar, keeping the current views in static fields so any
 * screen can restyle it. setupActionBar installs the toolbar, inflates one of two custom bar
 * layouts into it and, for the main screen, calls setupDrawer before applying the first title
 * through updateActionBar. updateActionBar switches between two modes on its onImage flag. In one
 * mode a tinted navigation icon and logo toggle the drawer and the drawer is unlocked. In the
 * other they are hidden, the drawer is locked closed and a back view is shown. The drawer parts of
 * updateActionBar act only once setupDrawer has assigned navigationView, and drawerToggleClick
 * reads drawerLayout.
 */
package com.pelsaren.sfflib.actionbar;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsaren.sfflib.R;

public class ActionBarHelper {


    /**
     * Each setupActionBar call replaces toolbar and customBar, so these always refer to the most
     * recently set-up activity.
     */
    private static Toolbar toolbar = null; //app-wide use of the actionbar
    private static ViewGroup customBar = null;
    /**
     * These three are assigned only by setupDrawer and never cleared, so after a sub-activity
     * setup they still refer to the views of the last activity that ran setupDrawer.
     */
    static DrawerLayout drawerLayout = null;
    static ImageView navigationView = null;
    static Drawable navigationDrawable = null;

    /**
     * Shared tap counter for the custom bar; attachClickCounter resets it, and it cycles through 0
     * to 5.
     */
    static int clickCount = 0;

    public static void setupActionBar(AppCompatActivity activity, boolean isMainActivity, boolean onImage) {

        // If the activity layout has no R.id.toolbar, findViewById gives null and the whole setup
        // is skipped.
        toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar); //Setup the action bar

            // The toolbar's own navigation button toggles the drawer through the shared listener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                toolbar.setNavigationOnClickListener(drawerToggleClick);

            // The bar is inflated with a null parent, so it stays detached until addView below;
            // the main screen and sub-activities use different layouts.
            customBar = null;
            if (isMainActivity)
                customBar = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.actionbar_custom, null);
            else
                customBar = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.actionbar_custom_subactivity, null);

            // Zero is fully transparent ARGB, but updateActionBar then sets customBar to
            // colorPrimary in both branches, so only the toolbar keeps the transparent background.
            if (onImage) {
                customBar.setBackgroundColor(0x00000000);
                toolbar.setBackgroundColor(0x00000000);
            }

            attachClickCounter(customBar);

            toolbar.addView(customBar);

            // The custom bar carries its own title view, so the built-in title is hidden.
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

            // This must come after addView, because setupDrawer finds action_bar_navigation
            // through the activity, which only works once customBar is in the view tree.
            if (isMainActivity)
                setupDrawer(activity, toolbar);

            // The first title is always the app name; later screens call updateActionBar again
            // with their own title.
            updateActionBar(activity, activity.getString(R.string.app_name), onImage);
        }

    }

    //Counts clicks on the bar, wrapping around after 6
    private static void attachClickCounter(View anyView) {
        // Setting this listener replaces any click listener already on the view. Example: taps one
        // to five raise the count to 5, and the sixth reaches 6 and is reset to 0.
        clickCount = 0;
        anyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;

                if (clickCount >= 6) {
                    clickCount = 0;
                }
            }
        });
    }

    /**
     * Does nothing until setupActionBar has found a toolbar, and it uses customBar, so that setup
     * must have run first.
     */
    public static void updateActionBar(final AppCompatActivity activity, String title, boolean onImage) {
        if (toolbar != null) {

            if (onImage) {
                customBar.setBackgroundResource(R.color.colorPrimary);
                customBar.findViewById(R.id.layout_left).setVisibility(View.VISIBLE);
                customBar.findViewById(R.id.action_bar_appicon).setVisibility(View.GONE);

                // Requires a LinearLayout with id mainframe whose parent is a RelativeLayout; the
                // cast fails otherwise, and a missing view throws here.
                LinearLayout layout = (LinearLayout) activity.findViewById(R.id.mainframe);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                // getDimension returns pixels as a float; the int cast truncates it, and the top
                // margin keeps the content below the bar.
                params.setMargins(0, (int) activity.getResources().getDimension(R.dimen.actionbar_height), 0, 0);

                // Skipped until setupDrawer has assigned navigationView.
                if (navigationView != null) {
                    customBar.findViewById(R.id.action_bar_navigation).setVisibility(View.VISIBLE);
                    customBar.findViewById(R.id.action_bar_logo).setVisibility(View.VISIBLE);
                    // The logo gets the same toggle listener as the navigation icon, so tapping
                    // either opens or closes the drawer.
                    customBar.findViewById(R.id.action_bar_logo).setOnClickListener(drawerToggleClick);
                    customBar.findViewById(R.id.action_bar_title).setVisibility(View.GONE);

                    // Restores the tinted drawer icon captured in setupDrawer, which the other
                    // branch replaces with the launcher icon.
                    navigationView.setImageDrawable(navigationDrawable);
                    navigationView.setOnClickListener(drawerToggleClick);

                    // Unlocking lets the drawer be opened by swiping as well as by tapping.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                    View backView = customBar.findViewById(R.id.action_bar_back);
                    if (backView != null)
                        backView.setVisibility(View.GONE);
                }

            } else {
                customBar.setBackgroundResource(R.color.colorPrimary);
                customBar.findViewById(R.id.layout_left).setVisibility(View.GONE);
                customBar.findViewById(R.id.action_bar_appicon).setVisibility(View.VISIBLE);

                LinearLayout layout = (LinearLayout) activity.findViewById(R.id.mainframe);
                // Unlike the other branch, a missing mainframe is tolerated here.
                if (layout != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                    params.setMargins(0, (int) activity.getResources().getDimension(R.dimen.actionbar_height), 0, 0);
                }

                if (navigationView != null) {
                    customBar.findViewById(R.id.action_bar_logo).setVisibility(View.GONE);
                    customBar.findViewById(R.id.action_bar_navigation).setVisibility(View.GONE);
                    customBar.findViewById(R.id.action_bar_title).setVisibility(View.VISIBLE);

                    // The launcher icon replaces the drawer icon, and its click listener is
                    // removed so the icon no longer toggles the drawer.
                    navigationView.setImageResource(R.drawable.ic_launcher);
                    navigationView.setOnClickListener(null);

                    // Locked closed means the drawer cannot be swiped open on this screen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                    //Add back button
                    View backView = customBar.findViewById(R.id.action_bar_back);
                    // Only layouts that include action_bar_back get one, and it delegates to the
                    // activity's normal back handling.
                    if (backView != null) {
                        backView.setVisibility(View.VISIBLE);
                        backView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.onBackPressed();
                            }
                        });
                    }
                }
            }
            //force a title
            TextView titleTV = (TextView) activity.findViewById(R.id.action_bar_title);
            // The title view is looked up through the activity, and its text is set even when a
            // branch above has hidden it.
            if (titleTV != null)
                titleTV.setText(title);
        }
    }


    //Attach drawer functionality to our toolbar
    public static void setupDrawer(AppCompatActivity activity, Toolbar toolbar) {

        // Requires R.id.drawer_layout in the activity layout; the toggle links the toolbar's
        // navigation button to this drawer.
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.hello_world, R.string.hello_world);

        // As a drawer listener, the toggle updates its icon while the drawer slides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            drawerLayout.setDrawerListener(mDrawerToggle);
        // syncState makes the icon match whether the drawer is open right now.
        mDrawerToggle.syncState();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // The toggle's icon is taken from the toolbar, tinted with colorAccent, then removed
            // from the toolbar so it is shown in the custom ImageView instead.
            navigationDrawable = toolbar.getNavigationIcon(); //original

            int colorcode = activity.getResources().getColor(R.color.colorAccent);
            navigationDrawable = tintDrawable(navigationDrawable, colorcode);

            toolbar.setNavigationIcon(null); // remove it now from default toolbar
            // Zero insets let the custom bar start at the toolbar's left edge.
            toolbar.setContentInsetsAbsolute(0, 0);
        }

        // The built-in home and up buttons are turned off, leaving navigation to the custom views.
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            activity.getSupportActionBar().setHomeButtonEnabled(false);
        }

        navigationView = (ImageView) activity.findViewById(R.id.action_bar_navigation);

        // The tinted icon goes into the custom ImageView, and tapping it toggles the drawer.
        navigationView.setImageDrawable(navigationDrawable);
        navigationView.setOnClickListener(drawerToggleClick);
    }

    //A utility function
    public static Drawable tintDrawable(Drawable drawable, int color) {
        // Expects a non-null drawable, which it changes in place. SRC_IN keeps the drawable's
        // alpha but replaces its colors with the given color. It then wraps and mutates the
        // drawable, so the tint set through DrawableCompat does not spread to other drawables
        // sharing its state.
        drawable.clearColorFilter();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        drawable.invalidateSelf();

        /* Wrap the drawable so that it can be tinted pre Lollipop */
        Drawable iconDrawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(iconDrawable, color);

        return iconDrawable;


    }

    //Click drawer toggles the drawer
    static View.OnClickListener drawerToggleClick = new View.OnClickListener() {

        // Opens the left drawer if it is closed and closes it if it is open; drawerLayout must
        // already be set by setupDrawer.
        @Override
        public void onClick(View v) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                if (drawerLayout.isDrawerOpen(Gravity.LEFT))
                    drawerLayout.closeDrawer(Gravity.LEFT);
                else
                    drawerLayout.openDrawer(Gravity.LEFT);
            }
        }
    };

}
