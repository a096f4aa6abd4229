/*
 * Profile screen for one expert. onCreate reads the id extra, binds all views and starts
 * LawyerDataLoader behind a progress dialog. LawyerInfoHandler receives the result on the main
 * thread and calls initView. initView fills the header, starts the avatar download and builds the
 * count tiles, chart pager, attribute rows and expanded analysis list, all from bean. The
 * listener, handler and adapter classes in this package read the package-private fields here, so
 * bean must be loaded before any of them runs.
 */
package com.rd.widget.lawyer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockFragmentActivity;
import com.rd.bean.AnalysisGroup;
import com.rd.common.LogUtil;
import com.rd.bean.AttributeItem;
import com.rd.bean.ChartItem;
import com.rd.bean.CountItem;
import com.rd.bean.ItemGroup;
import com.rd.bean.PersonInfo;
import com.rd.common.ProgressDialogUtil;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;
import com.rd.widget.lawyer.fragment.ChartFragmentPie;

import java.util.ArrayList;

/** 专家详细资料 
 * 	
 * <pre>
 * 首先调用服务端接口, 获取专家的详细数据 lawyor_show
 * 获取专家详细数据后, 调用 initView 显示数据
 * 
 * 初始化切图控件 chart
 * </pre>
 *
 */
public class LawyerInfoActivity extends BaseSherlockFragmentActivity {
	/** App公用实例对象 */
	AppContext _context;
	/** 专家个人ID */
	String lawyorId;
	/** 加载进度条 */
	ProgressDialog dialog;
	/** 个人信息 */
	PersonInfo bean;
	/** 图表页面 */
	ArrayList fragments = new ArrayList();
	/** 头像ImageView */
	ImageView headIV;
	/** 姓名 */
	private TextView nameTV;
	/** 性别 */
	private TextView sexTV;
	/** 证号 */
	private TextView certificateTV;
	/** 生日 */
	private TextView birthdayTV;
	/** 统计数字 */
	private LinearLayout countsLL;
	/** 图标页面展示区域 */
	private RelativeLayout chartRL;
	/** 滚动区域 */
	private ScrollView scrollview;
	/** 图表标题 */
	TextView chartTitle;
	/** 切图控件 */
	ViewPager chartVP;
	/** 左切图标签 */
	ImageView leftIV;
	/** 右切图标签 */
	ImageView rightIV;
	/** 切图适配器 */
	private PagerAdapter pa;
	/** 项目列表LL */
	private LinearLayout infoLL;
	/** 分析列表ELV */
	private CustomExpandableListView analysisELV;
	/** 本地Layout加载器  */
	LayoutInflater inflater;
	
	/** 消息处理器 */
	Handler handler = new LawyerInfoHandler(this);
	
	/** 获取专家详细资料 */
	private void getDate() {
		// LawyerInfoHandler dismisses this dialog when the loader posts either result.
		dialog = ProgressDialogUtil.show(this, "正在加载...");
		TaskExecutor.getInstance().executeInBackground(new LawyerDataLoader(this));
	}



	/** 初始化分析列表数据 */
	private void initAnalysisView() {
		// The adapter reads bean.analysis on every call, so bean must be set before the list
		// receives it.
		ExpandableAdapter adapter = new ExpandableAdapter(this);
		analysisELV.setAdapter(adapter);
		// Every group is opened up front, so all analysis items show without taps.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			analysisELV.expandGroup(i);
		}
		// Making the name view focusable in touch mode lets requestFocus take effect on a touch
		// device.
		nameTV.setFocusable(true);
		nameTV.setFocusableInTouchMode(true);
		nameTV.requestFocus();
	}

	/** 初始化详细资料列表 */
	private void initAttributesView() {
		// Each attribute becomes either a section header (type "title") or a name and content row,
		// appended to infoLL in list order.
		for (AttributeItem attribute : (ArrayList<AttributeItem>) bean.attributes) {
			if ("title".equals(attribute.type)) {
				LinearLayout ll01 = (LinearLayout) inflater.inflate(R.layout.item_lawyer_info_title, null);
				((TextView) ll01.findViewById(R.id.title)).setText(attribute.title);
				infoLL.addView(ll01);
			} else {
				LinearLayout ll01 = (LinearLayout) inflater.inflate(R.layout.item_lawyer_info_attribute, null);
				((TextView) ll01.findViewById(R.id.name)).setText(attribute.title);
				((TextView) ll01.findViewById(R.id.content)).setText(attribute.text);

				// Only rows with an action show the arrow and react to clicks.
				if (!CommonUtils.isBlank(attribute.action)) {
					((ImageView) ll01.findViewById(R.id.arrow)).setVisibility(View.VISIBLE);

					ll01.setOnClickListener(new com.rd.widget.lawyer.AttributeClickListener(this , attribute));
				}

				// Chat rows always show a fixed prompt instead of the attribute's text, but a
				// click still passes attribute.text to the action.
				if ("chat".equals(attribute.type)) { // FIXME 这里默认写死与他交流
					((TextView) ll01.findViewById(R.id.content)).setText("与他交流");
				}

				infoLL.addView(ll01);
			}
		}
	}

	/** 初始化图表切换区域 */
	private void initChartsView() {
		// With no charts, the title and arrows are left as the layout has them and the pager is
		// empty.
		if (bean.charts.size() > 0) {
			chartTitle.setText(((ItemGroup) bean.charts.get(0)).title);
			// The right arrow shows only when a second page exists; later page changes update both
			// arrows through ChartPageChangeListener.
			if (bean.charts.size() > 1)
				rightIV.setVisibility(View.VISIBLE);
			// Every chart gets a pie fragment, whatever its type, carrying the chart and the
			// lawyer id as arguments.
			for (ItemGroup chart : (ArrayList<ItemGroup>) bean.charts) {
				ChartFragmentPie f1 = new ChartFragmentPie();

				Bundle b1 = new Bundle();
				b1.putSerializable("chart", chart);
				b1.putString("lawyorId", lawyorId);
				f1.setArguments(b1);
				fragments.add(f1);
			}
		}
		// The adapter serves the fragments list directly, so the list has to be filled before
		// setAdapter.
		pa = new PagerAdapter(this, getSupportFragmentManager());
		chartVP.setAdapter(pa);
		chartVP.setOnPageChangeListener(new com.rd.widget.lawyer.ChartPageChangeListener(this));
		leftIV.setOnClickListener(new com.rd.widget.lawyer.PreviousChartClickListener(this));
		rightIV.setOnClickListener(new com.rd.widget.lawyer.NextChartClickListener(this));
	}

	/** 显示统计信息 */
	private void initCountsView() {
		// Every tile shares these params, so with weight 1 each tile gets an equal share of
		// countsLL.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		for (CountItem counts : (ArrayList<CountItem>) bean.counts) {
			LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.item_lawyer_info_count, null);
			((TextView) ll.findViewById(R.id.name)).setText(counts.name);
			((TextView) ll.findViewById(R.id.number)).setText(counts.number + "");
			// Tiles without an id are display only.
			if (!CommonUtils.isBlank(counts.id))
				ll.setOnClickListener(new com.rd.widget.lawyer.CountClickListener(this , counts));
			countsLL.addView(ll, params);
		}
	}

	/** 按控件显示数据内容 */
	final void initView() {
		// The avatar loads on its own background task and arrives later as message 10003.
		loadPic();
		nameTV.setText(bean.name);
		sexTV.setText(bean.sex);
		certificateTV.setText(bean.no);
		birthdayTV.setText(bean.birthday);
		// A failure in any builder stops the ones after it; the header text set above stays.
		try {
			initCountsView();
			initChartsView();
			initAttributesView();
			initAnalysisView();
		} catch (Exception e) {
			LogUtil.logException(e);
			MessageUtils.showToast(_context, "数据显示错误！");
		}
	}

	/** 加载头像 */
	@SuppressWarnings("deprecation")
	private void loadPic() {
		TaskExecutor.getInstance().executeInBackground(new com.rd.widget.lawyer.AvatarLoader(this));
	}

	/** 分析列表点击事件 */
	final void selectedAnalysiItem(ChartItem item) {
		// ChartActivity needs both extras and leaves at once if id is blank or the item is
		// missing.
		Intent intent = new Intent(this, ChartActivity.class);
		intent.putExtra("id", lawyorId);
		intent.putExtra("AnalysiItem", item);
		startActivity(intent);
	}

	/** 统计按钮点击事件 */
	final void showCasesList(String countId) {
		// Passes the lawyer id and the tapped count's id to the case list screen.
		Intent ca = new Intent(this, LawyorCaseListActivity.class);
		ca.putExtra("lawyorId", lawyorId);
		ca.putExtra("countId", countId);
		startActivity(ca);
	}

    @Override
	public void onBackPressed() {
    	// finish is also called directly, so a back press always ends this screen.
    	super.onBackPressed();
    	
    	finish();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();

		setContentView(R.layout.activity_lawyer_info_new);

        scrollview = (ScrollView)findViewById(R.id.scrollview);
		headIV = (ImageView) findViewById(R.id.head);
		nameTV = (TextView) findViewById(R.id.name);
		sexTV = (TextView) findViewById(R.id.sex);
		certificateTV = (TextView) findViewById(R.id.certificate);
		birthdayTV = (TextView) findViewById(R.id.birthday);
		countsLL = (LinearLayout) findViewById(R.id.bottom);
		chartRL = (RelativeLayout) findViewById(R.id.chartArea);
		chartVP = (ViewPager) findViewById(R.id.chart);
		chartTitle = (TextView) findViewById(R.id.chartTitle);
		leftIV = (ImageView) findViewById(R.id.left);
		rightIV = (ImageView) findViewById(R.id.right);
		infoLL = (LinearLayout) findViewById(R.id.info);
		analysisELV = (CustomExpandableListView) findViewById(R.id.analysis);

		_context = (AppContext) getApplication();
		inflater = LayoutInflater.from(_context);
		setTitle("专家资料");

		// Without an id nothing can be loaded, so the screen leaves before any request starts.
		lawyorId = getIntent().getStringExtra("id");
		if (CommonUtils.isBlank(lawyorId)) {
			MessageUtils.showToast(_context, "数据错误！");
			onBackPressed();
		} else
			getDate();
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

	/** 分析列表适配器 */
	public static class ExpandableAdapter extends BaseExpandableListAdapter {
		/**
		 * Groups and children are read from activity.bean.analysis on every call and nothing is
		 * cached, so the adapter always shows the list as it is now.
		 */
		final LawyerInfoActivity activity;
		public ExpandableAdapter(LawyerInfoActivity activity) {
			this.activity = activity;
		}

		// Sub-Item 数据
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Each AnalysisGroup holds its ChartItems in items, indexed by child position.
			return ((AnalysisGroup) activity.bean.analysis.get(groupPosition)).items.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, matching hasStableIds returning false.
			return childPosition;
		}

		// Sub-Item 视图
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view,
	                             ViewGroup parent) {
			ChartItem item = (ChartItem) ((AnalysisGroup) activity.bean.analysis.get(groupPosition)).items.get(childPosition);

			// A new row is inflated on each call and the passed view is not reused.
			LinearLayout ll = (LinearLayout) activity.inflater.inflate(R.layout.item_analysis, null);
			// Only "bar" gets the bar icon; any other or null chartType shows the pie icon.
			if ("bar".equals(item.chartType))
				((ImageView) ll.findViewById(R.id.chartIndia)).setBackgroundResource(R.drawable.chart_bar);
			else
				((ImageView) ll.findViewById(R.id.chartIndia)).setBackgroundResource(R.drawable.chart_pie);

			String str = item.name;

			TextView sub_item = (TextView) ll.findViewById(R.id.txtContent);
			sub_item.setText(str);

			// 添加点击事件
			ll.setOnClickListener(new AnalysisItemClickListener(this , item));

			return ll;
		}

		// Sub-Item 数量
		@Override
		public int getChildrenCount(int groupPosition) {
			return ((AnalysisGroup) activity.bean.analysis.get(groupPosition)).items.size();
		}

		// Group 数据
		@Override
		public Object getGroup(int groupPosition) {
			return activity.bean.analysis.get(groupPosition);
		}

		// Group 数量
		@Override
		public int getGroupCount() {
			return activity.bean.analysis.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		// Group 视图
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			LinearLayout ll = (LinearLayout) activity.inflater.inflate(R.layout.item_analysis_list, null);
			String text = ((AnalysisGroup) activity.bean.analysis.get(groupPosition)).title;
			TextView title;
			title = (TextView) ll.findViewById(R.id.txtContent);
			title.setText(text);
			return ll;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		// Sub-Item 是否可以被选择
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/** 图表配置器 */
	static class PagerAdapter extends FragmentPagerAdapter {
		/**
		 * FragmentPagerAdapter keeps each fragment after its first getItem, so fragments should be
		 * filled before the pager is shown.
		 */
		final LawyerInfoActivity activity;
		public PagerAdapter(LawyerInfoActivity activity, FragmentManager fm) {
			super(fm);
			this.activity = activity;
		}

		@Override
		public int getCount() { return activity.fragments.size(); }
		@Override
		public Fragment getItem(int position) { return (Fragment) activity.fragments.get(position); }
	}
}
