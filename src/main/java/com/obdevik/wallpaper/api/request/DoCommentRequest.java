/*
 * Request body that pairs an id with a message text; both are sent as set, and nothing here checks
 * them.
 */
package com.obdevik.wallpaper.api.request;

public class DoCommentRequest {
    private int id;
    private String message;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
