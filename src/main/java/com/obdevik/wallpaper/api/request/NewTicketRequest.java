/*
 * Request body for creating a support ticket; NewTicketFragment fills it only after trimming both
 * fields and rejecting either one if empty.
 */
package com.obdevik.wallpaper.api.request;

public class NewTicketRequest {
    private String title;
    private String message;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
