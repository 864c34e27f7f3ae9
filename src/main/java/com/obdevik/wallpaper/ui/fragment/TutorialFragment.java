/*
 * Shows one tutorial page by choosing a background image and a phone image from the index given to
 * newInstance. onCreate copies the "index" argument into position, and onCreateView sets the
 * matching pair for positions 0, 1 and 2. Any other index leaves both images as the layout defines
 * them.
 */
package com.obdevik.wallpaper.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdevik.wallpaper.R;

public class TutorialFragment extends Fragment{

    /**
     * Stays 0 when no arguments are present, so the first page's images are shown.
     */
    private int position;

    private ImageView bgIV, phoneIV;

    private View mView;

    public TutorialFragment() {
    }

    public static TutorialFragment newInstance(int index) {
        TutorialFragment fragment = new TutorialFragment();
        Bundle args = new Bundle();
        // Stored in the arguments bundle so the framework restores it when it re-creates the
        // fragment.
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_tutorial, container, false);

        bgIV = mView.findViewById(R.id.bgIV);
        phoneIV = mView.findViewById(R.id.phoneIV);

        // Each case sets both ImageViews from matching mipmap resources; no default case exists.
        switch (position) {
            case 0:

                bgIV.setImageDrawable(getResources().getDrawable(R.mipmap.bg1));
                phoneIV.setImageDrawable(getResources().getDrawable(R.mipmap.phone1));

                break;
            case 1:
                bgIV.setImageDrawable(getResources().getDrawable(R.mipmap.bg2));
                phoneIV.setImageDrawable(getResources().getDrawable(R.mipmap.phone2));

                break;
            case 2:
                bgIV.setImageDrawable(getResources().getDrawable(R.mipmap.bg3));
                phoneIV.setImageDrawable(getResources().getDrawable(R.mipmap.phone3));

                break;
        }

        return mView;
    }



}
