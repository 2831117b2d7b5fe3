/*
 * Runs the 15-question quiz. It builds the question manager around the question text and three
 * answer buttons, and gives each button a listener that knows its index. Then it loads the two ad
 * slots and shows the first question by running the next-question runnable directly. Later
 * questions come from the answer listener, which posts the same runnable.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

/**
 * 診断画面。
 */
public class DiagnosisActivity extends FeatherShowActivity {

    /**
     * 出題数。
     */
    static final int QUESTION_COUNT = 15;

    /**
     * 設問の管理クラス。
     */
    AngelDevilQuestions questionManager;

    /**
     * 設問カウンター。
     */
    TextView questionCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnosis);
        screenName = "Diagnosis";

        initMenuButtons(R.id.bottom_menu);
        initFeathers();

        questionCount = (TextView)findViewById(R.id.question_count);
        // Array position becomes the answer index, so button i's listener always reports index i
        // to the manager.
        Button[] answers = {
                (Button)findViewById(R.id.answer_0),
                (Button)findViewById(R.id.answer_1),
                (Button)findViewById(R.id.answer_2)};
        questionManager = new AngelDevilQuestions(this, QUESTION_COUNT, true, false,
                (TextView)findViewById(R.id.question_text), answers);
        for (int i = 0; i < answers.length; i++) {
            answers[i].setOnClickListener(new DiagnosisAnswerClickListener(this, i));
        }

        loadAds(new DiagnosisAdSlotZeroListener(this), new DiagnosisAdSlotOneListener(this));

        // Runs synchronously, so the first question is in place by the end of onCreate.
        new DiagnosisNextQuestionRunnable(this).run();
    }

    /**
     * 設問カウンターを更新する。
     */
    void updateQuestionCount() {
        // Fills the format with the current question number and the total count, both taken from
        // the manager.
        questionCount.setText(getString(R.string.format_question_count,
                questionManager.getNowCount(), questionManager.getTestCount()));
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first. The "no" button has a null listener, so it only
        // dismisses the dialog and the quiz continues.
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_return_menu)
                .setPositiveButton(R.string.dialog_yes, new DiagnosisReturnToMenuListener(this))
                .setNegativeButton(R.string.dialog_no, null)
                .show();
    }
}
