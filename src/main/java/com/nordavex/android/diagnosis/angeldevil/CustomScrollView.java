/*
 * A ScrollView that runs its normal scroll handling and then passes every scroll change, with old
 * and new offsets, to at most one listener.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * スクロールの変化をScrollListenerに通知するScrollViewです。
 */
public class CustomScrollView extends ScrollView
{
	private ScrollListener	scrollListener;

	public CustomScrollView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * スクロールの変化を受け取るリスナーを設定します。
	 * @param scrollListener リスナー
	 */
	public void setScrollListener(final ScrollListener scrollListener)
	{
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onScrollChanged(final int currentX, final int currentY, final int oldX, final int oldY)
	{
		// The superclass runs first, so the view's own state is already updated when the listener
		// is called.
		super.onScrollChanged(currentX, currentY, oldX, oldY);

		// With no listener set, scroll changes are simply not reported.
		if (this.scrollListener != null)
		{
			this.scrollListener.onScrollChanged(this, currentX, currentY, oldX, oldY);
		}
	}
}
