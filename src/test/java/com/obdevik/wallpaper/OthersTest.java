/*
 * Tests the Others tab of MainActivity: the rows that open web pages, contact and restore, the
 * unread-ticket badge, and the rating dialog with its three outcomes. openOthers opens the tab and
 * returns the fragment's view, which each test then clicks through, and rate drives the rating bar
 * with real touch events. Started activities are taken from MainActivity's shadow in start order,
 * so each check consumes one intent before the next click.
 */
package com.obdevik.wallpaper;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obdevik.wallpaper.api.NetworkController;
import com.obdevik.wallpaper.ui.activity.ContactUsActivity;
import com.obdevik.wallpaper.ui.activity.MainActivity;
import com.obdevik.wallpaper.ui.activity.WebViewActivity;
import com.obdevik.wallpaper.ui.fragment.OthersFragment;
import com.willy.ratingbar.BaseRatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OthersTest extends AppTest {

    /**
     * Waits until a fragment tagged with OthersFragment's simple name exists and has a view,
     * because the transaction and view creation finish after the click returns.
     */
    private View openOthers(MainActivity main) throws Exception {
        main.findViewById(R.id.otherRL).performClick();
        String tag = OthersFragment.class.getSimpleName();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
                && main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void rowsOpenPagesSupportAndRestore() throws Exception {
        // A stored purchase of the monthly product gives restore a receipt to send.
        billing.addPurchase("{\"productId\":\"premium_monthly\"}", "signature");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View others = openOthers(main);
        // rows and keys are parallel arrays: each row must open WebViewActivity with the URL API +
        // /other/<key>/, so privacyRL, for example, gives /other/privacy/.
        int[] rows = {R.id.aboutUsRL, R.id.privacyRL, R.id.tosRL, R.id.aboutSubsRL};
        String[] keys = {"aboutUs", "privacy", "tos", "aboutSubs"};
        for (int i = 0; i < rows.length; i++) {
            others.findViewById(rows[i]).performClick();
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            String url = page.getStringExtra("url");
            assertEquals(NetworkController.API + "/other/" + keys[i] + "/", url);
            // Opening each page's URL must return status 200.
            assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        }
        others.findViewById(R.id.contactUsRL).performClick();
        assertEquals(ContactUsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        others.findViewById(R.id.restoreRL).performClick();
        // Restore ends in the verification-failed dialog, and the receipt field it sent is the
        // purchase JSON in Base64, decoded here with flag 0 (Base64.DEFAULT).
        waitFor(() -> "The store could not verify this purchase.".equals(shownDialogMessage()));
        String receipt = backend.received("/buy/subscription/buy/").get(0).get("receipt").getAsString();
        assertEquals("{\"productId\":\"premium_monthly\"}", new String(Base64.decode(receipt, 0), "UTF-8"));
    }

    @Test
    public void unreadBadgeFollowsSettingsAndTicketResponses() throws Exception {
        // Prepared before startup, so the settings that follow report one unread ticket.
        answeredTicket();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> app.getSettins() != null);
        assertEquals(1, app.getSettins().getData().getUnread_ticket());
        View others = openOthers(main);
        assertEquals(View.VISIBLE, others.findViewById(R.id.newMessageIV).getVisibility());
        // The activity-level lookup finds a badge that is gone, while the fragment's own badge
        // shows.
        assertEquals(View.GONE, main.findViewById(R.id.newMessageIV).getVisibility());

        // Opening contact clears the badge, and a later ticketResponse broadcast shows it again in
        // both places.
        others.findViewById(R.id.contactUsRL).performClick();
        assertEquals(View.GONE, others.findViewById(R.id.newMessageIV).getVisibility());
        app.sendBroadcast(new Intent("ticketResponse"));
        waitFor(() -> others.findViewById(R.id.newMessageIV).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.newMessageIV).getVisibility());
    }

    /**
     * Opens the rating dialog, taps the given number of stars and waits for the dialog to close.
     */
    private void rate(View others, int stars) throws Exception {
        others.findViewById(R.id.rateUsRL).performClick();
        // Waits for layout, because the tap position below is computed from the bar's width.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar).getWidth() > 0);
        assertEquals("Do you like Wallpaper?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.headerTV)).getText().toString());
        BaseRatingBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar);
        // The tap lands 1 pixel before the end of the chosen star: with no padding, a 500-pixel
        // bar and 3 stars, x = 500 * 3 / 5 - 1 = 299, just short of the boundary at 300 with the
        // fourth star.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * stars / 5f - 1;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 10 ms apart, form a tap that the bar takes as a
        // rating.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, 5, 0));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rateDialogTicketStoreOrClose() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View others = openOthers(main);
        // Three stars lead to a new ticket in ContactUsActivity and do not count as a five-star
        // rating.
        rate(others, 3);
        Intent ticket = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), ticket.getComponent().getClassName());
        assertEquals("newTicket", ticket.getAction());
        assertFalse(app.didFiveStar());

        others.findViewById(R.id.rateUsRL).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        // Closing without rating stores a time under getLastRateDialogShowtime and starts nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.closeIV).performClick();
        assertTrue(app.getSharedPreferences("Wpapp", 0).contains("getLastRateDialogShowtime"));
        assertNull(shadowOf(main).getNextStartedActivity());

        // Five stars open the store page for the app's package, set the five-star flag and hide
        // the rate row.
        rate(others, 5);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.obdevik.wallpaper", store.getDataString());
        assertTrue(app.didFiveStar());
        assertEquals(View.GONE, others.findViewById(R.id.rateUsRL).getVisibility());
    }
}
