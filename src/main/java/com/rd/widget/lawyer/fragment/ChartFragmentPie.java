/*
 * Draws a pie chart from the ItemGroup and lawyer id passed as fragment arguments, with one slice
 * per item. Each slice is sized by the item's share of the total count and labelled as a
 * percentage with one decimal place. Slices share one blue hue and fade in alpha from one item to
 * the next. showCasesList opens LawyorCaseListActivity for one item by passing the lawyer id and
 * that item's id.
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

import java.text.NumberFormat;
import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class ChartFragmentPie extends Fragment {
	private GraphicalView mChartView;

	private ItemGroup chart;
	
	private CategorySeries mSeries = new CategorySeries("");

	private DefaultRenderer mRenderer = new DefaultRenderer();

	private String lawyorId;

	private void showCasesList(int pos) {
		Intent intent = new Intent(getActivity(), LawyorCaseListActivity.class);
		intent.putExtra("lawyorId", lawyorId);
		intent.putExtra("countId", ((GroupItem) chart.items.get(pos)).id);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			chart = (ItemGroup) bundle
					.getSerializable("chart");
			lawyorId = bundle.getString("lawyorId");
		} else {
			LogUtil.logError("Arguments is null");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The first slice starts at 145 degrees.
		mRenderer.setStartAngle(145);
		mRenderer.setDisplayValues(true);
		mRenderer.setLabelsTextSize(getResources().getDimension(
				R.dimen.normal_s));
		mRenderer.setLabelsColor(getResources().getColor(R.color.black));
		mRenderer.setZoomEnabled(false);
		mRenderer.setPanEnabled(false);
		mRenderer.setShowLegend(false);
		if (chart != null) {
			// The series and renderers are fields that survive view recreation, so they are
			// emptied before being refilled.
			mSeries.clear();
			mRenderer.removeAllRenderers();
			// Total of all item counts, used as the denominator for each slice.
			int sume = 0;
			for(GroupItem gi : (ArrayList<GroupItem>) chart.items) {
				sume += gi.number;
			}
			int count = 0;
			for (GroupItem item : (ArrayList<GroupItem>) chart.items) {
				
				// Example: counts 3 and 1 give shares of 0.75 and 0.25, shown as 75.0% and 25.0%;
				// a zero total makes every share 0 instead of dividing by zero.
				mSeries.add(item.title, sume == 0 ? 0 : (double) item.number / (double)sume);
				SimpleSeriesRenderer render = new SimpleSeriesRenderer();
				// Alpha falls by 40 per item: 255, 215, 175 and so on. Because count stops at 6,
				// the lowest alpha is 15, and every item from the seventh onward shares that
				// shade.
				render.setColor(Color.argb(255 - count * 40 , 25, 155, 217));
				NumberFormat nf = NumberFormat.getPercentInstance();
				nf.setMinimumFractionDigits(1);
				render.setChartValuesFormat(nf);
				mRenderer.addSeriesRenderer(render);
				if(count < 6) {
					count ++;
				}
			}
		}
		// The chart reads mSeries and mRenderer, so both must be filled before this call.
		mChartView = ChartFactory.getPieChartView(getActivity(), mSeries,
				mRenderer);
		mRenderer.setClickEnabled(true);
		mChartView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return mChartView;
	}
}
