/*
 * Lists newspapers lazily: creating the view loads nothing. The first time the fragment is both
 * visible and reported visible to the user, bindRecyclerView shows a shimmer placeholder and asks
 * VNewsPaperService for the list. On a reply with data it installs a NewsPaperListAdapter, whose
 * item taps open the chosen image in NewsPaperImageFragment. _hasLoadedOnce limits this to one
 * request per fragment instance.
 */
package com.pelsaren.varzesh11v2.ui.newspaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.pelsaren.varzesh11v2.R;

public class NewsPaperFragment extends Fragment {

    private View rootView;
    private ShimmerRecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Set once the first load starts and never reset, so returning to the tab does not fetch
     * again.
     */
    private boolean _hasLoadedOnce = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news_paper, container, false);
        recyclerView = (ShimmerRecyclerView) rootView.findViewById(R.id.recyclerView);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(true);

        // isVisible is false before the view is attached, so a hint that arrives before
        // onCreateView is skipped rather than touching null views.
        if (this.isVisible()) {
            // we check that the fragment is becoming visible
            if (isFragmentVisible_ && !_hasLoadedOnce) {
                //کدهای مربوط به بارگذاری
                bindRecyclerView();
                _hasLoadedOnce = true;
            }
        }
    }

    private void bindRecyclerView() {
        recyclerView.showShimmerAdapter();
        final VNewsPaperService vNewsPaperService = new VNewsPaperService();
        vNewsPaperService.setOnVNewsPaperListener(new VNewsPaperService.OnVNewsPaperListener() {
            @Override
            public void onVNewsPaperComplete(Exception e, VNewsPaperResponse vNewsPaperResponse) {
                // The service passes null on any failure; in that case, or with an empty list, the
                // shimmer placeholder stays and only the progress bar below is hidden.
                if (vNewsPaperResponse == null || vNewsPaperResponse.Data.size() == 0) {
//has error
                } else {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    NewsPaperListAdapter newsPaperListAdapter = new NewsPaperListAdapter(vNewsPaperResponse.Data, getActivity());
                    recyclerView.setAdapter(newsPaperListAdapter);
                    recyclerView.hideShimmerAdapter();
                    newsPaperListAdapter.setOnVNewsPaperListener(new NewsPaperListAdapter.OnVNewsPaperListener() {
                        @Override
                        public void onNewsPaperClick(String imageURL) {
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            // The image fragment is added above the list on the back stack, so
                            // Back returns to the list.
                            transaction.add(R.id.frame_layout, NewsPaperImageFragment.newInstance(imageURL));
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    });
                }

                // Reached on both branches, so the spinner stops whether or not data arrived.
                progressBar.setVisibility(View.GONE);
            }
        });

        vNewsPaperService.getNewsPapers(getContext());
    }


    public static Fragment newInstance() {
        NewsPaperFragment newsPaperFragment = new NewsPaperFragment();
        return newsPaperFragment;
    }


}
