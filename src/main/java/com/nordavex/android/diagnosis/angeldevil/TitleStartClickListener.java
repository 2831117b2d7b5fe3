/*
 * Opens the menu screen with a fade transition and leaves the title screen open underneath.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.content.Intent;
import android.view.View;

/**
 *
 * 画面遷移のためのクラスです。
 *
 */
class TitleStartClickListener implements View.OnClickListener
{
	final TitleActivity activity;

	TitleStartClickListener(final TitleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final View view)
	{
		// Unlike the menu-to-diagnosis step, the title screen is not finished here.
		this.activity.startActivity(new Intent(this.activity, MenuActivity.class));
		this.activity.overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
	}
}
