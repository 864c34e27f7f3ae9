/*
 * Shows one page of promo pictures as equal-width thumbnails inside mainLL. The PromoPageImages
 * arrives through the "images" argument and is read in onCreate. onCreateView then inflates one
 * item per picture, loads its thumbnail and forwards taps to MainActivity.onImageClicked.
 */
package com.obdevik.wallpaper.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdevik.wallpaper.R;
import com.obdevik.wallpaper.api.model.Picture;
import com.obdevik.wallpaper.api.model.PromoPageImages;
import com.obdevik.wallpaper.ui.activity.MainActivity;
import com.squareup.picasso.Picasso;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PromoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PromoFragment extends Fragment {

    private View mView;
    /**
     * Read from the arguments in onCreate. onCreateView iterates over it without a null check, so
     * the fragment expects to be created through newInstance.
     */
    private PromoPageImages pageImages;

    public PromoFragment() {
    }

    public static PromoFragment newInstance(PromoPageImages promoPageImages) {
        PromoFragment fragment = new PromoFragment();
        Bundle args = new Bundle();
        args.putSerializable("images", promoPageImages);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pageImages = (PromoPageImages) getArguments().getSerializable("images");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_promo, container, false);

        LinearLayout mainLL = mView.findViewById(R.id.mainLL);

        for (Picture picture : pageImages.getPictureList()){
            // Inflated with a null parent, so the layout params are set explicitly below before
            // the item is added.
            View itemView = getLayoutInflater().inflate(R.layout.item_promo_page_image, null, false);
            // A zero width with weight 1 gives each item an equal share of mainLL's width; for
            // example, three pictures get a third each.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            itemView.setLayoutParams(params);
            ImageView categoyIV = itemView.findViewById(R.id.categoyIV);
            // The click handler reads the tapped Picture back from this tag.
            categoyIV.setTag(picture);
            categoyIV.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Picture tag = (Picture) v.getTag();
                    ((MainActivity)getActivity()).onImageClicked(v, tag);
                }
            });
            // Loads the 320 thumbnail rather than the full image.
            Picasso.with(getActivity()).load(picture.getThumbnail_320()).into(categoyIV);
            mainLL.addView(itemView);
        }

        return mView;
    }
}
