/*
 * Builds a pie chart view from an ItemGroup with the achartengine library: each GroupItem becomes
 * one slice whose value is its share of the summed item numbers, shown as a percentage. All slices
 * use the same blue with falling opacity, so earlier items are drawn more solidly. The series and
 * renderer are instance fields and are cleared on each getPicView call before being refilled. A
 * separate helper opens the case list screen for one item by index, passing the stored lawyorId
 * and that item's id.
 */
package com.rd.widget.visitingCard.View;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.rd.bean.GroupItem;
import com.rd.bean.ItemGroup;
import com.rd.widget.lawyer.LawyorCaseListActivity;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class ChartPic {
	private Context context;
	private ItemGroup chart;
	private String lawyorId;

	private CategorySeries mSeries = new CategorySeries("");
	private DefaultRenderer mRenderer = new DefaultRenderer();
	private GraphicalView mChartView;

	public ChartPic(Context context, ItemGroup item, String lawyorId) {
		super();
		this.context = context;
		this.chart = item;
		this.lawyorId = lawyorId;
	}

	private void showCasesList(int index) {
		if (context != null) {
			Intent intent = new Intent(context, LawyorCaseListActivity.class);
			intent.putExtra("lawyorId", lawyorId);
			// The index selects a slice's GroupItem from chart.items, so it must be inside that
			// list's range.
			intent.putExtra("countId", ((GroupItem) chart.items.get(index)).id);
			context.startActivity(intent);

		}
	}

	public View getPicView() {
		if (context == null)
			return null;
		mRenderer.setStartAngle(145);

		mRenderer.setDisplayValues(true);
		mRenderer.setLabelsTextSize(context.getResources().getDimension(
				R.dimen.lawyorPicMarkTextSize));
		mRenderer.setLabelsColor(context.getResources().getColor(
				R.color.chartNumColor));
		// 不让图表缩放
		mRenderer.setZoomEnabled(false);
		mRenderer.setPanEnabled(false);
		mRenderer.setShowLegend(false);
		if (chart != null) {
			// Clearing both first stops repeated calls from stacking duplicate slices; the
			// renderer count has to match the series count, one renderer per slice.
			mSeries.clear();
			mRenderer.removeAllRenderers();
			// Total of all item numbers, used as the denominator for every slice.
			int count = 0;
			for (GroupItem item : (ArrayList<GroupItem>) chart.items)
				count += item.number;

			int color = 0;
			for (GroupItem item : (ArrayList<GroupItem>) chart.items) {
				// Each slice stores a fraction, e.g. numbers 1 and 3 give 0.25 and 0.75; a zero
				// total yields 0 for every slice instead of dividing by zero.
				mSeries.add(item.title, count == 0 ? 0 : item.number * 1.0 / count);

				SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
				// Alpha is 255 − 40·color, giving 255, 215, 175 … down to 15, because color stops
				// at 6.
				renderer.setColor(Color.argb(255 - color * 40, 25, 155, 217));
				// The values are fractions, so a percent format with one decimal turns 0.25 into
				// "25.0%".
				NumberFormat format = NumberFormat.getPercentInstance();
				format.setMinimumFractionDigits(1);
				renderer.setChartValuesFormat(format);

				mRenderer.addSeriesRenderer(renderer);
				if (color < 6)
					color++;
			}
		}
		mChartView = ChartFactory.getPieChartView(context, mSeries, mRenderer);
		mRenderer.setClickEnabled(true);
		mChartView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}
		});

		return mChartView;

	}

}
