/*
 * Turns the score from the intent into angel and devil percentages and the matching result's
 * advice and notes. It then fades in the title, background, percentage and final text in timed
 * steps. Each view gets its own reveal listener.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

/**
 * 診断結果の詳細画面。
 */
public class DetailActivity extends Activity {

    /**
     * 各パートの表示開始の間隔(ms)。
     */
    private static final long REVEAL_STEP = 500L;

    /**
     * These fields are package-visible so the reveal listeners, which receive this activity, can
     * reach them.
     */
    View angelTitle;
    View angelBg;
    TextView angelText;
    View devilTitle;
    View devilBg;
    TextView devilText;
    TextView finalTitle;
    TextView finalText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        angelTitle = findViewById(R.id.angel_title);
        angelBg = findViewById(R.id.angel_bg);
        angelText = (TextView)findViewById(R.id.angel_text);
        devilTitle = findViewById(R.id.devil_title);
        devilBg = findViewById(R.id.devil_bg);
        devilText = (TextView)findViewById(R.id.devil_text);
        finalTitle = (TextView)findViewById(R.id.final_title);
        finalText = (TextView)findViewById(R.id.final_text);

        // A missing extra gives 0, which maps to the lowest result and 0% angel.
        int score = getIntent().getIntExtra(ResultActivity.EXTRA_SCORE, 0);
        // Integer division truncates. For score 50, 5000 / 90 gives 55, so the devil side shows
        // 45. The two always sum to 100 because the devil value is the remainder.
        int angelPercent = score * 100 / AngelDevilResults.MAX_SCORE;
        DiagnosisResultType result = AngelDevilResults.forScore(score);
        angelText.setText(getString(R.string.format_percent, angelPercent));
        devilText.setText(getString(R.string.format_percent, 100 - angelPercent));
        finalTitle.setText(result.getResultTitle());
        finalText.setText(result.getAdvice() + "\n\n" + result.getNotes());

        // Steps are multiples of REVEAL_STEP: step 0 starts at once and step 5 at 2500 ms. A title
        // and its background share a step, so they fade in together.
        reveal(angelTitle, 0, new DetailAngelTitleRevealListener(this));
        reveal(angelBg, 0, new DetailAngelBgRevealListener(this));
        reveal(angelText, 1, new DetailAngelTextRevealListener(this));
        reveal(devilTitle, 2, new DetailDevilTitleRevealListener(this));
        reveal(devilBg, 2, new DetailDevilBgRevealListener(this));
        reveal(devilText, 3, new DetailDevilTextRevealListener(this));
        reveal(finalTitle, 4, new DetailFinalTitleRevealListener(this));
        reveal(finalText, 5, new DetailFinalTextRevealListener(this));
    }

    /**
     * ビューのフェードインを開始する。
     *
     * @param view 対象ビュー。
     * @param step 開始を遅らせる段数。
     * @param listener 終了時にビューを表示するリスナー。
     */
    private void reveal(View view, int step, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.reveal_fadein);
        // The start offset delays only when the fade begins, not how long it runs.
        animation.setStartOffset(step * REVEAL_STEP);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
