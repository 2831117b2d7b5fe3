/*
 * Animation listener that shows the detail activity's angelText view once the attached animation
 * ends. The start and repeat callbacks are left empty.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.view.animation.Animation;

/**
 *
 * 詳細画面表示アニメーションの完了コールバックをハンドルするためのクラスです。
 *
 */
class DetailAngelTextRevealListener implements Animation.AnimationListener
{
	final DetailActivity activity;

	DetailAngelTextRevealListener(final DetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(final Animation animation)
	{
		// The view is looked up on the activity at end time rather than captured at construction.
		this.activity.angelText.setVisibility(android.view.View.VISIBLE);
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
