/*
 * Ad listener for the interstitial screen. Once the ad is shown, it reveals the header text and
 * close button. If the ad fails, it records an interstitial error in the shared app object and
 * closes the screen.
 */
package com.nordavex.android.diagnosis.angeldevil;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

/**
 *
 * 広告の非同期コールバックをハンドルするためのクラスです。
 *
 */
class SelfInterstitialAdListener extends ImobileSdkAdListener
{
	final SelfInterstitialActivity activity;

	SelfInterstitialAdListener(final SelfInterstitialActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAdShowCompleted()
	{
		this.activity.headerText.setVisibility(android.view.View.VISIBLE);
		this.activity.closeButton.setVisibility(android.view.View.VISIBLE);
	}

	@Override
	public void onFailed(final FailNotificationReason reason)
	{
		// Setting the flag before finish leaves the failure recorded for code that runs after this
		// screen closes.
		this.activity.appCommon.setInterstitialError(true);
		this.activity.finish();
	}
}
