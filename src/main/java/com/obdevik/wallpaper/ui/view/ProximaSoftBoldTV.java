/*
 * Loads the bundled Proxima Nova Soft Bold font from the app assets. Each of the three
 * constructors calls init after the superclass has applied any XML attributes, so this font
 * replaces a typeface set in layout XML.
 */
package com.obdevik.wallpaper.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class ProximaSoftBoldTV extends AppCompatTextView {

    public ProximaSoftBoldTV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ProximaSoftBoldTV(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProximaSoftBoldTV (Context context) {
        super(context);
        init();
    }

    public void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/ProximaNovaSoftW03-Bold.otf");
        // Unlike the three sibling views, this call passes Typeface.BOLD. TextView therefore
        // derives a bold style from the loaded font instead of using it exactly as loaded.
        setTypeface(tf, Typeface.BOLD);
    }

}
