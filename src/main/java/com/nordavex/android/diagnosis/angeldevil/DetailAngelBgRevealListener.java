/*
 * Animation listener that makes the detail activity's angelBg view visible when the animation it
 * is attached to ends. Its start and repeat callbacks do nothing.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.view.animation.Animation;

/**
 *
 * 詳細画面表示アニメーションの完了コールバックをハンドルするためのクラスです。
 *
 */
class DetailAngelBgRevealListener implements Animation.AnimationListener
{
	final DetailActivity activity;

	DetailAngelBgRevealListener(final DetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(final Animation animation)
	{
		// The activity field is read only when the callback fires, so it has to be set by then.
		this.activity.angelBg.setVisibility(android.view.View.VISIBLE);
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
