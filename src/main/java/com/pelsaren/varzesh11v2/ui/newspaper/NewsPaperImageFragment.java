/*
 * Shows one front-page picture whose URL travels in the fragment's arguments. Picasso loads it
 * scaled to fit, a progress bar spins until the load ends either way, and a blank URL skips
 * loading entirely. Creating the view also turns on the up arrow in the host's support action bar.
 */
package com.pelsaren.varzesh11v2.ui.newspaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pelsaren.varzesh11v2.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * One newspaper front page, shown whole on the screen. It is added over the list, so its root
 * view is opaque and takes the touches.
 */
public class NewsPaperImageFragment extends Fragment {

    /**
     * Key under which newInstance stores the URL and onCreateView reads it back.
     */
    private static final String ARG_IMAGE_URL = "image_url";

    /**
     * The framework recreates the fragment through this constructor and then hands back the
     * arguments set in newInstance.
     */
    public NewsPaperImageFragment() {
        // Required empty public constructor
    }

    /**
     * The URL goes into the arguments rather than a field, so it survives when the fragment is
     * recreated.
     */
    public static Fragment newInstance(String imageURL) {
        NewsPaperImageFragment fragment = new NewsPaperImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, imageURL);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_paper_image, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.npi_image);
        final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.npi_progress);

        // With no arguments, or no value under the key, imageURL is null and the blank branch
        // below handles it.
        String imageURL = getArguments() != null ? getArguments().getString(ARG_IMAGE_URL) : null;
        // A null, empty or whitespace-only URL only hides the spinner, so the image stays empty.
        if (imageURL == null || imageURL.trim().isEmpty()) {
            progressBar.setVisibility(View.GONE);
        } else {
            // fit() scales the picture down to the view while decoding, since front pages are
            // large.
            Picasso.with(getActivity()).load(imageURL).fit().centerInside().into(imageView, new Callback() {
                // The spinner is hidden on success and on error alike, so it never keeps spinning
                // after the load ends.
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    // On failure the ImageView keeps whatever it showed before, and no message
                    // appears.
                    progressBar.setVisibility(View.GONE);
                }
            });
        }

        return rootView;
    }
}
