/*
 * Serializable holder for a single can_close flag, which stays false until set.
 */
package com.obdevik.wallpaper.api.model;

import java.io.Serializable;

public class DialogSettings implements Serializable {
    private boolean can_close;

    public boolean isCan_close() {
        return can_close;
    }

    public void setCan_close(boolean can_close) {
        this.can_close = can_close;
    }
}
