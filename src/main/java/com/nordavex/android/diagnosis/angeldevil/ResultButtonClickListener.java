/*
 * Sends the stored score to the detail screen, or returns to a new menu and closes the result
 * screen.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.content.Intent;
import android.view.View;

/**
 *
 * 診断結果画面のボタンをハンドルするためのクラスです。
 *
 */
class ResultButtonClickListener implements View.OnClickListener
{
	final ResultActivity activity;

	ResultButtonClickListener(final ResultActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final View view)
	{
		if (view.getId() == R.id.result_detail)
		{
			final Intent	intent = new Intent(this.activity, DetailActivity.class);

			// The detail screen recomputes its figures from this same score.
			intent.putExtra(ResultActivity.EXTRA_SCORE, this.activity.score);
			this.activity.startActivity(intent);
		}
		else
		{
			// Only this branch finishes the result screen, so Back from the detail screen still
			// returns here.
			this.activity.startActivity(new Intent(this.activity, MenuActivity.class));
			this.activity.finish();
		}
	}
}
