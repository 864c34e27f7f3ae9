/*
 * Groups the pictures of one promo page, and is Serializable so it can go into an Intent or
 * Bundle.
 */
package com.obdevik.wallpaper.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One promo page: up to three pictures.
 */
public class PromoPageImages implements Serializable {
    /**
     * Starts as an empty list, so it is never null unless a setter passes null.
     */
    private List<Picture> pictureList = new ArrayList<>();

    public List<Picture> getPictureList() {
        return pictureList;
    }

    public void setPictureList(List<Picture> pictureList) {
        this.pictureList = pictureList;
    }
}
