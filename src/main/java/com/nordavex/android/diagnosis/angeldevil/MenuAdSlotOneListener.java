/*
 * Ad listener for slot 1 on the menu screen. It sets index 1 of the activity's adStatuses to true
 * on both success and failure.
 */
package com.nordavex.android.diagnosis.angeldevil;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

/**
 *
 * 広告スロット1の非同期コールバックをハンドルするためのクラスです。
 *
 */
class MenuAdSlotOneListener extends ImobileSdkAdListener
{
	final MenuActivity activity;

	MenuAdSlotOneListener(final MenuActivity activity)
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
		// A failed ad records the same true as a shown one, so the two outcomes look identical.
		this.activity.adStatuses.set(1, true);
	}
}
