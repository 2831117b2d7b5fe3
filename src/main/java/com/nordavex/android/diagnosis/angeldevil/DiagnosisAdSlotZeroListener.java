/*
 * Ad listener for slot 0 on the diagnosis screen. It sets index 0 of the activity's adStatuses to
 * true whether the ad is shown or fails.
 */
package com.nordavex.android.diagnosis.angeldevil;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

/**
 *
 * 広告スロット0の非同期コールバックをハンドルするためのクラスです。
 *
 */
class DiagnosisAdSlotZeroListener extends ImobileSdkAdListener
{
	final DiagnosisActivity activity;

	DiagnosisAdSlotZeroListener(final DiagnosisActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAdShowCompleted()
	{
		this.activity.adStatuses.set(0, true);
	}

	@Override
	public void onFailed(final FailNotificationReason reason)
	{
		// A failure records the same true as success, so adStatuses cannot distinguish the two
		// outcomes.
		this.activity.adStatuses.set(0, true);
	}
}
