/*
 * Click handler for one analysis row; on click it passes its ChartItem through the adapter's
 * activity to selectedAnalysiItem, which opens the chart screen.
 */
package com.rd.widget.lawyer;

import android.view.View;

import com.rd.bean.ChartItem;

class AnalysisItemClickListener implements View.OnClickListener {
	final LawyerInfoActivity.ExpandableAdapter adapter;
	private final ChartItem item;
	AnalysisItemClickListener(LawyerInfoActivity.ExpandableAdapter adapter, ChartItem item) {
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		adapter.activity.selectedAnalysiItem(item);
	}
}
