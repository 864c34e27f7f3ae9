/*
 * Serializable bundle of six text fields, each read and written directly with no checks, so every
 * value stays null until its setter is called.
 */
package com.obdevik.wallpaper.api.model;

import java.io.Serializable;

public class NotificationLocalization implements Serializable {
    /**
     * Kept separate from title so the two texts can differ; the class never derives one from the
     * other.
     */
    private String push_title;
    private String title;
    private String mini_desc;
    private String full_desc;
    /**
     * The accept and cancel titles are independent strings, and nothing here checks that they are
     * non-null or non-empty before use.
     */
    private String accept_button_title;
    private String cancel_button_title;

    public String getPush_title() {
        return push_title;
    }

    public void setPush_title(String push_title) {
        this.push_title = push_title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMini_desc() {
        return mini_desc;
    }

    public void setMini_desc(String mini_desc) {
        this.mini_desc = mini_desc;
    }

    public String getFull_desc() {
        return full_desc;
    }

    public void setFull_desc(String full_desc) {
        this.full_desc = full_desc;
    }

    public String getAccept_button_title() {
        return accept_button_title;
    }

    public void setAccept_button_title(String accept_button_title) {
        this.accept_button_title = accept_button_title;
    }

    public String getCancel_button_title() {
        return cancel_button_title;
    }

    public void setCancel_button_title(String cancel_button_title) {
        this.cancel_button_title = cancel_button_title;
    }
}
