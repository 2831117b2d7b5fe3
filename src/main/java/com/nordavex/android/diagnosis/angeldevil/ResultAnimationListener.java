/*
 * Animation listener that makes the result activity's showContainer visible when the attached
 * animation ends. The start and repeat callbacks do nothing.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.view.animation.Animation;

/**
 *
 * 診断結果表示アニメーションの完了コールバックをハンドルするためのクラスです。
 *
 */
class ResultAnimationListener implements Animation.AnimationListener
{
	final ResultActivity activity;

	ResultAnimationListener(final ResultActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(final Animation animation)
	{
		// The container is read from the activity at end time, so it has to be assigned by then.
		this.activity.showContainer.setVisibility(android.view.View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(final Animation animation)
	{
		// none
	}

	@Override
	public void onAnimationStart(final Animation animation)
	{
		// none
	}
}
