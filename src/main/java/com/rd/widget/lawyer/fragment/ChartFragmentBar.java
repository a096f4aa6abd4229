/*
 * Draws a single-series bar chart from the ItemGroup and lawyer id passed as fragment arguments.
 * onCreate reads the arguments, and onCreateView scans the items for the highest count to size the
 * y axis. It configures the shared renderer, places each item at x positions 1 through size, and
 * labels each position with the item title. showCasesList opens LawyorCaseListActivity for one
 * item by passing the lawyer id and that item's id.
 */
package com.rd.widget.lawyer.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.rd.bean.GroupItem;
import com.rd.bean.ItemGroup;
import com.rd.common.LogUtil;
import com.rd.widget.lawyer.LawyorCaseListActivity;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart.Type;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFragmentBar extends Fragment {
	private GraphicalView mChartView;

	private ItemGroup chart;

	/**
	 * Reset by onCreateView; the bar data itself goes into the XYSeries built there.
	 */
	private CategorySeries mSeries = new CategorySeries("");

	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

	private String lawyorId;

	private void showCasesList(int pos) {
		Intent intent = new Intent(getActivity(),
				LawyorCaseListActivity.class);
		intent.putExtra("lawyorId", lawyorId);
		intent.putExtra("countId", ((GroupItem) chart.items.get(pos)).id);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			chart = (ItemGroup) bundle.getSerializable("chart");
			lawyorId = bundle.getString("lawyorId");
		} else {
			LogUtil.logError("Arguments is null");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onCreateView reads chart.items here, so it depends on onCreate having received the
		// "chart" argument.
		int size = chart.items.size();
		int y_max = 0;
		for(GroupItem gi : (ArrayList<GroupItem>) chart.items) {
			if(y_max < gi.number) {
				y_max = gi.number;
			}
		}
		// The renderer is a field that outlives the view, so old series renderers are dropped
		// before one is added again when the view is recreated.
		mRenderer.removeAllRenderers();

		SimpleSeriesRenderer bar = new SimpleSeriesRenderer();
		bar.setColor(Color.rgb(25, 155, 217));
		mRenderer.addSeriesRenderer(bar);
		mRenderer.setDisplayChartValues(true);
		mRenderer.setChartValuesTextSize(getResources().getDimension(R.dimen.normal));
		mRenderer.setLegendTextSize(18);
		mRenderer.setAxisTitleTextSize(getResources().getDimension(
				R.dimen.normal));

		// The x axis runs from 0 to size+1, leaving an empty slot on each side; for 3 items the
		// bars sit at 1, 2 and 3 on an axis from 0 to 4.
		mRenderer.setXAxisMin(0);
		mRenderer.setXAxisMax(size + 1);
		// Turns off the numeric x labels, so only the item titles added by addXTextLabel appear.
		mRenderer.setXLabels(0);
		mRenderer.setYAxisMin(0);
		// Gives 20% headroom above the tallest bar so its value label fits; a maximum of 10 gives
		// an axis top of 12.
		mRenderer.setYAxisMax(y_max * 1.2);
		mRenderer.setBarSpacing(1);
		mRenderer.setZoomEnabled(false, false);
		mRenderer.setPanEnabled(false, false);
		mRenderer.setLabelsTextSize(getResources().getDimension(R.dimen.small));
		mRenderer.setBarWidth(75);
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setLabelsColor(Color.BLACK);
		mRenderer.setXLabelsColor(Color.BLACK);
		mRenderer.setYLabelsColor(0, Color.BLACK);
		mRenderer.setBackgroundColor(Color.WHITE);
		mRenderer.setMarginsColor(Color.WHITE);
		XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
		if (chart != null) {
			mSeries.clear();
			XYSeries serie1 = new XYSeries("案件数");
			for (int i = 0; i < size; i++) {
				GroupItem item = (GroupItem) chart.items.get(i);
				serie1.add(i + 1, item.number);
				mRenderer.addXTextLabel(i + 1, item.title);
			}
			mDataset.addSeries(serie1);
		}
		// Uses STACKED with only one series, so each item is drawn as a single bar.
		mChartView = ChartFactory.getBarChartView(getActivity(), mDataset,
				mRenderer, Type.STACKED);

		mRenderer.setClickEnabled(true);
		mChartView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		return mChartView;
	}
}
