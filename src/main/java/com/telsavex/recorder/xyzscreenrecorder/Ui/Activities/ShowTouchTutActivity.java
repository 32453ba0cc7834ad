/*
 * Shows a help page bundled in the app's assets inside a WebView with JavaScript enabled, under a
 * toolbar whose up arrow acts as Back.
 */
package com.telsavex.recorder.xyzscreenrecorder.Ui.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.telsavex.recorder.xyzscreenrecorder.R;

import base.BaseActivity;

public class ShowTouchTutActivity  extends  BaseActivity {
    public WebView touchTutWebView ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_touch_tuts);
    
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getDelegate().setSupportActionBar(toolbar);
    
        setTitle(getString(R.string.title_show_touch_activity));
        // getSupportActionBar() returns the toolbar only because the toolbar was installed as the
        // action bar just above, so that call must come first.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        touchTutWebView = (WebView) findViewById(R.id.webView);
        touchTutWebView.getSettings().setJavaScriptEnabled(true);
    
        String url = "file:///android_asset/tuts_permission_show_touch.html";
        touchTutWebView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow returns to whichever screen launched this one rather than to a
                // fixed parent.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
