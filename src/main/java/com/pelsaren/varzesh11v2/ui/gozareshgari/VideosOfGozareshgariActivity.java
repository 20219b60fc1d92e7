/*
 * Shows a list of reporting videos fetched from the backend, with shimmer placeholder rows while
 * loading, and opens RecordActivity for the item the user picks. onCreate sets up the toolbar,
 * asks for storage and audio permission if either is missing, then starts the download. The Ion
 * callback parses each JSON item into a RecordList, appends it to recordListsList, and installs a
 * RecordListAdapter that reports taps back through onSpecificRecordingSelected. The static
 * isVisible flag follows the lifecycle callbacks so other code can tell whether this screen is in
 * the foreground.
 */
package com.pelsaren.varzesh11v2.ui.gozareshgari;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelsaren.varzesh11v2.R;

import java.util.ArrayList;

public class VideosOfGozareshgariActivity extends AppCompatActivity implements RecordListAdapter.RecordListAdapterCallBack  {

    private CoordinatorLayout vog_main_view_tag;
    private ShimmerRecyclerView rv_gozareshgari_list;
    private RecordListAdapter adapter_Record_list;
    /**
     * Static, so it is shared by all instances. It is true from onStart or onResume until the next
     * onPause or onStop.
     */
    public static Boolean isVisible = false;
    /**
     * Filled in place by the download callback and handed to the adapter as its backing list.
     */
    private ArrayList<RecordList> recordListsList = new ArrayList<>();
    /**
     * The activity itself is passed to the adapter so that taps come back to
     * onSpecificRecordingSelected.
     */
    RecordListAdapter.RecordListAdapterCallBack recordListAdapterCallBack = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_of_gozareshgari);

        vog_main_view_tag = (CoordinatorLayout) findViewById(R.id.vog_main_view_tag);


        Toolbar toolbar = (Toolbar) findViewById(R.id.g_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.reporting_banner));


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        rv_gozareshgari_list = (ShimmerRecyclerView) findViewById(R.id.rv_gozareshgari_list);
        // The permission dialog is asynchronous, so the list download below starts without waiting
        // for the user's answer.
        if (!checkPermission()) {
            requestPermission();
        }


        getRecordingList();
    }


    private void getRecordingList() {

        // The layout manager is set before showShimmerAdapter so the placeholder rows are laid out
        // vertically until hideShimmerAdapter runs in the callback.
        LinearLayoutManager llm = new LinearLayoutManager(VideosOfGozareshgariActivity.this, LinearLayoutManager.VERTICAL, false);
        rv_gozareshgari_list.setLayoutManager(llm);
        rv_gozareshgari_list.showShimmerAdapter();

        Ion.with(this)
                .load("http://service.sports-backend.example/enduser/reporting/videos")
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // Success needs no exception, all three keys present, and a Status other than
                // "error" in any case. For example, Status "Error" falls through to the toast at
                // the end.
                if (e == null) {
                    if (result.has("Status") && result.has("Message") && result.has("Data")) {
                        String _status = result.get("Status").getAsString();
                        if (!_status.equalsIgnoreCase("error")) {
                            String _message = result.get("Message").getAsString();
                            JsonObject allData = result.get("Data").getAsJsonObject();
                            // The item array is nested one level down, under Data.Data.
                            JsonArray videos_data = allData.get("Data").getAsJsonArray();
                            // Visits indices 0 through size-1. An empty array produces an empty
                            // adapter and no toast.
                            for (int i = 0; i <= videos_data.size() - 1; i++) {
                                RecordList recordList = new RecordList();
                                JsonObject objectData = videos_data.get(i).getAsJsonObject();

                                // A JSON null leaves the matching RecordList field at its default
                                // value.
                                if (!objectData.get("Id").isJsonNull()) {
                                    recordList.Id = objectData.get("Id").getAsInt();
                                }
                                if (!objectData.get("AdminId").isJsonNull()) {
                                    recordList.AdminId = objectData.get("AdminId").getAsInt();
                                }
                                if (!objectData.get("MediaName").isJsonNull()) {
                                    recordList.MediaName = objectData.get("MediaName").getAsString();
                                }
                                if (!objectData.get("MediaThumbnailToken").isJsonNull()) {
                                    recordList.MediaThumbnailToken = objectData.get("MediaThumbnailToken").getAsString();
                                }
                                if (!objectData.get("MediaToken").isJsonNull()) {
                                    recordList.MediaToken = objectData.get("MediaToken").getAsString();
                                }
                                if (!objectData.get("Title").isJsonNull()) {
                                    recordList.Title = objectData.get("Title").getAsString();
                                }
                                if (!objectData.get("PersianDate").isJsonNull()) {
                                    recordList.PersianDate = objectData.get("PersianDate").getAsString();
                                }
                                recordListsList.add(recordList);
                            }

                            // The adapter is built only once, after every item has been parsed.
                            adapter_Record_list = new RecordListAdapter(rv_gozareshgari_list, recordListsList, VideosOfGozareshgariActivity.this,recordListAdapterCallBack);
                            rv_gozareshgari_list.setAdapter(adapter_Record_list);
                            rv_gozareshgari_list.hideShimmerAdapter();
                            // Returning here skips the shared error path below.
                            return;
                        }
                    }
                }
                // Reached on a network error, on missing keys, or on an "error" status. In each
                // case the placeholders are removed and a short message is shown.
                rv_gozareshgari_list.hideShimmerAdapter();
                Toast.makeText(VideosOfGozareshgariActivity.this, "مشکلی پیش آمد دوباره امتحان کنید", Toast.LENGTH_SHORT).show();
            }
        });
    }


    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO);
        ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission_group.CAMERA);
        // Returns true only when both WRITE_EXTERNAL_STORAGE and RECORD_AUDIO are granted.
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }
    private void requestPermission() {
        // Asks for both permissions at once, under request code 1.
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, 1);
    }


    @Override
    public void onSpecificRecordingSelected(int video_id, String mediaToken,String PersianDate,String Title) {

       Intent intent = new Intent(this,RecordActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("vidId", String.valueOf(video_id));
        mBundle.putString("vidToken", mediaToken);
        mBundle.putString("PersianDate", PersianDate);
        mBundle.putString("Title", Title);
        intent.putExtras(mBundle);

        startActivity(intent);
    }
    @Override protected void onStart() {
        super.onStart();
        isVisible = true;
    }

    @Override protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override protected void onStop() {
        super.onStop();
        isVisible = false;
    }
}
