/*
 * Moves the chart pager one page back and does nothing on the first page; the page change listener
 * then updates the arrows and title.
 */
package com.rd.widget.lawyer;

import android.view.View;

class PreviousChartClickListener implements View.OnClickListener {
	final LawyerInfoActivity activity;
	PreviousChartClickListener(LawyerInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.chartVP.getCurrentItem() > 0)
			activity.chartVP.setCurrentItem(activity.chartVP.getCurrentItem() - 1);
	}
}
