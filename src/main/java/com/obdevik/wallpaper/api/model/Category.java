/*
 * Holds one wallpaper category as the API returns it: an id, a display name, a picture count and
 * its pictures. It is Serializable, so it can go into an Intent or Bundle, and HomePageResponse
 * reuses its shape for the promo block.
 */
package com.obdevik.wallpaper.api.model;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {
    private int id;
    private String name;
    /**
     * This is a separate field from pictures, and nothing here keeps it equal to the size of that
     * list.
     */
    private int picture_count;
    private List<Picture> pictures;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPicture_count() {
        return picture_count;
    }

    public void setPicture_count(int picture_count) {
        this.picture_count = picture_count;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }
}
