package com.nordavex.android.diagnosis.angeldevil;

import android.view.View;

/**
 *
 * アプリ終了のためのクラスです。
 *
 */
class SelfInterstitialCloseClickListener implements View.OnClickListener
{
	final SelfInterstitialActivity activity;

	SelfInterstitialCloseClickListener(final SelfInterstitialActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final View view)
	{
		// Every resumed FeatherShowActivity finishes itself once it sees the exit request.
		this.activity.appCommon.setExitRequested(true);
		this.activity.finish();
	}
}
