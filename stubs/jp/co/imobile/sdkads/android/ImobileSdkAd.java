/*
 * Stand-in for the i-mobile ad SDK (not the real SDK). It fetches no ad: it puts a plain grey box
 * with the word "AD" into the given container and reports the ad as shown on the main thread.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public final class ImobileSdkAd {

    private ImobileSdkAd() {
    }

    /**
     * Shows the spot's ad in the container (a full-screen container shows it full screen).
     */
    public static void showAd(Activity activity, String spotId, ViewGroup container,
            final ImobileSdkAdListener listener) {
        TextView box = new TextView(activity);
        box.setText("AD");
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.BLACK);
        box.setBackgroundColor(Color.LTGRAY);
        container.addView(box, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        new Handler(Looper.getMainLooper()).post(listener::onAdShowCompleted);
    }
}
