/*
 * Exercises the network layer behind NetworkController: offline start, how scripted server errors
 * and a premium redirect reach the screen, transport failure, timeouts, and calls made with no
 * activity. Most tests call settledMain first, so the startup settings and homepage traffic has
 * finished before the test sends its own settings request. Failures are scripted with
 * backend.failNext before each call and are observed through the message of the latest dialog.
 */
package com.obdevik.wallpaper;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.obdevik.wallpaper.api.NetworkController;
import com.obdevik.wallpaper.api.request.BaseRequest;
import com.obdevik.wallpaper.api.request.SaveTokenRequest;
import com.obdevik.wallpaper.api.response.BaseResponse;
import com.obdevik.wallpaper.ui.activity.MainActivity;
import com.obdevik.wallpaper.ui.activity.SubscriptionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NetworkTest extends AppTest {
    /**
     * Expected text of the offline dialog, compared verbatim.
     */
    private static final String CONNECTION_ERROR = "Lütfen internet bağlantınızı kontrol ediniz!";

    /**
     * Returns only once settings are loaded and exactly one homepage request has arrived, the
     * point where startup traffic is over.
     */
    private MainActivity settledMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> app.getSettins() != null && backend.received("/services/wallpaper/homepage/").size() == 1);
        return main;
    }

    private void fetchSettings() {
        // The response is ignored, and each test watches for the effect through dialogs, started
        // activities or the backend's record.
        app.getNetworkController().getSettings(new BaseRequest(), response -> { });
    }

    @Test
    public void offlineCallsSendNothingAndShowTheConnectionErrorAfterHalfASecond() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        // No dialog after 400 ms but one after 200 ms more means the error is posted between 400
        // and 600 ms after start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(shownDialogMessage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(CONNECTION_ERROR, shownDialogMessage());
        // No settings request reached the backend, and settings stay null.
        assertTrue(backend.received("/other/settings/").isEmpty());
        assertNull(app.getSettins());
    }

    @Test
    public void serverErrorsReachTheScreenAsDialogs() throws Exception {
        settledMain();
        // With status 200 and a message, that message is shown; with status 500, the general error
        // is shown whatever the message; with status 200 and a null message, the general error is
        // shown as well.
        backend.failNext(200, "Server says no", null);
        fetchSettings();
        waitFor(() -> "Server says no".equals(shownDialogMessage()));
        // Each dialog is dismissed so that the next check reads a newly shown latest dialog.
        ShadowDialog.getLatestDialog().dismiss();

        backend.failNext(500, "ignored", null);
        fetchSettings();
        waitFor(() -> app.getString(R.string.ALERT_GENERAL_ERROR).equals(shownDialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();

        backend.failNext(200, null, null);
        fetchSettings();
        waitFor(() -> app.getString(R.string.ALERT_GENERAL_ERROR).equals(shownDialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();

        // An empty error message also falls back to the general error.
        backend.failNext(200, "", null);
        fetchSettings();
        waitFor(() -> app.getString(R.string.ALERT_GENERAL_ERROR).equals(shownDialogMessage()));
    }

    @Test
    public void premiumRedirectOpensSubscription() throws Exception {
        MainActivity main = settledMain();
        // The third argument scripts a premium redirect, so a subscription screen opens and no
        // error dialog appears.
        backend.failNext(200, "ignored", "premium");
        fetchSettings();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(shownDialogMessage());
    }

    @Test
    public void transportFailureClearsTheLoadingIndicator() throws Exception {
        MainActivity main = settledMain();
        // Shows the loading dialog by hand so the test can see it hidden once the request fails.
        main.showLoading(main);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // With the backend stopped, the next request fails at the transport level rather than with
        // an HTTP status.
        backend.stop();
        fetchSettings();
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void stalledServerEndsInTheGeneralError() throws Exception {
        settledMain();
        backend.stall();
        // Two 12-second reads take about 24 seconds, so the 30-second wait below leaves room for
        // the retry before the general error appears.
        fetchSettings();
        // A read waits 12 seconds, and a timed-out call is sent once more.
        waitFor(() -> app.getString(R.string.ALERT_GENERAL_ERROR).equals(shownDialogMessage()), 30000);
    }

    @Test
    public void callsWithoutScreenReachTheBackendAndTheirListener() throws Exception {
        final List<Object> answers = new ArrayList<>();
        // Shared by both calls; each success adds its response body, so two entries mean both
        // listeners ran.
        NetworkController.OnSuccessListener listener = response -> answers.add(response.body());
        SaveTokenRequest token = new SaveTokenRequest();
        token.setToken("push-token");
        app.getNetworkController().saveToken(token, listener);
        app.getNetworkController().reportRateUs(new BaseRequest(), listener);
        waitFor(() -> answers.size() == 2);
        assertTrue(((BaseResponse) answers.get(0)).isSuccess());
        // The token travels in the request body, and the rate-us report carries the action list.
        assertEquals("push-token", backend.received("/user/save_token//").get(0).get("token").getAsString());
        assertEquals("list", backend.received("/services/wallpaper/report_rate_us/").get(0).get("action").getAsString());
        // No log line may contain the token value.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains("push-token"));
        }
    }
}
