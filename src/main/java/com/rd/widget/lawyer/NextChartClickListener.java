/*
 * Moves the chart pager one page forward and does nothing on the last page;
 * ChartPageChangeListener then updates the arrows and title.
 */
package com.rd.widget.lawyer;

import android.view.View;

class NextChartClickListener implements View.OnClickListener {
	final LawyerInfoActivity activity;
	NextChartClickListener(LawyerInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.chartVP.getCurrentItem() < activity.fragments.size() - 1)
			activity.chartVP.setCurrentItem(activity.chartVP.getCurrentItem() + 1);
	}
}
