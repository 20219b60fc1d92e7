/*
 * Shows a tournament's news as a paged list. The view is inflated, then getNews asks the news
 * endpoint for page 1 through Ion and, on a usable reply, fills newsList and builds a NewsAdapter
 * over the recycler view. The adapter's load-more listener then requests the following pages and
 * appends their items to the same newsList, until its size reaches the TotalCount from the first
 * reply. page_number, totalCount, newsList and adapter_news are shared by these callbacks, and a
 * tapped item comes back through onSpecificNewsSelected, which stacks a detail fragment on top.
 */
package com.pelsaren.varzesh11v2.tournament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.daimajia.slider.library.SliderLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelsaren.varzesh11v2.OnLoadMoreListener;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.ui.news.News;
import com.pelsaren.varzesh11v2.ui.news.NewsAdapter;
import com.pelsaren.varzesh11v2.ui.news_details.NewsDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own NewsAdapterCallBack, so item taps from the adapter reach
 * onSpecificNewsSelected below.
 */
public class TourNewsFragment extends Fragment implements NewsAdapter.NewsAdapterCallBack {

    private ShimmerRecyclerView rv_news;
    private TextView lblNoData;
    private SliderLayout mDemoSlider;
    private ProgressBar progressBar;
    private NewsAdapter adapter_news;
    /**
     * Backs the adapter. Each load-more page is appended here, and the list is cleared only in
     * getNews.
     */
    private List<News> newsList = new ArrayList<>();
    /**
     * Gets the picture name of every parsed item, first page and later pages alike. Nothing in
     * this class clears it, so it keeps growing across new views.
     */
    private List<String> banner_i_photo_url = new ArrayList<>();
    /**
     * Gets the title of every parsed item in the same way as banner_i_photo_url, and is also never
     * cleared here.
     */
    private List<String> banner_i_description = new ArrayList<>();
    private List<String> banner_i_newsid = new ArrayList<>();
    /**
     * Held in a field because inside the anonymous callbacks this would mean the callback object,
     * not the fragment.
     */
    private NewsAdapter.NewsAdapterCallBack newsCallback = this;
    /**
     * Kept so that getNews, which runs after inflation, can look up the recycler view.
     */
    private View rootView;
    /**
     * Pages are numbered from 1 in the request. The number starts again at 1 with each new view,
     * advances once per load-more call and goes back when that page's request fails.
     */
    private int page_number = 1;
    /**
     * Sent as pageSize in both the first-page and the load-more request, so each request asks for
     * 20 items.
     */
    private int page_size = 20;
    /**
     * Set only from Data.TotalCount of the first page. Load-more compares newsList's size with it;
     * for example, with 45 the pages give 20, 40 and then 45 items, and the next scroll shows the
     * end-of-list toast.
     */
    private int totalCount;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_news, container, false);

        // Hidden once a reply has been handled, whether it succeeded or failed.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_news);
        lblNoData = (TextView) rootView.findViewById(R.id.lblNoData_match);
        mDemoSlider = (SliderLayout) rootView.findViewById(R.id.slider);
        // The slider is hidden when the view is created, and nothing here shows it again.
        mDemoSlider.setVisibility(View.GONE);
        // getNews starts again from page 1 with an empty list, so a new view does not list the items
        // twice.
        getNews();

        return rootView;
    }

    /**
     * Creates the fragment without an arguments bundle; everything it shows comes from the request
     * in getNews.
     */
    public static Fragment newInstance() {
        TourNewsFragment fragment = new TourNewsFragment();

        return fragment;
    }

    /**
     * Needs rootView, so it runs only after inflation. It sets up the recycler view, requests page
     * 1 and, in the reply callback, either shows the parsed list or hides the loading views with
     * an error toast.
     */
    private void getNews() {
        rv_news = (ShimmerRecyclerView) rootView.findViewById(R.id.rv_main_articles);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_news.setLayoutManager(llm);

        // The shimmer placeholder stays visible until the reply callback hides it, on success or
        // on failure.
        rv_news.showShimmerAdapter();

        newsList.clear();
        // Must be reset before the URL below is built, because the URL reads page_number at this
        // point.
        page_number = 1;
        Ion.with(this)

                .load("http://api.newsfeed.example/news/newscategory?tournamentId=8&pageNumber=" + page_number + "&pageSize=" + page_size)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    // Ion calls this with e set when the request or the JSON parsing failed;
                    // result is read only when e is null.
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A network error, a missing key or an error status ends the loading with a
                        // message.
                        if (e == null)

                            if (result.has("Status") && result.has("Message") && result.has("Data")) {

                                // The check ignores case, so "Error" or "ERROR" also counts as
                                // failure. Any other status value is treated as success.
                                if (!result.get("Status").getAsString().equalsIgnoreCase("error")) {
                                    try {
                                        String status = result.get("Status").getAsString();
                                        String message = result.get("Message").getAsString();
                                        JsonObject data = result.get("Data").getAsJsonObject();

                                        // A missing TotalCount makes get return null and throw
                                        // here, and the catch below turns that into the error
                                        // toast.
                                        totalCount = data.get("TotalCount").getAsInt();

                                        JsonArray news_data = data.get("Data").getAsJsonArray();

                                        // An empty Data array adds nothing, yet the adapter is
                                        // still created and the empty list is shown.
                                        for (int i = 0; i <= news_data.size() - 1; i++) {

                                            News news = new News();
                                            JsonObject newsItem = news_data.get(i).getAsJsonObject();

                                            // Id, PictureName, Title and Date are read without a
                                            // has check, so each item must carry these keys. A
                                            // missing one throws and ends in the error toast,
                                            // while a JSON null leaves the field unset.
                                            if (!newsItem.get("Id").isJsonNull()) {
                                                news.id = newsItem.get("Id").getAsInt();
                                            }

                                            if (!newsItem.get("PictureName").isJsonNull()) {
                                                news.imgURL = newsItem.get("PictureName").getAsString();
                                                banner_i_photo_url.add(newsItem.get("PictureName").getAsString());
                                            }

                                            if (!newsItem.get("Title").isJsonNull()) {
                                                news.title = newsItem.get("Title").getAsString();
                                                banner_i_description.add(newsItem.get("Title").getAsString());
                                            }

                                            if (!newsItem.get("Date").isJsonNull()) {
                                                news.date = newsItem.get("Date").getAsString();
                                            }

                                            // The three counts are optional: a missing key or a
                                            // null value leaves the News field unset.
                                            if (newsItem.has("VisitCount") && !newsItem.get("VisitCount").isJsonNull()) {
                                                news.VisitCount = newsItem.get("VisitCount").getAsString();
                                            }

                                            if (newsItem.has("CommentCount") && !newsItem.get("CommentCount").isJsonNull()) {
                                                news.CommentCount = newsItem.get("CommentCount").getAsString();
                                            }

                                            if (newsItem.has("LikeCount") && !newsItem.get("LikeCount").isJsonNull()) {
                                                news.LikeCount = newsItem.get("LikeCount").getAsString();
                                            }

                                            newsList.add(news);
                                        }

                                        // A fresh adapter is built on each successful first page,
                                        // so the load-more listener set next belongs to this
                                        // adapter.
                                        adapter_news = new NewsAdapter(rv_news, newsList, getActivity(), newsCallback);
                                        rv_news.setAdapter(adapter_news);

                                        adapter_news.setOnLoadMoreListener(new OnLoadMoreListener() {
                                            @Override
                                            public void onLoadMore() {

                                                // The page number advances before the size check, so
                                                // a request that is never sent still moves it
                                                // forward.
                                                page_number = page_number + 1;
                                                // Only real News items are counted here, because the
                                                // null placeholder is taken out again just below.
                                                if (newsList.size() < totalCount) {
                                                    // add a null placeholder item and notify the adapter
                                                    newsList.add(null);
                                                    adapter_news.notifyItemInserted(newsList.size() - 1);

                                                    // remove the placeholder item again
                                                    newsList.remove(newsList.size() - 1);
                                                    adapter_news.notifyItemRemoved(newsList.size());
                                                    int index = newsList.size();
                                                    int end = index + 10;

                                                    // Uses the activity as context. The reply is parsed
                                                    // like the first page, but TotalCount is not read
                                                    // again.
                                                    Ion.with(getActivity())
                                                            .load("http://api.newsfeed.example/news/newscategory?tournamentId=8&pageNumber=" + page_number + "&pageSize=" + page_size)
                                                            .asJsonObject()
                                                            .setCallback(new FutureCallback<JsonObject>() {
                                                                @Override
                                                                public void onCompleted(Exception e, JsonObject result) {
                                                                    if (e == null) {
                                                                        if (result.has("Status") && result.has("Message") && result.has("Data")) {

                                                                            // A reply with missing keys or an error status adds
                                                                            // nothing and does not step page_number back, so the
                                                                            // next scroll asks for the page after it.
                                                                            if (!result.get("Status").getAsString().equalsIgnoreCase("error")) {
                                                                                //Successful

                                                                                String status = result.get("Status").getAsString();
                                                                                String message = result.get("Message").getAsString();
                                                                                // Goes straight to the inner Data array and skips
                                                                                // TotalCount, so totalCount keeps its first-page
                                                                                // value.
                                                                                JsonArray news_data = result.get("Data").getAsJsonObject().get("Data").getAsJsonArray();

                                                                                // With an empty page this loop adds nothing, and
                                                                                // only the setLoaded after the branches ends the
                                                                                // load.
                                                                                for (int i = 0; i <= news_data.size() - 1; i++) {

                                                                                    News news = new News();
                                                                                    JsonObject newsItem = news_data.get(i).getAsJsonObject();

                                                                                    if (!newsItem.get("Id").isJsonNull()) {
                                                                                        news.id = newsItem.get("Id").getAsInt();
                                                                                    }

                                                                                    if (!newsItem.get("PictureName").isJsonNull()) {
                                                                                        news.imgURL = newsItem.get("PictureName").getAsString();
                                                                                        banner_i_photo_url.add(newsItem.get("PictureName").getAsString());
                                                                                    }

                                                                                    if (!newsItem.get("Title").isJsonNull()) {
                                                                                        news.title = newsItem.get("Title").getAsString();
                                                                                        banner_i_description.add(newsItem.get("Title").getAsString());
                                                                                    }

                                                                                    if (!newsItem.get("Date").isJsonNull()) {
                                                                                        news.date = newsItem.get("Date").getAsString();
                                                                                    }

                                                                                    if (newsItem.has("VisitCount") && !newsItem.get("VisitCount").isJsonNull()) {
                                                                                        news.VisitCount = newsItem.get("VisitCount").getAsString();
                                                                                    }

                                                                                    if (newsItem.has("CommentCount") && !newsItem.get("CommentCount").isJsonNull()) {
                                                                                        news.CommentCount = newsItem.get("CommentCount").getAsString();
                                                                                    }

                                                                                    if (newsItem.has("LikeCount") && !newsItem.get("LikeCount").isJsonNull()) {
                                                                                        news.LikeCount = newsItem.get("LikeCount").getAsString();
                                                                                    }
                                                                                    newsList.add(news);

                                                                                    // The adapter is refreshed and released after each
                                                                                    // appended item, not once per page.
                                                                                    adapter_news.notifyDataSetChanged();
                                                                                    adapter_news.setLoaded();
                                                                                }

                                                                            }
                                                                        }
                                                                    } else {
                                                                        // Only a failed request steps back, so the next
                                                                        // scroll asks for the same page again.
                                                                        page_number = page_number - 1;
                                                                    }
                                                                    // Any answer, also an empty page or an error,
                                                                    // ends this load.
                                                                    adapter_news.setLoaded();
                                                                }
                                                            });
                                                } else {
                                                    // Shown once the list holds TotalCount items.
                                                    // page_number has still advanced.
                                                    Toast.makeText(getActivity(), "انتهای لیست", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });

                                        // The list is revealed only after a successful parse. A
                                        // thrown exception hides the shimmer with a message.
                                        rv_news.setVisibility(View.VISIBLE);
                                        rv_news.hideShimmerAdapter();
                                        progressBar.setVisibility(View.GONE);
                                        // Returning here skips the error handling below, which
                                        // runs only when no parse succeeded.
                                        return;

                                    } catch (Exception e1) {
                                        // Any exception thrown while parsing ends up here, then
                                        // falls through to the error toast.
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        // Reached after a network error, a reply without Status, Message or Data,
                        // an error status, or a thrown exception.
                        rv_news.hideShimmerAdapter();
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "مشکلی پیش آمد دوباره امتحان کنید", Toast.LENGTH_SHORT).show();
                    }
                });

    }


    /**
     * Opens the detail screen for the tapped item's id. Any exception, for example when the
     * fragment has no activity, is caught and printed.
     */
    @Override
    public void onSpecificNewsSelected(int id) {
        try {

            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // add, not replace, puts the detail fragment on top in t_frame_layout and leaves this
            // fragment's views beneath it.
            fragmentTransaction.add(R.id.t_frame_layout, NewsDetailFragment.newInstance(id, true));
            // With the back stack entry, pressing back removes the detail fragment and shows the
            // list again.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
