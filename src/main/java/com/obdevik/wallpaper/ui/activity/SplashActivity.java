package com.obdevik.wallpaper.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obdevik.wallpaper.AppController;

/**
 * Launcher: the first open goes to the tutorial, every later one to the main screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppController.getInstance().isFirsOpen()) {
            AppController.getInstance().saveIsFirst();
            startActivity(new Intent(this, TutorialActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
