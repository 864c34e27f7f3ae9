package com.obdevik.wallpaper.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView of the home page's category rows.
 */
public class FixedRecyclerView extends RecyclerView {

    public FixedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
