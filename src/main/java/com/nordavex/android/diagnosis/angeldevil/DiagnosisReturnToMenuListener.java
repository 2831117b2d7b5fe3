/*
 * Dialog click listener that opens the menu screen with a fade transition and finishes the
 * diagnosis screen, whichever dialog button was pressed.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.content.DialogInterface;
import android.content.Intent;

/**
 *
 * 画面遷移のためのクラスです。
 *
 */
class DiagnosisReturnToMenuListener implements DialogInterface.OnClickListener
{
	final DiagnosisActivity activity;

	DiagnosisReturnToMenuListener(final DiagnosisActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, final int which)
	{
		this.activity.startActivity(new Intent(this.activity, MenuActivity.class));
		// overridePendingTransition has to follow startActivity immediately for the fade
		// animations to apply to this switch.
		this.activity.overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);

		this.activity.finish();
	}
}
