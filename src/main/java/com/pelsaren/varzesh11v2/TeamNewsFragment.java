/*
 * Shows a paged list of news for a club or a player, chosen by the filter type argument.
 * onCreateView resets the list and page counter and calls getNews. getNews shows a shimmer
 * placeholder, fetches page one with Ion, fills newsList and sets a NewsAdapter over it. The
 * adapter's load-more hook fetches later pages into the same list, with newsList, page_number and
 * totalCount shared across these callbacks. Tapping an item returns through
 * onSpecificNewsSelected, which stacks a NewsDetailFragment in one of two containers, depending on
 * the tour flag.
 */
package com.pelsaren.varzesh11v2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelsaren.varzesh11v2.ui.news.News;
import com.pelsaren.varzesh11v2.ui.news.NewsAdapter;
import com.pelsaren.varzesh11v2.ui.news_details.NewsDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class TeamNewsFragment extends Fragment  implements NewsAdapter.NewsAdapterCallBack {

    private View rootView;
    /**
     * The adapter is built over this same list object, so items appended by later pages show once
     * the adapter is notified.
     */
    private List<News> newsList =new ArrayList<>();
    /**
     * Every non-null picture name and title from every page is collected here. Unlike newsList,
     * these two lists are not cleared in onCreateView.
     */
    private List<String> banner_i_photo_url = new ArrayList<>();
    private List<String> banner_i_description = new ArrayList<>();
    private ShimmerRecyclerView rv_news;
    /**
     * Kept in a field because, inside the anonymous callbacks below, this refers to the callback
     * object rather than the fragment.
     */
    private NewsAdapter.NewsAdapterCallBack newsCallback=this;
    private NewsAdapter adapter_news;

    /**
     * One-based page index, raised before each load-more request and lowered again when that
     * request fails.
     */
    private int page_number = 1;
    private int page_size = 20;
    /**
     * Taken from the first page's TotalCount; later pages do not update it. It bounds load-more.
     */
    private int totalCount;
    private int teamId;
    /**
     * 0 selects club news. Any other value selects player news, and teamId is then sent as the
     * player id.
     */
    private int filterType;

    /**
     * Each base URL ends with its id parameter, so the id is appended directly, followed by the
     * paging parameters.
     */
    private String loadUrl;

    private boolean isFromTour=false;

    public TeamNewsFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with all three arguments that onCreateView reads.
     */
    public static TeamNewsFragment newInstance(int teamID, int FilterOnTeams, boolean isFromTour){
        TeamNewsFragment fragment = new TeamNewsFragment();
        Bundle args = new Bundle();
        args.putInt("team_id", teamID);
        args.putInt("filter_type", FilterOnTeams);
        args.putBoolean("isFromTour", isFromTour);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_team_news, container, false);
        teamId = getArguments().getInt("team_id");
        filterType = getArguments().getInt("filter_type");
        isFromTour = getArguments().getBoolean("isFromTour");


        if(filterType==0){//club news
            loadUrl = "http://api.sportsapp.example/club/news/?ClubId=";
        }else { //player news
            loadUrl = "http://api.sportsapp.example/Player/News/?PlayerId=";
        }
        // The fragment instance and its fields can outlive its view, for example when a pager
        // rebuilds the view. Clearing and resetting here stops the first page from being added
        // twice.
        newsList.clear();
        page_number = 1;
        getNews(this.teamId);
        return rootView;
    }


    private void getNews(int teamId) {
        // The view is looked up and given a vertical layout manager on each call. The shimmer
        // placeholder shows until the first reply.
        rv_news = (ShimmerRecyclerView) rootView.findViewById(R.id.team_news_filter);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_news.setLayoutManager(llm);
        rv_news.showShimmerAdapter();
        // Ion.with(this) ties the request to the fragment. The first request uses page_number 1
        // and page_size 20.
        Ion.with(this)
                .load(loadUrl+teamId+"&pageNumber="+page_number+"&pageSize="+page_size)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A failure only hides the shimmer, leaving an empty list and no load-more
                        // listener.
                        if (e != null || !result.has("Status") || !result.has("Message") || !result.has("Data") || result.get("Status").getAsString().equalsIgnoreCase("error")) {
                            rv_news.hideShimmerAdapter();
                            return;
                        }

                        try {
                            String status = result.get("Status").getAsString();
                            String message = result.get("Message").getAsString();

                            JsonObject _Data_ = result.get("Data").getAsJsonObject();
                            totalCount = _Data_.get("TotalCount").getAsInt();
                            JsonArray news_data = _Data_.get("Data").getAsJsonArray();
                            // JsonObject.get returns null for an absent key, so an item missing
                            // Id, PictureName, Title or Date throws at isJsonNull, and the catch
                            // below ends this page. A JSON null value only leaves that News field
                            // unset.
                            for (int i = 0; i <= news_data.size() - 1; i++) {
                                News news = new News();
                                JsonObject _news_ = news_data.get(i).getAsJsonObject();
                                if (!_news_.get("Id").isJsonNull()) {
                                    news.id = _news_.get("Id").getAsInt();
                                }
                                if (!_news_.get("PictureName").isJsonNull()) {
                                    news.imgURL = _news_.get("PictureName").getAsString();
                                    banner_i_photo_url.add(_news_.get("PictureName").getAsString());
                                }
                                if (!_news_.get("Title").isJsonNull()) {
                                    news.title = _news_.get("Title").getAsString();
                                    banner_i_description.add(_news_.get("Title").getAsString());
                                }
                                if (!_news_.get("Date").isJsonNull()) {
                                    news.date = _news_.get("Date").getAsString();
                                }
                                newsList.add(news);
                            }

                            // A fresh adapter and listener are made on each first-page load.
                            adapter_news = new NewsAdapter(rv_news, newsList, getActivity(),newsCallback);
                            rv_news.setAdapter(adapter_news);

                            adapter_news.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    // Advanced before the check, so the first trigger after page
                                    // one asks for page 2. The counter rises even when the check
                                    // fails.
                                    page_number=page_number+1;
                                    // Example with TotalCount 45: sizes 20 and 40 pass and request
                                    // pages 2 and 3. A size of 45 still passes because the test is
                                    // <=, so one more page is requested.
                                    if(newsList.size()<=totalCount) {
                                        // A null entry is appended and removed at once, with
                                        // matching insert and remove notifications, so the list is
                                        // back to its previous size before the request.
                                        newsList.add(null);
                                        adapter_news.notifyItemInserted(newsList.size() - 1);
                                        newsList.remove(newsList.size() - 1);
                                        adapter_news.notifyItemRemoved(newsList.size());
                                        int index = newsList.size();
                                        int nextIndex = index + 10;
                                        // This request is tied to the activity, not the fragment.
                                        Ion.with(getActivity())
                                                .load(loadUrl + teamId + "&pageNumber=" + page_number + "&pageSize=" + page_size)
                                                .asJsonObject()
                                                .setCallback(new FutureCallback<JsonObject>() {
                                                    @Override
                                                    public void onCompleted(Exception e, JsonObject result) {
                                                        if (e != null || !result.has("Status") || !result.has("Message") || !result.has("Data") || result.get("Status").getAsString().equalsIgnoreCase("error")) {
                                                            // The failed page is asked for again on the next load.
                                                            page_number--;
                                                            // setLoaded is reached on failure as well as after
                                                            // items are added, so both outcomes end with it.
                                                            adapter_news.setLoaded();
                                                            return;
                                                        }

                                                        // Unlike the first page, this parsing has no try
                                                        // block.
                                                        String status = result.get("Status").getAsString();
                                                        String message = result.get("Message").getAsString();

                                                        JsonObject _Data_ = result.get("Data").getAsJsonObject();
                                                        JsonArray news_data = _Data_.get("Data").getAsJsonArray();
                                                        // Each appended item triggers a full refresh and
                                                        // setLoaded, so a page of 20 items refreshes 20
                                                        // times; an empty page calls neither.
                                                        for (int i = 0; i <= news_data.size() - 1; i++) {
                                                            News news = new News();
                                                            JsonObject _news_ = news_data.get(i).getAsJsonObject();
                                                            if (!_news_.get("Id").isJsonNull()) {
                                                                news.id = _news_.get("Id").getAsInt();
                                                            }
                                                            if (!_news_.get("PictureName").isJsonNull()) {
                                                                news.imgURL = _news_.get("PictureName").getAsString();
                                                                banner_i_photo_url.add(_news_.get("PictureName").getAsString());
                                                            }
                                                            if (!_news_.get("Title").isJsonNull()) {
                                                                news.title = _news_.get("Title").getAsString();
                                                                banner_i_description.add(_news_.get("Title").getAsString());
                                                            }
                                                            if (!_news_.get("Date").isJsonNull()) {
                                                                news.date = _news_.get("Date").getAsString();
                                                            }

                                                            newsList.add(news);
                                                            adapter_news.notifyDataSetChanged();
                                                            adapter_news.setLoaded();
                                                        }
                                                    }
                                                });
                                    }else{
                                        // Shown when the list already holds more items than
                                        // TotalCount.
                                        Toast.makeText(getActivity(), "انتهای لیست", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            // Reached only when the whole first page parsed. An exception above
                            // skips it and leaves the shimmer in place.
                            rv_news.setVisibility(View.VISIBLE);
                            rv_news.hideShimmerAdapter();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }


    /**
     * NewsAdapter calls this when an item is chosen. The detail page is added on top of the
     * current content rather than replacing it, and goes on the back stack, so Back removes it and
     * returns here. isFromTour decides the container id and whether the tour flag is passed on.
     * The chosen container must exist in the host activity's layout.
     */
    @Override
    public void onSpecificNewsSelected(int id) {
        if (!isFromTour){
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

            transaction.add(R.id.frame_layout, NewsDetailFragment.newInstance(id));
            transaction.addToBackStack(null);

            transaction.commit();
        }else {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

            transaction.add(R.id.t_frame_layout, NewsDetailFragment.newInstance(id, isFromTour));
            transaction.addToBackStack(null);

            transaction.commit();
        }
    }
}
