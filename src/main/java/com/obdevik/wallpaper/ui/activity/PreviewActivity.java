/*
 * Shows one picture full screen, taken from the Serializable image extra, and steps through three
 * taps. The first tap swaps the bottom bar for the clock, the second hides the clock, and the
 * third closes the activity with the return transition.
 */
package com.obdevik.wallpaper.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdevik.wallpaper.R;
import com.obdevik.wallpaper.api.model.Picture;
import com.squareup.picasso.Picasso;

public class PreviewActivity extends AppCompatActivity {


    private ImageView nextIV;
    private ImageView detailIV;
    private Picture currentIMAGE;
    private LinearLayout bottomLL;
    /**
     * Tap step from 0 to 2; only onCreate resets it to 0.
     */
    private int index;
    private LinearLayout clockLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            // From KitKat on, lets the window draw under the status and navigation bars.
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // getExtras() is null when no extras were sent, so the activity needs the image extra that
        // MainActivity supplies.
        currentIMAGE = (Picture) getIntent().getExtras().getSerializable("image");

        setContentView(R.layout.activity_preview);
        index = 0;
        nextIV = findViewById(R.id.nextIV);
        detailIV = findViewById(R.id.detailIV);
        bottomLL = findViewById(R.id.bottomLL);
        clockLL = findViewById(R.id.clockLL);

        // Each tap steps the preview: hide the bottom bar and show the clock, then hide the clock, then close
        detailIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (index == 0) {
                    index++;
                    bottomLL.setVisibility(View.INVISIBLE);
                    clockLL.setVisibility(View.VISIBLE);

                } else if (index == 1) {
                    index++;
                    clockLL.setVisibility(View.INVISIBLE);

                } else if (index == 2) {
                   // supportFinishAfterTransition plays the return shared-element animation where
                   // the platform supports it, and otherwise just finishes.
                   supportFinishAfterTransition();

                }
            }
        });
        // Picasso loads the full-size image asynchronously into detailIV.
        Picasso.with(this).load(currentIMAGE.getFull_image()).into(detailIV);


    }

}
