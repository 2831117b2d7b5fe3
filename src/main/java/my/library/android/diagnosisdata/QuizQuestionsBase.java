/*
 * Turns the question session into a quiz in which each answer is judged right or wrong rather than
 * scored. The result image shows for SHOW_ERRATA_WAIT, then the next question follows, until the
 * listener is told the quiz is over. The base handler gains three message codes: LOOP_THREAD_ID
 * refreshes the countdown, LOOP_BRAKED_ID judges a timed-out question as wrong, and
 * JUDGE_THREAD_ID advances or finishes. run performs the base animation first, then polls the
 * clock on the same thread if a limit is requested. ShowQuestion resets isJudgement and
 * isAnswered, and run resets isLimitOut; these flags are shared between that thread and the
 * handler.
 */
package my.library.android.diagnosisdata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * クイズ形式の自己診断の実行をアシストするためのクラスです。
 * 順番にまたはランダムに問題を提供します
 * クイズ形式では点数の応答より選択肢に正誤区別をともなう応答を提供します。
 * また、制限時間の指定とタイムアウト処理やランダム問題の実行をサポートします
 * コンストラクタで問題の読み込み、正誤判定などのコントロールを受け持ちます
 *
 */
public abstract class QuizQuestionsBase extends QuestionsBase {

    /**
     * タイマー値の初期フォーマット
     */
    protected static final String FORMAT_TIME_LIMIT_DEFAULT =
            "制限時間：%1$02d 秒";
    /**
     * 問題カウンターの初期フォーマット
     */
    protected static final String FORMAT_COUNT_DEFAULT =
            "%d/%d";

    /**
     * 制限時間更新待機タイマー
     */
    protected static final long TIME_LIMIT_WAIT = 10;
    /**
     * 正誤表示ウエイト
     */
    protected static final long SHOW_ERRATA_WAIT = 1200;

    /**
     * 制限時間の更新メッセージ
     */
    protected static final int LOOP_THREAD_ID = -1;
    /**
     * 制限時間の終了メッセージ
     */
    protected static final int LOOP_BRAKED_ID = -2;
    /**
     * 正誤表示の判定時間メッセージ
     */
    protected static final int JUDGE_THREAD_ID = -3;

    /**
     * 制限時間を有効にするかどうか
     */
    protected boolean enableTimeLimit;
    /**
     * 回答済みかどうか
     */
    protected boolean isAnswered = false;
    /**
     * 自分の回答
     */
    protected boolean myAnswer = false;
    /**
     * 判定の実行済みフラグ
     */
    protected boolean isJudgement = false;
    /**
     * 制限時間が経過したかどうかの値
     */
    protected boolean isLimitOut = false;

    /**
     * In seconds; 0 or below turns the countdown off through IsLimitRequest. The shorter
     * constructor leaves enableTimeLimit false, so this default matters only once setters enable
     * it.
     */
    protected int timeLimit = 4;
    /**
     * Drawable resources that JudgementAction puts into ivErrata for right and wrong results.
     */
    protected int trueDrawableId;
    protected int falseDrawableId;

    /**
     * Optional formats; null or empty selects the defaults. The time format receives one integer,
     * and the count format receives nowCount and testCount.
     */
    protected String timeLimitFormat;
    protected String quizCountFormat;

    /**
     * Wall-clock deadline in milliseconds, set when the countdown starts in run.
     */
    protected long timeLimitEpoc;

    protected TextView tvLimit;
    protected TextView tvQuizCount;
    protected ImageView ivErrata;

    /**
     * One entry per judgement in order; GetTrueCount counts the true ones.
     */
    protected List<Boolean> answerHistory = new ArrayList<Boolean>();

    /**
     * Called from handleMessage once the last question's result display has ended.
     */
    protected OnQuizFinishedListener finishedListener;

    /**
     * クイズの設問インスタンスを初期化します。
     * @param finishedListener クイズ終了を通知するリスナーを実装します
     * @param context
     * @param testCount	出題数 設問数より多い場合例外
     * @param timeLimit	制限時間（秒）、0以下の場合制限時間なし
     * @param trueDrawableId	正答の時に表示されるdrawableのリソースID
     * @param falseDrawableId	誤答の時に表示されるdrawableのリソースID
     * @param isRandom	問題をランダムに出題するかのフラグ
     * @param isUseImageButton	回答ボタンにイメージを使用or文字列を使用
     * @param enableTimeLimit	制限時間を利用するかどうかのフラグ
     * @param tvQuizCount	問題カウンターを表示するTextView
     * @param tvLimit	制限時間を表示するTextView
     * @param ivErrata	正答か誤答かのイメージを表示するImageView
     * @param tvQuestion	質問を表示するTextView
     * @param btAnswers	回答を表示し選択させるBottunView
     */
    public QuizQuestionsBase(
            OnQuizFinishedListener finishedListener,
            Context context,
            int testCount,
            int timeLimit,
            int trueDrawableId,
            int falseDrawableId,
            boolean isRandom,
            boolean isUseImageButton,
            boolean enableTimeLimit,
            TextView tvQuizCount,
            TextView tvLimit,
            ImageView ivErrata,
            TextView tvQuestion,
            View... btAnswers) {

        //親クラスのコンストラクタを呼び出します
        super(context, testCount, isRandom, isUseImageButton, tvQuestion, btAnswers);

        this.finishedListener = finishedListener;

        this.enableTimeLimit = enableTimeLimit;
        this.timeLimit = timeLimit;

        this.tvQuizCount = tvQuizCount;

        this.tvLimit = tvLimit;

        this.trueDrawableId = trueDrawableId;
        this.falseDrawableId = falseDrawableId;

        this.ivErrata = ivErrata;
        // The result image starts hidden; JudgementAction shows it and the JUDGE_THREAD_ID step
        // hides it again. ivErrata must not be null here.
        if (this.ivErrata.getVisibility() == View.VISIBLE) {
            this.ivErrata.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * クイズの設問インスタンスを初期化します。
     * @param finishedListener　クイズ終了を通知するリスナーを実装します
     * @param context
     * @param testCount　出題数　設問数より多い場合例外
     * @param trueDrawableId　正答の時に表示されるdrawableのリソースID
     * @param falseDrawableId　誤答の時に表示されるdrawableのリソースID
     * @param isRandom 問題をランダムに出題するかのフラグ
     * @param isUseImageButton 回答ボタンにイメージを使用or文字列を使用
     * @param tvQuestion 質問を表示するTextView
     * @param tvQuizCount 問題カウンターを表示するTextView
     * @param ivErrata 正答か誤答かのイメージを表示するImageView
     * @param btAnswers 回答を表示し選択させるBottunView
     */
    public QuizQuestionsBase(
            OnQuizFinishedListener finishedListener,
            Context context,
            int testCount,
            int trueDrawableId,
            int falseDrawableId,
            boolean isRandom,
            boolean isUseImageButton,
            TextView tvQuestion,
            TextView tvQuizCount,
            ImageView ivErrata,
            View... btAnswers) {

        //親クラスのコンストラクタを呼び出します
        super(context, testCount, isRandom, isUseImageButton, tvQuestion, btAnswers);

        // This form leaves tvLimit null and enableTimeLimit false, so no countdown runs unless the
        // setters enable one.
        this.finishedListener = finishedListener;

        this.trueDrawableId = trueDrawableId;
        this.falseDrawableId = falseDrawableId;

        this.tvQuizCount = tvQuizCount;

        this.ivErrata = ivErrata;
        if (this.ivErrata.getVisibility() == View.VISIBLE) {
            this.ivErrata.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 正答数を返します
     */
    @SuppressWarnings("WeakerAccess")
    public int GetTrueCount() {

        // An empty history gives 0.
        int result = 0;
        for (Boolean n : answerHistory) {
            if (n) {
                result += 1;
            }
        }
        return result;
    }

    /**
     * インデクスの正誤を返します
     * @param answerIndex
     */
    public boolean IsAnswerCorrect(int answerIndex) {
        // False for a negative index, an index past the errata list, or a current question that is
        // not a QuizQuestionTypeBase. For example, errata [false, true] gives true only for index
        // 1.
        if (answerIndex > -1 &&
                nowQuestion instanceof QuizQuestionTypeBase) {

            QuizQuestionTypeBase question =
                    (QuizQuestionTypeBase) nowQuestion;
            if (question.getErrata().size() > answerIndex) {
                return question.getErrata().get(answerIndex);
            }
        }
        return false;
    }

    /**
     * 制限時間を使用する場合trueを返却します
     * */
    public boolean IsLimitRequest() {
        // Both are required: enabled with 0 seconds still gives no countdown.
        return (enableTimeLimit && timeLimit > 0);
    }

    /**
     * タイムアウトかそれ以外かのフラグを返します
     */
    @SuppressWarnings("WeakerAccess")
    public boolean IsThinking() {
        // Thinking ends when an answer is judged or marked through setIsAnswered(true), or when the
        // time runs out.
        return (!isLimitOut && !isAnswered);
    }

    /**
     * 選択肢のインデクスを応答し、判定を実行します。
     * 範囲外のインデクスの場合も falseの応答とします
     * @param	answerIndex	応答のインデクス（ゼロベース）
     */
    public void Judgement(int answerIndex) {
        JudgementAction(IsAnswerCorrect(answerIndex));
    }

    /**
     * 引数で与えられた正誤で判定を実行します
     * @param isCorrect　正誤をあらわすフラグ
     */
    public void Judgement(boolean isCorrect) {
        // Lets the caller decide correctness; the timeout path uses this with false.
        JudgementAction(isCorrect);
    }

    /**
     * 判定を実行します。
     * isJudgementのフラグを見て実行中か判断します
     * @param isCorrect 正誤をあらわすフラグ
     */
    protected void JudgementAction(boolean isCorrect) {

        // The first judgement per question wins, so a timeout message arriving after a tap is
        // ignored; ShowQuestion clears the flag for the next question.
        if (!isJudgement) {

            //実行フラグを立てます
            isJudgement = true;
            //回答済みにして制限時間のループを止めます
            isAnswered = true;
            //応答リストを追加します
            answerHistory.add(isCorrect);
            //正誤のイメージリソースを判定します
            int drawableId = isCorrect ? trueDrawableId : falseDrawableId;

            //正誤のイメージを設定します
            ivErrata.setVisibility(View.VISIBLE);
            ivErrata.setImageResource(drawableId);
            ivErrata.invalidate();

            //1.2秒だけ表示します
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Advancing goes through hdInterface so that it happens in handleMessage with
                    // the other steps.
                    hdInterface.sendEmptyMessage(JUDGE_THREAD_ID);
                }
            }, SHOW_ERRATA_WAIT);
        }
    }

    /* (非 Javadoc)
     * @see my.library.android.diagnosisdata.QuestionsBase#ShowQuestion()
     */
    @Override
    public void ShowQuestion() {

        // Example: the default format with nowCount 3 and testCount 10 shows "3/10";
        // GetNextQuestion has already counted the question now shown.
        if (tvQuizCount != null) {
            String format;
            if (TextUtils.isEmpty(quizCountFormat)) {
                format = FORMAT_COUNT_DEFAULT;
            }
            else {
                format = quizCountFormat;
            }
            tvQuizCount.setText(
                    String.format(
                            format,
                            nowCount, testCount));
        }

        // 制限時間が指定されている場合、タイマーを設定します
        if (IsLimitRequest() && tvLimit != null) {

            String format;
            if (TextUtils.isEmpty(timeLimitFormat)) {
                format = FORMAT_TIME_LIMIT_DEFAULT;
            }
            else {
                format = timeLimitFormat;
            }
            // Shows the full limit; the countdown in run begins only after the animation, so this
            // value stays while the text types out.
            tvLimit.setText(String.format(format, this.timeLimit));

        }
        // Cleared before the animation thread starts, so IsThinking is true when run enters its
        // loop and a new judgement is accepted.
        isJudgement = false;
        isAnswered = false;

        //親のShowQuestionを実行します
        super.ShowQuestion();
    }

    /**
     * @return answerHistory
     */
    public List<Boolean> getAnswerHistory() {
        return answerHistory;
    }

    /**
     * @return enableTimeLimit
     */
    public boolean getEnableTimeLimit() {
        return enableTimeLimit;
    }

    /**
     * @return falseDrawableId
     */
    public int getFalseDrawableId() {
        return falseDrawableId;
    }

    /**
     * @return isAnswered
     */
    public boolean getIsAnswered() {
        return isAnswered;
    }

    /**
     * @return isJudgement
     */
    public boolean getIsJudgement() {
        return isJudgement;
    }

    /**
     * @return isLimitOut
     */
    public boolean getIsLimitOut() {
        return isLimitOut;
    }

    /**
     * @return myAnswer
     */
    @SuppressWarnings("WeakerAccess")
    public boolean getMyAnswer() {
        return myAnswer;
    }

    /**
     * @return quizCountFormat
     */
    @SuppressWarnings("WeakerAccess")
    public String getQuizCountFormat() {
        return quizCountFormat;
    }

    /**
     * @return timeLimit
     */
    public int getTimeLimit() {
        return timeLimit;
    }

    /**
     * @return timeLimitFormat
     */
    @SuppressWarnings("WeakerAccess")
    public String getTimeLimitFormat() {
        return timeLimitFormat;
    }

    /**
     * @return trueDrawableId
     */
    public int getTrueDrawableId() {
        return trueDrawableId;
    }

    /* (非 Javadoc)
     * @see android.os.Handler.Callback#handleMessage(android.os.Message)
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Every code arrives on the handler's thread; the negative ids are the quiz's own, and 0
        // is the base animation step.
        switch (msg.what) {
            case JUDGE_THREAD_ID:

                // After the last question's result the listener is called and the result image
                // stays visible.
                if (IsFinish()) {
                    finishedListener.onQuizFinished();
                }
                else {
                    //表示フラグのリセット
                    ivErrata.setVisibility(View.INVISIBLE);

                    // 問題をセットします
                    this.GetNextQuestion();
                    // GetNextQuestion must come first so that nowQuestion and the counter refer to
                    // the new question when it is shown.
                    this.ShowQuestion();
                }
                break;

            case LOOP_BRAKED_ID:
                // A timeout is recorded as wrong and starts the result display; if an answer was
                // already judged, isJudgement makes this do nothing.
                Judgement(false);
                break;

            case LOOP_THREAD_ID:

                //テキストがフェードイン終了していたら以下を実行
                if (IsInductionComplete()) {

                    //残り時間を設定します
                    long timeForce;

                    if (tvLimit != null) {

                        if (isLimitOut) {
                            timeForce = 0;
                        }
                        else {
                            // Integer division truncates: with 2,999 ms left the view shows 2,
                            // which the default format pads to two digits.
                            timeForce = (timeLimitEpoc - System.currentTimeMillis()) / 1000;
                        }

                        String format;
                        if (TextUtils.isEmpty(timeLimitFormat)) {
                            format = FORMAT_TIME_LIMIT_DEFAULT;
                        }
                        else {
                            format = timeLimitFormat;
                        }

                        tvLimit.setText(String.format(format, timeForce));
                    }
                }
                else {
                    super.handleMessage(msg);
                }
                break;

            case 0:
            default:
                super.handleMessage(msg);
                break;
        }

        // Returning false lets the Handler's own handleMessage run as well, as in the base class.
        return false;
    }

    /**
     * 質問文のフェードインと同時に制限時間のアップデータを実行します
     */
    @Override
    public void run() {

        // The base loop blocks this thread until the text and every button are shown, so the
        // countdown starts only afterwards.
        super.run();
        // 制限時間の設定が入っている場合、制限時間が過ぎるか回答されるまで待機します
        if (this.IsLimitRequest()) {

            // Example: timeLimit 4 puts the deadline 4,000 ms from now; the long literal keeps the
            // product in long.
            timeLimitEpoc = System.currentTimeMillis() + (timeLimit * 1000L);
            isLimitOut = false;

            // Polls every TIME_LIMIT_WAIT ms and posts one countdown update per pass; it stops
            // when an answer sets isAnswered or the deadline passes.
            while (IsThinking()) {

                try {
                    Thread.sleep(TIME_LIMIT_WAIT);
                }
                catch (InterruptedException e) {
                    // 割り込まれた場合もそのまま続行します
                }

                //制限時間を超えたらループを抜けます
                if (timeLimitEpoc < System.currentTimeMillis()) {
                    // The break skips the final update; the LOOP_BRAKED_ID message below then
                    // judges the question wrong.
                    isLimitOut = true;
                    break;
                }

                hdInterface.sendEmptyMessage(LOOP_THREAD_ID);

            }

            //タイムアウトを送信
            if (isLimitOut) {
                // Sent only on timeout; an answer given in time has already scheduled the next
                // step through JudgementAction.
                hdInterface.sendEmptyMessage(LOOP_BRAKED_ID);
            }
        }
    }

    /**
     * @param enableTimeLimit セットする enableTimeLimit
     */
    public void setEnableTimeLimit(boolean enableTimeLimit) {
        this.enableTimeLimit = enableTimeLimit;
    }

    /**
     * @param falseDrawableId セットする falseDrawableId
     */
    public void setFalseDrawableId(int falseDrawableId) {
        this.falseDrawableId = falseDrawableId;
    }

    /**
     * @param finishedListener セットする finishedListener
     */
    public void setFinishedListener(OnQuizFinishedListener finishedListener) {
        this.finishedListener = finishedListener;
    }

    /**
     * Setting true ends run's countdown loop without recording an answer or scheduling the next
     * question.
     */
    public void setIsAnswered(boolean isAnswered) {
        this.isAnswered = isAnswered;
    }

    /**
     * @param ivErrata セットする ivErrata
     */
    public void setIvErrata(ImageView ivErrata) {
        this.ivErrata = ivErrata;
    }

    /**
     * @param quizCountFormat セットする quizCountFormat
     */
    public void setQuizCountFormat(String quizCountFormat) {
        this.quizCountFormat = quizCountFormat;
    }

    /**
     * @param timeLimit セットする timeLimit
     */
    public void setTimeLimit(int timeLimit) {
        // Read again at the next ShowQuestion and run, so a change takes effect from the next
        // question.
        this.timeLimit = timeLimit;
    }

    /**
     * @param timeLimitFormat セットする timeLimitFormat
     */
    public void setTimeLimitFormat(String timeLimitFormat) {
        this.timeLimitFormat = timeLimitFormat;
    }

    /**
     * @param trueDrawableId セットする trueDrawableId
     */
    public void setTrueDrawableId(int trueDrawableId) {
        this.trueDrawableId = trueDrawableId;
    }

    /**
     * @param tvLimit セットする tvLimit
     */
    public void setTvLimit(TextView tvLimit) {
        this.tvLimit = tvLimit;
    }

    /**
     * @param tvQuizCount セットする tvQuizCount
     */
    public void setTvQuizCount(TextView tvQuizCount) {
        this.tvQuizCount = tvQuizCount;
    }
}
