/*
 * Routes bottom-menu taps by view id: one opens the information screen, one opens the review page,
 * and every other id opens a share URL in a browser intent. That URL is built from a per-service
 * prefix resource plus the encoded share text.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 *
 * 下部メニューのボタンをハンドルするためのクラスです。
 *
 */
class BottomMenuClickListener implements View.OnClickListener
{
	final FeatherShowActivity activity;

	BottomMenuClickListener(final FeatherShowActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final View view)
	{
		final int	id = view.getId();

		if (id == R.id.ib_bottom_menu_information)
		{
			this.activity.startActivity(new Intent(this.activity, InformationActivity.class));
		}
		else if (id == R.id.ib_bottom_menu_review)
		{
			this.activity.startActivity(this.activity.app.createReviewIntent());
		}
		else
		{
			final int	urlId;

			if (id == R.id.ib_bottom_menu_twitter)
			{
				urlId = R.string.url_share_twitter;
			}
			else if (id == R.id.ib_bottom_menu_line)
			{
				urlId = R.string.url_share_line;
			}
			else
			{
				// Any id not matched above ends up here, so unknown buttons also share through
				// this URL.
				urlId = R.string.url_share_facebook;
			}
			// Uri.encode escapes the share text, so spaces and reserved characters don't break the
			// query.
			final String	url = this.activity.getString(urlId) + Uri.encode(this.activity.getString(R.string.share_text));

			this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}
