/*
 * Ad listener for slot 0 on the title screen. It sets index 0 of the activity's adStatuses to true
 * whether the ad shows or fails.
 */
package com.nordavex.android.diagnosis.angeldevil;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

/**
 *
 * 広告スロット0の非同期コールバックをハンドルするためのクラスです。
 *
 */
class TitleAdSlotZeroListener extends ImobileSdkAdListener
{
	final TitleActivity activity;

	TitleAdSlotZeroListener(final TitleActivity activity)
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
		// Failure stores the same value as success, so the list only records that the slot
		// finished.
		this.activity.adStatuses.set(0, true);
	}
}
