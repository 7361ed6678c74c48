/*
 * Keeps views in the order they were added, attaches a view to the pager when asked for it and
 * detaches it when the pager drops it. The view itself is the page key, and isViewFromObject
 * matches it by identity.
 */
package com.jaltarel.model;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over views that are added one by one.
 */
public class DynamicPagerAdapter extends PagerAdapter {

	private final List<View> mViews = new ArrayList<View>();

	public void addView(View view) {
		mViews.add(view);
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
