/*
 * A RelativeLayout whose normal child layout can be switched off. While the flag is set, layout
 * passes leave the children where they are.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 羽の舞を表示するレイアウト。
 * 固定後は子ビューを再配置せず、羽アニメーションが決めた位置を保つ。
 */
public class FeatherLayout extends RelativeLayout {

    /**
     * 子ビューの再配置を止めているか。
     */
    private volatile boolean isLayoutNoRefresh;

    public FeatherLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 子ビューの再配置を止めるか設定する。
     *
     * @param isLayoutNoRefresh 再配置を止めるならtrue。
     */
    public void setIsLayoutNoRefresh(boolean isLayoutNoRefresh) {
        this.isLayoutNoRefresh = isLayoutNoRefresh;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Skipping super means children keep their current positions on every layout pass,
        // including passes caused by size changes, until the flag is cleared.
        if (!isLayoutNoRefresh) {
            super.onLayout(changed, l, t, r, b);
        }
    }
}
