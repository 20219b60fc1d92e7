/*
 * Shows one news item. onCreateView reads the item id and the tour flag from the arguments, wires
 * the buttons and views, then calls loadNews, whose JSON callback fills the title, lead, body,
 * date, source and both images. The two floating buttons act on that state. One shares the title
 * and lead currently shown. The other opens comments for the same id, sending users who are not
 * logged in to the login screen first. The tour flag only decides which container the comments
 * fragment is added to.
 */
package com.pelsaren.varzesh11v2.ui.news_details;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.pelsaren.varzesh11v2.R;
import com.pelsaren.varzesh11v2.ui.comments.CommentsFragment;
import com.pelsaren.varzesh11v2.ui.login.LoginActivity;
import com.pelsaren.varzesh11v2.utils.AppTextView;
import com.pelsaren.varzesh11v2.utils.ImageUtil;

public class NewsDetailFragment extends Fragment {

    private ImageView image_news_img;
    private AppBarLayout newsDetsAppBar;
    private TextView txt_news_title;
    private View rootView;
    private AppTextView news_complete_text;
    private String news_img_URL;
    private String editor_img_URL;
    private TextView txt_news_lid;
    private TextView txt_news_detail_date;
    private TextView news_source;
    private CardView cv_news_source;
    /**
     * Read from the arguments in onCreateView, then reused both for the request URL and for the
     * comments fragment.
     */
    private int newsID;
    private String commentType = "news"; //آیا نظر از نوع خبر است یا ویدیو و ...
    private CircularImageView iv_editor_pic;
    private TextView txt_editor_name;
    private SharedPreferences pref;
    /**
     * Re-read from shared preferences on every comments click, so a login finished in
     * LoginActivity takes effect without recreating this fragment.
     */
    private boolean  isloggedIn = false;
    /**
     * False unless the two-argument factory stored true; it picks the container id used when
     * adding the comments fragment.
     */
    private boolean isFromTour=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news_detail, container, false);
        // getArguments is dereferenced directly, so the fragment has to be created through a
        // newInstance factory. getBoolean returns false for a missing key, which is what the
        // one-argument factory relies on.
        newsID = getArguments().getInt("news_id");
        isFromTour = getArguments().getBoolean("isFromTour");

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built from the text views at click time, so a tap before loadNews completes
                // shares whatever the layout holds in the title and lead.
                String shareBody = getString(R.string.newd_detail_share_text) + "\n\n" + txt_news_title.getText() + "\n\n" + txt_news_lid.getText() + "\n\nhttp://www.news-portal.example";
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "مقاله ورزش 11");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // The chooser, titled with the app name, lets the user pick the target app on each
                // share.
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.app_name)));
            }
        });
        FloatingActionButton fab_comments = (FloatingActionButton) rootView.findViewById(R.id.fab2);
        fab_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //گرفتن اطلاعات کاربر در مورد لاگین بودن و یا نبودن
                pref = getActivity().getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

                // A missing key counts as logged out.
                isloggedIn = pref.getBoolean("isLoggedIn", false);
                if (!isloggedIn) { //agar log in nabood
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    if (!isFromTour) {
                        // add rather than replace keeps this fragment beneath the comments one.
                        // addToBackStack lets Back pop the comments and return here.
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.frame_layout, CommentsFragment.newInstance(newsID, commentType));
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } else if (isFromTour) {
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        // Same transaction as the branch above, but into the tour layout's
                        // container.
                        transaction.add(R.id.t_frame_layout, CommentsFragment.newInstance(newsID, commentType));
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }
            }
        });

        news_complete_text = (AppTextView) rootView.findViewById(R.id.news_complete_text);
        news_source = (TextView) rootView.findViewById(R.id.news_source);

        txt_news_title = (TextView) rootView.findViewById(R.id.txt_news_title);

        newsDetsAppBar = (AppBarLayout) rootView.findViewById(R.id.app_bar);

        image_news_img = (ImageView) rootView.findViewById(R.id.image_news_img);

        txt_news_lid = (TextView) rootView.findViewById(R.id.txt_news_lid);
        txt_news_detail_date = (TextView) rootView.findViewById(R.id.txt_news_detail_date);

        iv_editor_pic = (CircularImageView) rootView.findViewById(R.id.iv_editor_pic);
        txt_editor_name = (TextView) rootView.findViewById(R.id.txt_editor_name);

        cv_news_source = (CardView) rootView.findViewById(R.id.cv_news_source);
        // Opens a fixed site address with ACTION_VIEW, whatever item is shown.
        cv_news_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://www.news-portal.example");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // Called after every view field is assigned, because the asynchronous callback writes into
        // those fields.
        loadNews(newsID);

        return rootView;
    }


    /**
     * No tour flag is stored, so comments opened from this instance go into frame_layout.
     */
    public static NewsDetailFragment newInstance(int id) {
        NewsDetailFragment newsDetailFragment = new NewsDetailFragment();

        Bundle args = new Bundle();

        args.putInt("news_id", id);
        newsDetailFragment.setArguments(args);
        return newsDetailFragment;
    }
    /**
     * Used by the tour flow; passing true makes the comments fragment go into t_frame_layout.
     */
    public static NewsDetailFragment newInstance(int id,boolean isFromTour) {
        NewsDetailFragment newsDetailFragment = new NewsDetailFragment();

        Bundle args = new Bundle();

        args.putInt("news_id", id);
        args.putBoolean("isFromTour",isFromTour);
        newsDetailFragment.setArguments(args);
        return newsDetailFragment;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Fetches the item asynchronously with Ion. Each field is applied only when its key is
     * present, so a missing key leaves that view with its layout content.
     */
    private void loadNews(int news_id) {

        String URL = "http://service.news-portal.example/news/Get/?id=" + news_id;
        Ion.with(getActivity())
                .load(URL)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // do stuff with the result or error
                        if (e == null && result.has("Status") && result.has("Message") && result.has("Data")) {
                            // A Status of "error", in any letter case, also skips the update.
                            if (!result.get("Status").getAsString().equalsIgnoreCase("error")) {
                                String Status = result.get("Status").getAsString();
                                String Message = result.get("Message").getAsString();
                                JsonObject _Data_ = result.get("Data").getAsJsonObject(); //notice "Data" is not an array so dont use "getAsJsonArray"

                                if (_Data_.has("Content")) {
                                    // Content is HTML; ImageUtil turns it into a Spannable bound
                                    // to this text view.
                                    Spannable html = ImageUtil.getSpannableHtmlWithImageGetter(news_complete_text, _Data_.get("Content").getAsString());
                                    // Tapping an image only shows its address in a toast.
                                    ImageUtil.setClickListenerOnHtmlImageGetter(html, new ImageUtil.Callback() {
                                        @Override
                                        public void onImageClick(String imageUrl) {
                                            Toast.makeText(getActivity(), imageUrl, Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                    news_complete_text.setText(html);
                                    // Without LinkMovementMethod the links and clickable spans in
                                    // the body would not respond to taps.
                                    news_complete_text.setMovementMethod(LinkMovementMethod.getInstance());


                                }

                                if (_Data_.has("Source")) {
                                    // The source is shown after a fixed label.
                                    news_source.setText("منبع : " + _Data_.get("Source").getAsString());
                                }

                                if (_Data_.has("Title")) {
                                    txt_news_title.setText(_Data_.get("Title").getAsString());
                                }
                                if (_Data_.has("PictureName")) {
                                    news_img_URL = _Data_.get("PictureName").getAsString();
                                    // PictureName is passed straight to Picasso as the image
                                    // address for the header picture.
                                    Picasso.with(getActivity()).load(news_img_URL).into(image_news_img);
                                }

                                if (_Data_.has("Date")) {
                                    txt_news_detail_date.setText(_Data_.get("Date").getAsString());
                                }
                                //اگه لاید داره نشون بده
                                if (_Data_.has("Lid")) {
                                    txt_news_lid.setText(_Data_.get("Lid").getAsString());
                                }
                                if (_Data_.has("WriterName")) {
                                    txt_editor_name.setText(_Data_.get("WriterName").getAsString());
                                }
                                if (_Data_.has("WriterPictureUrl")) {
                                    editor_img_URL = _Data_.get("WriterPictureUrl").getAsString();
                                    // The writer's picture address is loaded into the circular
                                    // view the same way.
                                    Picasso.with(getActivity()).load(editor_img_URL).into(iv_editor_pic);
                                }
                            }
                        }
                    }
                });
    }

}
