/*
 * Shows a landscape screen whose web view loads a listing page, with this app's package name
 * appended to the page address.
 */
package com.sytera.games;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytera.R;
import com.buongiorno.wrapper.SuperStartActivity;

public class MoreGameActivity extends SuperStartActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.moregames);


        WebView webView = findViewById(R.id.webView);
        webView.loadUrl("http://www.gamestudio.example/android/moregames/applist/" + getPackageName());

        // An empty WebViewClient makes links tapped on the page load inside this web view instead
        // of being handed to another app.
        webView.setWebViewClient(new WebViewClient() {
        });
    }
}
