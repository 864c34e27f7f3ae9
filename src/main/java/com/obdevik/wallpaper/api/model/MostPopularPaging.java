/*
 * Mutable holder pairing an int last_total_times with a String exclude_ids, which start as zero
 * and null until set.
 */
package com.obdevik.wallpaper.api.model;

public class MostPopularPaging {
    private int last_total_times;
    /**
     * The class stores this string as given and does no parsing or validation of its contents.
     */
    private String exclude_ids;

    public int getLast_total_times() {
        return last_total_times;
    }

    public void setLast_total_times(int last_total_times) {
        this.last_total_times = last_total_times;
    }

    public String getExclude_ids() {
        return exclude_ids;
    }

    public void setExclude_ids(String exclude_ids) {
        this.exclude_ids = exclude_ids;
    }
}
