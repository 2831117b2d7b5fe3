package com.nordavex.android.diagnosis.angeldevil;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * WallActivityのためのクラスです。
 *
 */
class WallWebViewClient extends WebViewClient
{
	final WallActivity activity;
	private final Pattern	externalUrlPattern;
	private final Pattern	internalUrlPattern;

	/**
	 * Keeps the activity and the two URL patterns that shouldOverrideUrlLoading uses to decide
	 * where each link opens.
	 */
	WallWebViewClient(final WallActivity activity, final Pattern externalUrlPattern, final Pattern internalUrlPattern)
	{
		this.activity = activity;
		this.externalUrlPattern = externalUrlPattern;
		this.internalUrlPattern = internalUrlPattern;
	}

	@Override
	public void onPageFinished(final WebView view, final String url)
	{
		super.onPageFinished(view, url);
		// GONE hides the bar and frees its layout space once the page has loaded.
		this.activity.loadProgress.setVisibility(android.view.View.GONE);
	}

	@Override
	public void onPageStarted(final WebView view, final String url, final Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		this.activity.loadProgress.setVisibility(android.view.View.VISIBLE);
	}

	@Override
	public void onReceivedError(final WebView view,
							final int errorCode,
							final String description,
							final String failingUrl)
	{
		// Records the WebView failure in the shared app object before finishing, so it stays
		// recorded after this screen closes.
		this.activity.appCommon.setWebViewError(true);
		this.activity.finish();
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url)
	{
		final Matcher	externalMatcher = this.externalUrlPattern.matcher(url);
		final Matcher	internalMatcher = this.internalUrlPattern.matcher(url);

		// find searches anywhere in the URL, and an external match overrides an internal one; for
		// example, a URL matching both opens outside.
		if (!externalMatcher.find() && internalMatcher.find())
		{
			return false;
		}
		else
		{
			// ACTION_VIEW hands the URL to whichever installed app can open it.
			final Intent	intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

			try
			{
				this.activity.startActivity(intent);
			}
			catch (final ActivityNotFoundException e)
			{
				// 開けるアプリがなければ何もしない
			}

			// True stops the WebView from loading the URL, even when no app could be found to open
			// it.
			return true;
		}
	}
}
