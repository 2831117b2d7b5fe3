package my.library.android.diagnosisdata;

/**
 * クイズの終了を通知するリスナーです。
 */
public interface OnQuizFinishedListener {

    /**
     * 最後の設問の判定が終わった時に呼ばれます
     */
    void onQuizFinished();
}
