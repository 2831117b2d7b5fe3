/*
 * Shows the information page in a WebView, with a progress bar that the chrome client can reach
 * through this activity. The WebView client gets two patterns, external and internal, compiled
 * from string resources.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.util.regex.Pattern;

/**
 * お知らせページ画面。
 */
public class InformationActivity extends FeatherShowActivity {

    /**
     * 読込み状況。
     */
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        screenName = "Information";

        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        WebView webView = (WebView)findViewById(R.id.web_view);
        // The patterns are compiled on every onCreate; an invalid pattern resource throws
        // PatternSyntaxException here.
        webView.setWebViewClient(new InformationWebViewClient(this,
                Pattern.compile(getString(R.string.pattern_external)),
                Pattern.compile(getString(R.string.pattern_internal))));
        webView.setWebChromeClient(new InformationChromeClient(this));
        webView.loadUrl(getString(R.string.url_information));
    }

    @Override
    public void onBackPressed() {
        // Back always closes the screen, whatever page the WebView is showing.
        finish();
    }
}
