/*
 * Handles an answer tap: it records the chosen index, then either opens the result screen with the
 * total score or posts the next question.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.content.Intent;
import android.view.View;

/**
 *
 * 回答ボタンをハンドルするためのクラスです。
 *
 */
class DiagnosisAnswerClickListener implements View.OnClickListener
{
	final DiagnosisActivity activity;
	private final int	answerIndex;

	DiagnosisAnswerClickListener(final DiagnosisActivity activity, final int answerIndex)
	{
		this.activity = activity;
		this.answerIndex = answerIndex;
	}

	@Override
	public void onClick(final View view)
	{
		// Taps while the question is still appearing are ignored.
		if (!this.activity.questionManager.IsInductionComplete())
		{
			return;
		}
		// The point is saved before IsFinish is checked, so the last answer is included in
		// GetPointSum.
		this.activity.questionManager.SavePoint(this.answerIndex);

		if (this.activity.questionManager.IsFinish())
		{
			final Intent	intent = new Intent(this.activity, ResultActivity.class);

			intent.putExtra(ResultActivity.EXTRA_SCORE, this.activity.questionManager.GetPointSum());
			this.activity.startActivity(intent);
			// The quiz is finished, so Back from the result screen does not return to it.
			this.activity.finish();
		}
		else
		{
			// Posting runs the next question only after this click handler has returned, instead
			// of running it inside it.
			this.activity.handler.post(new DiagnosisNextQuestionRunnable(this.activity));
		}
	}
}
