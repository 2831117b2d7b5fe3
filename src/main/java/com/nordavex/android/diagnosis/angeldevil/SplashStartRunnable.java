/*
 * Runnable that opens the title screen and then finishes the splash screen, so back navigation
 * cannot return to it.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.content.Intent;

/**
 *
 * 画面呼び出しのためのクラスです。
 *
 */
class SplashStartRunnable implements Runnable
{
	final SplashActivity activity;

	SplashStartRunnable(final SplashActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		this.activity.startActivity(new Intent(this.activity, TitleActivity.class));

		this.activity.finish();
	}
}
