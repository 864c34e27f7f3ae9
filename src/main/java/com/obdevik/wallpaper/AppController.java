/*
 * Serves as the application object. On startup it stores itself as a static singleton, builds the
 * NetworkController, and initializes the Facebook SDK and Crashlytics with device and locale tags.
 * Other code reaches it through getInstance(), which is null until onCreate has run. It keeps
 * three values in fields for the life of the process (network controller, current activity,
 * fetched settings). It also wraps a private SharedPreferences file named Wpapp, where each
 * getter/setter pair shares one key and every write uses commit(), which blocks until the data is
 * on disk.
 */
package com.obdevik.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.obdevik.wallpaper.api.NetworkController;
import com.obdevik.wallpaper.api.response.SettingsResponse;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class AppController extends MultiDexApplication {

    /**
     * Set once in onCreate; static so any class can reach the app object without a Context.
     */
    private static AppController mInstance;
    private NetworkController networkController;
    /**
     * Must be set through setAppCompatActivity before getDeviceResulation can return a size.
     */
    private AppCompatActivity appCompatActivity;
    private SettingsResponse settingsResponse;


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the Crashlytics calls below, because the user identifier line goes
        // through getInstance() and would throw on a null instance otherwise.
        mInstance = this;
        networkController = new NetworkController(getApplicationContext());
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        FacebookSdk.sdkInitialize(this);

        Fabric.with(this, new Crashlytics());
        // Tags crash reports with the device's ANDROID_ID plus the default locale's language and
        // country.
        Crashlytics.setUserIdentifier(Settings.Secure.getString(getInstance().getContentResolver(), Settings.Secure.ANDROID_ID));
        Crashlytics.setString("language", Locale.getDefault().getLanguage());
        Crashlytics.setString("country", Locale.getDefault().getCountry());
    }


    /**
     * Returns null if called before Application.onCreate has run.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }


    /**
     * Reads versionName from the package manager; returns an empty string if the package lookup
     * throws.
     */
    public String getappVersion() {
        String versiont = "";
        try {
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            versiont = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versiont;
    }

    public String getDeviceResulation() {
        String result = "";
        // With no activity registered the result stays empty; with one, a display 1080 pixels wide
        // and 1920 high gives "1080x1920", width first.
        if (getAppCompatActivity() != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getAppCompatActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            result = width + "x" + height;
        }
        return result;
    }

    public AppCompatActivity getAppCompatActivity() {
        return appCompatActivity;
    }

    public void setAppCompatActivity(AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }

    public NetworkController getNetworkController() {
        return networkController;
    }

    public void setNetworkController(NetworkController networkController) {
        this.networkController = networkController;
    }


    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True whenever the system reports any active network; the network's connected state is
        // not checked.
        return cm.getActiveNetworkInfo() != null;
    }


    /**
     * Kept only in memory, so getSettins returns null until this is called and again after the
     * process restarts.
     */
    public void saveSettings(SettingsResponse settings) {
        settingsResponse = settings;
    }

    public SettingsResponse getSettins() {
        return settingsResponse;
    }

    public String geInstagramUserName() {
        SharedPreferences sharedPreferences = getSharedPreferences("Wpapp", MODE_PRIVATE);
        return sharedPreferences.getString("username", "");
    }

    /**
     * Stores under the didFivestarClicked key, which is separate from the didFiveStar flag read
     * and set below.
     */
    public void setFiveStarClicked(boolean isShow) {
        SharedPreferences sh = getSharedPreferences("Wpapp", MODE_PRIVATE);
        SharedPreferences.Editor shr = sh.edit();
        shr.putBoolean("didFivestarClicked", isShow);
        shr.commit();
    }

    public boolean didFiveStar() {
        SharedPreferences sharedPreferences = getSharedPreferences("Wpapp", MODE_PRIVATE);
        return sharedPreferences.getBoolean("didFiveStar", false);
    }

    public void saveFiveStar() {
        SharedPreferences sh = getSharedPreferences("Wpapp", MODE_PRIVATE);
        SharedPreferences.Editor shr = sh.edit();
        shr.putBoolean("didFiveStar", true);
        shr.commit();
    }

    public long getLastRateDialogShowtime() {
        SharedPreferences sharedPreferences = getSharedPreferences("Wpapp", MODE_PRIVATE);
        // Defaults to the current time when nothing was saved, so on first use the time since the
        // last rate dialog comes out as about zero.
        return sharedPreferences.getLong("getLastRateDialogShowtime", System.currentTimeMillis());
    }

    public void saveLastRateDialogShowTime(long time) {
        SharedPreferences sh = getSharedPreferences("Wpapp", MODE_PRIVATE);
        SharedPreferences.Editor shr = sh.edit();
        shr.putLong("getLastRateDialogShowtime", time);
        shr.commit();
    }

    public String getLastLocale() {
        SharedPreferences sharedPreferences = getSharedPreferences("Wpapp", MODE_PRIVATE);
        return sharedPreferences.getString("lastLocale", "");
    }

    public void saveLastLocage(String local) {
        SharedPreferences sharedPreferences = getSharedPreferences("Wpapp", MODE_PRIVATE);
        SharedPreferences.Editor shr = sharedPreferences.edit();
        shr.putString("lastLocale", local);
        shr.commit();
    }

    public boolean isFirsOpen() {
        SharedPreferences sharedPreferences = getSharedPreferences("Wpapp", MODE_PRIVATE);
        // Defaults to true, so the app counts as on its first open until saveIsFirst writes false.
        return sharedPreferences.getBoolean("isFirst", true);
    }

    public void saveIsFirst() {
        SharedPreferences sharedPreferences = getSharedPreferences("Wpapp", MODE_PRIVATE);
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putBoolean("isFirst", false);
        e.commit();
    }

    public boolean didPremiumShow() {
        SharedPreferences sp = getSharedPreferences("Wpapp", MODE_PRIVATE);
        return sp.getBoolean("didPremiumShow", false);
    }

    public void saveDidPremiumShow() {
        SharedPreferences sp = getSharedPreferences("Wpapp", MODE_PRIVATE);
        sp.edit().putBoolean("didPremiumShow", true).commit();
    }

    public int getDownloadCount() {
        SharedPreferences sp = getSharedPreferences("Wpapp", MODE_PRIVATE);
        return sp.getInt("downloadCount", 0);
    }

    /**
     * Overwrites the stored count rather than adding to it.
     */
    public void setDownloadCount(int downloadCount) {
        SharedPreferences sp = getSharedPreferences("Wpapp", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("downloadCount", downloadCount);
        editor.commit();
    }

    /**
     * Throttles token uploads to at most one per ten seconds. Example: the first call stamps t=0
     * and returns true; a call at t=4000 ms gives dif 4000, not above 10000, so it returns false;
     * a call at t=12000 ms gives dif 12000, stamps that time and returns true.
     */
    public boolean willSendTokenToService() {
        boolean willSend = true;
        SharedPreferences sp = getSharedPreferences("Wpapp", MODE_PRIVATE);
        long lastSentTime = sp.getLong("lastSentTime", 0);
        // A zero timestamp means nothing has been recorded yet, so the else branch stamps the
        // current time and the default true is returned.
        if (lastSentTime != 0) {
            long dif = System.currentTimeMillis() - lastSentTime;
            Log.e("XXXXX", "Diff : " + dif);
            long tenSeconds = 1000 * 10;
            if (dif > tenSeconds) {
                SharedPreferences.Editor editor = sp.edit();
                // The stamp moves only when sending is allowed, so the ten-second window counts
                // from the last accepted send and not from the last attempt.
                editor.putLong("lastSentTime", System.currentTimeMillis());
                editor.commit();
                willSend = true;
            } else {
                willSend = false;
            }

        } else {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("lastSentTime", System.currentTimeMillis());
            editor.commit();
        }
        return willSend;
    }


    /**
     * Reads the didNodisicationSend key, which saveDidNotificationShow sets to true; no method
     * here clears it.
     */
    public boolean didNotificationShowed() {
        SharedPreferences sp = getSharedPreferences("Wpapp", MODE_PRIVATE);
        return sp.getBoolean("didNodisicationSend", false);
    }

    public void saveDidNotificationShow() {
        SharedPreferences sp = getSharedPreferences("Wpapp", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("didNodisicationSend", true);
        editor.commit();
    }


}
