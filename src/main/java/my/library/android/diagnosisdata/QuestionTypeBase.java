package my.library.android.diagnosisdata;

import java.util.List;

/**
 * 設問データを保持する基底クラスです。
 * 質問文、選択肢、選択肢ごとの得点を保持します
 */
public class QuestionTypeBase {

    protected String mainQuestion;
    protected List<String> answers;
    protected List<Integer> points;

    /**
     * 設問データを初期化します。
     * @param mainQuestion 質問文
     * @param answers 選択肢
     * @param points 選択肢ごとの得点（SavePointで読み込まれます）
     */
    public QuestionTypeBase(String mainQuestion, List<String> answers, List<Integer> points) {
        this.mainQuestion = mainQuestion;
        this.answers = answers;
        this.points = points;
    }

    /**
     * @return mainQuestion
     */
    public String getMainQuestion() {
        return mainQuestion;
    }

    /**
     * @return answers
     */
    public List<String> getAnswers() {
        return answers;
    }

    /**
     * @return points
     */
    public List<Integer> getPoints() {
        return points;
    }
}
