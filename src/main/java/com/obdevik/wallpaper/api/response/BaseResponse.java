package com.obdevik.wallpaper.api.response;

import java.io.Serializable;

/**
 * Base of every response. Serializable, so the fields of a subclass sent in an Intent keep these too.
 */
public class BaseResponse implements Serializable {
    private boolean success;
    private String error_message;
    private String redirect;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public String getRedirect() {
        return redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }
}
