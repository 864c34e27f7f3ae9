/*
 * Shows the pictures returned by the sent-by-user request in a three-column grid, loads more pages
 * as the user scrolls, and reloads on pull-to-refresh. getLastAdded asks for the first page with
 * last_id 0, replaces pictureList and builds a new adapter around it. getNewPage appends later
 * pages to that same list and notifies the adapter. Both loaders store their reply in
 * lastAddedResponse, and its next-request last_id is the cursor the scroll listener uses for the
 * next page. Taps on a picture are passed to the host MainActivity.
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

public class SentByUserFragment extends Fragment implements LastAddedImagesAdapter.OnImageClickedListener {

    private View mView;

    private RecyclerView itemsRV;

    private SpinKitView spin_kit;

    private LastAddedImagesAdapter addedImagesAdapter;

    private EndlessRecyclerViewScrollListener scrollListener;

    /**
     * Holds the most recent reply from either loader; onLoadMore reads its next-request last_id,
     * so the first-page load must have filled it before paging can start.
     */
    private LastAddedResponse lastAddedResponse;

    private SwipeRefreshLayout mainSwipeRL;

    /**
     * The same list object the adapter displays. getNewPage grows it in place so
     * notifyDataSetChanged shows the new items, while getLastAdded swaps in a fresh list with a
     * fresh adapter.
     */
    private List<Picture> pictureList;



    public SentByUserFragment() {
    }

    /**
     * The arguments bundle stays empty, and onCreate reads nothing from it.
     */
    public static SentByUserFragment newInstance() {
        SentByUserFragment fragment = new SentByUserFragment();
        Bundle args = new Bundle();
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

        mView = inflater.inflate(R.layout.fragment_fragment_last_added, container, false);

        itemsRV = mView.findViewById(R.id.itemsRV);

        spin_kit = mView.findViewById(R.id.spin_kit);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);

        itemsRV.setLayoutManager(gridLayoutManager);

        getLastAdded();

        // Fires when the grid scrolls near its end; a reply whose next last_id is 57 makes the
        // following call request last_id 57.
        scrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // A last_id of 0 means there are no further pages
                if (lastAddedResponse.getData().getNext_request().getLast_id() != 0)
                    getNewPage(lastAddedResponse.getData().getNext_request().getLast_id());
            }
        };

        mainSwipeRL = mView.findViewById(R.id.mainSwipeRL);

        mainSwipeRL.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);

        // A pull reruns the first-page load, which replaces the list and adapter rather than
        // appending; that load's callback stops the refresh indicator.
        mainSwipeRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getLastAdded();
            }
        });

        itemsRV.addOnScrollListener(scrollListener);


        return mView;
    }

    /**
     * Requests the page after last_id, keeping the spinner visible until the reply arrives.
     */
    private void getNewPage(int last_id) {
        spin_kit.setVisibility(View.VISIBLE);
        BasePagingRequest basePagingRequest = new BasePagingRequest();
        basePagingRequest.setLast_id(last_id);

        AppController.getInstance().getNetworkController().getSentByUser(basePagingRequest, new NetworkController.OnSuccessListener() {
            @Override
            public void OnSusccess(Response response) {
                spin_kit.setVisibility(View.GONE);
                // Overwritten so the next onLoadMore continues from this page's cursor.
                lastAddedResponse = (LastAddedResponse) response.body();
                // Relies on getLastAdded having already set pictureList and addedImagesAdapter.
                pictureList.addAll(lastAddedResponse.getData().getPictures());
                addedImagesAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getLastAdded() {
        spin_kit.setVisibility(View.VISIBLE);

        BasePagingRequest basePagingRequest = new BasePagingRequest();
        // Cursor 0 asks for the first page, the same value onLoadMore treats as no further pages.
        basePagingRequest.setLast_id(0);

        AppController.getInstance().getNetworkController().getSentByUser(basePagingRequest, new NetworkController.OnSuccessListener() {
            @Override
            public void OnSusccess(Response response) {
                spin_kit.setVisibility(View.GONE);
                // Ends the pull-to-refresh animation; on the initial load there is none to end.
                mainSwipeRL.setRefreshing(false);
                lastAddedResponse = (LastAddedResponse) response.body();

                ((TextView) mView.findViewById(R.id.headerTV)).setText(lastAddedResponse.getData().getName());

                // The reply's own list becomes the backing list, so later pages extend it.
                pictureList = lastAddedResponse.getData().getPictures();

                addedImagesAdapter = new LastAddedImagesAdapter(getActivity(), pictureList);
                addedImagesAdapter.setOnImageClickedListener(SentByUserFragment.this);

                itemsRV.setAdapter(addedImagesAdapter);
            }
        });
    }

    /**
     * Casts the host to MainActivity, so this fragment works only inside that activity.
     */
    @Override
    public void OnImageClicked(Picture picture, View imageView) {
        ((MainActivity) getActivity()).onImageClicked(imageView, picture);
    }



}
