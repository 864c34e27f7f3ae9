/*
 * Loads the Proxima Nova Soft Semibold font from the app assets. Every constructor calls init
 * after super has read the XML attributes, so this font overrides any typeface set in the layout.
 */
package com.obdevik.wallpaper.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class ProximaSoftSemiBoldTV extends AppCompatTextView {

    public ProximaSoftSemiBoldTV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ProximaSoftSemiBoldTV(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProximaSoftSemiBoldTV (Context context) {
        super(context);
        init();
    }

    public void init() {
        // Unlike its three siblings, this path points to the W04 file rather than a W03 file. The
        // file name must match the asset exactly, or createFromAsset throws when the view is
        // inflated.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/ProximaNovaSoftW04-Semibold.otf");
        setTypeface(tf);
    }

}
