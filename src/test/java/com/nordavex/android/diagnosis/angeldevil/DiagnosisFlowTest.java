/*
 * Walks the app's screens under Robolectric: splash to title to menu to diagnosis, answering every
 * question, the back-button dialog, and the result and detail screens opened with a score extra.
 * Each activity is built on its own, and the intents it starts are read from its shadow rather
 * than followed, so every step is checked in isolation. Work that happens on other threads or
 * behind animations is awaited with Wait.until or Wait.idleFor before anything is asserted. The
 * question manager's IsInductionComplete marks the moment a question's answers are on screen.
 */
package com.nordavex.android.diagnosis.angeldevil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DiagnosisFlowTest {

    /**
     * Casts the found view to TextView, so the id must name a TextView or a ClassCastException is
     * thrown; the text comes back as a plain String so assertEquals can compare it.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView)activity.findViewById(id)).getText().toString();
    }

    /**
     * Compares class names only; an intent without an explicit component makes getComponent return
     * null, and this line then throws.
     */
    private static void assertStarted(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /** Waits until the current question and its answers have appeared. */
    private static void awaitAnswers(DiagnosisActivity diagnosis) throws InterruptedException {
        // Polls the manager's flag through Wait.until with a limit of 10000 instead of sleeping a
        // fixed amount.
        Wait.until(diagnosis.questionManager::IsInductionComplete, 10000L);
    }

    @Test
    public void splashOpensTitleThenTitleOpensMenuAndMenuOpensDiagnosis() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is started during setup itself, so the move to the title happens later and is
        // awaited by Wait.nextStartedActivity.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertStarted(TitleActivity.class, Wait.nextStartedActivity(splash, 10000L));
        // Splash and menu finish themselves after starting the next screen, while the title stays
        // open beneath the menu.
        assertTrue(splash.isFinishing());

        TitleActivity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
        title.findViewById(R.id.title_start).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each check reads only
        // what its own click started.
        assertStarted(MenuActivity.class, shadowOf(title).getNextStartedActivity());
        assertFalse(title.isFinishing());

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.menu_diagnosis_start).performClick();
        assertStarted(DiagnosisActivity.class, shadowOf(menu).getNextStartedActivity());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void answeringAllQuestionsOpensResultWithThePointSum() throws Exception {
        DiagnosisActivity diagnosis = Robolectric.buildActivity(DiagnosisActivity.class).setup().get();
        Button first = (Button)diagnosis.findViewById(R.id.answer_0);
        // The question object already exists right after setup; it is taken here and later
        // compared with the text shown once the answers appear.
        String firstQuestion = diagnosis.questionManager.getNowQuestion().getMainQuestion();

        awaitAnswers(diagnosis);
        assertEquals(firstQuestion, text(diagnosis, R.id.question_text));
        // The total is written out as 15 while the loop below runs
        // DiagnosisActivity.QUESTION_COUNT times, so both rely on that constant being 15.
        assertEquals("1/15", text(diagnosis, R.id.question_count));
        int[] answerIds = {R.id.answer_0, R.id.answer_1, R.id.answer_2};
        for (int i = 0; i < 3; i++) {
            assertEquals(diagnosis.questionManager.getNowQuestion().getAnswers().get(i),
                    text(diagnosis, answerIds[i]));
            assertEquals(View.VISIBLE, diagnosis.findViewById(answerIds[i]).getVisibility());
        }

        // Every question is answered with the first button, so the expected score is the sum of
        // each question's points at index 0; first-answer points of 3, 1 and 2 on three questions,
        // for example, would give 6.
        int expected = 0;
        for (int n = 1; n <= DiagnosisActivity.QUESTION_COUNT; n++) {
            awaitAnswers(diagnosis);
            assertEquals(n + "/15", text(diagnosis, R.id.question_count));
            // The points are read before the click because the click moves the manager on to the
            // next question.
            expected += diagnosis.questionManager.getNowQuestion().getPoints().get(0);
            first.performClick();
            // A short idle lets the click be handled before the next pass checks the counter.
            Wait.idleFor(20L);
        }

        Intent result = shadowOf(diagnosis).getNextStartedActivity();
        assertStarted(ResultActivity.class, result);
        // The default of -1 keeps a missing EXTRA_SCORE apart from a real sum of 0.
        assertEquals(expected, result.getIntExtra(ResultActivity.EXTRA_SCORE, -1));
        assertTrue(diagnosis.isFinishing());
    }

    @Test
    public void tapsBeforeTheAnswersAppearAreIgnored() throws Exception {
        DiagnosisActivity diagnosis = Robolectric.buildActivity(DiagnosisActivity.class).setup().get();
        // Waits only for the question text, which is shown before the answers, so the tap below
        // lands while the answers are not yet ready.
        Wait.until(() -> text(diagnosis, R.id.question_text).length() > 0, 5000L);
        diagnosis.findViewById(R.id.answer_1).performClick();
        awaitAnswers(diagnosis);
        Wait.idleFor(100L);

        // A point sum of 0 and an unchanged 1/15 show that the early tap neither scored nor
        // advanced.
        assertEquals(0, diagnosis.questionManager.GetPointSum());
        assertEquals("1/15", text(diagnosis, R.id.question_count));
    }

    @Test
    public void backAsksToReturnToTheMenu() throws Exception {
        DiagnosisActivity diagnosis = Robolectric.buildActivity(DiagnosisActivity.class).setup().get();
        awaitAnswers(diagnosis);
        Object question = diagnosis.questionManager.getNowQuestion();

        // Back shows a confirmation dialog instead of leaving the screen at once.
        diagnosis.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("メニューに戻りますか？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Wait.idleFor(100L);
        assertFalse(dialog.isShowing());
        assertFalse(diagnosis.isFinishing());
        // assertSame proves that cancelling keeps the very same question object, not a reloaded
        // one.
        assertSame(question, diagnosis.questionManager.getNowQuestion());
        assertNull(shadowOf(diagnosis).getNextStartedActivity());

        diagnosis.onBackPressed();
        // Confirming with the positive button opens the menu and finishes the diagnosis.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.idleFor(100L);
        assertStarted(MenuActivity.class, shadowOf(diagnosis).getNextStartedActivity());
        assertTrue(diagnosis.isFinishing());
    }

    /** Creates and resumes the activity; its animations run once it is made visible. */
    private static <T extends android.app.Activity> ActivityController<T> resumed(Class<T> type, int score) {
        // The activity is created, started and resumed but not made visible, so callers can check
        // the state before any animation runs and then call visible() themselves.
        Intent intent = new Intent().putExtra(ResultActivity.EXTRA_SCORE, score);
        return Robolectric.buildActivity(type, intent).create().start().resume();
    }

    @Test
    public void resultShowsTheResultWhoseRangeHoldsTheScore() throws Exception {
        // Each pair is a score and the index in AngelDevilResults.RESULTS that it must pick; 18
        // and 19 sit on either side of the first boundary and 72 and 73 on either side of the
        // last, so 18 gives index 0, 19 gives 1 and 73 gives 4.
        int[][] cases = {{0, 0}, {18, 0}, {19, 1}, {45, 2}, {72, 3}, {73, 4}, {90, 4}};
        for (int[] c : cases) {
            ResultActivity result = resumed(ResultActivity.class, c[0]).get();
            DiagnosisResultType expected = AngelDevilResults.RESULTS.get(c[1]);
            assertEquals("score " + c[0], expected.getResultTitle(), text(result, R.id.result_title));
            assertEquals(expected.getDescription(), text(result, R.id.result_description));
            assertEquals(expected.getSummary(), text(result, R.id.result_summary));
        }
    }

    @Test
    public void resultAppearsAfterItsAnimationAndLeadsToDetailOrMenu() throws Exception {
        ActivityController<ResultActivity> controller = resumed(ResultActivity.class, 50);
        ResultActivity result = controller.get();
        // Before visible() the container stays INVISIBLE; after visible() and an idle of 1500 it
        // is VISIBLE.
        assertEquals(View.INVISIBLE, result.showContainer.getVisibility());
        controller.visible();
        Wait.idleFor(1500L);
        assertEquals(View.VISIBLE, result.showContainer.getVisibility());

        result.findViewById(R.id.result_detail).performClick();
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertStarted(DetailActivity.class, detail);
        // The detail screen receives the same score of 50 and the result stays open under it,
        // whereas the menu button finishes the result.
        assertEquals(50, detail.getIntExtra(ResultActivity.EXTRA_SCORE, -1));
        assertFalse(result.isFinishing());

        result.findViewById(R.id.result_menu).performClick();
        assertStarted(MenuActivity.class, shadowOf(result).getNextStartedActivity());
        assertTrue(result.isFinishing());
    }

    @Test
    public void detailRevealsPercentagesThatAddUpAndTheAdvice() throws Exception {
        ActivityController<DetailActivity> controller = resumed(DetailActivity.class, 60);
        DetailActivity detail = controller.get();
        // All eight parts start INVISIBLE, and each must be VISIBLE once the activity is visible
        // and an idle of 3500 has passed.
        View[] parts = {detail.angelTitle, detail.angelBg, detail.angelText, detail.devilTitle,
                detail.devilBg, detail.devilText, detail.finalTitle, detail.finalText};
        for (View part : parts) {
            assertEquals(View.INVISIBLE, part.getVisibility());
        }

        controller.visible();
        Wait.idleFor(3500L);
        for (View part : parts) {
            assertEquals(View.VISIBLE, part.getVisibility());
        }

        // A score of 60 shows 66% on the angel side and 34% on the devil side, which together make
        // 100%.
        assertEquals("66%", detail.angelText.getText().toString());
        assertEquals("34%", detail.devilText.getText().toString());
        // The expected result comes from forScore rather than an index into RESULTS, so the final
        // title, advice and notes are checked against the lookup by score.
        DiagnosisResultType expected = AngelDevilResults.forScore(60);
        assertEquals(expected.getResultTitle(), detail.finalTitle.getText().toString());
        assertTrue(detail.finalText.getText().toString().contains(expected.getAdvice()));
        assertTrue(detail.finalText.getText().toString().contains(expected.getNotes()));
    }
}
