/*
 * Shows the subscription paywall and sells the first package through the Play in-app billing
 * service. Its texts come either from a SettingsInapp passed in the launching intent, or from the
 * app-wide settings plus a package list fetched from the server. onCreate binds the billing
 * service, and once it connects, mService and the bundle of current subscriptions (activeSubs)
 * become available to the buy and restore paths. A purchase runs buyProductNew, then the Play
 * purchase screen, then onActivityResult, which Base64-encodes the purchase JSON and hands it to
 * reportBuying; restore sends a stored entry the same way. Each onResume asks the server whether
 * the user is already premium and closes the screen if so.
 */
package com.obdevik.wallpaper.ui.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.obdevik.wallpaper.AppController;
import com.obdevik.wallpaper.R;
import com.obdevik.wallpaper.api.NetworkController;
import com.obdevik.wallpaper.api.model.SettingsInapp;
import com.obdevik.wallpaper.api.model.SubsPackage;
import com.obdevik.wallpaper.api.request.BaseRequest;
import com.obdevik.wallpaper.api.request.SubscBuyRequest;
import com.obdevik.wallpaper.api.response.SettingsResponse;
import com.obdevik.wallpaper.api.response.SubsPackageResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class SubscriptionActivity extends BaseActivity
{
    private TextView footerTV;
    private TextView headerTV;
    private TextView descTV;
    private TextView premiumTV;
    /**
     * Bundle from getPurchases, filled when the billing service connects; it stays null until
     * then, so restoring before the connection does nothing.
     */
    private Bundle activeSubs;
    /**
     * Server package list, set only by getSubsPackages' callback; it stays null when launched with
     * fromReportSeen, and the premium button does nothing while it is null.
     */
    private SubsPackageResponse subsPackageResponse;
    /**
     * Whether back or close may dismiss the screen; it starts false, so the screen cannot be left
     * until the settings or the package list allow it.
     */
    private boolean canClose;

    @Override
    public void onBackPressed()
    {
        // The close icon also routes here, so both ways out follow the same flag.
        if (canClose)
        {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        findViewById(R.id.closeIV).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        findViewById(R.id.restoreIV).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                restoreBuyings();
            }
        });
        findViewById(R.id.premiumTV).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Buying waits for the package list, and get(0) needs at least one package in it.
                if (subsPackageResponse != null)
                {
                    startBuying(subsPackageResponse.getData().getPackages().get(0));
                }
            }
        });

        footerTV = findViewById(R.id.footerTV);
        headerTV = findViewById(R.id.headerTV);
        descTV = findViewById(R.id.descTV);
        premiumTV = findViewById(R.id.premiumTV);

        // Explicit intent for the Play Store billing service; setPackage is needed because
        // implicit service intents are rejected from Android 5.0 on. The bind result is kept so
        // onDestroy only unbinds a bind that succeeded.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        isBinded = bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        Answers.getInstance().logCustom(new CustomEvent("PAYMENT_SCREEN"));

        // With fromReportSeen true, everything comes from the passed SettingsInapp and no package
        // list is fetched. With the extra absent, the list is requested and texts come from the
        // cached settings. With the extra present but false, nothing is filled in and canClose
        // stays false.
        if (getIntent().hasExtra("fromReportSeen"))
        {
            if (getIntent().getExtras().getBoolean("fromReportSeen"))
            {
                // Unchecked cast: the caller must put a SettingsInapp under "inapp", or this
                // throws.
                SettingsInapp settingsInapp = (SettingsInapp) getIntent().getExtras().getSerializable("inapp");
                canClose = settingsInapp.getSettings().isCan_close();
                updateViews(settingsInapp);
            }
        } else
        {
            getSubsPackages();
            // Cached settings may not be loaded yet, in which case the layout's texts stay; the
            // under-button text set here is later replaced by getSubsPackages' callback.
            if (AppController.getInstance().getSettins() != null)
            {
                ((TextView) findViewById(R.id.underButtonDescTV)).setText(AppController.getInstance()
                        .getSettins()
                        .getInapp().getLocalizations().getFooter_text());
                headerTV.setText(AppController.getInstance()
                        .getSettins().getInapp().getLocalizations().getHeader_text());
                descTV.setText(AppController.getInstance()
                        .getSettins().getInapp().getLocalizations().getMini_desc());
                premiumTV.setText(AppController.getInstance().getSettins().getInapp().getPackages().get(0)
                        .getPrice_locale());
            }
        }
    }

    /**
     * Takes the texts and price from the first package and shows the close icon only when closing
     * is allowed, matching the canClose value onCreate set from the same settings.
     */
    private void updateViews(SettingsInapp settingsInapp)
    {
        ((TextView) findViewById(R.id.underButtonDescTV)).setText(settingsInapp.getLocalizations().getFooter_text());
        headerTV.setText(settingsInapp.getLocalizations().getHeader_text());
        descTV.setText(settingsInapp.getLocalizations().getMini_desc());
        premiumTV.setText(settingsInapp.getPackages().get(0).getPrice_locale());

        if (settingsInapp.getSettings().isCan_close())
        {
            findViewById(R.id.closeIV).setVisibility(View.VISIBLE);
        } else
        {
            findViewById(R.id.closeIV).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy()
    {
        if (mServiceConn != null)
        {
            // isBinded is false after a failed bind and after a disconnect, so unbindService only
            // runs on a live binding.
            if (isBinded)
            {
                unbindService(mServiceConn);
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        if (hideLoadingListener != null)
        {
            // Pairs with the registerReceiver call in onResume; the receiver object is kept and
            // registered again on the next resume.
            unregisterReceiver(hideLoadingListener);
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // Runs on every resume, including the return from the Play purchase screen.
        controlPremium();
        if (hideLoadingListener == null)
        {
            hideLoadingListener = new HideLoadingListener();
        }
        IntentFilter hideLoading = new IntentFilter("hideLoading");
        registerReceiver(hideLoadingListener, hideLoading);
        super.onResume();
    }

    private void controlPremium()
    {
        AppController.getInstance().getNetworkController().getSettings(new BaseRequest(), new
                NetworkController
                        .OnSuccessListener()
        {
            @Override
            public void OnSusccess(Response response)
            {
                SettingsResponse settingsResponse = (SettingsResponse) response.body();
                // A premium user never stays on the paywall: the screen closes as soon as the
                // server reports is_premium.
                if (settingsResponse.getData().isIs_premium())
                {
                    finish();
                }
            }
        });
    }

    private void startBuying(SubsPackage packager)
    {
        Answers.getInstance().logCustom(new CustomEvent("PAYMENT_STARTED "));
        // Only the product id of the package is passed on to the billing call.
        buyProductNew(packager.getProduct_id());
    }

    private void getSubsPackages()
    {
        BaseRequest getSubsPackageRequest = new BaseRequest();
        // The "list" action asks for the packages; the loading indicator stays up until the
        // callback hides it.
        getSubsPackageRequest.setAction("list");
        showLoading(this);
        AppController.getInstance().getNetworkController().getSubsPackages(getSubsPackageRequest, new
                NetworkController.OnSuccessListener()
        {
            @Override
            public void OnSusccess(Response response)
            {
                SubscriptionActivity.this.hideLoading(SubscriptionActivity.this);
                subsPackageResponse = (SubsPackageResponse) response.body();
                // Closability and the close icon follow the package response, and the under-button
                // text comes from its first package.
                canClose = subsPackageResponse.getData().getSettings().isCan_close();
                ((TextView) findViewById(R.id.underButtonDescTV)).setText(subsPackageResponse.getData()
                        .getPackages().get(0).getUnder_button_desc());
                if (subsPackageResponse.getData().getSettings().isCan_close())
                {
                    SubscriptionActivity.this.findViewById(R.id.closeIV).setVisibility(View.VISIBLE);
                } else
                {
                    SubscriptionActivity.this.findViewById(R.id.closeIV).setVisibility(View.GONE);
                }
            }
        });
    }

    private void restoreBuyings()
    {
        // Restore needs the billing service to have connected and returned a signature list; when
        // there is none, or it is empty, nothing happens and no message is shown.
        if (activeSubs != null && activeSubs.getStringArrayList("INAPP_DATA_SIGNATURE_LIST") != null)
        {
            if (!activeSubs.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").isEmpty())
            {
                // Only the first entry is sent. It is UTF-8 encoded and Base64'd the same way
                // onActivityResult encodes a new purchase.
                String receipt = activeSubs.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").get(0);
                String base64 = null;
                try
                {
                    base64 = Base64.encodeToString(receipt.getBytes("UTF-8"), Base64.DEFAULT);
                    reportBuying(base64);
                } catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void showErrorDialog(String message)
    {

    }

    @Override
    protected int getLayoutID()
    {
        return R.layout.activity_subscription;
    }

    private void buyProductNew(String proDuctID)
    {
        try
        {
            if (mService != null)
            {
                // Billing API version 3 with item type "subs"; the last argument is the developer
                // payload string.
                Bundle buyIntentBundle = mService.getBuyIntent(3,
                        getPackageName(), proDuctID, "subs",
                        "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
                // Each failure (no service, no bundle, no pending intent) shows the same general
                // error toast.
                if (buyIntentBundle != null)
                {
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    if (pendingIntent != null)
                    {
                        // Request code 1001 is what onActivityResult matches; the three zeros are
                        // the fill-in intent flags, mask and extra flags.
                        startIntentSenderForResult(pendingIntent.getIntentSender(),
                                1001, new Intent(), Integer.valueOf(0),
                                Integer.valueOf(0), Integer.valueOf(0));
                    } else
                    {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.ALERT_GENERAL_ERROR),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                } else
                {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.ALERT_GENERAL_ERROR),
                            Toast.LENGTH_SHORT)
                            .show();
                }
            } else
            {
                Toast.makeText(getApplicationContext(), getString(R.string
                                .ALERT_GENERAL_ERROR),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (RemoteException e)
        {
            e.printStackTrace();
        } catch (IntentSender.SendIntentException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only results from the purchase screen started with 1001 that carry data are handled;
        // results other than RESULT_OK are dropped without a message.
        if (requestCode == 1001)
        {
            if (data != null)
            {
                int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

                if (resultCode == RESULT_OK)
                {
                    try
                    {
                        Answers.getInstance().logCustom(new CustomEvent("PAYMENT_SUCCESS "));
                        // The purchase JSON string, UTF-8 encoded and Base64'd, is the receipt
                        // sent to the server.
                        String base64 = Base64.encodeToString(purchaseData.getBytes("UTF-8"), Base64
                                .DEFAULT);
                        reportBuying(base64);

                        // Parsing runs after reportBuying, so a JSONException shows the error
                        // toast even though the receipt was already sent.
                        JSONObject jsonObject = new JSONObject(purchaseData);
                        String productId = jsonObject.getString("productId");
                    } catch (JSONException e)
                    {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.ALERT_GENERAL_ERROR),
                                Toast.LENGTH_SHORT)
                                .show();
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void reportBuying(String receiptData)
    {
        // An empty receipt skips both the loading indicator and the server call.
        if (!receiptData.isEmpty())
        {
            showLoading(SubscriptionActivity.this);
            SubscBuyRequest subscBuyRequest = new SubscBuyRequest();
            subscBuyRequest.setReceipt(receiptData);
            AppController.getInstance().getNetworkController().subsBuy(subscBuyRequest, new
                    NetworkController.OnSuccessListener()
            {
                @Override
                public void OnSusccess(Response response)
                {
                    Answers.getInstance().logCustom(new CustomEvent("PAYMENT_SUCCESS"));
                    SubscriptionActivity.this.hideLoading(SubscriptionActivity.this);
                    SubscriptionActivity.this.showThanyouDialog();
                }
            });
        }
    }

    /**
     * Not cancelable, so only OK closes it; that sets RESULT_OK for the caller and finishes the
     * paywall.
     */
    private void showThanyouDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(SubscriptionActivity.this);
        builder.setMessage(getString(R.string.LBL_THANKS));
        builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                setResult(RESULT_OK);
                SubscriptionActivity.this.finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Hides the loading indicator on each hideLoading broadcast and passes the message to
     * showErrorDialog only when isError is true.
     */
    private class HideLoadingListener extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            hideLoading(SubscriptionActivity.this);
            if (intent.hasExtra("isError"))
            {
                if (intent.getExtras().getBoolean("isError"))
                {
                    showErrorDialog(intent.getExtras().getString("message"));
                }
            }
        }
    }

    private SubscriptionActivity.HideLoadingListener hideLoadingListener;

    /**
     * Billing service proxy; it is null until onServiceConnected and again after a disconnect,
     * which buyProductNew checks before buying.
     */
    IInAppBillingService mService;

    /**
     * When the service connects, the current subscriptions are also fetched into activeSubs, once
     * per connection.
     */
    ServiceConnection mServiceConn = new ServiceConnection()
    {
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            mService = null;
            isBinded = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            mService = IInAppBillingService.Stub.asInterface(service);
            try
            {
                activeSubs = mService.getPurchases(3, getPackageName(), "subs",
                        "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
            } catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
    };

    boolean isBinded;
}
