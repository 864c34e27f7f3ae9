/*
 * Displays one web page in a WebView. It extends AppCompatActivity rather than BaseActivity, so it
 * has no loading dialog and no network broadcast handling.
 */
package com.obdevik.wallpaper.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.obdevik.wallpaper.R;

/**
 * Shows the page whose address comes in the "url" extra.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ((WebView) findViewById(R.id.webView)).loadUrl(getIntent().getStringExtra("url"));
    }
}
