/*
 * Request base whose action string starts as "list" until a caller sets another value.
 */
package com.obdevik.wallpaper.api.request;

public class BaseRequest {
    private String action = "list";

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
