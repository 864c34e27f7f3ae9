/*
 * Shows one category's pictures in a three-column grid, fetched from the network a page at a time.
 * newInstance puts the Category into the arguments and onCreate reads it back, so currentCategory
 * is set before onCreateView uses its id and name. getCategory loads the first page and builds a
 * fresh adapter over the returned list. Scrolling the grid triggers getNewPage, which appends the
 * next page to that list. Both loaders share lastAddedResponse, whose next_request last_id is the
 * cursor for the following page, and picture taps are passed to MainActivity.
 */
package com.obdevik.wallpaper.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.github.ybq.android.spinkit.SpinKitView;
import com.obdevik.wallpaper.AppController;
import com.obdevik.wallpaper.R;
import com.obdevik.wallpaper.api.NetworkController;
import com.obdevik.wallpaper.api.model.Category;
import com.obdevik.wallpaper.api.model.Picture;
import com.obdevik.wallpaper.api.request.GetCategoryRequest;
import com.obdevik.wallpaper.api.response.LastAddedResponse;
import com.obdevik.wallpaper.ui.activity.MainActivity;
import com.obdevik.wallpaper.ui.adapter.LastAddedImagesAdapter;
import com.obdevik.wallpaper.utils.EndlessRecyclerViewScrollListener;

import java.util.List;

import retrofit2.Response;

public class CategoryFragment extends Fragment implements LastAddedImagesAdapter.OnImageClickedListener {

    /**
     * Read from the arguments in onCreate. onCreateView and both loaders dereference it directly,
     * so create the fragment through newInstance.
     */
    private Category currentCategory;
    private View mView;
    private RecyclerView itemsRV;
    private SwipeRefreshLayout mainSwipeRL;
    private SpinKitView spin_kit;
    /**
     * Holds the latest response from either loader. onLoadMore reads its next_request last_id to
     * decide whether to fetch more and from where.
     */
    private LastAddedResponse lastAddedResponse;
    /**
     * Holds the first page's picture list. getNewPage appends later pages to it and then notifies
     * the adapter that was built over it.
     */
    private List<Picture> pictureList;
    private LastAddedImagesAdapter addedImagesAdapter;
    private EndlessRecyclerViewScrollListener scrollListener;

    public static CategoryFragment newInstance(Category category) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        // The key "category" must match the one read back in onCreate. putSerializable requires
        // Category to be Serializable.
        args.putSerializable("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentCategory = (Category) getArguments().getSerializable("category");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_category, container, false);

        // The back arrow goes through the hosting activity's back handling. The cast assumes a
        // MainActivity hosts this fragment.
        mView.findViewById(R.id.backIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });


        itemsRV = mView.findViewById(R.id.itemsRV);
        spin_kit = mView.findViewById(R.id.spin_kit);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        itemsRV.setLayoutManager(gridLayoutManager);
        // The first page is requested before the scroll listener exists. onLoadMore later relies
        // on the lastAddedResponse that this request stores.
        getCategory();

        scrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.e("XXXXX", "Page  : " + page);
                Log.e("XXXXX", "TotalItemCount  : " + totalItemsCount);

                // A last_id of 0 from the server ends paging, so no further request is made. Any
                // other value is sent as the cursor: a response carrying last_id 57 makes
                // getNewPage send last_id 57 with this category's id.
                if (lastAddedResponse.getData().getNext_request().getLast_id() != 0)
                    getNewPage(lastAddedResponse.getData().getNext_request().getLast_id());
            }
        };
        itemsRV.addOnScrollListener(scrollListener);

        ((TextView) mView.findViewById(R.id.headerTV)).setText(currentCategory.getName());

        // Logs an analytics event named after the category plus " Page", e.g. a category named
        // "Nature" gives "Nature Page".
        Answers.getInstance().logCustom(new CustomEvent(currentCategory.getName() + " Page"));

        mainSwipeRL = mView.findViewById(R.id.mainSwipeRL);
        mainSwipeRL.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        mainSwipeRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the scroll listener's paging state before the first page is reloaded,
                // because getCategory replaces the list and adapter rather than appending to them.
                scrollListener.resetState();
                getCategory();
            }
        });
        return mView;
    }

    /**
     * Fetches the page after the given cursor for the current category and appends it. It needs
     * getCategory to have succeeded first, because pictureList and addedImagesAdapter are only set
     * there.
     */
    private void getNewPage(int last_total_times) {
        spin_kit.setVisibility(View.VISIBLE);
        GetCategoryRequest getCategoryRequest = new GetCategoryRequest();
        getCategoryRequest.setId(currentCategory.getId());
        getCategoryRequest.setLast_id(last_total_times);
        AppController.getInstance().getNetworkController().getCategory(
                getCategoryRequest, new NetworkController.OnSuccessListener() {
                    @Override
                    public void OnSusccess(Response response) {
                        spin_kit.setVisibility(View.GONE);
                        // Overwriting the stored response moves the cursor forward, so the next
                        // onLoadMore uses this page's last_id.
                        lastAddedResponse = (LastAddedResponse) response.body();
                        pictureList.addAll(lastAddedResponse.getData().getPictures());
                        addedImagesAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Loads the first page (last_id 0) and rebuilds everything from it. The new list and a new
     * adapter replace any earlier ones, which is how a pull-to-refresh discards pages that were
     * appended.
     */
    private void getCategory() {
        spin_kit.setVisibility(View.VISIBLE);
        GetCategoryRequest getCategoryRequest = new GetCategoryRequest();
        getCategoryRequest.setLast_id(0);
        getCategoryRequest.setId(currentCategory.getId());
        AppController.getInstance().getNetworkController().getCategory(
                getCategoryRequest, new NetworkController.OnSuccessListener() {
                    @Override
                    public void OnSusccess(Response response) {
                        spin_kit.setVisibility(View.GONE);
                        // Stops the pull-to-refresh animation, which matters when this load was
                        // started from onRefresh.
                        mainSwipeRL.setRefreshing(false);
                        lastAddedResponse = (LastAddedResponse) response.body();
                        pictureList = lastAddedResponse.getData().getPictures();
                        addedImagesAdapter = new LastAddedImagesAdapter(getActivity(), pictureList);
                        addedImagesAdapter.setOnImageClickedListener(CategoryFragment.this);
                        itemsRV.setAdapter(addedImagesAdapter);
                    }
                });

    }

    @Override
    public void OnImageClicked(Picture picture, View imageView) {
        ((MainActivity) getActivity()).onImageClicked(imageView, picture);
    }
}
