/*
 * Serializable description of one package, made up mostly of strings such as product_id,
 * currency_code, retail_price, duration, free_days and rank, plus an it_is_free flag and a double
 * price_actual. Every accessor reads or writes its field directly, with no parsing or checks.
 */
package com.obdevik.wallpaper.api.model;

import java.io.Serializable;

public class SubsPackage implements Serializable {
    private String product_id;
    private String currency_code;
    /**
     * retail_price, duration, free_days and rank are strings, so any numeric use, such as ordering
     * by rank, needs parsing by the caller; as text, "10" sorts before "2".
     */
    private String retail_price;
    private String duration;
    private String free_days;
    private String price_locale;
    private String rank;
    private String under_button_desc;
    /**
     * it_is_free is independent of free_days and price_actual, and setting one does not change the
     * others.
     */
    private boolean it_is_free;
    /**
     * price_actual is a double and can carry binary rounding, so 0.1 plus 0.2 is not exactly 0.3,
     * while retail_price keeps its string form.
     */
    private double price_actual;

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public String getRetail_price() {
        return retail_price;
    }

    public void setRetail_price(String retail_price) {
        this.retail_price = retail_price;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFree_days() {
        return free_days;
    }

    public void setFree_days(String free_days) {
        this.free_days = free_days;
    }

    public String getPrice_locale() {
        return price_locale;
    }

    public void setPrice_locale(String price_locale) {
        this.price_locale = price_locale;
    }

    public boolean isIt_is_free() {
        return it_is_free;
    }

    public void setIt_is_free(boolean it_is_free) {
        this.it_is_free = it_is_free;
    }

    public double getPrice_actual() {
        return price_actual;
    }

    public void setPrice_actual(double price_actual) {
        this.price_actual = price_actual;
    }

    public String getUnder_button_desc() {
        return under_button_desc;
    }

    public void setUnder_button_desc(String under_button_desc) {
        this.under_button_desc = under_button_desc;
    }
}
