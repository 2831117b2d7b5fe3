package com.nordavex.android.diagnosis.angeldevil;

import java.util.List;

import my.library.android.diagnosisdata.QuestionTypeBase;

/**
 *
 * 診断の設問データ情報を管理するためのデータ保持クラスです。
 *
 */
public class DiagnosisQuestionType extends QuestionTypeBase
{
	/**
	 * 診断の設問データ情報を管理するためのデータ保持クラスです。
	 * @param mainQuestion 設問内容
	 * @param answers 回答
	 * @param points 回答ごとの得点
	 */
	public DiagnosisQuestionType(final String mainQuestion, final List<String> answers, final List<Integer> points)
	{
		// All three arguments go to the base class unchanged. This class adds no fields of its
		// own.
		super(mainQuestion, answers, points);
	}
}
