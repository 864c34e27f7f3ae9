/*
 * Request body carrying a single token string, with no check on its content.
 */
package com.obdevik.wallpaper.api.request;

public class SaveTokenRequest {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
