/*
 * Checks the app's start path: SplashActivity sends the first launch to the tutorial and a later
 * launch to MainActivity, the tutorial moves through its three pages, and sending the push token
 * is throttled to once per ten seconds. The first test depends on the order of its two splash
 * launches within one app state, because the second launch takes the other route.
 */
package com.obdevik.wallpaper;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdevik.wallpaper.api.NetworkController;
import com.obdevik.wallpaper.ui.activity.MainActivity;
import com.obdevik.wallpaper.ui.activity.SplashActivity;
import com.obdevik.wallpaper.ui.activity.TutorialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void firstOpenShowsTutorialLaterOpensShowHome() throws Exception {
        // The application hands out the same NetworkController as the static instance.
        assertSame(NetworkController.getInstance(), app.getNetworkController());
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());

        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        next = shadowOf(later).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built from the intent the splash started, and the test then waits for
        // the homepage header.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> ((TextView) main.findViewById(R.id.headerTV)).getText().length() > 0);
        assertEquals("Editor's picks", ((TextView) main.findViewById(R.id.headerTV)).getText().toString());
    }

    @Test
    public void tutorialStepsThroughThreePagesThenOpensMain() throws Exception {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        TextView next = tutorial.findViewById(R.id.nextTV);
        TextView header = tutorial.findViewById(R.id.headerTV);
        TextView desc = tutorial.findViewById(R.id.descTV);
        assertEquals("Skip", next.getText().toString());

        // Page 2 keeps Skip and shows its description, while page 3 turns the button into Start
        // and hides the description.
        next.performClick();
        assertEquals("Skip", next.getText().toString());
        assertEquals(tutorial.getString(R.string.ONBOARDING_PAGE_2_TITLE), header.getText().toString());
        assertEquals(tutorial.getString(R.string.ONBOARDING_PAGE_2_MESSAGE), desc.getText().toString());
        assertEquals(View.VISIBLE, desc.getVisibility());

        next.performClick();
        assertEquals("Start", next.getText().toString());
        assertEquals(tutorial.getString(R.string.ONBOARDING_PAGE_3_TITLE), header.getText().toString());
        assertEquals(View.INVISIBLE, desc.getVisibility());
        assertFalse(tutorial.isFinishing());

        // A third click, on the last page, opens MainActivity and finishes the tutorial.
        next.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void tokenIsSentAtMostOncePerTenSeconds() {
        // The first call allows a send, and the next call within ten seconds refuses it.
        assertTrue(app.willSendTokenToService());
        assertFalse(app.willSendTokenToService());
        // Backdating lastSentTime by 11000 ms puts it past the 10000 ms window, so the next call
        // allows a send again and records a new time that makes the following call refuse.
        app.getSharedPreferences("Wpapp", 0).edit().putLong("lastSentTime", System.currentTimeMillis() - 11000).commit();
        assertTrue(app.willSendTokenToService());
        assertFalse(app.willSendTokenToService());
    }
}
