/*
 * Adds a single MostPopularImagesResponseData payload to BaseResponse; the payload is stored as
 * given and is null until setData is called.
 */
package com.obdevik.wallpaper.api.response;

import com.obdevik.wallpaper.api.model.MostPopularImagesResponseData;

public class MostPopularImagesResponse extends BaseResponse {
    private MostPopularImagesResponseData data;

    public MostPopularImagesResponseData getData() {
        return data;
    }

    public void setData(MostPopularImagesResponseData data) {
        this.data = data;
    }
}
