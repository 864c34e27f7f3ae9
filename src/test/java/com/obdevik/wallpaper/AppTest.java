package com.obdevik.wallpaper;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import com.android.vending.billing.StandInBillingService;
import com.obdevik.wallpaper.api.request.NewTicketRequest;
import com.obdevik.wallpaper.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in, with the device's part done as the
 * start does it: the ANDROID_ID, and the billing stand-in bound for the store's intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer backend;
    protected StandInBillingService billing = new StandInBillingService();
    protected AppController app;

    @Before
    public void startDevice() throws Exception {
        app = (AppController) RuntimeEnvironment.getApplication();
        backend = BackendServer.start(URI.create(System.getProperty("wallpaper.api")).getPort());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper, as the device would, until the condition holds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 10000);
    }

    protected void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("condition not reached");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Taps a tab of MainActivity and gives the grid of the fragment it shows. */
    protected RecyclerView openTab(MainActivity main, int tab, Class<?> fragment) throws Exception {
        main.findViewById(tab).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(fragment.getSimpleName()) != null
                && main.getSupportFragmentManager().findFragmentByTag(fragment.getSimpleName()).getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag(fragment.getSimpleName()).getView().findViewById(R.id.itemsRV);
    }

    /** Scrolls the grid to its end until it holds the given number of pictures. */
    protected void scrollUntil(final RecyclerView grid, final int count) throws Exception {
        waitFor(() -> {
            if (grid.getAdapter() == null) {
                return false;
            }
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            return grid.getAdapter().getItemCount() == count;
        });
    }

    /** The text of the dialog shown last, or null when it is closed. */
    protected String shownDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        View message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : ((TextView) message).getText().toString();
    }

    /** Ticket 1, created through the app's NetworkController and answered by the support team. */
    protected void answeredTicket() throws Exception {
        NewTicketRequest request = new NewTicketRequest();
        request.setTitle("Crash");
        request.setMessage("It closes");
        app.getNetworkController().createNewTicket(request, response -> { });
        waitFor(() -> backend.received("/user/ticket/create").size() == 1);
        backend.answerTicket(1, "Fixed in the next version");
    }
}
