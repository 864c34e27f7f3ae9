/*
 * Shows the most popular pictures in a three-column grid with endless scrolling and
 * pull-to-refresh. getMostPopular fetches the first page with empty exclude ids and a zero
 * last_total_times, sets the header text and builds a new adapter over the returned list.
 * getNewPage sends the cursor values from the latest response and appends the next pictures to
 * that same list. The latest response is kept in mostPopularImagesResponse, and its next_request
 * values drive each further page request.
 */
package com.obdevik.wallpaper.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.obdevik.wallpaper.AppController;
import com.obdevik.wallpaper.R;
import com.obdevik.wallpaper.api.NetworkController;
import com.obdevik.wallpaper.api.model.Picture;
import com.obdevik.wallpaper.api.request.MostPopularImagesRequest;
import com.obdevik.wallpaper.api.response.MostPopularImagesResponse;
import com.obdevik.wallpaper.ui.activity.MainActivity;
import com.obdevik.wallpaper.ui.adapter.LastAddedImagesAdapter;
import com.obdevik.wallpaper.utils.EndlessRecyclerViewScrollListener;

import java.util.List;

import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MostPopularFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MostPopularFragment extends Fragment implements LastAddedImagesAdapter.OnImageClickedListener {

    private RecyclerView itemsRV;

    private View mView;
    private LastAddedImagesAdapter addedImagesAdapter;
    private SpinKitView spin_kit;
    /**
     * The most recent page response. Both fetch methods overwrite it, and onLoadMore reads its
     * next_request to build the following request.
     */
    private MostPopularImagesResponse mostPopularImagesResponse;
    private EndlessRecyclerViewScrollListener scrollListener;
    private SwipeRefreshLayout mainSwipeRL;
    /**
     * The picture list from the first page, shared with the adapter. getNewPage appends into it so
     * that notifyDataSetChanged shows the new items. A refresh replaces it together with the
     * adapter.
     */
    private List<Picture> pictureList;

    public MostPopularFragment() {
    }

    public static MostPopularFragment newInstance() {
        MostPopularFragment fragment = new MostPopularFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_most_popular, container, false);
        itemsRV = mView.findViewById(R.id.itemsRV);
        spin_kit = mView.findViewById(R.id.spin_kit);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        itemsRV.setLayoutManager(gridLayoutManager);
        // The first fetch starts before the scroll listener is attached. onLoadMore dereferences
        // mostPopularImagesResponse, so it relies on that first response having arrived.
        getMostPopular();
        scrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // A last_total_times of zero in next_request ends paging, and no further request
                // is sent for it.
                if (mostPopularImagesResponse.getData().getNext_request().getLast_total_times() != 0){
                    getNewPage(mostPopularImagesResponse.getData().getNext_request().getLast_total_times(), mostPopularImagesResponse.getData().getNext_request().getExclude_ids());
                }
            }
        };
        itemsRV.addOnScrollListener(scrollListener);

        mainSwipeRL =mView.findViewById(R.id.mainSwipeRL);
        mainSwipeRL.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        mainSwipeRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from the first page and rebuilds the adapter and list. Its
                // callback clears both the spinner and the refresh indicator.
                getMostPopular();
            }
        });

        return mView;
    }


    private void getNewPage(int last_total_times, String exclude_ids) {
        spin_kit.setVisibility(View.VISIBLE);
        MostPopularImagesRequest request = new MostPopularImagesRequest();
        request.setExclude_ids(exclude_ids);
        request.setLast_total_times(last_total_times);
        AppController.getInstance().getNetworkController().getMostPopular(request, new NetworkController.OnSuccessListener() {
            @Override
            public void OnSusccess(Response response) {
                spin_kit.setVisibility(View.GONE);
                mostPopularImagesResponse = (MostPopularImagesResponse) response.body();
                // Appends rather than replaces, so pictures from earlier pages stay in the grid.
                pictureList.addAll(mostPopularImagesResponse.getData().getPictures());
                addedImagesAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getMostPopular(){
        spin_kit.setVisibility(View.VISIBLE);
        MostPopularImagesRequest request = new MostPopularImagesRequest();
        // Empty exclude ids together with a zero last_total_times request the first page.
        request.setExclude_ids("");
        request.setLast_total_times(0);
        AppController.getInstance().getNetworkController().getMostPopular(request, new NetworkController.OnSuccessListener() {
            @Override
            public void OnSusccess(Response response) {
                spin_kit.setVisibility(View.GONE);
                mainSwipeRL.setRefreshing(false);
                mostPopularImagesResponse = (MostPopularImagesResponse) response.body();
                ((TextView)mView.findViewById(R.id.headerTV)).setText(mostPopularImagesResponse.getData().getName());
                pictureList = mostPopularImagesResponse.getData().getPictures();
                // A new adapter is built on each first-page load, so a refresh drops the pages
                // that scrolling had added.
                addedImagesAdapter = new LastAddedImagesAdapter(getActivity(), pictureList);
                addedImagesAdapter.setOnImageClickedListener(MostPopularFragment.this);
                itemsRV.setAdapter(addedImagesAdapter);
            }
        });
    }

    /**
     * Passes the tapped view and its picture on to MainActivity.onImageClicked.
     */
    @Override
    public void OnImageClicked(Picture picture, View imageView) {
        ((MainActivity)getActivity()).onImageClicked(imageView, picture);
    }
}
