/*
 * Adds a category id to the paging fields it inherits from BasePagingRequest.
 */
package com.obdevik.wallpaper.api.request;

public class GetCategoryRequest extends BasePagingRequest {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
