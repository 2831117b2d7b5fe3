/*
 * WebView client for the information screen. It shows the progress bar while a page loads and
 * hides it when loading finishes. On a load error it flags the error in the app object and closes
 * the screen. It keeps URLs matching only the internal pattern inside the WebView and sends all
 * other URLs to an external app.
 */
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
 * InformationActivityのためのクラスです。
 *
 */
class InformationWebViewClient extends WebViewClient
{
	final InformationActivity activity;
	private final Pattern	externalUrlPattern;
	private final Pattern	internalUrlPattern;

	InformationWebViewClient(
							final InformationActivity activity,
							final Pattern externalUrlPattern,
							final Pattern internalUrlPattern)
	{
		this.activity = activity;
		this.externalUrlPattern = externalUrlPattern;
		this.internalUrlPattern = internalUrlPattern;
	}

	@Override
	public void onPageFinished(final WebView view, final String url)
	{
		super.onPageFinished(view, url);
		// Hides the bar completely, since GONE also frees its layout space, once a page has
		// finished loading.
		this.activity.progressBar.setVisibility(android.view.View.GONE);
	}

	@Override
	public void onPageStarted(final WebView view, final String url, final Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		this.activity.progressBar.setVisibility(android.view.View.VISIBLE);
	}

	@Override
	public void onReceivedError(final WebView view,
							final int errorCode,
							final String description,
							final String failingUrl)
	{
		// The flag is set before finish so whatever reads it afterwards sees the failure.
		this.activity.app.setWebViewError(true);
		this.activity.finish();
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url)
	{
		final Matcher	externalMatcher = this.externalUrlPattern.matcher(url);
		final Matcher	internalMatcher = this.internalUrlPattern.matcher(url);

		// find matches anywhere in the URL, and an external match wins; for example, a URL
		// matching both patterns opens outside.
		if (!externalMatcher.find() && internalMatcher.find())
		{
			// Returning false lets the WebView load the URL itself.
			return false;
		}
		else
		{
			final Intent	intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

			try
			{
				this.activity.startActivity(intent);
			}
			catch (final ActivityNotFoundException e)
			{
				// 開けるアプリがなければ何もしない
			}
			// True is returned even when no app could open the URL, so the WebView never loads
			// such links.
			return true;
		}
	}
}
