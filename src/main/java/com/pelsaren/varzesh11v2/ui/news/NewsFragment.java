/*
 * Shows the paged news list beneath an image slider. onCreateView inflates the layout and starts
 * two independent Ion requests. The first asks for the first page of news; on success it builds
 * the NewsAdapter and wires its load-more listener to fetch later pages into the same list. The
 * second asks for slider items, which become up to four clickable slides. Taps on news items and
 * on slides both add a NewsDetailFragment to the frame_layout container and the back stack, and
 * page_number and totalCount are shared between the first load and the load-more callbacks.
 */
package com.pelsaren.varzesh11v2.ui.news;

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
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.pelsaren.varzesh11v2.OnLoadMoreListener;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.ui.news_details.NewsDetailFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsFragment extends Fragment implements NewsAdapter.NewsAdapterCallBack
{


    /**
     * Backing list handed to the adapter; load-more appends to it in place, and its size is
     * compared against totalCount.
     */
    private List<News> newsList = new ArrayList<>();

    /**
     * The three banner lists gain one entry each per accepted slider item, so equal indices
     * describe the same item.
     */
    private List<String> banner_i_photo_url = new ArrayList<>();
    private List<String> banner_i_description = new ArrayList<>();
    private List<String> banner_i_newsid = new ArrayList<>();

    private NewsAdapter adapter_news;
    /**
     * The fragment itself, passed to the adapter so that card taps reach onSpecificNewsSelected.
     */
    private NewsAdapter.NewsAdapterCallBack newsCallback = this;
    /**
     * Page last requested; raised before each load-more request and lowered again when that
     * request fails.
     */
    private int             page_number  = 1;
    private int             page_size    = 20;
    /**
     * Total item count reported by the first response; load-more stops fetching once newsList
     * holds this many items.
     */
    private int             totalCount;
    private TextView      lblNoData;
    private ProgressBar     progressBar;
    private ShimmerRecyclerView rv_news;
    private View        rootView;
    private SliderLayout mDemoSlider;

    public NewsFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_news, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_news);

        lblNoData = (TextView) rootView.findViewById(R.id.lblNoData_match);

        mDemoSlider = rootView.findViewById(R.id.slider);

        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Tablet);

        // Must run after rootView is assigned above, since getNews finds the RecyclerView inside
        // it.
        getNews();

        getBannerNews();


        return rootView;
    }

    public static Fragment newInstance()
    {
        NewsFragment fragment = new NewsFragment();
        return fragment;
    }


    /**
     * Sets up the RecyclerView with a vertical layout manager and a shimmer placeholder, then
     * requests the first page. The adapter is created only when that page succeeds, so
     * scroll-based load-more exists only after a first successful load.
     */
    private void getNews()
    {
        rv_news = rootView.findViewById(R.id.rv_main_articles);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        rv_news.setLayoutManager(llm);

        // The shimmer placeholder rows stay until the response has been handled.
        rv_news.showShimmerAdapter();

        // pageNumber and pageSize go in the query string; with the starting values this asks for
        // page 1 with 20 items.
        Ion.with(this)
                .load("http://service.sportsnews.example/news/list/?pageNumber=" + page_number + "&pageSize=" + page_size)
                .asJsonObject().setCallback(new FutureCallback<JsonObject>()
        {
            @Override
            public void onCompleted(Exception e, JsonObject result)
            {
                try
                {
                    // Accepted only when the call raised no exception, the body has Status,
                    // Message and Data, and Status is not "error" in any letter case; otherwise
                    // adapter_news stays null and the fallback below runs.
                    if (e == null && result.has("Status") && result.has("Message") && result.has("Data")
                            && !result.get("Status").getAsString().equalsIgnoreCase("error"))
                    {
                        String status = result.get("Status").getAsString();
                        String message = result.get("Message").getAsString();


                        JsonObject _Data_ = result.get("Data").getAsJsonObject();

                        // TotalCount sits inside the top-level Data object and sets how far
                        // load-more may go.
                        totalCount = _Data_.get("TotalCount").getAsInt();

                        JsonArray news_data = _Data_.get("Data").getAsJsonArray();

                        for (int i = 0; i <= news_data.size() - 1; i++)
                        {
                            News news = new News();


                            JsonObject _news_ = news_data.get(i).getAsJsonObject();

                            // Each field is copied only when it isn't JSON null, leaving the Java
                            // default (0 or null) otherwise; a key missing altogether makes get
                            // return null, and the resulting exception is absorbed by the catch
                            // below.
                            if (!_news_.get("Id").isJsonNull())
                            {
                                news.id = _news_.get("Id").getAsInt();
                            }
                            if (!_news_.get("PictureName").isJsonNull())
                            {
                                news.imgURL = _news_.get("PictureName").getAsString();
                            }
                            if (!_news_.get("Title").isJsonNull())
                            {
                                news.title = _news_.get("Title").getAsString();

                            }
                            if (!_news_.get("Date").isJsonNull())
                            {
                                news.date = _news_.get("Date").getAsString();
                            }
                            if (!_news_.get("VisitCount").isJsonNull())
                            {
                                // Counts are kept as the strings getAsString returns, so the
                                // adapter can set them straight onto TextViews.
                                news.VisitCount = _news_.get("VisitCount").getAsString();
                            }
                            if (!_news_.get("CommentCount").isJsonNull())
                            {
                                news.CommentCount = _news_.get("CommentCount").getAsString();
                            }
                            if (!_news_.get("LikeCount").isJsonNull())
                            {
                                news.LikeCount = _news_.get("LikeCount").getAsString();
                            }

                            newsList.add(news);

                        }

                        // Must come after the layout manager is set, because the adapter's
                        // constructor casts it to LinearLayoutManager and attaches the scroll
                        // listener.
                        adapter_news = new NewsAdapter(rv_news, newsList, getActivity(), newsCallback);

                        rv_news.setAdapter(adapter_news);

                        adapter_news.setOnLoadMoreListener(new OnLoadMoreListener()
                        {
                            @Override
                            public void onLoadMore()
                            {
                                // Raised before the size check; the failure branch below lowers it
                                // again, so the same page is asked for on the next trigger.
                                page_number += 1;

                                // Fetches only while fewer items are held than the server total;
                                // e.g. 40 loaded of 45 fetches, 45 of 45 does not.
                                if (newsList.size() < totalCount)
                                {
                                    // A null entry is inserted and reported, so the adapter gives
                                    // it its loading row, then it is removed and reported again
                                    // before the request is sent.
                                    newsList.add(null);

                                    adapter_news.notifyItemInserted(newsList.size() - 1);
                                    newsList.remove(newsList.size() - 1);
                                    adapter_news.notifyItemRemoved(newsList.size());

                                    int index = newsList.size();
                                    int nextIndex = index + 10;

                                    Ion.with(getActivity())
                                            .load("http://service.sportsnews.example/news/list/?pageNumber=" + page_number + "&pageSize=" + page_size)
                                            .asJsonObject().setCallback(new FutureCallback<JsonObject>()
                                    {
                                        @Override
                                        public void onCompleted(Exception e, JsonObject result)
                                        {
                                            // Same acceptance test as the first page; TotalCount
                                            // isn't read again here.
                                            if (e == null && result.has("Status") && result.has("Message") && result.has("Data")
                                                    && !result.get("Status").getAsString().equalsIgnoreCase("error"))
                                            {
                                                String status = result.get("Status").getAsString();
                                                String message = result.get("Message").getAsString();

                                                JsonObject _Data_ = result.get("Data").getAsJsonObject();

                                                JsonArray news_data = _Data_.get("Data").getAsJsonArray();

                                                for (int i = 0; i <= news_data.size() - 1; i++)
                                                {
                                                    News news = new News();

                                                    JsonObject _news_ = news_data.get(i).getAsJsonObject();

                                                    if (!_news_.get("Id").isJsonNull())
                                                    {
                                                        news.id = _news_.get("Id").getAsInt();
                                                    }
                                                    if (!_news_.get("PictureName").isJsonNull())
                                                    {
                                                        news.imgURL = _news_.get("PictureName").getAsString();
                                                    }
                                                    if (!_news_.get("Title").isJsonNull())
                                                    {
                                                        news.title = _news_.get("Title").getAsString();
                                                    }
                                                    if (!_news_.get("Date").isJsonNull())
                                                    {
                                                        news.date = _news_.get("Date").getAsString();
                                                    }
                                                    if (!_news_.get("VisitCount").isJsonNull())
                                                    {
                                                        news.VisitCount = _news_.get("VisitCount").getAsString();
                                                    }
                                                    if (!_news_.get("CommentCount").isJsonNull())
                                                    {
                                                        news.CommentCount = _news_.get("CommentCount").getAsString();
                                                    }
                                                    if (!_news_.get("LikeCount").isJsonNull())
                                                    {
                                                        news.LikeCount = _news_.get("LikeCount").getAsString();
                                                    }

                                                    // Items are appended in server order after those
                                                    // already loaded, and the adapter is refreshed after
                                                    // each one.
                                                    newsList.add(news);

                                                    adapter_news.notifyDataSetChanged();
                                                    adapter_news.setLoaded();

                                                }
                                            }
                                            else
                                            {
                                                // Undoes the increment made before the request, so
                                                // the failed page is requested again on the next
                                                // scroll trigger.
                                                page_number -= 1;
                                            }
                                            // Clears the adapter's loading flag on success and
                                            // failure alike, so further scrolling can ask for the
                                            // next page.
                                            adapter_news.setLoaded();
                                        }
                                    });

                                }

                            }
                        });


                        // Replaces the shimmer with the real rows and hides the progress bar once
                        // the first page is in place.
                        rv_news.setVisibility(View.VISIBLE);
                        rv_news.hideShimmerAdapter();
                        progressBar.setVisibility(View.GONE);


                    }
                } catch (Exception e1)
                {
                    // Parsing errors are only logged; whether the screen recovers depends on the
                    // adapter_news check below.
                    e1.printStackTrace();
                }
                // adapter_news is null when the first page was rejected or parsing threw before
                // the adapter was built; the shimmer and progress bar are then hidden and a short
                // error toast is shown.
                if (adapter_news == null)
                {
                    rv_news.hideShimmerAdapter();
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "مشکلی پیش آمد دوباره امتحان کنید", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Fetches slider items and passes them to setupBanner; a failed or rejected response adds no
     * slides and shows no message.
     */
    private void getBannerNews()
    {
        Ion.with(this)
                .load("http://service.sportsnews.example/news/slider")
                .asJsonObject().setCallback(new FutureCallback<JsonObject>()
        {
            @Override
            public void onCompleted(Exception e, JsonObject result)
            {
                if (e == null && result.has("Status") && result.has("Message") && result.has("Data")
                        && !result.get("Status").getAsString().equalsIgnoreCase("error"))
                {
                    String status = result.get("Status").getAsString();
                    String message = result.get("Message").getAsString();


                    // Slider items sit in the Data array nested inside the top-level Data object.
                    JsonArray news_data = result.get("Data").getAsJsonObject().get("Data").getAsJsonArray();

                    for (int i = 0; i <= news_data.size() - 1; i++)
                    {
                        JsonObject _news_ = news_data.get(i).getAsJsonObject();
                        // Items lacking an id, a picture or a title are skipped entirely, which
                        // keeps the three banner lists aligned index by index.
                        if (_news_.get("Id").isJsonNull() || _news_.get("PictureName").isJsonNull() || _news_.get("Title").isJsonNull())
                        {
                            continue;
                        }

                        if (!_news_.get("Id").isJsonNull())
                        {
                            // Ids are stored as strings and turned back into integers with
                            // Integer.valueOf when a slide is clicked.
                            banner_i_newsid.add(_news_.get("Id").getAsString());
                        }
                        if (!_news_.get("PictureName").isJsonNull())
                        {
                            banner_i_photo_url.add(_news_.get("PictureName").getAsString());
                        }
                        if (!_news_.get("Title").isJsonNull())
                        {
                            banner_i_description.add(_news_.get("Title").getAsString());
                        }
                        if (!_news_.get("Date").isJsonNull())
                        {
                        }
                    }

                    setupBanner(banner_i_photo_url, banner_i_description, banner_i_newsid);
                }
            }
        });
    }


    /**
     * Builds slides from the first four aligned entries, keyed by title; a repeated title
     * overwrites the earlier entry in both maps, so fewer slides can appear.
     */
    private void setupBanner(List<String> banner_i_photo_url, final List<String> banner_i_description,
                             final List<String> banner_i_newsid)
    {
        HashMap<String, String> url_maps = new HashMap<>();

        final HashMap<String, String> newsid_maps = new HashMap<>();

        // Stops at four or at the list size, whichever is smaller; e.g. 6 items give 4 slides and
        // 2 items give 2.
        for (int i = 0; i < 4 && i < banner_i_description.size(); i++)
        {
            url_maps.put(banner_i_description.get(i), banner_i_photo_url.get(i));
            newsid_maps.put(banner_i_description.get(i), banner_i_newsid.get(i));
        }


        // HashMap key order is unspecified, so slides may appear in an order different from the
        // server's.
        for (final String name : url_maps.keySet())
        {

            TextSliderView textSliderView = new TextSliderView(getActivity());
            textSliderView
                    .description(name)
                    .image(url_maps.get(name))
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener()
                    {
                        @Override
                        public void onSliderClick(BaseSliderView slider)
                        {

                            // Same transaction steps as onSpecificNewsSelected, with the id found
                            // through the slide's title.
                            FragmentTransaction transaction =
                                    getActivity().getSupportFragmentManager().beginTransaction();

                            // The id was stored as a string, so Integer.valueOf throws
                            // NumberFormatException if it isn't a whole number.
                            transaction.add(R.id.frame_layout,
                                    NewsDetailFragment.newInstance(Integer.valueOf(newsid_maps.get(name))));

                            transaction.addToBackStack(null);
                            transaction.commit();

                        }
                    })
                    .setScaleType(BaseSliderView.ScaleType.Fit);

            //add your extra information
            textSliderView.bundle(new Bundle());
            // The slide's bundle carries its title under the key extra; nothing in this class
            // reads it back.
            textSliderView.getBundle()
                    .putString("extra", name);

            mDemoSlider.addSlider(textSliderView);
        }


    }

    @Override
    public void onSpecificNewsSelected(int newsId)
    {
        // Adds the detail fragment on top of the current one rather than replacing it, and records
        // the step on the back stack, so Back returns to this list.
        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();

        transaction.add(R.id.frame_layout,
                NewsDetailFragment.newInstance(newsId));

        transaction.addToBackStack(null);
        transaction.commit();
    }
}
