/*
 * Binds each category to a row showing its name, a "(+count)" label and a strip of thumbnails that
 * is rebuilt from the category's pictures on every bind. Thumbnails of type "live" load as
 * animated GIFs through Glide, and all others load as static images through Picasso. Clicks go to
 * the single OnCategoryClickedListener. The row header reports its Category and each thumbnail
 * reports its Picture, both read back from view tags set during binding.
 * setOnCategoryClickedListener must be called before the user can click, because both click
 * handlers call the listener directly.
 */
package com.obdevik.wallpaper.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdevik.wallpaper.R;
import com.obdevik.wallpaper.api.model.Category;
import com.obdevik.wallpaper.api.model.Picture;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomePageCategoriesAdapter extends RecyclerView.Adapter<HomePageCategoriesAdapter.ViewHolder> {

    private Context mContext;
    private List<Category> categoryList;
    /**
     * Shared by the header handler in ViewHolder and by every thumbnail handler. It stays null
     * until setOnCategoryClickedListener is called.
     */
    private OnCategoryClickedListener onCategoryClickedListener;

    public HomePageCategoriesAdapter(Context mContext, List<Category> categoryList) {
        this.categoryList = categoryList;
        this.mContext = mContext;
    }

    @Override
    public HomePageCategoriesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_home_category, parent, false);
        return new HomePageCategoriesAdapter.ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(HomePageCategoriesAdapter.ViewHolder holder, int position) {
        Category category = categoryList.get(position);
        // The header's click handler is installed once per holder, so this tag is how it finds
        // whichever category the recycled row currently shows.
        holder.categoryRL.setTag(category);
        holder.categoryHeaderTV.setText(category.getName());
        // For example, a picture count of 12 is shown as "(+12)".
        holder.categoryCountTV.setText("(+" + String.valueOf(category.getPicture_count()) + ")");

        List<Picture> pictures = category.getPictures();
        // A recycled holder still holds the thumbnails of the category it showed before.
        holder.categoryImagesLL.removeAllViews();
        for (Picture picture : pictures) {

            // Inflated without a parent, so no layout params come from the item XML's root; the
            // params set next decide its size.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_category_image, null, false);
            // A width of 0 with weight 1 splits the strip's width equally among the thumbnails;
            // with four pictures, each gets a quarter.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            itemView.setLayoutParams(params);
            ImageView categoyIV = itemView.findViewById(R.id.categoyIV);

            // getType() must be non-null. A "live" picture shows its 100-size animated GIF, and
            // every other type shows its 100-size thumbnail.
            if (picture.getType().equals("live")) {
                Glide.with(mContext)
                        .load(picture.getLive_gif_100())
                        .asGif()
                        .into(categoyIV);
            } else {
                Picasso.with(mContext).load(picture.getThumbnail_100()).into(categoyIV);
            }

            // Every bind creates a new handler for each thumbnail, and that handler reads the
            // Picture back from this tag.
            categoyIV.setTag(picture);
            categoyIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Picture tag = (Picture) v.getTag();
                    onCategoryClickedListener.OnPictueClicked(v, tag);
                }
            });

            holder.categoryImagesLL.addView(itemView);

        }


    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public OnCategoryClickedListener getOnCategoryClickedListener() {
        return onCategoryClickedListener;
    }

    public void setOnCategoryClickedListener(OnCategoryClickedListener onCategoryClickedListener) {
        this.onCategoryClickedListener = onCategoryClickedListener;
    }

    public interface OnCategoryClickedListener {
        public void OnCategoryClicked(Category category);

        public void OnPictueClicked(View view, Picture picture);
    }


    /**
     * Created only in onCreateViewHolder and reused for different categories as rows scroll.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout categoryRL;
        LinearLayout categoryImagesLL;
        TextView categoryHeaderTV;
        TextView categoryCountTV;
        LinearLayout mainLL;

        public ViewHolder(View itemView) {
            super(itemView);
            categoryRL = itemView.findViewById(R.id.categoryRL);
            categoryImagesLL = itemView.findViewById(R.id.categoryImagesLL);
            mainLL = itemView.findViewById(R.id.mainLL);
            categoryCountTV = itemView.findViewById(R.id.categoryCountTV);
            categoryHeaderTV = itemView.findViewById(R.id.categoryHeaderTV);
            // Registered once when the holder is created. It takes the category from the tag
            // written in onBindViewHolder, so it stays correct after the holder is recycled.
            categoryRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Category tag = (Category) v.getTag();
                    onCategoryClickedListener.OnCategoryClicked(tag);
                }
            });
        }


    }
}
