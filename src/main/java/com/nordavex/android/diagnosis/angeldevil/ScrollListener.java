package com.nordavex.android.diagnosis.angeldevil;

/**
 * ScrollView拡張時に、スクロール状態を監視するためのリスナーです。
 */
public interface ScrollListener
{
	/**
	 * スクロールが変化した際にコールされます。
	 * @param scrollView スクロールが変化した対象のビュー
	 * @param currentX 現在のX軸スクロールポイント
	 * @param currentY 現在のY軸スクロールポイント
	 * @param oldX 変化前のX軸スクロールポイント
	 * @param oldY 変化前のY軸スクロールポイント
	 */
	public void onScrollChanged(CustomScrollView scrollView, int currentX, int currentY, int oldX, int oldY);
}
