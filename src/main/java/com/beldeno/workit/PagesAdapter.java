/*
 * Serves a fixed array of fragments, with a parallel array of titles, to a ViewPager: position i
 * yields pages[i] and titles[i].
 */
package com.beldeno.workit;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Shows a fixed set of fragments as titled pages of a ViewPager.
 */
public class PagesAdapter extends FragmentPagerAdapter {

	private final String[] titles;
	private final Fragment[] pages;

	public PagesAdapter(FragmentManager fm, String[] titles, Fragment[] pages) {
		super(fm);
		this.titles = titles;
		this.pages = pages;
	}

	@Override
	public Fragment getItem(int position) {
		return pages[position];
	}

	@Override
	public int getCount() {
		// The page count comes from pages alone, so titles must be at least as long as pages for
		// getPageTitle to work at every position.
		return pages.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
