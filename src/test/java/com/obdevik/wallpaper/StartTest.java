package com.obdevik.wallpaper;

import android.content.Intent;
import android.widget.TextView;

import com.obdevik.wallpaper.ui.activity.MainActivity;
import com.obdevik.wallpaper.ui.activity.SplashActivity;
import com.obdevik.wallpaper.ui.activity.TutorialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void firstOpenShowsTutorialLaterOpensShowHome() throws Exception {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());

        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        next = shadowOf(later).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> ((TextView) main.findViewById(R.id.headerTV)).getText().length() > 0);
        assertEquals("Editor's picks", ((TextView) main.findViewById(R.id.headerTV)).getText().toString());
    }
}
