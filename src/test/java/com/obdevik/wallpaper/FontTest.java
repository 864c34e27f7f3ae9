/*
 * Checks that each of the four custom text views gets a typeface when built with the application
 * context, and that all but the bold one report the normal style.
 */
package com.obdevik.wallpaper;

import android.graphics.Typeface;
import android.widget.TextView;

import com.obdevik.wallpaper.ui.view.ProximaSoftBoldTV;
import com.obdevik.wallpaper.ui.view.ProximaSoftMediumTV;
import com.obdevik.wallpaper.ui.view.ProximaSoftRegularTV;
import com.obdevik.wallpaper.ui.view.ProximaSoftSemiBoldTV;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class FontTest extends AppTest {

    @Test
    public void textViewsLoadTheirFontsFromAssets() {
        // Index 0 is the bold view; the style loop below starts at 1 to skip it.
        TextView[] views = {new ProximaSoftBoldTV(app), new ProximaSoftMediumTV(app),
                new ProximaSoftRegularTV(app), new ProximaSoftSemiBoldTV(app)};
        for (TextView view : views) {
            assertNotNull(view.getTypeface());
        }
        // Only the bold view asks for bold; the others keep their font's own weight.
        for (int i = 1; i < views.length; i++) {
            assertEquals(Typeface.NORMAL, views[i].getTypeface().getStyle());
        }
    }
}
