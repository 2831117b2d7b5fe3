/*
 * Handles the menu buttons: one starts the diagnosis with a fade transition, and any other button
 * opens the wall.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.content.Intent;
import android.view.View;

/**
 *
 * メニュー画面のボタンをハンドルするためのクラスです。
 *
 */
class MenuButtonClickListener implements View.OnClickListener
{
	final MenuActivity activity;

	MenuButtonClickListener(final MenuActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final View view)
	{
		// The diagnosis returns by starting a new menu, so this one is finished.
		if (view.getId() == R.id.menu_diagnosis_start)
		{
			this.activity.startActivity(new Intent(this.activity, DiagnosisActivity.class));
			// Called right after startActivity, so this pair of fade animations replaces the
			// default transition.
			this.activity.overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
			this.activity.finish();
		}
		else
		{
			// The menu stays open underneath the wall screen.
			this.activity.startActivity(new Intent(this.activity, WallActivity.class));
		}
	}
}
