/*
 * Runnable that advances the diagnosis activity to its next question, updates the question count,
 * then shows the new question, in that order.
 */
package com.nordavex.android.diagnosis.angeldevil;

/**
 *
 * 次の設問に進むためのクラスです。
 *
 */
class DiagnosisNextQuestionRunnable implements Runnable
{
	final DiagnosisActivity activity;

	DiagnosisNextQuestionRunnable(final DiagnosisActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		this.activity.questionManager.GetNextQuestion();
		this.activity.updateQuestionCount();
		this.activity.questionManager.ShowQuestion();
	}
}
