/*
 * Loads the Proxima Nova Soft Regular font from the app assets. Every constructor calls init after
 * super has read the XML attributes, so this font overrides any typeface set in the layout.
 */
package com.obdevik.wallpaper.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class ProximaSoftRegularTV extends AppCompatTextView {

    public ProximaSoftRegularTV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ProximaSoftRegularTV(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProximaSoftRegularTV (Context context) {
        super(context);
        init();
    }

    /**
     * Runs on every construction, so each instance loads the asset again. Typeface.createFromAsset
     * throws a RuntimeException if the font file is not in the assets folder, so a wrong path
     * fails when the view is inflated.
     */
    public void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/ProximaNovaSoftW03-Regular.otf");
        setTypeface(tf);
    }

}
