/*
 * Turns each incoming GCM push message into a system notification. onMessageReceived reads key,
 * title, message and ur from the bundle and passes them to sendNotification. That method picks the
 * activity to open from key, broadcasts an action for new tickets, and posts a notification whose
 * tap launches that activity once.
 */
package com.obdevik.wallpaper.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.obdevik.wallpaper.R;
import com.obdevik.wallpaper.ui.activity.ContactUsActivity;
import com.obdevik.wallpaper.ui.activity.SplashActivity;
import com.obdevik.wallpaper.ui.activity.SubscriptionActivity;

import java.util.Random;

public class ListenerService extends GcmListenerService {
    private static final String TAG = "ListenerService";
    /**
     * Static, so the count carries across messages and service instances until the process ends.
     */
    private static int m_message_id=0;
    public String key, title, message;
    public static String ur;
    Intent intent;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Bundle.getString returns null when an entry is missing. Title later falls back to the
        // app name, but key has no fallback.
        key = data.getString("key");
        title = data.getString("title");
        message = data.getString("message");
        ur = data.getString("ur");
        Log.e("XXXXX", "new notification comes");
        try {
            // A null key makes key.equals throw a NullPointerException. The catch prints the stack
            // trace and no notification is posted.
            sendNotification(title, message, key, ur);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void sendNotification(String title, String message, String key, String ur) {

        // "new_ticket" opens ContactUsActivity, "go_premium" opens SubscriptionActivity, and any
        // other key opens SplashActivity.
        if(key.equals("new_ticket"))
        {
            intent = new Intent(this, ContactUsActivity.class);
        }
        else if (key.equals("go_premium"))
        {
            intent = new Intent(this, SubscriptionActivity.class);
        }
        else
        {
            intent = new Intent(this, SplashActivity.class);
        }

        if(key.equals("new_ticket"))
        {
            // This broadcast is sent before the notification is built, so receivers of the
            // "ticketResponse" action are told even if the user never taps.
            Intent ticketResponse = new Intent();
            ticketResponse.setAction("ticketResponse");
            sendBroadcast(ticketResponse);
        }

        // Each message takes the next request code, so messages opening the same activity get a
        // PendingIntent of their own. FLAG_ONE_SHOT lets each fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, m_message_id++,
                intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_launcher))
                .setContentTitle(title != null ? title : getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setColor(getResources().getColor(R.color.colorAccent))
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Draws an id from 0 to 999999, so new notifications usually sit beside earlier ones
        // rather than replacing them.
        int n = new Random().nextInt(1000 * 1000);
        notificationManager.notify(n, notificationBuilder.build());
    }

    private int getNotificationIcon() {
        // From Lollipop on, the small icon uses the dedicated notification mipmap.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.ic_small_notification : R.mipmap.ic_launcher;
    }
}
