/*
 * Stand-in for the nend ad SDK (not the real SDK). It fetches no ad: the view is a plain grey box
 * with the word "AD", and loadAd reports the ad as received on the main thread.
 */
package net.nend.android;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class NendAdView extends TextView {

    private NendAdListener listener;

    public NendAdView(Context context, int spotId, String apiKey) {
        super(context);
        setText("AD");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setListener(NendAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onReceiveAd(this);
            }
        });
    }
}
