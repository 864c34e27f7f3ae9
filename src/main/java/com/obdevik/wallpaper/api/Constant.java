/*
 * Groups string constants named for error, premium, download, loading, repost and new-message
 * states, so code can refer to these values by name instead of repeating the literals.
 */
package com.obdevik.wallpaper.api;

public class Constant {
    public static final String CONNECTION_ERROR = "NetworkConnectionError";
    public static final String SERVICE_ERROR = "serviceError";
    public static final String PREMIUM_BUY = "premiumBuy";
    public static final String DOWNLOAD_FINISHED = "downloadFinish";
    public static final String PREMIUM = "premium";
    public static final String HIDE_LOADING = "hideLoading";
    public static final String REPOST_FINISHED = "repostFinish";


    public static final String NEW_MESSAGE_OPENED = "newMessageOpened";

}
