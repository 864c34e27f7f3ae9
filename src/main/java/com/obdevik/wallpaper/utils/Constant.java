/*
 * Holds string values as public static final fields, so other code can share one spelling of each
 * key. Editing a value here changes it for every reader at once.
 */
package com.obdevik.wallpaper.utils;

public class Constant {
    public static final String PREMIUM = "premium";
    public static final String DOWNLOAD_FINISHED = "downloadFinish";
    public static final String REPOST_FINISHED = "repostFinish";
    public static final String SERVICE_ERROR = "serviceError";
    public static final String CONNECTION_ERROR = "NetworkConnectionError";
    public static final String HIDE_LOADING = "hideLoading";
    public static final String NEW_MESSAGE_OPENED = "newMessageOpened";
    public static final String PREMIUM_BUY = "premiumBuy";
}
