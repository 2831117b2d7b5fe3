package com.nordavex.android.diagnosis.angeldevil;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 羽グルーブを管理するクラス。
 */
public class FeatherGroup {
    /**
     * 羽リスト。
     */
    private List<FeatherAnimator> feathers = new ArrayList<FeatherAnimator>();
 
    /**
     * 羽の配置情報を使って羽群を設定する。
     * 
     * @param area 羽がアニメーションするエリア。
     * @param featherSpecs 羽の配置情報のリスト。
     * @param duration 羽の落下間隔(ms)。
     * @param nextPause 次への一時停止(ms)。
     * @param returnPause 上部への一時停止(ms)。
     * @param horizontalSpread 水平幅割合(%)。
     * @param angleSpread アニメーション幅割合(%)。
     * @param randomPercent ランダムレンジ割合(%)。
     */
    public FeatherGroup(
            RectF area,
            List<FeatherSpec> featherSpecs,
            long duration,
            long nextPause,
            long returnPause,
            float horizontalSpread,
            float angleSpread,
            float randomPercent) {
        // A feather's diminutionPercent shrinks its bitmap and scales its spreads and random range.
        // For example, 30 gives a ratio of 0.7, so a horizontalSpread of 40 becomes 28. A value of
        // zero or below keeps the ratio at 1. The resulting random range must stay at or below 50
        // or FeatherAnimator throws; for example, ratio 1 with randomPercent 60 throws.
        float aspectRatio;
        float aspectHorizontal;
        float aspectAngle;
        
        for (FeatherSpec aSpec : featherSpecs) {
            aspectRatio = aSpec.diminutionPercent > 0 ? (100 - aSpec.diminutionPercent)  / 100.0f : 1.0f;
            aspectHorizontal = aspectRatio * horizontalSpread;
            aspectAngle = aspectRatio * angleSpread;            
            this.feathers.add(new FeatherAnimator(
                    aSpec.view,
                    area, 
                    aSpec.repeatLimit,
                    duration,
                    nextPause,
                    returnPause,
                    aspectHorizontal,
                    aspectAngle,
                    aSpec.diminutionPercent, 
                    aspectRatio * randomPercent,
                    aSpec.mirrored));    
        }            
    }

    /**
     * ランダムな開始遅れ(ms)を取得する。
     * 
     * @param maxStagger 最大開始遅れ(ms)。
     * @param rand 乱数生成器。
     * @return ランダムなスタッガー遅れ(ms)。
     */
    private long randomDelay(long maxStagger, Random rand) {
        // The delay is uniform between 0 and maxStagger, rounded. A non-positive maxStagger gives
        // 0.
        return maxStagger > 0 
                ? Math.round(maxStagger * rand.nextFloat())
                : 0;
    }
    
    /**
     * 羽群が存在するか調べる。
     * 
     * @return 羽群が存在しているならtrue。
     */
    private boolean hasFeathers() {
        return (feathers != null) && (feathers.size() > 0);
    }
    
    /**
     * 羽群の中断要求を設定する。
     */    
    public void abort() {
        if (hasFeathers()) {
            for (FeatherAnimator feather : feathers) {
                // 羽アニメーションを中断
                feather.abort();
            }            
        }
    }

    /**
     * 羽群の開始を設定する。
     * 
     * @param stagger 開始スタッガー(ms)。
     * @param shuffle 再実行時に配列をシャッフルするか。
     * @param force 強制的に再開するか。
     */    
    public void start(long stagger, boolean shuffle, boolean force) {
        if (hasFeathers()) {
            // 開始位置をランダム化
            if (shuffle) {
                // The shuffle reorders the list in place, so the new order also sets which
                // feathers get the longer delays on later starts.
                Collections.shuffle(feathers);
            }
            
            // スタッガー処理
            Random rand = new Random();
            long randomStartDelay = 0;
            for (FeatherAnimator feather : feathers) {
                // Delays add up, so each feather starts no earlier than the one before it. For
                // example, a stagger of 500 with 4 feathers gives the last one at most about 2000
                // ms.
                randomStartDelay += randomDelay(stagger, rand);
                feather.start(randomStartDelay, force);
            }            
        }
    }
       
    /**
     * 羽群のアニメーションをリセットする。
     */    
    public void reset() {
        if (hasFeathers()) {
            for (FeatherAnimator feather : feathers) {
                feather.reset();
            }            
        }
    }
}
