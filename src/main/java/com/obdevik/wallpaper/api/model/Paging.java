/*
 * Mutable holder for one int last_id, which is zero until set.
 */
package com.obdevik.wallpaper.api.model;

public class Paging {
    private int last_id;

    public int getLast_id() {
        return last_id;
    }

    public void setLast_id(int last_id) {
        this.last_id = last_id;
    }
}
