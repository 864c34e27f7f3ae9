/*
 * Holds one message of a support ticket's conversation: its text, which side sent it, and when it
 * was sent.
 */
package com.obdevik.wallpaper.api.model;

/**
 * created_at is in seconds; direction "out" is a comment the user sent.
 */
public class Comment {
    private String message;
    private String direction;
    /**
     * These are seconds, so multiply by 1000 before comparing with System.currentTimeMillis or
     * building a Date. Unlike Ticket, this class is not Serializable.
     */
    private long created_at;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }
}
