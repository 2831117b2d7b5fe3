/*
 * Runs a question-and-answer session that hands out questions in order or at random without
 * repeats and records the points of each chosen answer. A subclass fills myQuestions and sets
 * maxCount in Initialize; the constructor calls it before checking testCount against maxCount. For
 * each question the caller uses GetNextQuestion, then ShowQuestion, then SavePoint once an answer
 * is chosen. ShowQuestion starts a background thread (run) that sleeps and posts empty messages to
 * hdInterface. handleMessage, on the handler's thread, types the question one character per
 * message and then fades the buttons in one by one. The two threads share isQuestionAllOut and
 * isAnswerAllOut, which end the loop.
 */
package my.library.android.diagnosisdata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * 自己診断の実行をアシストするためのクラスです。
 * 順番にまたはランダムに問題を提供します
 * クイズ形式でない場合、点数の応答も合わせて提供します。
 * コンストラクタで問題の読み込み、設問ごとの得点計算などのコントロールを受け持ちます
 *
 */
@SuppressWarnings("SameParameterValue")
public abstract class QuestionsBase implements Handler.Callback, Runnable {

    /**
     * Sleep in milliseconds between typed characters in run.
     */
    protected static final long WAIT_QUESTION_STRING = 50;
    /**
     * Sleep between successive button fade-ins once the question text is complete.
     */
    protected static final long WAIT_ANSWER_FADE = 300;
    /**
     * Upper bound ShowQuestion waits for the previous animation thread to end.
     */
    protected static final long WAIT_BEFORE_JOIN = 1000;


    protected Context context;

    /**
     * Number of questions available; Initialize must set it before the constructor's check.
     */
    protected int maxCount;
    /**
     * Questions asked per session; IsFinish compares nowCount with it.
     */
    protected int testCount;
    /**
     * Questions handed out so far; in sequential mode it is also the next index into myQuestions.
     */
    protected int nowCount;

    protected TextView tvQuestion;

    /**
     * Fixed-size list over the constructor's varargs; SetAnswers reads answerCount answers from
     * each question.
     */
    protected List<View> btAnswers;
    protected int answerCount;

    protected boolean isRandom;
    protected boolean isUseImageButton;
    protected boolean isQuestionAllOut;
    protected boolean isAnswerAllOut;

    /**
     * Indices of asked questions in asking order; in random mode it is also the set of used
     * questions.
     */
    protected List<Integer> testHistory = new ArrayList<Integer>();
    /**
     * One entry per SavePoint call, summed by GetPointSum.
     */
    protected List<Integer> pointHistory = new ArrayList<Integer>();
    protected List<QuestionTypeBase> myQuestions = new ArrayList<QuestionTypeBase>();

    protected QuestionTypeBase nowQuestion;

    /**
     * Built in the constructor, so its messages run on the looper of the thread that created this
     * object.
     */
    protected Handler hdInterface;

    protected Thread tdInduction;

    /**
     * Text of the current question and its length, set in run and read by handleMessage.
     */
    protected char[] titleSequence;
    protected int showLength;

    /**
     * インスタンスを初期化します。出題数が設問数より多い場合
     * 例外を投げます
     * @param context
     * @param testCount
     * @param isRandom
     * @param isUseImageButton
     */
    public QuestionsBase(
            Context context, int testCount, boolean isRandom, boolean isUseImageButton,
            TextView tvQuestion, View... btAnswers) {

        this.context = context;
        this.testCount = testCount;

        this.isUseImageButton = isUseImageButton;
        this.isRandom = isRandom;
        // Initialize runs before tvQuestion and btAnswers are assigned, so it cannot use those
        // views.
        Initialize();

        this.tvQuestion = tvQuestion;
        this.btAnswers = Arrays.asList(btAnswers);
        this.answerCount = this.btAnswers.size();

        hdInterface = new Handler(this);

        // Example: testCount 10 with maxCount 8 throws here.
        if (this.testCount > this.maxCount) {
            throw new RuntimeException("設問数を出題数が上回っています");
        }
    }

    protected abstract void Initialize();

    /**
     * 選択済みの設問番号を比較し、指定した順番にある問題の設問番号を返します。
     * 該当がない場合は-1を返します。その場合はまだ
     * 出題されていないということになります
     *
     * @param　count　何回目に出題された問題の出題番号（ゼロベース）を取得します。
     */
    public int GetIndexToCount(int count) {

        int result = -1;
        // count is one-based: 1 gives the first asked index. It returns -1 for counts below 1, an
        // empty history, or a count beyond the history or nowCount. For example, history [4, 2]
        // with nowCount 2 gives 2 for count 2 and -1 for count 3.
        if (count >= 1 && testHistory.size() != 0) {
            if (testHistory.size() >= count && nowCount >= count) {
                result = testHistory.get(count - 1);
            }
        }

        return result;
    }

    /**
     * 設問の終了を検知し、終了していなければ次の設問を提供します
     * ランダムな場合重複しない問題を提供します。ランダムな場合
     * ここでランダムの管理もします
     * @return	QuestionTypeBase 次の質問 終了の場合はnullを返します
     */
    public QuestionTypeBase GetNextQuestion() {

        if (IsFinish()) {
            // 終了の場合nullで返します
            return null;
        }

        // ランダムの場合重複しないランダムを提供
        int count = -1;
        if (isRandom) {

            // ヒストリーが全問終わっていた場合、リセットします
            if (testHistory.size() == maxCount) {
                testHistory.clear();
            }

            // ヒストリーを検索し、含まれない問題を指定します
            List<Integer> availableQuestions = new ArrayList<Integer>();
            // Example: maxCount 4 and history [1, 3] leave [0, 2] to pick from.
            for (int i = 0; i < maxCount; i++) {
                if (!testHistory.contains(i)) {
                    availableQuestions.add(i);
                }
            }

            if (availableQuestions.size() > 0) {
                // リストからランダムに問題を選択します
                Random rd = new Random();
                count = availableQuestions.get(rd.nextInt(availableQuestions.size()));
            }
        }
        else {
            // Sequential mode takes questions in list order 0, 1, 2 and so on.
            count = nowCount;
        }
        // Stays -1 only in random mode when no unused question was found.
        if (count == -1) {
            //失敗したら例外
            throw new RuntimeException("不明な設問インデックスです");
        }

        // Counter, history and current question change together; ShowQuestion and SavePoint then
        // act on nowQuestion.
        nowCount++;
        testHistory.add(count);
        nowQuestion = myQuestions.get(count);

        return nowQuestion;
    }

    /**
     * 最終的なトータルポイントの値を返します
     * @return ポイントの合計値
     */
    public int GetPointSum() {
        int pointSum = 0;

        // An empty history gives 0.
        for (int n : pointHistory) {
            pointSum += n;
        }
        return pointSum;
    }

    /**
     * 設問カウントとテストカウントを比較しテストが終わっているかどうかを返します
     */
    public boolean IsFinish() {
        return nowCount >= testCount;
    }

    /**
     * 問題文表示とフェードインが完了しているかの値を返します
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean IsInductionComplete() {
        // run clears both flags at its start, so this is false while an animation is in progress.
        return isQuestionAllOut && isAnswerAllOut;
    }

    /**
     * 選択肢のポイントを保存します
     * @param answerIndex　選択肢（ゼロベース）
     */
    public void SavePoint(int answerIndex) {
        // Needs a question from GetNextQuestion first; answerIndex must lie within that question's
        // point list.
        List<Integer> points = nowQuestion.getPoints();
        pointHistory.add(points.get(answerIndex));
    }

    /**
     * Fills in button texts only for text buttons, which must then be Button instances. It hides
     * every button and empties the question text so handleMessage can build both up from nothing.
     */
    protected void SetAnswers(QuestionTypeBase question) {

        for (int i = 0; i < answerCount; i++) {
            if (!isUseImageButton) {
                ((Button) btAnswers.get(i)).setText(question.getAnswers().get(i));
            }
            btAnswers.get(i).setVisibility(View.INVISIBLE);
        }
        tvQuestion.setText("");
    }

    /**
     * 設問を表示します。同時にアニメーションを表示します
     */
    public void ShowQuestion() {

        // Waits up to WAIT_BEFORE_JOIN for a running animation; if that thread is still alive
        // afterwards, only the reference is dropped and it keeps running.
        if (tdInduction != null && tdInduction.isAlive()) {
            try {
                tdInduction.join(WAIT_BEFORE_JOIN);
            }
            catch (InterruptedException e) {
                // 割り込まれた場合もそのまま続行します
            }
            tdInduction = null;
        }

        // SetAnswers must come before the thread starts, because the first message depends on the
        // empty text and hidden buttons.
        SetAnswers(nowQuestion);
        tdInduction = new Thread(this);
        tdInduction.start();
    }

    /**
     * @return isAnswerAllOut
     */
    @SuppressWarnings("WeakerAccess")
    public boolean getIsAnswerAllOut() {
        return isAnswerAllOut;
    }

    /**
     * @return isQuestionAllOut
     */
    @SuppressWarnings("WeakerAccess")
    public boolean getIsQuestionAllOut() {
        return isQuestionAllOut;
    }

    /**
     * @return isRandom
     */
    @SuppressWarnings("WeakerAccess")
    public boolean getIsRandom() {
        return isRandom;
    }

    /**
     * @return maxCount
     */
    @SuppressWarnings("WeakerAccess")
    public int getMaxCount() {
        return maxCount;
    }

    /**
     * @return nowCount
     */
    public int getNowCount() {
        return nowCount;
    }

    /**
     * @return nowQuestion
     */
    @SuppressWarnings("WeakerAccess")
    public QuestionTypeBase getNowQuestion() {
        return nowQuestion;
    }

    /**
     * @return testCount
     */
    @SuppressWarnings("WeakerAccess")
    public int getTestCount() {
        return testCount;
    }

    /**
     * 質問文のフェードインと選択肢のテキストをセットします
     */
    @Override
    public boolean handleMessage(Message msg) {

        // Each message does one step: one more character until the text is complete, then one more
        // button.
        if (isQuestionAllOut) {

            Animation ani_answer_fadein =
                    AnimationUtils.loadAnimation(context, R.anim.answer_fadein);

            boolean isCompleteAll = true;
            for (int i = 0; i < answerCount; i++) {
                // Only the first hidden button is shown per message; the message after the last
                // button finds none and sets isAnswerAllOut. With 3 buttons, three messages reveal
                // them and a fourth completes the step.
                if (btAnswers.get(i).getVisibility() == View.INVISIBLE) {

                    btAnswers.get(i).setVisibility(View.VISIBLE);
                    btAnswers.get(i).startAnimation(ani_answer_fadein);
                    isCompleteAll = false;
                    break;
                }
            }

            isAnswerAllOut = isCompleteAll;

        }
        else {

            // The next length comes from the text already shown. Example: a 4-character question
            // takes four messages, and the fourth sets isQuestionAllOut.
            int now = this.tvQuestion.getText().length() + 1;

            this.tvQuestion.setText(titleSequence, 0, now);

            if (now >= showLength) {
                isQuestionAllOut = true;
            }
        }

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    /**
     * 質問文のフェードインで使う待機スレッドです
     */
    @Override
    public void run() {

        int FADE_WAIT;
        // Reset on the animation thread at the start of each question.
        isQuestionAllOut = false;
        isAnswerAllOut = false;
        titleSequence =
                nowQuestion.getMainQuestion().toCharArray();
        showLength = titleSequence.length;

        // Ends only after handleMessage has set both flags; each pass sleeps the shorter wait
        // while typing and the longer one while fading buttons.
        while (!IsInductionComplete()) {

            if (!isQuestionAllOut) {
                FADE_WAIT = (int) WAIT_QUESTION_STRING;
            }
            else {
                FADE_WAIT = (int) WAIT_ANSWER_FADE;
            }

            try {
                Thread.sleep(FADE_WAIT);
            }

            catch (InterruptedException e) {
                // 割り込まれた場合もそのまま続行します
            }

            // The views change in handleMessage on the handler's thread; this thread only sleeps
            // and signals.
            hdInterface.sendEmptyMessage(0);
        }
    }
}
