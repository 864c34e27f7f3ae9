/*
 * Serializable holder for three display strings, header_text, mini_desc and footer_text, stored
 * and returned unchanged and null until set.
 */
package com.obdevik.wallpaper.api.model;

import java.io.Serializable;

public class SubsLocalization implements Serializable {
    private String header_text;
    /**
     * This shares its name with a field in NotificationLocalization, but the two classes are
     * separate and do not share values.
     */
    private String mini_desc;
    private String footer_text;

    public String getHeader_text() {
        return header_text;
    }

    public void setHeader_text(String header_text) {
        this.header_text = header_text;
    }

    public String getMini_desc() {
        return mini_desc;
    }

    public void setMini_desc(String mini_desc) {
        this.mini_desc = mini_desc;
    }

    public String getFooter_text() {
        return footer_text;
    }

    public void setFooter_text(String footer_text) {
        this.footer_text = footer_text;
    }
}
