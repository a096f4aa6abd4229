/*
 * Screen that shows one chart, either from a ready ItemGroup in the intent or by loading it in the
 * background. Without a ready chart it needs an id extra and a ChartItem extra. getChart shows a
 * progress dialog and runs ChartLoader, which fills chart and posts to ChartHandler. ChartHandler
 * dismisses the dialog, then calls setView or shows the error and leaves. handler is cleared on
 * finish, back and destroy, so a late loader result is dropped.
 */
package com.rd.widget.lawyer;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockFragmentActivity;
import com.rd.bean.ChartItem;
import com.rd.bean.ItemGroup;
import com.rd.common.ProgressDialogUtil;
import com.rd.common.LogUtil;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;
import com.rd.widget.lawyer.fragment.ChartFragmentBar;
import com.rd.widget.lawyer.fragment.ChartFragmentPie;

/** 综合图表统计页面.
 * <pre>
 * 显示整体图表的数据
 * 根据读取到的chart对象进行数据初始化
 * </pre>
 *
 */
public class ChartActivity extends BaseSherlockFragmentActivity {
	AppContext appContext;
	ProgressDialog dialog;
	/**
	 * Chart data to draw; set from the intent, or by ChartLoader off the main thread before
	 * message 10001 arrives.
	 */
	ItemGroup chart = null;
	String lawyorId;
	ChartItem analysiItem;
	
	Handler handler = new ChartHandler(this);
	
	/** 获取数据 */
	private void getChart() {
		dialog = ProgressDialogUtil.show(this, "正在加载...");
		TaskExecutor.getInstance().executeInBackground(new ChartLoader(this));
	}

	/** 根据数据绑定控件 */
	final void setView() {
		if (chart != null) {
			setTitle(chart.title);
			// A chart passed in directly leaves analysiItem null, so it always takes the bar
			// branch; only a loaded item with chartType "pie" gets the pie fragment.
			if (analysiItem != null && "pie".equals(analysiItem.chartType)) {
				try {
					ChartFragmentPie f1 = new ChartFragmentPie();
					Bundle b1 = new Bundle();
					b1.putSerializable("chart", chart);
					f1.setArguments(b1);
					getSupportFragmentManager().beginTransaction().replace(R.id.container, f1).commit();
				} catch (Exception e) {
					LogUtil.logException(e);
				}
			} else {
				ChartFragmentBar f1 = new ChartFragmentBar();

				Bundle b2 = new Bundle();
				b2.putSerializable("chart", chart);
				f1.setArguments(b2);
				getSupportFragmentManager().beginTransaction().replace(R.id.container, f1).commit();
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		
		// ChartLoader checks handler for null before posting, so clearing it here keeps a result
		// from reaching a closed screen.
		handler = null;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		handler = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			setContentView(R.layout.activity_chart);
			setTitle("分析");
			
			appContext = (AppContext) getApplication();
			
			chart = (ItemGroup) getIntent().getSerializableExtra("chart");
			if (chart != null) {
				setView();
			} else {
				// 检查参数
				try {
					lawyorId = getIntent().getStringExtra("id");
					analysiItem = (ChartItem) getIntent().getSerializableExtra("AnalysiItem");
				} catch (Exception e) {
					MessageUtils.showToast(appContext, "数据错误！");
					onBackPressed();
					return;
				}
				// A blank id or missing item means nothing can be fetched, so the screen leaves at
				// once.
				if (CommonUtils.isBlank(lawyorId) || analysiItem == null) {
					MessageUtils.showToast(appContext, "数据错误！");
					onBackPressed();
					return;
				}
				getChart();
			}
		} catch (Exception e) {
			LogUtil.logException( e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		handler = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
