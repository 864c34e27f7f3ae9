/*
 * Drives the subscription screen through Robolectric against the shared backend and billing
 * fixtures: offers loaded from the server with buy, restore and close; an offer handed over in the
 * intent that forbids closing; and finishing once refreshed settings report premium.
 */
package com.obdevik.wallpaper;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.obdevik.wallpaper.api.model.DialogSettings;
import com.obdevik.wallpaper.api.model.SettingsInapp;
import com.obdevik.wallpaper.api.model.SubsLocalization;
import com.obdevik.wallpaper.api.model.SubsPackage;
import com.obdevik.wallpaper.ui.activity.SubscriptionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SubscriptionTest extends AppTest {

    /**
     * Uses the default intent, so the screen loads its own packages; the purchase added first is
     * what restore later sends.
     */
    @Test
    public void packagesFromServerBuyAndRestoreThroughBillingCloseWhenAllowed() throws Exception {
        billing.addPurchase("{\"productId\":\"premium_monthly\"}", "signature");
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        TextView underButton = screen.findViewById(R.id.underButtonDescTV);
        // The text appears only after the package request answers, hence the polling instead of an
        // immediate assert.
        waitFor(() -> underButton.getText().length() > 0);
        assertEquals("3 days free, then $2.99 a month", underButton.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.closeIV).getVisibility());

        // In this setup buy ends in the general error toast.
        screen.findViewById(R.id.premiumTV).performClick();
        assertEquals(app.getString(R.string.ALERT_GENERAL_ERROR), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.restoreIV).performClick();
        // Restore posts the stored purchase; its receipt field is the purchase signature in
        // Base64, decoded here with the default flag 0.
        waitFor(() -> backend.received("/buy/subscription/buy/").size() == 1);
        String receipt = backend.received("/buy/subscription/buy/").get(0).get("receipt").getAsString();
        assertEquals("signature", new String(Base64.decode(receipt, 0), "UTF-8"));

        screen.findViewById(R.id.closeIV).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * The offer comes in the intent with fromReportSeen set, so nothing has to load: the header is
     * read from its localizations, and a default DialogSettings hides close and makes back do
     * nothing.
     */
    @Test
    public void refusalThatForbidsClosingKeepsTheScreen() {
        SettingsInapp inapp = new SettingsInapp();
        inapp.setSettings(new DialogSettings());
        SubsLocalization texts = new SubsLocalization();
        texts.setHeader_text("Premium only");
        inapp.setLocalizations(texts);
        SubsPackage monthly = new SubsPackage();
        monthly.setPrice_locale("$2.99");
        inapp.setPackages(new ArrayList<>(Collections.singletonList(monthly)));
        Intent intent = new Intent(app, SubscriptionActivity.class).putExtra("fromReportSeen", true).putExtra("inapp", inapp);
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
        assertEquals("Premium only", ((TextView) screen.findViewById(R.id.headerTV)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.closeIV).getVisibility());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }

    /**
     * Settings are asked for once at creation; pausing and resuming after setPremium asks again,
     * and is_premium true in that answer finishes the screen.
     */
    @Test
    public void closesItselfWhenSettingsSayPremium() throws Exception {
        ActivityController<SubscriptionActivity> controller = Robolectric.buildActivity(SubscriptionActivity.class).setup();
        waitFor(() -> backend.received("/other/settings/").size() == 1);
        assertFalse(controller.get().isFinishing());
        backend.setPremium(true);
        controller.pause().resume();
        waitFor(() -> controller.get().isFinishing());
    }
}
