/*
 * Holds one support ticket as the ticket list and ticket creation return it. It is Serializable,
 * so NewTicketFragment can send it as the "item" extra of its "newTicket" broadcast.
 */
package com.obdevik.wallpaper.api.model;

import java.io.Serializable;

/**
 * last_direction is "out" when the user wrote last. last_answer_time is in seconds.
 */
public class Ticket implements Serializable {
    private int id;
    private String title;
    private String last_message_by;
    /**
     * This is a String, unlike last_answer_time, so its format is whatever the server sends;
     * nothing here parses it.
     */
    private String created_at;
    private String last_direction;
    private boolean new_message;
    /**
     * These are seconds; multiply by 1000 before comparing with System.currentTimeMillis, which
     * counts milliseconds.
     */
    private long last_answer_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLast_message_by() {
        return last_message_by;
    }

    public void setLast_message_by(String last_message_by) {
        this.last_message_by = last_message_by;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getLast_direction() {
        return last_direction;
    }

    public void setLast_direction(String last_direction) {
        this.last_direction = last_direction;
    }

    public boolean isNew_message() {
        return new_message;
    }

    public void setNew_message(boolean new_message) {
        this.new_message = new_message;
    }

    public long getLast_answer_time() {
        return last_answer_time;
    }

    public void setLast_answer_time(long last_answer_time) {
        this.last_answer_time = last_answer_time;
    }
}
