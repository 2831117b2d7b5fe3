package com.nordavex.android.diagnosis.angeldevil;

/**
 * 羽の状態。
 */
public enum FeatherState {
    /**
     * なし。
     */
    None,

    /**
     * 準備されている。
     */
    Ready,

    /**
     * 待機中。
     */
    Waiting,

    /**
     * 開始可能。
     */
    Startable,

    /**
     * アニメーション中。
     */
    Animating,

    /**
     * 次のアニメーションへの合間。
     */
    BetweenToNext,

    /**
     * 羽が画面上に表示されている。
     */
    VisiblePause,

    /**
     * 羽が画面上に表示されていない。
     */
    InvisiblePause,

    /**
     * 中断中。
     */
    Abort,

    /**
     * 強制中断中。
     */
    ForceAbort,

    /**
     * 上部へ戻るアニメーション中。
     */
    BetweenToReturn,

    /**
     * 完了。
     */
    Completed
}
