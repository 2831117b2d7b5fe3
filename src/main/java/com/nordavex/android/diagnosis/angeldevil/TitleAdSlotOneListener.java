/*
 * Ad listener for slot 1 on the title screen. It sets index 1 of the activity's adStatuses to true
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
class TitleAdSlotOneListener extends ImobileSdkAdListener
{
	final TitleActivity activity;

	TitleAdSlotOneListener(final TitleActivity activity)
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
		// A failed ad records the same true as a shown ad, so the two outcomes cannot be told
		// apart.
		this.activity.adStatuses.set(1, true);
	}
}
