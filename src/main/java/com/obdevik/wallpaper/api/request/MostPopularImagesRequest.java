/*
 * Request holder with the same two fields as MostPopularPaging, an int last_total_times and a
 * String exclude_ids, but it is not related to that class by type.
 */
package com.obdevik.wallpaper.api.request;

public class MostPopularImagesRequest {
    private int last_total_times;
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
