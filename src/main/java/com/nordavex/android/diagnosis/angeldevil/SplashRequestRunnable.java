/*
 * Does the blocking medium-ID request first, then schedules the start runnable on the activity's
 * handler.
 */
package com.nordavex.android.diagnosis.angeldevil;

/**
 *
 * 広告メディアIDを問い合わせてから画面呼び出しを予約するためのクラスです。
 *
 */
class SplashRequestRunnable implements Runnable
{
	final SplashActivity activity;

	SplashRequestRunnable(final SplashActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		((AppCommon)this.activity.getApplication()).requestMediumId();

		// The delay starts after the request returns, so the total wait is the request time plus
		// 1500 ms.
		this.activity.handler.postDelayed(new SplashStartRunnable(this.activity), SplashActivity.START_DELAY);
	}
}
