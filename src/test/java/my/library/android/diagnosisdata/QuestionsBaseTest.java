/*
 * Tests QuestionsBase and QuizQuestionsBase through two small subclasses whose Initialize fills
 * myQuestions and sets maxCount to its size. The tests cover question order and the testCount
 * bound, and the timed reveal that ShowQuestion runs. They also cover point sums, the mapping from
 * counts back to indices, and the quiz's judging, timeout and finish callback. Timing goes through
 * runUntil, which alternates short real sleeps with equal advances of the paused main-looper
 * clock. That way work from other threads and delayed main-thread messages both move forward.
 */
package my.library.android.diagnosisdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuestionsBaseTest {

    /** Three scored questions. */
    static class ThreeQuestions extends QuestionsBase {
        ThreeQuestions(Context context, int testCount, boolean isRandom, TextView tv, View... buttons) {
            super(context, testCount, isRandom, false, tv, buttons);
        }

        @Override
        protected void Initialize() {
            myQuestions.add(new QuestionTypeBase("Q0", Arrays.asList("a", "b"), Arrays.asList(1, 2)));
            myQuestions.add(new QuestionTypeBase("Q1", Arrays.asList("c", "d"), Arrays.asList(3, 4)));
            myQuestions.add(new QuestionTypeBase("Q2", Arrays.asList("e", "f"), Arrays.asList(5, 6)));
            // maxCount must match the list: a testCount above it makes construction throw, as the
            // last check of the first test shows.
            maxCount = myQuestions.size();
        }
    }

    /** The README's quiz example. */
    static class CapitalQuiz extends QuizQuestionsBase {
        CapitalQuiz(OnQuizFinishedListener listener, Context context, TextView count, TextView limit,
                ImageView errata, TextView question, Button... answers) {
            super(listener, context, 2, 1, android.R.drawable.checkbox_on_background,
                    android.R.drawable.ic_delete, false, false, true, count, limit, errata, question, answers);
        }

        @Override
        protected void Initialize() {
            myQuestions.add(new QuizQuestionTypeBase("日本の首都は？",
                    Arrays.asList("東京", "大阪"), Arrays.asList(true, false)));
            myQuestions.add(new QuizQuestionTypeBase("フランスの首都は？",
                    Arrays.asList("リヨン", "パリ"), Arrays.asList(false, true)));
            maxCount = myQuestions.size();
        }
    }

    private Context context;
    private TextView question;
    private Button first;
    private Button second;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        question = new TextView(context);
        first = new Button(context);
        second = new Button(context);
    }

    /**
     * Follows the same pattern as Wait.until, with 5 ms steps and a fixed ten-second real-time
     * limit. The condition is tested before any step, so one that already holds returns at once.
     */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5L);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5L));
        }
    }

    @Test
    public void asksInOrderOrAtRandomWithoutRepeatsUntilTestCount() {
        // In order mode questions come in list order. After testCount of them IsFinish is true,
        // and a further call returns null instead of throwing.
        ThreeQuestions ordered = new ThreeQuestions(context, 3, false, question, first, second);
        assertEquals("Q0", ordered.GetNextQuestion().getMainQuestion());
        assertEquals("Q1", ordered.GetNextQuestion().getMainQuestion());
        assertFalse(ordered.IsFinish());
        assertEquals("Q2", ordered.GetNextQuestion().getMainQuestion());
        assertTrue(ordered.IsFinish());
        assertNull(ordered.GetNextQuestion());

        // Random mode is checked only for repeats: three draws from three questions must give
        // three distinct texts. The order is not asserted.
        ThreeQuestions random = new ThreeQuestions(context, 3, true, question, first, second);
        Set<String> asked = new HashSet<String>();
        for (int i = 0; i < 3; i++) {
            asked.add(random.GetNextQuestion().getMainQuestion());
        }
        assertEquals(3, asked.size());
        assertTrue(random.IsFinish());

        assertThrows(RuntimeException.class,
                () -> new ThreeQuestions(context, 4, false, question, first, second));
    }

    @Test
    public void showQuestionTypesTheTextThenRevealsTheAnswersOneByOne() throws Exception {
        ThreeQuestions questions = new ThreeQuestions(context, 3, false, question, first, second);
        // Two calls make Q1 the current question, so its answers c and d are the ones placed on
        // the buttons.
        questions.GetNextQuestion();
        questions.GetNextQuestion();
        questions.ShowQuestion();
        // Right after ShowQuestion the buttons already carry their texts but are hidden, and the
        // question text is still being filled in.
        assertEquals(View.INVISIBLE, first.getVisibility());
        assertEquals("c", first.getText().toString());
        assertEquals("d", second.getText().toString());

        // The question is typed one character at a time. It reads "Q" first and the full "Q1" by
        // the time the first button appears, while the second button is still hidden.
        runUntil(() -> question.getText().length() == 1);
        assertEquals("Q", question.getText().toString());
        runUntil(() -> first.getVisibility() == View.VISIBLE);
        assertEquals("Q1", question.getText().toString());
        assertEquals(View.INVISIBLE, second.getVisibility());
        assertFalse(questions.IsInductionComplete());
        // Induction becomes complete together with the second button turning visible.
        runUntil(questions::IsInductionComplete);
        assertEquals(View.VISIBLE, second.getVisibility());
    }

    @Test
    public void savedPointsAddUpAndCountsMapBackToIndices() {
        ThreeQuestions questions = new ThreeQuestions(context, 3, false, question, first, second);
        questions.GetNextQuestion();
        // SavePoint takes the answer index within the current question. Index 1 of Q0 scores 2 and
        // index 0 of Q1 scores 3, so the sum is 5.
        questions.SavePoint(1);
        questions.GetNextQuestion();
        questions.SavePoint(0);
        assertEquals(2 + 3, questions.GetPointSum());
        // GetIndexToCount maps the n-th asked question, counted from 1, to its list index. With
        // two asked, counts 1 and 2 give 0 and 1, while 0 and 3 give -1.
        assertEquals(0, questions.GetIndexToCount(1));
        assertEquals(1, questions.GetIndexToCount(2));
        assertEquals(-1, questions.GetIndexToCount(3));
        assertEquals(-1, questions.GetIndexToCount(0));
    }

    @Test
    public void timedQuizJudgesAnswersAndTimeoutsThenReportsTheEnd() throws Exception {
        TextView count = new TextView(context);
        TextView limit = new TextView(context);
        ImageView errata = new ImageView(context);
        boolean[] finished = new boolean[1];
        // The listener only sets a flag, so the test can see when the quiz reports its end.
        CapitalQuiz quiz = new CapitalQuiz(() -> finished[0] = true, context, count, limit, errata,
                question, first, second);

        quiz.GetNextQuestion();
        quiz.ShowQuestion();
        // The count view shows current/total as soon as ShowQuestion runs.
        assertEquals("1/2", count.getText().toString());
        runUntil(quiz::IsInductionComplete);
        // Judgement(0) picks the correct answer and ends thinking. The later Judgement(1) adds
        // nothing to the history, which holds only that first true, while the errata image is
        // shown.
        quiz.Judgement(0);
        assertFalse(quiz.IsThinking());
        quiz.Judgement(1);
        assertEquals(View.VISIBLE, errata.getVisibility());
        assertEquals(Arrays.asList(true), quiz.getAnswerHistory());

        // After the errata pause the second question comes; it is left to time out.
        runUntil(() -> "2/2".contentEquals(count.getText()));
        // Leaving the second question unanswered until the limit records false and sets the
        // limit-out flag. The finish listener fires after that, on a later run of the looper, not
        // in the same step.
        runUntil(() -> quiz.getAnswerHistory().size() == 2);
        assertTrue(quiz.getIsLimitOut());
        assertEquals(Arrays.asList(true, false), quiz.getAnswerHistory());
        assertEquals(1, quiz.GetTrueCount());
        assertFalse(finished[0]);
        runUntil(() -> finished[0]);
        // Finishing must not add a third entry to the history.
        assertEquals(2, quiz.getAnswerHistory().size());
    }
}
