/*
 * Chrome client that copies a WebView's load progress, from 0 to 100, into the wall activity's
 * loadProgress bar.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 *
 * WallActivityのためのクラスです。
 *
 */
class WallChromeClient extends WebChromeClient
{
	final WallActivity activity;

	WallChromeClient(final WallActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(final WebView view, final int newProgress)
	{
		this.activity.loadProgress.setProgress(newProgress);
	}
}
