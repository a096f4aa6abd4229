/*
 * Keeps the chart pager's arrows and title in step with the selected page: the left arrow hides on
 * the first page, the right arrow on the last, and the title comes from the matching entry in
 * bean.charts.
 */
package com.rd.widget.lawyer;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

import com.rd.bean.ItemGroup;

class ChartPageChangeListener implements OnPageChangeListener {
	final LawyerInfoActivity activity;
	ChartPageChangeListener(LawyerInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (position == 0)
			activity.leftIV.setVisibility(View.GONE);
		else if (activity.leftIV.getVisibility() == View.GONE)
			activity.leftIV.setVisibility(View.VISIBLE);
		// With a single page, position 0 is also the last, so both arrows stay hidden.
		if (position == activity.fragments.size() - 1)
			activity.rightIV.setVisibility(View.GONE);
		else if (activity.rightIV.getVisibility() == View.GONE)
			activity.rightIV.setVisibility(View.VISIBLE);
		activity.chartTitle.setText(((ItemGroup) activity.bean.charts.get(position)).title);
	}
}
