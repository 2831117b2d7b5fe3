/*
 * Shows the result matching the score passed in the intent: title, description and summary. Two
 * buttons share one listener, one for the detail screen and one for the menu, and the result
 * container fades in.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

/**
 * 診断結果画面。
 */
public class ResultActivity extends Activity {

    /**
     * 診断の合計点を渡すエクストラ名。
     */
    static final String EXTRA_SCORE = "score";

    /**
     * 結果を表示するコンテナ。アニメーション終了後に表示される。
     */
    View showContainer;

    /**
     * 診断の合計点。
     */
    int score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        // Kept in a field so the detail button can pass the same score on. A missing extra gives
        // 0.
        score = getIntent().getIntExtra(EXTRA_SCORE, 0);
        // forScore picks the result with the highest lower limit not above the score; for example,
        // 40 selects the one starting at 37.
        DiagnosisResultType result = AngelDevilResults.forScore(score);
        ((TextView)findViewById(R.id.result_title)).setText(result.getResultTitle());
        ((TextView)findViewById(R.id.result_description)).setText(result.getDescription());
        ((TextView)findViewById(R.id.result_summary)).setText(result.getSummary());

        ResultButtonClickListener listener = new ResultButtonClickListener(this);
        findViewById(R.id.result_detail).setOnClickListener(listener);
        findViewById(R.id.result_menu).setOnClickListener(listener);

        showContainer = findViewById(R.id.show_container);
        Animation reveal = AnimationUtils.loadAnimation(this, R.anim.reveal_fadein);
        reveal.setAnimationListener(new ResultAnimationListener(this));
        showContainer.startAnimation(reveal);
    }
}
