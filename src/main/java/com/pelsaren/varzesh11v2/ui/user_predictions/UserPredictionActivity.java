/*
 * Hosts a three-page pager of the user's predictions, plus a bottom bar that opens other screens.
 * onCreate first reads the "isLoggedIn" flag; when it is false the activity opens LoginActivity
 * and finishes without building any UI. Otherwise it links the ViewPager and TabLayout and selects
 * the third page. SectionsPagerAdapter makes one PlaceholderFragment per page with section numbers
 * 1 to 3. Sections 1 and 2 show only a fixed label, while section 3 loads a paged prediction list
 * and asks for further pages from the adapter's load-more listener. Those later requests share
 * page_number, totalCount and the row list with the first request.
 */
package com.pelsaren.varzesh11v2.ui.user_predictions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelsaren.varzesh11v2.GamesActivity;
import com.pelsaren.varzesh11v2.MainActivity;
import com.pelsaren.varzesh11v2.OnLoadMoreListener;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.ui.login.LoginActivity;
import com.pelsaren.varzesh11v2.utils.BottomNavigationViewHelper;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UserPredictionActivity extends AppCompatActivity {
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private BottomNavigationView navigation;
    private SharedPreferences pref;
    private boolean isloggedIn;

    /**
     * The home, dashboard and notifications items each open MainActivity with "frag" set to 0, 1
     * or 2; the gozareshgari item opens GamesActivity.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            Intent intent;

            switch (item.getItemId()) {
                case R.id.navigation_home:
                    intent = new Intent(UserPredictionActivity.this, MainActivity.class);
                    intent.putExtra("frag", 0);

                    startActivity(intent);

                    return true;
                case R.id.navigation_dashboard:
                    intent = new Intent(UserPredictionActivity.this, MainActivity.class);
                    intent.putExtra("frag", 1);

                    startActivity(intent);

                    return true;
                case R.id.navigation_notifications:
                    intent = new Intent(UserPredictionActivity.this, MainActivity.class);
                    intent.putExtra("frag", 2);

                    startActivity(intent);

                    return true;
                case R.id.navigation_gozareshgari:
                    Intent intent2 = new Intent(UserPredictionActivity.this, GamesActivity.class);

                    startActivity(intent2);

                    return true;
            }
            // Any other item id, such as navigation_predict, is accepted without starting
            // anything. This lets the setSelectedItemId call in onCreate mark that item without
            // leaving the screen.
            return true;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_prediction);
        // The flag defaults to false, so a missing flag counts as logged out.
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

        isloggedIn = pref.getBoolean("isLoggedIn", false);
        if(!isloggedIn){
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            // Finishing removes this activity from the back stack, so going back from the login
            // screen does not land on a screen with no UI.
            finish();
        }else{
            // Create the adapter that will return a fragment for each of the three
            // primary sections of the activity.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

            // Set up the ViewPager with the sections adapter.
            mViewPager = (ViewPager) findViewById(R.id.container);
            // The adapter must be set before setCurrentItem below, so the pager has pages to
            // select.
            mViewPager.setAdapter(mSectionsPagerAdapter);

            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
            // The two listeners link both directions: swiping pages moves the tab indicator, and
            // tapping a tab moves the pager.
            mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            // Index 2 is the third page. getItem turns it into section 2 + 1 = 3, the page that
            // loads the prediction list.
            mViewPager.setCurrentItem(2);
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));


            navigation = (BottomNavigationView) findViewById(R.id.navigation2);

            navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
            // This fires the navigation listener. Since navigation_predict has no case there, it
            // returns true and nothing is started.
            navigation.setSelectedItemId(R.id.navigation_predict);
            BottomNavigationViewHelper.disableShiftMode(navigation);
            BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigation.getChildAt(3);
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the action bar behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment implements UserPredictionAdapter.PredictionAdapterCallBack {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * The inflated view is kept because getMyPredictions looks up the recycler from it later,
         * outside onCreateView.
         */
        private View rootView;
        private RecyclerView rv_mypredictions;
        /**
         * This is the page last requested from the server. onLoadMore advances it before each
         * later request, and a failed request rolls it back by one.
         */
        private int page_number = 1;
        private int page_size = 20;
        private UserPredictionAdapter adapter_prediction_items;
        /**
         * All pages loaded so far are appended to this one list. The adapter holds the same
         * instance, so additions only need a notify call.
         */
        private final List<UserPredictions> predictionList = new ArrayList<UserPredictions>();

        /**
         * The fragment itself is passed to the adapter as its selection callback.
         */
        private UserPredictionAdapter.PredictionAdapterCallBack predictionAdapterCallBack = this;


        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number is read back from the same key in onCreateView.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }
        /**
         * This is set from the first page's TotalCount only. onLoadMore compares it with the list
         * size to decide whether more pages exist.
         */
        private int totalCount;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_user_prediction, container, false);
            TextView textView = (TextView) rootView.findViewById(R.id.section_label);

            int sectionNumber = getArguments().getInt(ARG_SECTION_NUMBER);
            // Sections 1 and 2 show a fixed label. Section 3 resets the list and page_number so a
            // recreated view starts again from page 1 instead of appending to old rows. Other
            // numbers leave the layout as inflated.
            switch (sectionNumber) {
                case 1: {
                    textView.setText("به زودی");
                }
                    break;
                case 2: {
                    textView.setText("به زودی");
                }

                    break;
                case 3:
                    predictionList.clear();
                    page_number = 1;
                    getMyPredictions();

                    break;
            }
            return rootView;
        }

        private void getMyPredictions(){
            rv_mypredictions = (RecyclerView)rootView.findViewById(R.id.rv_my_predictions);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            rv_mypredictions.setLayoutManager(llm);
            // The list stays hidden until a first page has been parsed and an adapter set at the
            // end of the callback.
            rv_mypredictions.setVisibility(View.GONE);
            Ion.with(this)
                    .load("http://service.varzesh11.com/EndUser/ScorePrediction/list/?pageNumber="+page_number+"&pageSize="+page_size)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // Request failed or refused: there is no list to read
                            if (e != null || result == null || result.get("Status").getAsString().equalsIgnoreCase("error")) {
                                // Returning here leaves the list hidden, because it is made
                                // visible only at the end of a successful callback.
                                return;
                            }
                            String status;

                            status = result.get("Status").getAsString();
                            String message = result.get("Message").getAsString();

                            JsonObject data = result.get("Data").getAsJsonObject();

                            // Later pages do not read TotalCount, so this first value remains the
                            // paging limit.
                            totalCount = data.get("TotalCount").getAsInt();
                            JsonArray match_data = data.get("Data").getAsJsonArray();
                            // For each entry, a JSON null leaves that field unset. An absent key
                            // makes get return null, so isJsonNull throws, and nothing here
                            // catches it.
                            for (int i=0;i<=match_data.size()-1;i++)
                            {
                                UserPredictions predictions = new UserPredictions();
                                JsonObject data2 = match_data.get(i).getAsJsonObject();
                                if(data2.get("Id").isJsonNull())
                                {
                                }else{
                                    predictions.id = data2.get("Id").getAsInt();
                                }
                                if(data2.get("HostGoal").isJsonNull())
                                {
                                }else{
                                    predictions.HostGoal = data2.get("HostGoal").getAsString();
                                }
                                if(data2.get("GuestGoal").isJsonNull())
                                {
                                }else{
                                    predictions.GuestGoal = data2.get("GuestGoal").getAsString();
                                }
                                if(data2.get("Point").isJsonNull())
                                {
                                }else{
                                    predictions.Point = data2.get("Point").getAsString();
                                }
                                if(data2.get("HostName").isJsonNull())
                                {
                                }else{
                                    predictions.HostName = data2.get("HostName").getAsString();
                                }
                                if(data2.get("GuestName").isJsonNull())
                                {
                                }else{
                                    predictions.GuestName = data2.get("GuestName").getAsString();
                                }
                                if(data2.get("HostLogo").isJsonNull())
                                {
                                }else{
                                    predictions.HostLogo = data2.get("HostLogo").getAsString();
                                }
                                if(data2.get("GuestLogo").isJsonNull())
                                {
                                }else{
                                    predictions.GuestLogo = data2.get("GuestLogo").getAsString();
                                }
                                if(data2.get("Date").isJsonNull())
                                {
                                }else{
                                    predictions.Date = data2.get("Date").getAsString();
                                }
                                if(data2.get("RealHostGoal").isJsonNull())
                                {
                                }else{
                                    predictions.RealHostGoal = data2.get("RealHostGoal").getAsString();
                                }
                                if(data2.get("RealGuestGoal").isJsonNull())
                                {
                                }else{
                                    predictions.RealGuestGoal = data2.get("RealGuestGoal").getAsString();
                                }
                                predictionList.add(predictions);
                            }


                            // The adapter is created only after the first page, with the shared
                            // list and this fragment as callback. Later pages mutate the same
                            // list.
                            adapter_prediction_items = new UserPredictionAdapter(rv_mypredictions, predictionList, getActivity(),predictionAdapterCallBack);
                            rv_mypredictions.setAdapter(adapter_prediction_items);

                            // onLoadMore advances page_number and then requests that page while
                            // the list is shorter than totalCount; otherwise it shows a short
                            // toast. Example with totalCount 45 and page_size 20: sizes 20 and 40
                            // trigger requests for pages 2 and 3, and at size 45 only the toast
                            // appears.
                            adapter_prediction_items.setOnLoadMoreListener(new OnLoadMoreListener() {

                                @Override
                                public void onLoadMore() {

                                    page_number += 1;
                                    if (predictionList.size() < (totalCount)) {
                                        // A null row is inserted and removed at once, with
                                        // matching notifications. The list length is therefore
                                        // unchanged when the request starts, and index below
                                        // equals the number of real rows.
                                        predictionList.add(null);
                                        adapter_prediction_items.notifyItemInserted(predictionList.size() - 1);
                                        predictionList.remove(predictionList.size() - 1);
                                        adapter_prediction_items.notifyItemRemoved(predictionList.size());

                                        int index = predictionList.size();
                                        int end = index + 10;


                                        // This requests the same endpoint and page size as the
                                        // first load, with the page_number just advanced.
                                        Ion.with(getActivity())
                                                .load("http://service.varzesh11.com/EndUser/ScorePrediction/list/?pageNumber="+page_number+"&pageSize="+page_size)
                                                .asJsonObject()
                                                .setCallback(new FutureCallback<JsonObject>() {
                                                    @Override
                                                    public void onCompleted(Exception e, JsonObject result) {
                                                        // Request failed or refused: there is no list to read;
                                                        // the same page is asked for again on the next scroll
                                                        if (e != null || result == null || result.get("Status").getAsString().equalsIgnoreCase("error")) {
                                                            page_number -= 1;
                                                            adapter_prediction_items.setLoaded();
                                                            return;
                                                        }
                                                        String status;

                                                        status = result.get("Status").getAsString();
                                                        String message = result.get("Message").getAsString();

                                                        // Only the nested Data array is read here;
                                                        // TotalCount in this response is ignored.
                                                        JsonObject data = result.get("Data").getAsJsonObject();
                                                        JsonArray match_data = data.get("Data").getAsJsonArray();
                                                        for (int i=0;i<=match_data.size()-1;i++)
                                                        {
                                                            UserPredictions predictions = new UserPredictions();
                                                            JsonObject data2 = match_data.get(i).getAsJsonObject();
                                                            // Fields are mapped exactly as on the first page,
                                                            // with the same behavior for JSON nulls and absent
                                                            // keys.
                                                            if(data2.get("Id").isJsonNull())
                                                            {
                                                            }else{
                                                                predictions.id = data2.get("Id").getAsInt();
                                                            }
                                                            if(data2.get("HostGoal").isJsonNull())
                                                            {
                                                            }else{
                                                                predictions.HostGoal = data2.get("HostGoal").getAsString();
                                                            }
                                                            if(data2.get("GuestGoal").isJsonNull())
                                                            {
                                                            }else{
                                                                predictions.GuestGoal = data2.get("GuestGoal").getAsString();
                                                            }
                                                            if(data2.get("Point").isJsonNull())
                                                            {
                                                            }else{
                                                                predictions.Point = data2.get("Point").getAsString();
                                                            }
                                                            if(data2.get("HostName").isJsonNull())
                                                            {
                                                            }else{
                                                                predictions.HostName = data2.get("HostName").getAsString();
                                                            }
                                                            if(data2.get("GuestName").isJsonNull())
                                                            {
                                                            }else{
                                                                predictions.GuestName = data2.get("GuestName").getAsString();
                                                            }
                                                            if(data2.get("HostLogo").isJsonNull())
                                                            {
                                                            }else{
                                                                predictions.HostLogo = data2.get("HostLogo").getAsString();
                                                            }
                                                            if(data2.get("GuestLogo").isJsonNull())
                                                            {
                                                            }else{
                                                                predictions.GuestLogo = data2.get("GuestLogo").getAsString();
                                                            }
                                                            if(data2.get("Date").isJsonNull())
                                                            {
                                                            }else{
                                                                predictions.Date = data2.get("Date").getAsString();
                                                            }
                                                            if(data2.get("RealHostGoal").isJsonNull())
                                                            {
                                                            }else{
                                                                predictions.RealHostGoal = data2.get("RealHostGoal").getAsString();
                                                            }
                                                            if(data2.get("RealGuestGoal").isJsonNull())
                                                            {
                                                            }else{
                                                                predictions.RealGuestGoal = data2.get("RealGuestGoal").getAsString();
                                                            }
                                                            // Each row is appended and announced one at a time,
                                                            // with a full data-set refresh and setLoaded after
                                                            // every row.
                                                            predictionList.add(predictions);
                                                            adapter_prediction_items.notifyDataSetChanged();
                                                            adapter_prediction_items.setLoaded();


                                                        }
                                                        // This is also reached when the page comes back with
                                                        // an empty Data array, so setLoaded is called even
                                                        // when no rows were added.
                                                        adapter_prediction_items.setLoaded();



                                                    }
                                                });




                                    } else {
                                        Toast.makeText(getActivity(), "انتهای لیست", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            // This runs only after the first page is parsed and the adapter and
                            // load-more listener are in place.
                            rv_mypredictions.setVisibility(View.VISIBLE);
                        }
                    });

        }

        @Override
        public void onPredictionSelected(int id) {

        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * The fragment manager comes from the activity's getSupportFragmentManager in onCreate.
         */
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        /**
         * Pager positions 0, 1 and 2 become section numbers 1, 2 and 3. For example, position 2
         * builds the prediction-list section.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class).
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }


    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // Wrapping the base context before super is how Calligraphy gets its font handling into
        // views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
