/*
 * Builds the home screen: a paged promo carousel at the top and a vertical list of categories
 * below, both filled from one home-page request. getHomeItems runs on view creation and on each
 * pull-to-refresh, and updateViews rebuilds the header, the categories adapter and the promo pages
 * from the answer. Swipe-to-refresh is turned off while the carousel is mid-swipe or the category
 * list is scrolled away from its top. While the fragment is resumed, a "hideLoading" broadcast
 * stops both loading indicators. Category and picture taps go to MainActivity.
 */
package com.obdevik.wallpaper.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.obdevik.wallpaper.AppController;
import com.obdevik.wallpaper.R;
import com.obdevik.wallpaper.api.NetworkController;
import com.obdevik.wallpaper.api.model.Category;
import com.obdevik.wallpaper.api.model.Picture;
import com.obdevik.wallpaper.api.model.PromoPageImages;
import com.obdevik.wallpaper.api.request.BaseRequest;
import com.obdevik.wallpaper.api.response.HomePageResponse;
import com.obdevik.wallpaper.ui.activity.MainActivity;
import com.obdevik.wallpaper.ui.adapter.HomePageCategoriesAdapter;
import com.obdevik.wallpaper.utils.FixedRecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Response;

public class HomeFragment extends Fragment {

    private View mView;
    private FixedRecyclerView categoriesRV;
    private SpinKitView spin_kit;
    private CircleIndicator pageIndicator;
    private ViewPager promoVP;
    /**
     * Promo pictures grouped three to a page. Each updateViews rebuilds it, and PromoPagerAdapter
     * reads it.
     */
    private List<PromoPageImages> promoPageImagesList;
    private TextView headerTV;
    private SwipeRefreshLayout mainSwipeRL;
    /**
     * Created on the first resume and then reused. It is registered in onResume and unregistered
     * in onPause, so it only listens while the fragment is resumed.
     */
    private HideLoadingListener hideLoadingListener;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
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
    public void onResume() {
        super.onResume();
        if (hideLoadingListener == null)
            hideLoadingListener = new HideLoadingListener();
        // Matches broadcasts whose action is "hideLoading".
        IntentFilter intentFilter = new IntentFilter("hideLoading");
        getActivity().registerReceiver(hideLoadingListener, intentFilter);
    }

    @Override
    public void onPause() {
        // Always true once onResume has run, so each registration is paired with an unregister
        // here.
        if (hideLoadingListener != null) {
            getActivity().unregisterReceiver(hideLoadingListener);
        }
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        // Views must be looked up first, because getHomeItems and its callback use spin_kit and
        // mainSwipeRL.
        initViews();
        getHomeItems();
        return mView;
    }

    /**
     * Requests the home page with a plain BaseRequest. On success it hides both loading indicators
     * and hands the answer to updateViews.
     */
    private void getHomeItems() {
        spin_kit.setVisibility(View.VISIBLE);
        AppController.getInstance().getNetworkController().getHomePage(new BaseRequest(),
                new NetworkController.OnSuccessListener() {
                    @Override
                    public void OnSusccess(Response response) {
                        spin_kit.setVisibility(View.GONE);
                        mainSwipeRL.setRefreshing(false);
                        HomePageResponse homePageResponse = (HomePageResponse) response.body();
                        updateViews(homePageResponse);
                    }
                });
    }

    private void initViews() {
        categoriesRV = mView.findViewById(R.id.categoriesRV);
        categoriesRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        spin_kit = mView.findViewById(R.id.spin_kit);
        pageIndicator = mView.findViewById(R.id.pageIndicator);
        promoVP = mView.findViewById(R.id.promoVP);
        headerTV = mView.findViewById(R.id.headerTV);
        mainSwipeRL = mView.findViewById(R.id.mainSwipeRL);
        mainSwipeRL.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary, R.color.colorPrimaryDark);

        mainSwipeRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHomeItems();
            }
        });

        promoVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Swipe-to-refresh is enabled only while the pager is idle. While the carousel is
                // being dragged or is settling, the refresh layout is disabled, so a sideways
                // swipe can't start a refresh.
                enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });


    }

    /**
     * Does nothing if mainSwipeRL has not been looked up yet.
     */
    private void enableDisableSwipeRefresh(boolean enable) {
        if (mainSwipeRL != null) {
            mainSwipeRL.setEnabled(enable);
        }
    }

    /**
     * Rebuilds everything from one answer. It sets new adapters rather than updating the old ones,
     * so calling it again after a refresh replaces the previous content.
     */
    private void updateViews(HomePageResponse homePageResponse) {
        headerTV.setText(homePageResponse.getData().getPromes().getName());
        HomePageCategoriesAdapter categoriesAdapter = new HomePageCategoriesAdapter(getActivity(),
                homePageResponse.getData().getCategories());
        categoriesAdapter.setOnCategoryClickedListener(new HomePageCategoriesAdapter.OnCategoryClickedListener() {
            @Override
            public void OnCategoryClicked(Category category) {
                ((MainActivity) getActivity()).onCategoryClicked(category);
            }

            @Override
            public void OnPictueClicked(View view, Picture picture) {
                ((MainActivity) getActivity()).onImageClicked(view, picture);
            }
        });
        categoriesRV.setAdapter(categoriesAdapter);

        // One scroll listener at a time; a refresh replaces the one added before.
        categoriesRV.clearOnScrollListeners();
        categoriesRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Uses the top edge of the first child currently laid out, or 0 when none is
                // shown. Refresh is enabled only when that edge is at or below the list's top: a
                // top of -40 disables it and a top of 0 enables it.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                mainSwipeRL.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Groups pictures in threes. Each picture joins the current group, and when the group
        // reaches three it is stored and a new one is started. With 7 pictures the pages hold
        // pictures 1–3 and 4–6, while the seventh stays in a group that is never added, so the
        // pager shows 2 pages; with no pictures it shows none.
        promoPageImagesList = new ArrayList<>();
        PromoPageImages promoPageImages = new PromoPageImages();
        for (int x = 0; x < homePageResponse.getData().getPromes().getPictures().size(); x++) {
            promoPageImages.getPictureList().add(homePageResponse.getData().getPromes().getPictures().get(x));
            if (promoPageImages.getPictureList().size() % 3 == 0) {
                promoPageImagesList.add(promoPageImages);
                promoPageImages = new PromoPageImages();
            }
        }
        // The new pager adapter is set only while getActivity is non-null; otherwise the carousel
        // keeps its earlier adapter.
        if (getActivity() != null) {
            PromoPagerAdapter promoPagerAdapter =
                    new PromoPagerAdapter(getChildFragmentManager());
            promoVP.setAdapter(promoPagerAdapter);
            // The indicator is bound after the adapter is set, so it follows the new pages.
            pageIndicator.setViewPager(promoVP);
        }
    }


    /**
     * Stops the pull-to-refresh animation and hides the spinner when the "hideLoading" broadcast
     * arrives. It touches the views directly and relies on onResume and onPause to limit when it
     * is registered.
     */
    private class HideLoadingListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            mainSwipeRL.setRefreshing(false);
            spin_kit.setVisibility(View.GONE);
        }
    }

    /**
     * Reads promoPageImagesList when called, so pages and count follow the list built in
     * updateViews. The pages live in this fragment's child manager and are removed, not kept, when
     * a refresh sets a new adapter, so the new answer's pages are built.
     */
    private class PromoPagerAdapter extends FragmentStatePagerAdapter {

        public PromoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets one stored group, which always holds exactly three pictures, because
            // updateViews only adds a group once it reaches three.
            return PromoFragment.newInstance(promoPageImagesList.get(position));
        }

        @Override
        public int getCount() {
            return promoPageImagesList.size();
        }
    }
}
