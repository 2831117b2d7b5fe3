package my.library.android.diagnosisdata;

import java.util.List;

/**
 * クイズ形式の設問データを保持するクラスです。
 * 選択肢ごとの正誤を保持します
 */
public class QuizQuestionTypeBase extends QuestionTypeBase {

    protected List<Boolean> errata;

    /**
     * クイズの設問データを初期化します。得点は持ちません
     * @param mainQuestion 質問文
     * @param answers 選択肢
     * @param errata 選択肢ごとの正誤
     */
    public QuizQuestionTypeBase(String mainQuestion, List<String> answers, List<Boolean> errata) {
        super(mainQuestion, answers, null);
        this.errata = errata;
    }

    /**
     * @return errata
     */
    public List<Boolean> getErrata() {
        return errata;
    }
}
