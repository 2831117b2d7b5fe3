/*
 * Shows the i-mobile interstitial ad in a container, with a header and a close button whose
 * listener sets the exit request. The ad listener gets this activity so it can reach the header
 * and button fields.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import jp.co.imobile.sdkads.android.ImobileSdkAd;

/**
 * 終了時の自社インタースティシャル画面。
 */
public class SelfInterstitialActivity extends Activity {

    /**
     * Spot ID passed to ImobileSdkAd.showAd.
     */
    private static final String IMOBILE_SPOT_INTERSTITIAL = "angeldevil_spot_interstitial";

    /**
     * アプリケーション共通クラスのインスタンス。
     */
    AppCommon appCommon;

    /**
     * 広告表示後に出すヘッダー。
     */
    View headerText;

    /**
     * 広告表示後に出す閉じるボタン。
     */
    View closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_interstitial);
        appCommon = (AppCommon)getApplication();

        headerText = findViewById(R.id.header_text);
        closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(new SelfInterstitialCloseClickListener(this));

        // The ad is placed in ad_container, and its events go to the listener, which holds this
        // activity.
        ImobileSdkAd.showAd(this, IMOBILE_SPOT_INTERSTITIAL,
                (ViewGroup)findViewById(R.id.ad_container), new SelfInterstitialAdListener(this));
    }
}
