package my.library.android.diagnosisdata;

/**
 * 診断結果データを保持する基底クラスです。
 */
public class ResultTypeBase {

    protected int id;
    protected int scoreLowerLimit;
    protected String resultTitle;
    protected String description;

    /**
     * 結果データを初期化します。
     * @param id ID
     * @param scoreLowerLimit この結果になる最低スコア
     * @param resultTitle 結果名
     * @param description 結果の説明
     */
    public ResultTypeBase(int id, int scoreLowerLimit, String resultTitle, String description) {
        this.id = id;
        this.scoreLowerLimit = scoreLowerLimit;
        this.resultTitle = resultTitle;
        this.description = description;
    }

    /**
     * @return scoreLowerLimit
     */
    public int getScoreLowerLimit() {
        return scoreLowerLimit;
    }

    /**
     * @return description
     */
    public String getDescription() {
        return description;
    }
}
