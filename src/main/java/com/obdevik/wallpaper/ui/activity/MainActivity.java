/*
 * Hosts the app's five bottom tabs in one shared container and routes taps on categories and
 * pictures. Each tab row's click runs switchView to swap the active icon, then a show method that
 * adds the tab fragment on its first visit and afterwards only shows or hides it, then
 * removeDetailsFragment to drop any category or detail page stacked on top. onCreate binds the
 * Play billing service, whose connection callback caches the owned subscriptions that
 * restorePurchase later encodes and sends to the server. The isCateoryShowing flag is set by
 * onCategoryClicked and cleared by every tab switch, and it decides whether Back removes the
 * category page or falls through to the default.
 */
package com.obdevik.wallpaper.ui.activity;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.android.vending.billing.IInAppBillingService;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.obdevik.wallpaper.AppController;
import com.obdevik.wallpaper.R;
import com.obdevik.wallpaper.api.NetworkController;
import com.obdevik.wallpaper.api.model.Category;
import com.obdevik.wallpaper.api.model.Picture;
import com.obdevik.wallpaper.api.request.DownloadReportRequest;
import com.obdevik.wallpaper.api.request.SubscBuyRequest;
import com.obdevik.wallpaper.ui.fragment.CategoryFragment;
import com.obdevik.wallpaper.ui.fragment.FragmentLastAdded;
import com.obdevik.wallpaper.ui.fragment.HomeFragment;
import com.obdevik.wallpaper.ui.fragment.ImageDetailFragment;
import com.obdevik.wallpaper.ui.fragment.MostPopularFragment;
import com.obdevik.wallpaper.ui.fragment.OthersFragment;
import com.obdevik.wallpaper.ui.fragment.SentByUserFragment;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import retrofit2.Response;

/**
 * Inherits getSettings, showLoading, hideLoading and controlShowRateDialog from BaseActivity, and
 * overrides its showErrorDialog and getLayoutID.
 */
public class MainActivity extends BaseActivity {

    /**
     * True while a CategoryFragment added by onCategoryClicked sits over the tabs, so
     * onBackPressed removes that page instead of leaving the activity; each show method resets it
     * to false.
     */
    private boolean isCateoryShowing;


    /**
     * Each tab fragment stays null until its tab is first opened, and the show methods use that
     * null to tell a first visit (add) from a later one (show and hide).
     */
    private HomeFragment homeFragment;
    private FragmentLastAdded fragmentLastAdded;
    private SentByUserFragment sentByUserFragment;
    private MostPopularFragment mostPopularFragment;
    private OthersFragment othersFragment;

    private boolean isDetailShowing;

    /**
     * Tab icons that switchView swaps between active and passive drawables; newIV is bound to the
     * home row's icon.
     */
    private ImageView otherIV;
    private ImageView newIV;
    private ImageView popularIV;
    private ImageView fromYouIV;

    private ImageView lastAddedIV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initViews ends by clicking the home row, so the home tab is built and selected before
        // the billing bind below starts.
        initViews();

        // setPackage makes the bind intent explicit, which bindService requires from Android 5.0
        // on; the boolean result is kept so onDestroy unbinds only after a bind that succeeded.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        isBinded = bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        controlShowRateDialog();

        // While registered, a "ticketResponse" broadcast shows the new-message badge. Tapping the
        // others tab hides it again. Registered once here and released in onDestroy.
        IntentFilter newMessage = new IntentFilter("ticketResponse");
        registerReceiver(newMessageListener, newMessage);
    }

    @Override
    protected void onResume() {
        // Logged on every resume, so coming back from the detail or preview activity counts as
        // another open.
        Answers.getInstance().logCustom(new CustomEvent("APP_OPENED"));

        getSettings();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // unbindService throws IllegalArgumentException for a connection that is not bound, hence
        // the isBinded check.
        if (mServiceConn != null) {
            if (isBinded) unbindService(mServiceConn);
        }
        unregisterReceiver(newMessageListener);
        super.onDestroy();
    }

    /**
     * Binds the tab icons and gives every tab row the same three steps: recolor the icons, show
     * that tab's fragment, then remove any category or detail page over it. The switchView index
     * is 0 for home, 1 for latest, 2 for popular, 3 for from-you and 4 for others.
     */
    private void initViews() {

        otherIV = findViewById(R.id.otherIV);

        fromYouIV = findViewById(R.id.fromYouIV);


        popularIV = findViewById(R.id.popularIV);


        newIV = findViewById(R.id.homeIV);

        lastAddedIV = findViewById(R.id.lastAddedIV);


        findViewById(R.id.lastAddedRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchView(1);
                showLatestFragment();
                removeDetailsFragment();
            }
        });


        findViewById(R.id.homeRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchView(0);
                showHomeFragment();
                removeDetailsFragment();
            }
        });

        findViewById(R.id.popularRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchView(2);
                showPopulerFragment();
                removeDetailsFragment();
            }
        });

        findViewById(R.id.fromYouRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchView(3);
                showSentByUserFragment();
                removeDetailsFragment();
            }
        });
        findViewById(R.id.otherRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchView(4);
                showOtherFragement();
                removeDetailsFragment();
                findViewById(R.id.newMessageIV).setVisibility(View.GONE);
            }
        });


        // performClick runs the home listener right away, so HomeFragment is added and its icon
        // selected before the first frame.
        findViewById(R.id.homeRL).performClick();


    }

    /**
     * Looks up the category and detail pages by their class-name tags and removes whichever one is
     * attached; a tag lookup returns null when nothing was added under it. It leaves
     * isCateoryShowing alone because the show method called just before has already cleared the
     * flag.
     */
    private void removeDetailsFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        CategoryFragment oldCategoryPage = (CategoryFragment) getSupportFragmentManager().findFragmentByTag(CategoryFragment.class.getSimpleName());
        if (oldCategoryPage != null && oldCategoryPage.isAdded())
            ft.remove(oldCategoryPage).commit();

        ImageDetailFragment oldDetailPage = (ImageDetailFragment) getSupportFragmentManager().findFragmentByTag(ImageDetailFragment.class.getSimpleName());
        if (oldDetailPage != null && oldDetailPage.isAdded())
            ft.remove(oldDetailPage).commit();

    }

    /**
     * Hides every tab fragment already added, so a tab added on its first visit is not drawn over
     * the one that was showing.
     */
    private void hideTabFragments(FragmentTransaction ft) {
        for (Fragment tab : new Fragment[]{homeFragment, fragmentLastAdded, mostPopularFragment, sentByUserFragment, othersFragment}) {
            if (tab != null && tab.isAdded())
                ft.hide(tab);
        }
    }

    private void showOtherFragement() {
        Answers.getInstance().logCustom(new CustomEvent("Others Page"));
        isCateoryShowing = false;
        isDetailShowing = false;
        // A null field means a first visit: create the fragment, hide the tabs already added, and
        // add it under the class-name tag that later visits look up.
        if (othersFragment == null) {
            othersFragment = OthersFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            hideTabFragments(ft);
            ft.add(R.id.mainContainerFL, othersFragment, OthersFragment.class.getSimpleName()).commitAllowingStateLoss();
        } else {
            // On later visits the field is reassigned from the FragmentManager's tag lookup, and
            // the other four tabs are hidden one by one.
            othersFragment = (OthersFragment) getSupportFragmentManager().findFragmentByTag(OthersFragment.class.getSimpleName());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.show(othersFragment);

            if (homeFragment != null && homeFragment.isAdded())
                ft.hide(homeFragment);
            if (fragmentLastAdded != null && fragmentLastAdded.isAdded())
                ft.hide(fragmentLastAdded);

            if (mostPopularFragment != null && mostPopularFragment.isAdded())
                ft.hide(mostPopularFragment);


            if (sentByUserFragment != null && sentByUserFragment.isAdded())
                ft.hide(sentByUserFragment);
            ft.commitAllowingStateLoss();
        }

    }


    /**
     * Same add-once, then show-and-hide pattern as showHomeFragment, for the from-you tab.
     */
    private void showSentByUserFragment() {
        Answers.getInstance().logCustom(new CustomEvent("Sent By User Page"));
        isCateoryShowing = false;
        isDetailShowing = false;
        if (sentByUserFragment == null) {
            sentByUserFragment = SentByUserFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            hideTabFragments(ft);
            ft.add(R.id.mainContainerFL, sentByUserFragment, SentByUserFragment.class.getSimpleName()).commitAllowingStateLoss();
        } else {
            sentByUserFragment = (SentByUserFragment) getSupportFragmentManager().findFragmentByTag(SentByUserFragment.class.getSimpleName());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.show(sentByUserFragment);

            if (homeFragment != null && homeFragment.isAdded())
                ft.hide(homeFragment);
            if (fragmentLastAdded != null && fragmentLastAdded.isAdded())
                ft.hide(fragmentLastAdded);

            if (mostPopularFragment != null && mostPopularFragment.isAdded())
                ft.hide(mostPopularFragment);


            if (othersFragment != null && othersFragment.isAdded())
                ft.hide(othersFragment);
            ft.commitAllowingStateLoss();
        }

    }


    /**
     * Same add-once, then show-and-hide pattern as showHomeFragment, for the popular tab.
     */
    private void showPopulerFragment() {
        Answers.getInstance().logCustom(new CustomEvent("Popular Page"));
        isCateoryShowing = false;
        isDetailShowing = false;
        if (mostPopularFragment == null) {
            mostPopularFragment = MostPopularFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            hideTabFragments(ft);
            ft.add(R.id.mainContainerFL, mostPopularFragment, MostPopularFragment.class.getSimpleName()).commitAllowingStateLoss();
        } else {
            mostPopularFragment = (MostPopularFragment) getSupportFragmentManager().findFragmentByTag(MostPopularFragment.class.getSimpleName());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.show(mostPopularFragment);

            if (fragmentLastAdded != null && fragmentLastAdded.isAdded())
                ft.hide(fragmentLastAdded);
            if (homeFragment != null && homeFragment.isAdded())
                ft.hide(homeFragment);
            if (sentByUserFragment != null && sentByUserFragment.isAdded())
                ft.hide(sentByUserFragment);
            if (othersFragment != null && othersFragment.isAdded())
                ft.hide(othersFragment);
            ft.commitAllowingStateLoss();
        }

    }

    /**
     * The first visit adds the fragment under its class-name tag (the other tabs' first visits
     * also hide the tabs already added). Later visits show it and hide the other four instead of
     * replacing it, so each tab keeps its own state.
     * commitAllowingStateLoss lets a switch run after onSaveInstanceState without throwing, but
     * the change can then be lost if the activity is recreated.
     */
    private void showHomeFragment() {
        Answers.getInstance().logCustom(new CustomEvent("Home Page"));
        isCateoryShowing = false;
        isDetailShowing = false;
        if (homeFragment == null) {
            homeFragment = HomeFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.mainContainerFL, homeFragment, HomeFragment.class.getSimpleName()).commitAllowingStateLoss();
        } else {
            homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.show(homeFragment);

            if (fragmentLastAdded != null && fragmentLastAdded.isAdded())
                ft.hide(fragmentLastAdded);
            if (mostPopularFragment != null && mostPopularFragment.isAdded())
                ft.hide(mostPopularFragment);
            if (sentByUserFragment != null && sentByUserFragment.isAdded())
                ft.hide(sentByUserFragment);
            if (othersFragment != null && othersFragment.isAdded())
                ft.hide(othersFragment);
            ft.commitAllowingStateLoss();
        }

    }

    /**
     * Same add-once, then show-and-hide pattern as showHomeFragment, for the latest tab.
     */
    private void showLatestFragment() {
        Answers.getInstance().logCustom(new CustomEvent("LastAdded Page"));
        isCateoryShowing = false;
        isDetailShowing = false;
        if (fragmentLastAdded == null) {
            fragmentLastAdded = FragmentLastAdded.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            hideTabFragments(ft);
            ft.add(R.id.mainContainerFL, fragmentLastAdded, FragmentLastAdded.class.getSimpleName()).commitAllowingStateLoss();
        } else {
            fragmentLastAdded = (FragmentLastAdded) getSupportFragmentManager().findFragmentByTag(FragmentLastAdded.class.getSimpleName());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.show(fragmentLastAdded);

            if (homeFragment != null && homeFragment.isAdded())
                ft.hide(homeFragment);
            if (mostPopularFragment != null && mostPopularFragment.isAdded())
                ft.hide(mostPopularFragment);
            if (sentByUserFragment != null && sentByUserFragment.isAdded())
                ft.hide(sentByUserFragment);
            if (othersFragment != null && othersFragment.isAdded())
                ft.hide(othersFragment);
            ft.commitAllowingStateLoss();
        }

    }


    /**
     * Gives only the chosen tab its active drawable and all the others their passive ones; for
     * example, switchView(2) sets populer_active on popularIV and the passive image on the other
     * four. A value outside 0 to 4 matches no case and leaves the icons unchanged.
     */
    private void switchView(int i) {

        switch (i) {
            case 0:
                otherIV.setImageDrawable(getResources().getDrawable(R.mipmap.othet_passive));
                newIV.setImageDrawable(getResources().getDrawable(R.mipmap.new_active));
                popularIV.setImageDrawable(getResources().getDrawable(R.mipmap.populer_passive));
                fromYouIV.setImageDrawable(getResources().getDrawable(R.mipmap.from_you_passive));
                lastAddedIV.setImageDrawable(getResources().getDrawable(R.mipmap.latest_passive));
                break;
            case 1:
                otherIV.setImageDrawable(getResources().getDrawable(R.mipmap.othet_passive));
                newIV.setImageDrawable(getResources().getDrawable(R.mipmap.new_passive));
                popularIV.setImageDrawable(getResources().getDrawable(R.mipmap.populer_passive));
                fromYouIV.setImageDrawable(getResources().getDrawable(R.mipmap.from_you_passive));
                lastAddedIV.setImageDrawable(getResources().getDrawable(R.mipmap.latest_active));

                break;
            case 2:
                otherIV.setImageDrawable(getResources().getDrawable(R.mipmap.othet_passive));
                newIV.setImageDrawable(getResources().getDrawable(R.mipmap.new_passive));
                popularIV.setImageDrawable(getResources().getDrawable(R.mipmap.populer_active));
                fromYouIV.setImageDrawable(getResources().getDrawable(R.mipmap.from_you_passive));
                lastAddedIV.setImageDrawable(getResources().getDrawable(R.mipmap.latest_passive));
                break;
            case 3:
                otherIV.setImageDrawable(getResources().getDrawable(R.mipmap.othet_passive));
                newIV.setImageDrawable(getResources().getDrawable(R.mipmap.new_passive));
                popularIV.setImageDrawable(getResources().getDrawable(R.mipmap.populer_passive));
                fromYouIV.setImageDrawable(getResources().getDrawable(R.mipmap.from_you_active));
                lastAddedIV.setImageDrawable(getResources().getDrawable(R.mipmap.latest_passive));

                break;
            case 4:
                otherIV.setImageDrawable(getResources().getDrawable(R.mipmap.othet_active));
                newIV.setImageDrawable(getResources().getDrawable(R.mipmap.new_passive));
                popularIV.setImageDrawable(getResources().getDrawable(R.mipmap.populer_passive));
                fromYouIV.setImageDrawable(getResources().getDrawable(R.mipmap.from_you_passive));
                lastAddedIV.setImageDrawable(getResources().getDrawable(R.mipmap.latest_passive));
                break;

        }


    }


    //************************RESTORE PART
    IInAppBillingService mService;
    /**
     * Once the service connects, the binder is wrapped and the owned subscriptions are fetched
     * straight away (API version 3, type subs) into activeSubs. A RemoteException is only printed
     * and leaves activeSubs unchanged.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing both fields stops restore and unbind code from using a service that has
            // dropped.
            mService = null;
            isBinded = false;

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);

            try {
                // This callback runs on the main thread; the returned Bundle is kept as is until
                // restorePurchase reads it.
                activeSubs = mService.getPurchases(3, getPackageName(), "subs", "YOUR_INAPP_BILLING_KEY");

            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Set from bindService's result in onCreate and cleared when the service disconnects.
     */
    boolean isBinded;
    /**
     * Null until the billing service connects, so restorePurchase does nothing before then.
     */
    private Bundle activeSubs;


    /**
     * Goes on only when the signature list is present and not empty, then takes the last entry of
     * the purchase data list. For example, with two owned subscriptions, index size - 1 = 1 picks
     * the second one. That string's UTF-8 bytes are Base64-encoded with flag 0 (Base64.DEFAULT,
     * which wraps lines) and sent through reBuySub.
     */
    public void restorePurchase() {
        if (activeSubs != null && activeSubs.getStringArrayList("INAPP_DATA_SIGNATURE_LIST") != null && !activeSubs.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").isEmpty()) {
            ArrayList<String> inappPurchaseData = activeSubs.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            if (!inappPurchaseData.isEmpty()) {
                String receipt = inappPurchaseData.get(inappPurchaseData.size() - 1);

                try {
                    // getBytes(String) declares the checked exception, so the catch is required;
                    // UTF-8 is always available on Android.
                    String secondReciept = Base64.encodeToString(receipt.getBytes("UTF-8"), 0);
                    reBuySub(secondReciept);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * An empty receipt skips the request. Otherwise the loader shows until the success callback
     * hides it, logs the restore and shows the thank-you dialog.
     */
    private void reBuySub(String receipt) {
        if (!receipt.isEmpty()) {
            showLoading(this);
            SubscBuyRequest request = new SubscBuyRequest();
            request.setReceipt(receipt);
            AppController.getInstance().getNetworkController().subsBuy(request, new NetworkController.OnSuccessListener() {
                @Override
                public void OnSusccess(Response response) {
                    Answers.getInstance().logCustom(new CustomEvent("User Purchased From Restore"));
                    hideLoading(MainActivity.this);
                    showThanyouDialog();
                }
            });
        }
    }

    /**
     * Built as non-cancelable, so Back and taps outside are ignored and only OK closes it.
     */
    private void showThanyouDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.LBL_THANKS));
        builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }


    /**
     * onReceive runs on the main thread because no handler was given to registerReceiver, so it
     * can change the view directly.
     */
    private BroadcastReceiver newMessageListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            findViewById(R.id.newMessageIV).setVisibility(View.VISIBLE);
        }
    };


    //END OF RESTORE PART


    //****************************
    //**OTHER FUNCTIONS//      //
    //**************************

    @Override
    public void onBackPressed() {
        // With a category page open, Back removes it by tag and clears the flag, which leaves the
        // tab underneath visible; otherwise default Back handling applies.
        if (isCateoryShowing) {

            CategoryFragment oldCategoryPage = (CategoryFragment) getSupportFragmentManager().findFragmentByTag(CategoryFragment.class.getSimpleName());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(oldCategoryPage).commitAllowingStateLoss();
            isCateoryShowing = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Unlike the thank-you dialog this one stays cancelable, and OK only dismisses it.
     */
    @Override
    public void showErrorDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }


    /**
     * Returns the same layout that onCreate passes to setContentView.
     */
    @Override
    protected int getLayoutID() {
        return R.layout.activity_main;
    }


    //****************************
    //**INTERACTION METHODS//    //
    //**************************


    public void onCategoryClicked(final Category tag) {

        // Adds the category page on top of the current tab in the shared container without hiding
        // the tab. It uses the class-name tag that removeDetailsFragment and onBackPressed look
        // up, then sets the flag that Back checks.
        CategoryFragment categoryPage = CategoryFragment.newInstance(tag);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.mainContainerFL, categoryPage, CategoryFragment.class.getSimpleName());
        ft.commitAllowingStateLoss();
        isCateoryShowing = true;

    }

    public void onImageClicked(View v, final Picture tag) {
        // The loader stays up until the server reports the view. Only then does the success
        // callback open ImageDetailActivity with the picture as the image extra.
        showLoading(MainActivity.this);

        DownloadReportRequest request = new DownloadReportRequest();
        request.setId(tag.getId());
        AppController.getInstance().getNetworkController().pictureSeen(request, new NetworkController.OnSuccessListener() {
            @Override
            public void OnSusccess(Response response) {
                hideLoading(MainActivity.this);
                Intent i = new Intent(MainActivity.this, ImageDetailActivity.class);
                i.putExtra("image", tag);
                startActivity(i);
            }
        });

    }

    private void seenPicture() {
    }


    /**
     * From Android 5.0 on, opens the preview with a shared-element transition from detailIV, which
     * pairs with the view whose transition name is image. Older versions start it plainly. Both
     * branches pass the picture under the image extra that PreviewActivity reads.
     */
    public void onFullScreenCliked(ImageView detailIV, Picture image) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptions options = ActivityOptions
                    .makeSceneTransitionAnimation(this, detailIV, "image");
            Intent i = new Intent(MainActivity.this, PreviewActivity.class);
            i.putExtra("image", image);
            startActivity(i, options.toBundle());

        } else {
            Intent i = new Intent(MainActivity.this, PreviewActivity.class);
            i.putExtra("image", image);
            startActivity(i);
        }

    }
}
