/*
 * Ad listener for slot 1 on the diagnosis screen. It sets index 1 of the activity's adStatuses to
 * true whether the ad shows or fails.
 */
package com.nordavex.android.diagnosis.angeldevil;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

/**
 *
 * 広告スロット1の非同期コールバックをハンドルするためのクラスです。
 *
 */
class DiagnosisAdSlotOneListener extends ImobileSdkAdListener
{
	final DiagnosisActivity activity;

	DiagnosisAdSlotOneListener(final DiagnosisActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAdShowCompleted()
	{
		this.activity.adStatuses.set(1, true);
	}

	@Override
	public void onFailed(final FailNotificationReason reason)
	{
		// A failure stores the same value as a shown ad, so the list cannot tell the two outcomes
		// apart.
		this.activity.adStatuses.set(1, true);
	}
}
