package com.nordavex.android.diagnosis.angeldevil;

import my.library.android.diagnosisdata.ResultTypeBase;

/**
 *
 * 診断の結果データ情報を管理するためのデータ保持クラスです。
 *
 */
public class DiagnosisResultType extends ResultTypeBase
{
	/**
	 * Summary, advice and notes are kept only here. The base class receives just id, score lower
	 * limit, title and description.
	 */
	private String	summary;
	private String	advice;
	private String	notes;

	/**
	 * 結果情報を表す型のコンストラクタです。
	 * @param id ID
	 * @param scoreLowerLimit 最低スコア
	 * @param title 結果名
	 * @param description 基底クラスに渡す結果の説明
	 * @param summary 概要
	 * @param advice アドバイス
	 * @param notes 補足
	 */
	public DiagnosisResultType(
							final int id,
							final int scoreLowerLimit,
							final String title,
							final String description,
							final String summary,
							final String advice,
							final String notes)
	{
		super(id, scoreLowerLimit, title, description);

		this.summary = summary;
		this.advice = advice;
		this.notes = notes;
	}

	public String getResultTitle()
	{
		// Returns the base class's resultTitle field, not a field of this class.
		return this.resultTitle;
	}

	public String getSummary()
	{
		return this.summary;
	}

	public String getAdvice()
	{
		return this.advice;
	}

	public String getNotes()
	{
		return this.notes;
	}
}
