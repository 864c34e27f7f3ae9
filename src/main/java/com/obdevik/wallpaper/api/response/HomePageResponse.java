package com.obdevik.wallpaper.api.response;

import com.obdevik.wallpaper.api.model.Category;

import java.util.List;

/**
 * data stays null until set. promes is the promo block: a name and its pictures, the shape of a
 * Category.
 */
public class HomePageResponse extends BaseResponse {
    private HomePageResponseData data;

    public HomePageResponseData getData() {
        return data;
    }

    public void setData(HomePageResponseData data) {
        this.data = data;
    }

    public static class HomePageResponseData {
        private Category promes;
        private List<Category> categories;

        public Category getPromes() {
            return promes;
        }

        public void setPromes(Category promes) {
            this.promes = promes;
        }

        public List<Category> getCategories() {
            return categories;
        }

        public void setCategories(List<Category> categories) {
            this.categories = categories;
        }
    }
}
