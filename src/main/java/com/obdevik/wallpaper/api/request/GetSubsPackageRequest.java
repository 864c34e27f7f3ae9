/*
 * Adds a come_from string to BaseRequest, so action still starts as "list" unless changed.
 */
package com.obdevik.wallpaper.api.request;

public class GetSubsPackageRequest extends BaseRequest {
    private String come_from;

    public String getCome_from() {
        return come_from;
    }

    public void setCome_from(String come_from) {
        this.come_from = come_from;
    }
}
