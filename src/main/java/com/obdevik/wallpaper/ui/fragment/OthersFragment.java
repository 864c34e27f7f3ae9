/*
 * Builds a menu whose rows open pages under the API's /other/ path, the contact screen, purchase
 * restore and a rating dialog. A receiver for the "ticketResponse" broadcast is registered in
 * onResume and unregistered in onPause, and it shows the new-message marker while the fragment is
 * resumed. The same marker is also set from the unread ticket count in the app settings when the
 * view is built. A rating below five opens a new support ticket. Five stars open the store page,
 * save the five-star state in AppController and hide the rate row, which then stays hidden each
 * time the view is built.
 */
package com.obdevik.wallpaper.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevik.wallpaper.AppController;
import com.obdevik.wallpaper.R;
import com.obdevik.wallpaper.api.NetworkController;
import com.obdevik.wallpaper.ui.activity.ContactUsActivity;
import com.obdevik.wallpaper.ui.activity.MainActivity;
import com.obdevik.wallpaper.ui.activity.WebViewActivity;
import com.willy.ratingbar.BaseRatingBar;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link OthersFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OthersFragment extends Fragment {

    private View mView;
    /**
     * Created on the first resume and reused afterwards, so the same receiver instance is
     * registered and unregistered across each resume and pause cycle.
     */
    private NewMessageListener newMessageListener;

    public OthersFragment() {
    }

    public static OthersFragment newInstance() {
        OthersFragment fragment = new OthersFragment();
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
    public void onResume() {
        if (newMessageListener == null){
            newMessageListener = new NewMessageListener();
        }
        // Only intents with the action "ticketResponse" reach the receiver.
        IntentFilter newMessage = new IntentFilter("ticketResponse");
        getActivity().registerReceiver(newMessageListener, newMessage);
        super.onResume();
    }

    @Override
    public void onPause() {
        // The receiver is non-null after any onResume, so each pause unregisters what the matching
        // resume registered.
        if (newMessageListener != null){
            getActivity().unregisterReceiver(newMessageListener);
        }
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_others, container, false);
        mView.findViewById(R.id.aboutUsRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebViewActivity("aboutUs");
            }
        });

        mView.findViewById(R.id.privacyRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebViewActivity("privacy");
            }
        });

        mView.findViewById(R.id.contactUsRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the contact screen clears the marker. Only a later broadcast, or a
                // rebuilt view with unread tickets, shows it again.
                mView.findViewById(R.id.newMessageIV).setVisibility(View.GONE);
                startActivity(new Intent(getActivity(), ContactUsActivity.class));
                // Placed right after startActivity so the default transition is replaced by the
                // enter-from-right animation.
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.stay);
            }
        });

        mView.findViewById(R.id.tosRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebViewActivity("tos");
            }
        });

        mView.findViewById(R.id.aboutSubsRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebViewActivity("aboutSubs");
            }
        });

        mView.findViewById(R.id.restoreRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).restorePurchase();
            }
        });

        mView.findViewById(R.id.rateUsRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRateDialog();
            }
        });

        // Once five stars have been saved, the rate row is hidden every time the view is built.
        if (AppController.getInstance().didFiveStar()){
            mView.findViewById(R.id.rateUsRL).setVisibility(View.GONE);
        }

        // The two null checks let the view build before settings are loaded. In that case the
        // marker keeps the visibility set in the layout.
        if (AppController.getInstance().getSettins() != null && AppController.getInstance().getSettins().getData() != null) {
            if (AppController.getInstance().getSettins().getData().getUnread_ticket() > 0) {
                mView.findViewById(R.id.newMessageIV).setVisibility(View.VISIBLE);
            } else {
                mView.findViewById(R.id.newMessageIV).setVisibility(View.GONE);
            }
        }

        return mView;
    }

    private void startWebViewActivity(String aboutUs) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // Builds the URL as API + "/other/" + key + "/"; for example, the key "tos" gives
        // API/other/tos/. The parameter holds any page key, whatever its name.
        intent.putExtra("url", NetworkController.API + "/other/" + aboutUs + "/");
        startActivity(intent);
    }

    BaseRatingBar ratingBar;

    public void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(R.layout.dialog_rate);
        // builder.show creates and shows the dialog, so the findViewById calls below can find
        // views in the inflated layout.
        final AlertDialog dialog = builder.show();
        ratingBar = dialog.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar baseRatingBar, final float rating) {
                // The 300 ms delay lets the chosen stars render before the dialog closes and the
                // next screen opens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Any rating under 5, such as 4.5, goes to a support ticket, and only
                        // exactly 5 goes to the store.
                        if (rating < 5) {
                            startTicket();
                        } else {
                            startPlayStoreIintent();
                            AppController.getInstance().saveFiveStar();
                            mView.findViewById(R.id.rateUsRL).setVisibility(View.GONE);
                        }
                        dialog.dismiss();
                    }
                }, 300);
            }
        });

        dialog.findViewById(R.id.closeIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without rating records the current time in AppController and leaves the
                // five-star state unchanged.
                AppController.getInstance().saveLastRateDialogShowTime(System.currentTimeMillis());
                dialog.dismiss();
            }
        });

        final String appName = getString(R.string.app_name);
        final TextView headerTV = dialog.findViewById(R.id.headerTV);
        headerTV.setText(getString(R.string.RATE_US_TITLE, appName));
    }

    private void startTicket() {
        Intent intent = new Intent(getActivity(), ContactUsActivity.class);
        // The "newTicket" action marks this launch. The contact row starts the same activity
        // without any action.
        intent.setAction("newTicket");
        startActivity(intent);
    }

    private void startPlayStoreIintent() {
        final String appPackageName = getActivity().getPackageName();
        // The market URI needs a store app to handle it. Without one, ActivityNotFoundException
        // falls back to the web store page for the same package.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }

        // Recorded whichever of the two URIs was opened.
        AppController.getInstance().setFiveStarClicked(true);
    }

    private class NewMessageListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // mView is set in onCreateView, which runs before onResume registers this receiver.
            mView.findViewById(R.id.newMessageIV).setVisibility(View.VISIBLE);
        }
    }
}
