/*
 * onCreate and onResume both register the activity with AppController. onResume registers
 * networkEventListener for four actions, and onPause unregisters it. Every received broadcast
 * first hides the shared loading dialog, then either calls the subclass's showErrorDialog or opens
 * SubscriptionActivity. The rate prompt depends on two stored values in AppController, the
 * five-star flag and the last close time, and only the dialog's buttons write them.
 */
package com.obdevik.wallpaper.ui.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.obdevik.wallpaper.AppController;
import com.obdevik.wallpaper.R;
import com.obdevik.wallpaper.api.NetworkController;
import com.obdevik.wallpaper.api.request.BaseRequest;
import com.obdevik.wallpaper.api.response.ReportSeenResponse;
import com.obdevik.wallpaper.api.response.SettingsResponse;
import com.willy.ratingbar.BaseRatingBar;

import retrofit2.Response;

/**
 * Base of the app's screens: a loading indicator, the settings fetch, the rate dialog, and, while
 * resumed, the receivers of NetworkController's error broadcasts.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long RATE_DIALOG_INTERVAL = 24 * 60 * 60 * 1000L;

    /**
     * Created on the first showLoading call and reused for the life of the activity, so repeated
     * calls show the same dialog.
     */
    private ProgressDialog loadingDialog;

    /**
     * Each subclass decides how an error text is shown; networkEventListener calls this for a
     * "hideLoading" broadcast that has isError set.
     */
    public abstract void showErrorDialog(String message);

    /**
     * BaseActivity never calls this itself; ContactUsActivity passes it to setContentView.
     */
    protected abstract int getLayoutID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.getInstance().setAppCompatActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on resume so that when the user returns to an earlier screen, AppController
        // holds that screen again rather than the one created last.
        AppController.getInstance().setAppCompatActivity(this);
        // A single receiver handles all four actions, so each one must be added to this filter or
        // it never reaches onReceive.
        IntentFilter filter = new IntentFilter("hideLoading");
        filter.addAction("serviceError");
        filter.addAction("premium");
        filter.addAction("reportSeenResponse");
        // This is a context receiver, not a LocalBroadcastManager one, so local broadcasts such as
        // NewTicketFragment's "newTicket" do not arrive here.
        registerReceiver(networkEventListener, filter);
    }

    @Override
    protected void onPause() {
        // This must pair with the registration in onResume: unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(networkEventListener);
        super.onPause();
    }

    /**
     * The context argument is used only when the dialog is first built; later calls ignore it.
     */
    public void showLoading(Context context) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
            // The user cannot dismiss the dialog, so it stays up until hideLoading runs, and any
            // network broadcast triggers that.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden; the context argument is
     * not used.
     */
    public void hideLoading(Context context) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Fetches the settings and keeps them in AppController for the screens that read them back.
     */
    protected void getSettings() {
        AppController.getInstance().getNetworkController().getSettings(new BaseRequest(), new NetworkController.OnSuccessListener() {
            @Override
            public void OnSusccess(Response response) {
                // The body is cast to SettingsResponse, so this listener must only be given the
                // settings call.
                AppController.getInstance().saveSettings((SettingsResponse) response.body());
            }
        });
    }

    /**
     * Offers the rate dialog until the user gives five stars, at most once a day after it was
     * closed.
     */
    protected void controlShowRateDialog() {
        // Time since the dialog was last closed. For example, 86,460,000 ms (a day and a minute)
        // passes the check, while exactly 86,400,000 does not, because the test is strictly
        // greater-than.
        long sinceLastShow = System.currentTimeMillis() - AppController.getInstance().getLastRateDialogShowtime();
        // Five stars stops the prompt for good. Only the close button stores a show time, so a
        // rating below five leaves the old time in place and the prompt can appear again at the
        // next check.
        if (!AppController.getInstance().didFiveStar() && sinceLastShow > RATE_DIALOG_INTERVAL) {
            showRateDialog();
        }
    }

    /**
     * Under five stars opens a new support ticket, five stars opens the store page and saves the
     * five-star flag, close saves the time.
     */
    protected void showRateDialog() {
        // The view comes from dialog_rate, so the header, rating bar and close icon are looked up
        // on the dialog, not on the activity.
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(R.layout.dialog_rate).show();
        ((TextView) dialog.findViewById(R.id.headerTV)).setText(getString(R.string.RATE_US_TITLE, getString(R.string.app_name)));
        ((BaseRatingBar) dialog.findViewById(R.id.ratingBar)).setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar baseRatingBar, final float rating) {
                // Acts 300 ms after the rating changes, so the newly drawn stars are visible
                // before the dialog closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // For example, 4.5 stars counts as under five and opens the ticket form;
                        // only 5 goes to the store.
                        if (rating < 5) {
                            // ContactUsActivity checks for this action in onCreate and then adds
                            // NewTicketFragment over the list.
                            startActivity(new Intent(BaseActivity.this, ContactUsActivity.class).setAction("newTicket"));
                        } else {
                            // Opens this package's store page; the five-star flag is saved right
                            // after the intent starts.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                            AppController.getInstance().saveFiveStar();
                        }
                        dialog.dismiss();
                    }
                }, 300);
            }
        });
        dialog.findViewById(R.id.closeIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only place that sets the time controlShowRateDialog measures from.
                AppController.getInstance().saveLastRateDialogShowTime(System.currentTimeMillis());
                dialog.dismiss();
            }
        });
    }

    private BroadcastReceiver networkEventListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for every action, including "serviceError", which has no branch below and so
            // only hides the loading dialog.
            hideLoading(BaseActivity.this);
            // Without isError (it defaults to false), "hideLoading" just ends the loading state;
            // with it set, the "message" extra is shown.
            if ("hideLoading".equals(intent.getAction()) && intent.getBooleanExtra("isError", false)) {
                showErrorDialog(intent.getStringExtra("message"));
            } else if ("premium".equals(intent.getAction())) {
                startActivity(new Intent(BaseActivity.this, SubscriptionActivity.class));
            } else if ("reportSeenResponse".equals(intent.getAction())) {
                // The "response" extra must hold a ReportSeenResponse; it travels as Serializable
                // through BaseResponse.
                ReportSeenResponse response = (ReportSeenResponse) intent.getSerializableExtra("response");
                Intent subscription = new Intent(BaseActivity.this, SubscriptionActivity.class);
                // Without an inapp value the subscription screen opens plain; with one, it also
                // receives fromReportSeen=true and that value.
                if (response.getInapp() != null) {
                    subscription.putExtra("fromReportSeen", true);
                    subscription.putExtra("inapp", response.getInapp());
                }
                startActivity(subscription);
            }
        }
    };
}
