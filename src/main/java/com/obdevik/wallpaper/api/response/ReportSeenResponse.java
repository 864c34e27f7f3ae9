/*
 * Serializable BaseResponse subtype carrying one SettingsInapp object, the same type that
 * SettingsResponse exposes through its inapp field.
 */
package com.obdevik.wallpaper.api.response;

import com.obdevik.wallpaper.api.model.SettingsInapp;

import java.io.Serializable;

public class ReportSeenResponse extends BaseResponse implements Serializable {
    private SettingsInapp inapp;

    public SettingsInapp getInapp() {
        return inapp;
    }

    public void setInapp(SettingsInapp inapp) {
        this.inapp = inapp;
    }
}
