/*
 * Fetches the ad medium ID on a background thread, then opens the next screen through a delayed
 * runnable posted to the UI-thread handler.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * スプラッシュ画面。広告ネットワークを問い合わせてからタイトル画面を開く。
 */
public class SplashActivity extends Activity {

    /**
     * タイトル画面を開くまでの待ち時間(ms)。
     */
    static final long START_DELAY = 1500L;

    /**
     * UIスレッドのハンドラー。
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Created on the UI thread, so runnables the background thread posts to it run on the UI
        // thread.
        handler = new Handler();
        // Keeps the network request off the UI thread.
        new Thread(new SplashRequestRunnable(this)).start();
    }
}
