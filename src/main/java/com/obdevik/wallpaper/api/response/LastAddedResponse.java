/*
 * Extends BaseResponse with one LastAddedResponseData field, which is null until set and read or
 * written directly.
 */
package com.obdevik.wallpaper.api.response;

import com.obdevik.wallpaper.api.model.LastAddedResponseData;

public class LastAddedResponse extends BaseResponse {
    private LastAddedResponseData data;

    public LastAddedResponseData getData() {
        return data;
    }

    public void setData(LastAddedResponseData data) {
        this.data = data;
    }
}
