/*
 * Serializable record describing one picture through numeric ids, pixel dimensions and a
 * total_times count, plus strings for file_location, the thumbnail sizes, the live_ entries and
 * full_image. Each field is stored exactly as set, with no conversion or checks, so the int fields
 * start at zero and the string fields at null. No field is computed from another.
 */
package com.obdevik.wallpaper.api.model;

import java.io.Serializable;

public class Picture implements Serializable {
    private int id;
    private int category_id;
    /**
     * Width and height are plain ints with no link to image_ratio, so setting one does not update
     * the other.
     */
    private int image_width;
    private int image_height;
    /**
     * A plain int with no bounds; nothing in this class increments it.
     */
    private int total_times;
    /**
     * file_size and image_ratio are kept as strings, not numbers, so callers that need arithmetic
     * on them must parse them and handle bad input themselves.
     */
    private String file_location, thumbnail_320, thumbnail_100, file_size, image_ratio;
    /**
     * type is free text, and the class does not decide which of the location fields applies to a
     * given value.
     */
    private String type;
    private String live_gif_100;
    private String live_gif_320;
    private String live_video_location;
    private String full_image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getImage_width() {
        return image_width;
    }

    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    public int getImage_height() {
        return image_height;
    }

    public void setImage_height(int image_height) {
        this.image_height = image_height;
    }

    public int getTotal_times() {
        return total_times;
    }

    public void setTotal_times(int total_times) {
        this.total_times = total_times;
    }

    public String getFile_location() {
        return file_location;
    }

    public void setFile_location(String file_location) {
        this.file_location = file_location;
    }

    public String getThumbnail_320() {
        return thumbnail_320;
    }

    public void setThumbnail_320(String thumbnail_320) {
        this.thumbnail_320 = thumbnail_320;
    }

    public String getThumbnail_100() {
        return thumbnail_100;
    }

    public void setThumbnail_100(String thumbnail_100) {
        this.thumbnail_100 = thumbnail_100;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getImage_ratio() {
        return image_ratio;
    }

    public void setImage_ratio(String image_ratio) {
        this.image_ratio = image_ratio;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLive_gif_100() {
        return live_gif_100;
    }

    public void setLive_gif_100(String live_gif_100) {
        this.live_gif_100 = live_gif_100;
    }

    public String getLive_gif_320() {
        return live_gif_320;
    }

    public void setLive_gif_320(String live_gif_320) {
        this.live_gif_320 = live_gif_320;
    }

    public String getLive_video_location() {
        return live_video_location;
    }

    public void setLive_video_location(String live_video_location) {
        this.live_video_location = live_video_location;
    }

    public String getFull_image() {
        return full_image;
    }

    public void setFull_image(String full_image) {
        this.full_image = full_image;
    }
}
