/*
 * Chrome client that mirrors a WebView's load progress, from 0 to 100, into the information
 * activity's progress bar.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 *
 * InformationActivityのためのクラスです。
 *
 */
class InformationChromeClient extends WebChromeClient
{
	final InformationActivity activity;

	InformationChromeClient(final InformationActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(final WebView view, final int newProgress)
	{
		// Called repeatedly while a page loads, so the bar tracks each reported step.
		this.activity.progressBar.setProgress(newProgress);
	}
}
