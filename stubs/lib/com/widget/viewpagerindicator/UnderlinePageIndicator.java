/*
 * Stand-in for the page indicator the app imports (com.widget.viewpagerindicator): a line under
 * the current page that follows the pager as it scrolls, and, since nothing else does, switches the
 * TabHost to the page swiped to.
 */
package com.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private TabHost tabHost;
	private boolean fades = true;
	private int currentPage;
	private float positionOffset;

	public UnderlinePageIndicator(Context context) {
		this(context, null);
	}

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF33B5E5);
	}

	public void setViewPager(ViewPager pager, TabHost host) {
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = pager;
		tabHost = host;
		currentPage = pager.getCurrentItem();
		pager.addOnPageChangeListener(this);
		invalidate();
	}

	public void setFades(boolean fades) {
		this.fades = fades;
		paint.setAlpha(255);
		invalidate();
	}

	public void setSelectedColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
		float left = getPaddingLeft() + pageWidth * (currentPage + positionOffset);
		canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		currentPage = position;
		positionOffset = offset;
		if (fades) {
			paint.setAlpha(255);
		}
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		positionOffset = 0;
		if (tabHost != null && tabHost.getCurrentTab() != position) {
			tabHost.setCurrentTab(position);
		}
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// A fading line shows only while the pages move.
		if (fades && state == ViewPager.SCROLL_STATE_IDLE) {
			paint.setAlpha(0);
			invalidate();
		}
	}
}
