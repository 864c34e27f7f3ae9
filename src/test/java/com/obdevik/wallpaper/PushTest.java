/*
 * Feeds push messages straight into ListenerService.onMessageReceived and checks the notifications
 * it posts. opens sends one message with a key, finds the notification whose text matches it and
 * returns the class its tap intent starts. A receiver registered in the test counts ticketResponse
 * broadcasts, showing which keys also raise one.
 */
package com.obdevik.wallpaper;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.obdevik.wallpaper.ui.activity.ContactUsActivity;
import com.obdevik.wallpaper.ui.activity.SplashActivity;
import com.obdevik.wallpaper.ui.activity.SubscriptionActivity;
import com.obdevik.wallpaper.utils.ListenerService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {
    /**
     * A field rather than a local, so that the anonymous receiver can increment it.
     */
    private int ticketResponses;

    private String opens(ListenerService service, String key) {
        Bundle data = new Bundle();
        data.putString("key", key);
        data.putString("message", "Message for " + key);
        service.onMessageReceived("push-host", data);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (Notification notification : shown) {
            // Matched by content text, since each message's text names its key and earlier
            // notifications are still posted.
            if (("Message for " + key).equals(shadowOf(notification).getContentText().toString())) {
                return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
            }
        }
        // Null when no notification carries that text.
        return null;
    }

    @Test
    public void messagesBecomeNotificationsRoutedByKey() throws Exception {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ticketResponses++;
            }
        }, new IntentFilter("ticketResponse"));
        ListenerService service = Robolectric.setupService(ListenerService.class);

        // new_ticket opens ContactUsActivity and also sends one ticketResponse broadcast, while
        // go_premium and news leave the count at 1.
        assertEquals(ContactUsActivity.class.getName(), opens(service, "new_ticket"));
        waitFor(() -> ticketResponses == 1);
        assertEquals(SubscriptionActivity.class.getName(), opens(service, "go_premium"));
        assertEquals(SplashActivity.class.getName(), opens(service, "news"));
        assertEquals(1, ticketResponses);

        Bundle noKey = new Bundle();
        noKey.putString("message", "Nothing to route");
        // A message with no key must be handled without an exception.
        service.onMessageReceived("push-host", noKey);
        assertEquals(3, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
