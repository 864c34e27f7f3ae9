/*
 * Holds one page of the latest-pictures feed: a section name, the pictures on that page, and the
 * cursor for the next request.
 */
package com.obdevik.wallpaper.api.model;

import java.util.List;

public class LastAddedResponseData {
    private String name;
    private List<Picture> pictures;
    /**
     * The next page request is built from this; its fields are defined in Paging.
     */
    private Paging next_request;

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

    public Paging getNext_request() {
        return next_request;
    }

    public void setNext_request(Paging next_request) {
        this.next_request = next_request;
    }
}
