/*
 * Shows the audio recordings attached to one video, fetched page by page from the reporting
 * service, and opens RecordActivity when the user picks one. newInstance stores the video id and
 * token as arguments, onCreate reads them back, and onCreateView inflates the layout and starts
 * the first request. A successful first page fills recordListsList, builds an AudioListAdapter on
 * that list and registers a load-more listener. Each later page is appended to the same list,
 * after which setLoaded re-arms the adapter's scroll check. The fragment is the adapter's click
 * callback.
 */
package com.pelsaren.varzesh11v2.ui.gozareshgari;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelsaren.varzesh11v2.OnLoadMoreListener;
import com.pelsaren.varzesh11v2.R;

import java.util.ArrayList;

public class RecordListOfVideoFragment extends Fragment implements AudioListAdapter.AudioListAdapterCallBack {
    private View rootView;
    private ShimmerRecyclerView rv_recording_list;
    /**
     * The adapter holds this same list instance, so appending here and then notifying the adapter
     * is enough to show new rows.
     */
    private ArrayList<RecordList> recordListsList = new ArrayList<RecordList>();
    private AudioListAdapter adapter_Record_list;
    /**
     * The fragment itself, passed to the adapter as its click callback.
     */
    AudioListAdapter.AudioListAdapterCallBack audioListAdapterCallBack = this;
    private TextView txt_no_video_for_recording;
    /**
     * The video id sent with every request; newInstance supplies it through the arguments.
     */
    private String vidId = "0";
    /**
     * page_number is the page to request and starts at 1. Each request asks for 20 records.
     */
    private int page_number = 1, page_size = 20;
    /**
     * TotalCount from the first response. Load-more stops requesting once the list holds this many
     * records.
     */
    private int totalCount;
    private String vidToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These arguments come from newInstance; getArguments() returns null if the fragment was
        // built any other way, so it must be created through newInstance.
        vidId = getArguments().getString("video_id");
        vidToken = getArguments().getString("video_token");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_records_of_video, container, false);
        rv_recording_list = (ShimmerRecyclerView) rootView.findViewById(R.id.rv_recording_list);
        rv_recording_list.setVisibility(View.VISIBLE);
        txt_no_video_for_recording = (TextView) rootView.findViewById(R.id.txt_no_video_for_recording);
        // The request is asynchronous: the views exist at this point, and the callback fills them
        // later.
        getRecordingListOfVideo();
        return rootView;
    }
    private void getRecordingListOfVideo(){
        // The layout manager is set before the adapter exists, because AudioListAdapter's
        // constructor casts it to LinearLayoutManager for its scroll check.
        final LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_recording_list.setLayoutManager(llm);
        // Shows placeholder shimmer rows until the first response arrives.
        rv_recording_list.showShimmerAdapter();
        Ion.with(getActivity())
                .load("http://service.sportsclips.example/enduser/reporting/Audios?videoId=" + vidId + "&pageNumber=" + page_number + "&pageSize=" + page_size)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception ex, final JsonObject obj) {
                        // Skips the update if the fragment is no longer attached, since its views
                        // and activity may be gone.
                        if (!isAdded()) return;
                        // Accepts the response only when there was no error, the envelope has
                        // Status, Message and Data, and Status is not "error" in any letter case.
                        if (ex == null && obj.has("Status") && obj.has("Message") && obj.has("Data")
                                && !obj.get("Status").getAsString().equalsIgnoreCase("error")) {
                            // Any parsing failure below, such as a missing key or a wrong type, is
                            // caught and only printed.
                            try {
                                String status = obj.get("Status").getAsString();
                                String msg = obj.get("Message").getAsString();
                                JsonObject _Data_ = obj.get("Data").getAsJsonObject();
                                // The Data object holds TotalCount, the full number of records,
                                // and a nested Data array with this page's records.
                                totalCount = _Data_.get("TotalCount").getAsInt();
                                JsonArray videos_data = _Data_.get("Data").getAsJsonArray();
                                if (videos_data.size() > 0) {
                                    for (int i = 0; i <= videos_data.size() - 1; i++) {
                                        // Hides the empty-state text once any record is present.
                                        txt_no_video_for_recording.setVisibility(View.GONE);
                                        RecordList recordList = new RecordList();
                                        JsonObject _recordList_ = videos_data.get(i).getAsJsonObject();
                                        // Each key is expected to be present; a JSON null leaves
                                        // that field at its default value (0 or null).
                                        if (!_recordList_.get("Id").isJsonNull()) {
                                            recordList.Id = _recordList_.get("Id").getAsInt();
                                        }
                                        if (!_recordList_.get("MediaName").isJsonNull()) {
                                            recordList.MediaName = _recordList_.get("MediaName").getAsString();
                                        }
                                        if (!_recordList_.get("MediaToken").isJsonNull()) {
                                            recordList.MediaToken = _recordList_.get("MediaToken").getAsString();
                                        }
                                        if (!_recordList_.get("PersianDate").isJsonNull()) {
                                            recordList.PersianDate = _recordList_.get("PersianDate").getAsString();
                                        }
                                        if (!_recordList_.get("EndUserId").isJsonNull()) {
                                            recordList.EndUserId = _recordList_.get("EndUserId").getAsString();
                                        }
                                        if (!_recordList_.get("VideoId").isJsonNull()) {
                                            recordList.VideoId = _recordList_.get("VideoId").getAsString();
                                        }
                                        if (!_recordList_.get("MobileNumber").isJsonNull()) {
                                            recordList.MobileNumber = _recordList_.get("MobileNumber").getAsString();
                                        }
                                        if (!_recordList_.get("LikeCount").isJsonNull()) {
                                            recordList.LikeCount = _recordList_.get("LikeCount").getAsString();
                                        }
                                        if (!_recordList_.get("PersianDate").isJsonNull()) {
                                            recordList.PersianDate = _recordList_.get("PersianDate").getAsString();
                                        }
                                        recordListsList.add(recordList);
                                    }
                                    // The adapter is created only when the first page has records.
                                    // It wraps recordListsList, so later pages need only a notify
                                    // call.
                                    adapter_Record_list = new AudioListAdapter(rv_recording_list, recordListsList, getActivity(), audioListAdapterCallBack);
                                    rv_recording_list.setAdapter(adapter_Record_list);
                                    rv_recording_list.hideShimmerAdapter();
                                } else {
                                    // For an empty first page, shows the no-recordings text and
                                    // hides the list.
                                    txt_no_video_for_recording.setVisibility(View.VISIBLE);
                                    rv_recording_list.setVisibility(View.INVISIBLE);
                                }
                                // The adapter calls this when scrolling nears the end of the list,
                                // then ignores further scrolls until setLoaded is called.
                                adapter_Record_list.setOnLoadMoreListener(new OnLoadMoreListener() {
                                    @Override
                                    public void onLoadMore() {
                                        // Advanced before the request so the URL names the next
                                        // page; the failure path below moves it back.
                                        page_number = page_number + 1;
                                        // Example: with TotalCount 45 and 20 records loaded, page
                                        // 2 is fetched; after 40 records, page 3 brings the last
                                        // 5; at 45 no request is made.
                                        if (recordListsList.size() < totalCount) {
                                            // A null entry renders as the progress row. Here it is
                                            // inserted and then removed again before the request
                                            // starts.
                                            recordListsList.add(null);
                                            adapter_Record_list.notifyItemInserted(recordListsList.size() - 1);
                                            recordListsList.remove(recordListsList.size() - 1);
                                            adapter_Record_list.notifyItemRemoved(recordListsList.size());
                                            int index = recordListsList.size();
                                            int nextLimit = index + 10;
                                            Ion.with(getActivity())
                                                    .load("http://service.sportsclips.example/enduser/reporting/Audios?videoId=" + vidId + "&pageNumber=" + page_number + "&pageSize=" + page_size)
                                                    .asJsonObject()
                                                    .setCallback(new FutureCallback<JsonObject>() {
                                                        @Override
                                                        public void onCompleted(Exception ex, final JsonObject obj) {
                                                            // Applies the same acceptance rules as the first
                                                            // response, written as nested conditions.
                                                            if (ex == null) {
                                                                if (obj.has("Status")) {
                                                                    if (obj.has("Message")) {
                                                                        if (obj.has("Data")) {
                                                                            if (!obj.get("Status").getAsString().equalsIgnoreCase("error")) {
                                                                                String status = obj.get("Status").getAsString();
                                                                                String msg = obj.get("Message").getAsString();
                                                                                // Only the record array is read here; TotalCount
                                                                                // keeps the value from the first page.
                                                                                JsonArray videos_data = obj.get("Data").getAsJsonObject().get("Data").getAsJsonArray();
                                                                                // Appends the records after the existing ones, in
                                                                                // response order.
                                                                                for (int i = 0; i <= videos_data.size() - 1; i++) {
                                                                                    txt_no_video_for_recording.setVisibility(View.GONE);
                                                                                    RecordList recordList = new RecordList();
                                                                                    JsonObject _recordList_ = videos_data.get(i).getAsJsonObject();
                                                                                    if (!_recordList_.get("Id").isJsonNull()) {
                                                                                        recordList.Id = _recordList_.get("Id").getAsInt();
                                                                                    }
                                                                                    if (!_recordList_.get("MediaName").isJsonNull()) {
                                                                                        recordList.MediaName = _recordList_.get("MediaName").getAsString();
                                                                                    }
                                                                                    if (!_recordList_.get("MediaToken").isJsonNull()) {
                                                                                        recordList.MediaToken = _recordList_.get("MediaToken").getAsString();
                                                                                    }
                                                                                    if (!_recordList_.get("PersianDate").isJsonNull()) {
                                                                                        recordList.PersianDate = _recordList_.get("PersianDate").getAsString();
                                                                                    }
                                                                                    if (!_recordList_.get("EndUserId").isJsonNull()) {
                                                                                        recordList.EndUserId = _recordList_.get("EndUserId").getAsString();
                                                                                    }
                                                                                    if (!_recordList_.get("VideoId").isJsonNull()) {
                                                                                        recordList.VideoId = _recordList_.get("VideoId").getAsString();
                                                                                    }
                                                                                    if (!_recordList_.get("MobileNumber").isJsonNull()) {
                                                                                        recordList.MobileNumber = _recordList_.get("MobileNumber").getAsString();
                                                                                    }
                                                                                    if (!_recordList_.get("LikeCount").isJsonNull()) {
                                                                                        recordList.LikeCount = _recordList_.get("LikeCount").getAsString();
                                                                                    }
                                                                                    if (!_recordList_.get("PersianDate").isJsonNull()) {
                                                                                        recordList.PersianDate = _recordList_.get("PersianDate").getAsString();
                                                                                    }
                                                                                    recordListsList.add(recordList);
                                                                                }
                                                                                // Refreshes every row; setLoaded then lets the
                                                                                // scroll listener request the next page.
                                                                                adapter_Record_list.notifyDataSetChanged();
                                                                                adapter_Record_list.setLoaded();
                                                                                rv_recording_list.hideShimmerAdapter();
                                                                                // Returning here skips the rollback below, which
                                                                                // runs for every failed or rejected response.
                                                                                return;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            // Restores page_number so the next scroll asks for
                                                            // the same page again, then re-arms the scroll
                                                            // check.
                                                            page_number = page_number - 1;
                                                            adapter_Record_list.setLoaded();
                                                        }
                                                    });
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // For a rejected first response, stops the shimmer and shows a short
                            // error toast.
                            rv_recording_list.hideShimmerAdapter();
                            Toast.makeText(getActivity(), "مشکلی پیش آمد دوباره امتحان کنید", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Builds the fragment with the video id and token that onCreate reads back; use this instead
     * of the constructor.
     */
    public static Fragment newInstance(String vidId, String vidToken) {
        RecordListOfVideoFragment gozareshgariFragment = new RecordListOfVideoFragment();
        Bundle args = new Bundle();
        args.putString("video_id", vidId);
        args.putString("video_token", vidToken);
        gozareshgariFragment.setArguments(args);
        return gozareshgariFragment;
    }

    @Override
    public void onSpecificAudioSelected(int video_id, String mediaToken, String PersianDate, String Title) {
        Intent intent = new Intent(getActivity(), RecordActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("vidId", String.valueOf(video_id));
        mBundle.putString("audioUrl", mediaToken);
        mBundle.putString("vidToken", vidToken);
        mBundle.putString("PersianDate", PersianDate);
        mBundle.putString("Title", Title);
        intent.putExtras(mBundle);
        startActivity(intent);
        getActivity().finish();
    }
}
