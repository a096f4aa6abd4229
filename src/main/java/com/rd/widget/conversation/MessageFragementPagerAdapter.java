package com.rd.widget.conversation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the chat screen's bottom panel (the "more" grid, or the emoji and pinup pickers), one
 * MessageFragment each.
 */
public class MessageFragementPagerAdapter extends FragmentPagerAdapter {

	private final List fragments;

	public MessageFragementPagerAdapter(FragmentManager fm, List fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments != null ? fragments.size() : 0;
	}
}
