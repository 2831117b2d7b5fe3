/*
 * Shows the recommended-apps page in a WebView, set up like the information screen with external
 * and internal patterns and a chrome client. It extends Activity rather than FeatherShowActivity,
 * so that base class's setup is not applied here.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.util.regex.Pattern;

/**
 * おすすめアプリ(ウォール)画面。
 */
public class WallActivity extends Activity {

    /**
     * アプリケーション共通クラスのインスタンス。
     */
    AppCommon appCommon;

    /**
     * 読込み状況。
     */
    ProgressBar loadProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        appCommon = (AppCommon)getApplication();

        loadProgress = (ProgressBar)findViewById(R.id.progress_bar);
        WebView webView = (WebView)findViewById(R.id.web_view);
        // Both patterns are compiled from resources on each onCreate; an invalid one throws
        // PatternSyntaxException here.
        webView.setWebViewClient(new WallWebViewClient(this,
                Pattern.compile(getString(R.string.pattern_external)),
                Pattern.compile(getString(R.string.pattern_internal))));
        webView.setWebChromeClient(new WallChromeClient(this));
        webView.loadUrl(getString(R.string.url_wall));
    }
}
