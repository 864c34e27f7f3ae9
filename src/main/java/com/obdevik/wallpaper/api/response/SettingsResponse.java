/*
 * Serializable BaseResponse subtype grouping three payloads, SettingsResponseData, an OfferPremium
 * offer and SettingsInapp details, each null until set.
 */
package com.obdevik.wallpaper.api.response;

import com.obdevik.wallpaper.api.model.OfferPremium;
import com.obdevik.wallpaper.api.model.SettingsInapp;
import com.obdevik.wallpaper.api.model.SettingsResponseData;

import java.io.Serializable;

public class SettingsResponse extends BaseResponse implements Serializable {
    private SettingsResponseData data;
    /**
     * Because of the field name, the accessors are getOffer_premium and setOffer_premium; the
     * three fields are independent and none is derived from another.
     */
    private OfferPremium offer_premium;
    private SettingsInapp inapp;

    public SettingsResponseData getData() {
        return data;
    }

    public void setData(SettingsResponseData data) {
        this.data = data;
    }

    public SettingsInapp getInapp() {
        return inapp;
    }

    public void setInapp(SettingsInapp inapp) {
        this.inapp = inapp;
    }

    public OfferPremium getOffer_premium() {
        return offer_premium;
    }

    public void setOffer_premium(OfferPremium offer_premium) {
        this.offer_premium = offer_premium;
    }
}
