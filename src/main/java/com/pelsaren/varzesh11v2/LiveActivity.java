package com.pelsaren.varzesh11v2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Plays one live TV channel: a WebView on the channel's page, whose URL comes in the "live_url"
 * extra (set by SelectLiveActivity).
 */
public class LiveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        WebView webView = (WebView) findViewById(R.id.live_web_view);
        // The channel page runs its player with JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Keeps the page and its redirects inside this WebView instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("live_url"));
    }
}
