/*
 * Indicator bound to a ViewPager that hears page changes, can forward them to another listener,
 * and is told the current page and data changes.
 */
package com.elvirix.flowfree.ui;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener{

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);

	public void setCurrentItem(int item);

	public void notifyDataSetChanged();
}
