/*
 * Request holder carrying one int last_id, which is zero unless set.
 */
package com.obdevik.wallpaper.api.request;

public class BasePagingRequest {
    private int last_id;

    public int getLast_id() {
        return last_id;
    }

    public void setLast_id(int last_id) {
        this.last_id = last_id;
    }
}
