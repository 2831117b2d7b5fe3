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
	 * @param type 設問内容
	 * @param answers 回答
	 * @param nextQuestions 次に呼ばれる設問のIDリスト
	 */
	public DiagnosisQuestionType(final String type, final List<String> answers, final List<Integer> nextQuestions)
	{
		// All three arguments go to the base class unchanged. This class adds no fields of its
		// own.
		super(type, answers, nextQuestions);
	}
}
