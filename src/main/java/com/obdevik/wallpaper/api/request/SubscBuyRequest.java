/*
 * Request body carrying a single receipt string; nothing here checks its content.
 */
package com.obdevik.wallpaper.api.request;

public class SubscBuyRequest {
    private String receipt;

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }
}
