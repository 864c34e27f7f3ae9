/*
 * Wraps a SubsResponseData payload in a BaseResponse subtype; the payload is stored as given and
 * is null until set.
 */
package com.obdevik.wallpaper.api.response;

import com.obdevik.wallpaper.api.model.SubsResponseData;

public class SubsPackageResponse extends BaseResponse {
    private SubsResponseData data;

    public SubsResponseData getData() {
        return data;
    }

    public void setData(SubsResponseData data) {
        this.data = data;
    }
}
