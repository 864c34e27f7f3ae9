/*
 * Serializable pairing of an active flag with a NotificationLocalization of texts; the flag starts
 * as false and the localization as null until set.
 */
package com.obdevik.wallpaper.api.model;

import java.io.Serializable;

public class OfferPremium implements Serializable {
    private boolean active;
    private NotificationLocalization localization;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public NotificationLocalization getLocalization() {
        return localization;
    }

    public void setLocalization(NotificationLocalization localization) {
        this.localization = localization;
    }
}
