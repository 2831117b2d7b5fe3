package com.nordavex.android.diagnosis.angeldevil;

/**
 * ログ関連のためのユーティリティクラスです。
 */
public class LogUtil
{
	/**
	 * エラーレベルのログを書き込みます。
	 * @param tag ログタグ
	 * @param message ログメッセージ
	 */
	public static void logError(final String tag, final String message)
	{
		// Each method passes tag and message unchanged to android.util.Log at the matching level.
		android.util.Log.e(tag, message);
	}

	/**
	 * 情報レベルのログを書き込みます。
	 * @param tag ログタグ
	 * @param message ログメッセージ
	 */
	public static void logInfo(final String tag, final String message)
	{
		android.util.Log.i(tag, message);
	}

	/**
	 * 詳細レベルのログを書き込みます。
	 * @param tag ログタグ
	 * @param message ログメッセージ
	 */
	public static void logVerbose(final String tag, final String message)
	{
		android.util.Log.v(tag, message);
	}
}
