/*
 * Animation listener that reveals the detail activity's devilTitle view when the attached
 * animation ends. The start and repeat callbacks do nothing.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.view.animation.Animation;

/**
 *
 * 詳細画面表示アニメーションの完了コールバックをハンドルするためのクラスです。
 *
 */
class DetailDevilTitleRevealListener implements Animation.AnimationListener
{
	final DetailActivity activity;

	DetailDevilTitleRevealListener(final DetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(final Animation animation)
	{
		// The activity field is read only at end time, so the view has to be set before then.
		this.activity.devilTitle.setVisibility(android.view.View.VISIBLE);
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
