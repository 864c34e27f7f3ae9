/*
 * Serializable holder for an unread_ticket count and an is_premium flag, which start as zero and
 * false until set.
 */
package com.obdevik.wallpaper.api.model;

import java.io.Serializable;

public class SettingsResponseData implements Serializable {
    /**
     * A plain int with no lower bound enforced here.
     */
    private int unread_ticket;
    private boolean is_premium;

    public int getUnread_ticket() {
        return unread_ticket;
    }

    public void setUnread_ticket(int unread_ticket) {
        this.unread_ticket = unread_ticket;
    }

    public boolean isIs_premium() {
        return is_premium;
    }

    public void setIs_premium(boolean is_premium) {
        this.is_premium = is_premium;
    }
}
