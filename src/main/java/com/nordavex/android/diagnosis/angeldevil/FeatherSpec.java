package com.nordavex.android.diagnosis.angeldevil;

import android.widget.ImageView;

/**
 * 羽の配置情報。
 */
public class FeatherSpec {
    /**
     * 羽の情報が設定されたビュー。
     */
    public ImageView view;
    
    /**
     * 最大リピート回数。
     */
    public int repeatLimit;
    
    /**
     * 遠近比率(%)。
     */
    public float diminutionPercent;
    
    /**
     * 鏡像化を許可するか。
     */
    public boolean mirrored;
    
    /**
     * 羽の配置情報を設定する。
     * 
     * @param view 設定先のビュー。
     * @param repeatLimit 最大リピート回数。
     * @param diminutionPercent 縮小率(%)。
     * @param mirrored 鏡像化を許可するか。
     */
    public FeatherSpec(ImageView view,
            int repeatLimit,
            float diminutionPercent,
            boolean mirrored) {
        this.view = view;
        this.repeatLimit = repeatLimit;
        // This percent shrinks the bitmap and scales the spreads; above 80, FeatherAnimator
        // rejects it. A negative repeatLimit means unlimited repeats.
        this.diminutionPercent = diminutionPercent;
        this.mirrored = mirrored;
    }
}
