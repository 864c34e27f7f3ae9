/*
 * Has the same shape as LastAddedResponseData, but the popular feed pages by last_total_times and
 * exclude_ids rather than last_id, so its cursor has its own type.
 */
package com.obdevik.wallpaper.api.model;

import java.util.List;

public class MostPopularImagesResponseData {
    private String name;
    private List<Picture> pictures;
    private MostPopularPaging next_request;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }

    public MostPopularPaging getNext_request() {
        return next_request;
    }

    public void setNext_request(MostPopularPaging next_request) {
        this.next_request = next_request;
    }
}
