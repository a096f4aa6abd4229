package com.rd.yun2win;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norletor.core.news.NewsPrograma;
import com.norletor.ui.news.fragment.NewsListFragment;

import java.util.List;

@SuppressWarnings("rawtypes")
public class TabPagerAdapter extends FragmentPagerAdapter {
	private FragmentManager fm;

	private List list;

	private List titles;

	/**
	 * Without titles, getPageTitle always uses the superclass title.
	 */
	public TabPagerAdapter(FragmentManager fm, List fList) {
		super(fm);
		this.fm = fm;
		list = fList;

	}

	public TabPagerAdapter(FragmentManager fm, List fList, List titles) {
		super(fm);
		this.fm = fm;
		list = fList;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * Empty overrides keep the superclass's destroyItem from running, so pages are not removed
	 * when they leave the window.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

	@Override
	public Fragment getItem(int position) {
		// Every element of list must be a Fragment.
		Fragment fragment = (Fragment) list.get(position);
		if (fragment instanceof NewsListFragment) {
			Log.e("",
					"getItem : "
							+ ((NewsPrograma) ((NewsListFragment) fragment)
									.getArguments().get("NEWSPROGRAMA_KEY"))
									.getName());
		}
		return fragment;
	}

	/**
	 * A page that setList took out of the fragment manager is made again at its position; every
	 * other page stays where it is.
	 */
	@Override
	public int getItemPosition(Object object) {
		return ((Fragment) object).isAdded() ? POSITION_UNCHANGED : POSITION_NONE;
	}

	public List getList() {
		return list;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Falls back to the superclass title when titles is null or has no entry at this position.
		return titles != null && titles.size() > position ? (CharSequence) titles
				.get(position) : super.getPageTitle(position);
	}

	/**
	 * The pages of the old list are taken out first, since the fragment manager keeps each page
	 * made under its position and would give it back for that position; notifyDataSetChanged then
	 * makes the pager query getCount and the pages again.
	 */
	public void setList(List fList) {
		removePages();
		list = fList;
		notifyDataSetChanged();
	}

	public void setList(List fList, List titles) {
		removePages();
		list = fList;
		this.titles = titles;
		notifyDataSetChanged();
	}

	private void removePages() {
		if (list == null) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		for (Object f : list) {
			if (((Fragment) f).isAdded()) {
				ft.remove((Fragment) f);
			}
		}
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions();
	}
}
