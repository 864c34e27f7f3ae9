/*
 * Shows one thumbnail per picture. Pictures of type "live" load as animated GIFs through Glide,
 * and all others load as static images through Picasso. Each item's root layout carries its
 * Picture as a tag. The click handler, registered once in the ViewHolder, uses that tag to report
 * whichever picture the recycled item shows to the OnImageClickedListener. The listener must be
 * set before any click.
 */
package com.obdevik.wallpaper.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.obdevik.wallpaper.R;
import com.obdevik.wallpaper.api.model.Picture;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LastAddedImagesAdapter extends RecyclerView.Adapter<LastAddedImagesAdapter.ViewHolder> {

    private Context mContext;
    private List<Picture> pictureList;
    /**
     * Stays null until setOnImageClickedListener is called; onClick calls it directly.
     */
    private OnImageClickedListener onImageClickedListener;

    public LastAddedImagesAdapter(Context mContext, List<Picture> pictureList) {
        this.mContext = mContext;
        this.pictureList = pictureList;
    }

    @Override
    public LastAddedImagesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_simple_image, parent, false);
        return new LastAddedImagesAdapter.ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Picture picture = pictureList.get(position);
        // getType() must be non-null; only the exact string "live" selects the GIF path.
        if (picture.getType().equals("live")) {
            Glide.with(mContext)
                    .load(picture.getLive_gif_100())
                    .asGif()
                    .into(holder.itemIV);
        } else {
            Picasso.with(mContext).load(picture.getThumbnail_100()).into(holder.itemIV);
        }

        // Rebinding replaces this tag, so a recycled holder always reports the picture at its
        // current position.
        holder.mainRL.setTag(picture);


    }

    @Override
    public int getItemCount() {
        return pictureList.size();
    }

    public OnImageClickedListener getOnImageClickedListener() {
        return onImageClickedListener;
    }

    public void setOnImageClickedListener(OnImageClickedListener onImageClickedListener) {
        this.onImageClickedListener = onImageClickedListener;
    }

    public interface OnImageClickedListener {
        public void OnImageClicked(Picture picture, View view);
    }

    /**
     * The holder is its own click listener, attached once to the root layout at creation.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView itemIV;
        RelativeLayout mainRL;

        public ViewHolder(View itemView) {
            super(itemView);
            itemIV = itemView.findViewById(R.id.itemIV);
            mainRL = itemView.findViewById(R.id.mainRL);
            mainRL.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Picture tag = (Picture) v.getTag();
            // The view passed on is the clicked root layout, not the ImageView inside it.
            onImageClickedListener.OnImageClicked(tag, v);
        }
    }
}
