/*
 * Shows the most recently added pictures in a three-column grid, loaded a page at a time with the
 * same last_id cursor as the category screen but with no category id. getLastAdded fetches the
 * first page, sets the header from the response's name and installs a new adapter. onLoadMore
 * calls getNewPage, which appends later pages to the shared pictureList. lastAddedResponse holds
 * the most recent response and therefore the cursor for the next page. Picture taps are forwarded
 * to MainActivity.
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
import com.obdevik.wallpaper.api.request.BasePagingRequest;
import com.obdevik.wallpaper.api.response.LastAddedResponse;
import com.obdevik.wallpaper.ui.activity.MainActivity;
import com.obdevik.wallpaper.ui.adapter.LastAddedImagesAdapter;
import com.obdevik.wallpaper.utils.EndlessRecyclerViewScrollListener;

import java.util.List;

import retrofit2.Response;

public class FragmentLastAdded extends Fragment implements LastAddedImagesAdapter.OnImageClickedListener {

    private View mView;
    private RecyclerView itemsRV;
    private SwipeRefreshLayout mainSwipeRL;
    private SpinKitView spin_kit;
    /**
     * Holds the most recent response from either loader. Its next_request last_id is the cursor
     * that onLoadMore sends.
     */
    private LastAddedResponse lastAddedResponse;
    private List<Picture> pictureList;
    private LastAddedImagesAdapter addedImagesAdapter;
    private EndlessRecyclerViewScrollListener scrollListener;

    public static FragmentLastAdded newInstance() {
        FragmentLastAdded fragment = new FragmentLastAdded();
        Bundle args = new Bundle();

        // No arguments are stored, so getArguments returns a non-null, empty Bundle.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_fragment_last_added, container, false);

        itemsRV = mView.findViewById(R.id.itemsRV);
        spin_kit = mView.findViewById(R.id.spin_kit);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        itemsRV.setLayoutManager(gridLayoutManager);

        mainSwipeRL = mView.findViewById(R.id.mainSwipeRL);
        mainSwipeRL.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);

        // Refresh only reloads the first page. Unlike the category screen, it leaves the scroll
        // listener's state as it is.
        mainSwipeRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getLastAdded();
            }
        });
        // Runs before the scroll listener is created. onLoadMore depends on the lastAddedResponse
        // that this request stores.
        getLastAdded();

        scrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Zero from the server means there is no further page. Any other value, e.g. 120,
                // makes getNewPage request last_id 120.
                if (lastAddedResponse.getData().getNext_request().getLast_id() != 0)
                    getNewPage(lastAddedResponse.getData().getNext_request().getLast_id());
            }
        };
        itemsRV.addOnScrollListener(scrollListener);
        return mView;
    }

    /**
     * Appends the page after last_id to the list built by getLastAdded and notifies that list's
     * adapter. Both fields are only set once getLastAdded has succeeded.
     */
    private void getNewPage(int last_id) {
        spin_kit.setVisibility(View.VISIBLE);
        BasePagingRequest basePagingRequest = new BasePagingRequest();
        basePagingRequest.setLast_id(last_id);
        AppController.getInstance().getNetworkController().getLastAdded(
                basePagingRequest, new NetworkController.OnSuccessListener() {
                    @Override
                    public void OnSusccess(Response response) {
                        spin_kit.setVisibility(View.GONE);
                        // Replacing the stored response moves the cursor forward for the next
                        // onLoadMore.
                        lastAddedResponse = (LastAddedResponse) response.body();
                        pictureList.addAll(lastAddedResponse.getData().getPictures());
                        addedImagesAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Requests the first page with last_id 0. Its answer replaces the list and builds a new
     * adapter, so a refresh drops every page that was appended.
     */
    private void getLastAdded() {
        spin_kit.setVisibility(View.VISIBLE);
        BasePagingRequest basePagingRequest = new BasePagingRequest();
        basePagingRequest.setLast_id(0);
        AppController.getInstance().getNetworkController().getLastAdded(
                basePagingRequest, new NetworkController.OnSuccessListener() {
                    @Override
                    public void OnSusccess(Response response) {
                        spin_kit.setVisibility(View.GONE);
                        mainSwipeRL.setRefreshing(false);
                        lastAddedResponse = (LastAddedResponse) response.body();
                        ((TextView) mView.findViewById(R.id.headerTV)).setText(lastAddedResponse.getData().getName());
                        pictureList = lastAddedResponse.getData().getPictures();
                        addedImagesAdapter = new LastAddedImagesAdapter(getActivity(), pictureList);
                        addedImagesAdapter.setOnImageClickedListener(FragmentLastAdded.this);
                        itemsRV.setAdapter(addedImagesAdapter);
                    }
                });
    }

    @Override
    public void OnImageClicked(Picture picture, View imageView) {
        ((MainActivity) getActivity()).onImageClicked(imageView, picture);
    }
}
