/*
 * Shows a calendar screen built around one selected date, mCalendar: a picker that switches
 * between day and year views, a seven-day week bar, a header for the chosen day, and a sliding
 * panel listing that day's unfinished events. onCreate measures the screen, builds the category
 * table, sizes the panel, creates the pickers, and wires the add button and list. It then fetches
 * events from ApiClient on a worker thread and passes them through a main-thread Handler into
 * CalendarEvent.sync. setListViewDatas fills the list by filtering the locally stored unfinished
 * events to the selected day. Each date-change path updates mCalendar and then repeats the same
 * refresh calls. Two one-time guide overlays are gated by PrefsUtil flags.
 */
package com.rd.widget.calendarevent;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.doomonafireball.betterpickers.calendardatepicker.AccessibleDateAnimator;
import com.doomonafireball.betterpickers.calendardatepicker.DayPickerView;
import com.doomonafireball.betterpickers.calendardatepicker.SimpleDayPickerView;
import com.doomonafireball.betterpickers.calendardatepicker.a;
import com.doomonafireball.betterpickers.calendardatepicker.d;
import com.doomonafireball.betterpickers.calendardatepicker.e;
import com.doomonafireball.betterpickers.calendardatepicker.i;
import com.doomonafireball.betterpickers.calendardatepicker.o;
import com.doomonafireball.betterpickers.n;
import com.norletor.util.ActivityLauncher;
import com.rd.yun2win.ContractSpecialBindValueActivity;
import com.norletor.util.Executable;
import com.norletor.util.PrefsUtil;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/*
 * 待办辅助界面
 */
public class CalendarEventListActivity extends BaseSherlockActivity implements View.OnClickListener, a {
	/**
	 * Pairs a category id with two drawable resource ids; initCalTypes builds every instance and
	 * stores each one both in calTypes, which keeps the order, and in calTypeHashMap, which is
	 * keyed by the same id.
	 */
	public class CalType {
		String id;
		int res;
		int res1;

		public CalType(final String id, final int res, final int res1) {
			super();
			this.id = id;
			this.res = res;
			this.res1 = res1;
		}
	}

	/**
	 * Bundle keys. onCreate reads the week-start, year-range, current-view and list-position keys
	 * from savedInstanceState when it is non-null.
	 */
	private static final String						KEY_SELECTED_YEAR					= "year";
	private static final String						KEY_SELECTED_MONTH					= "month";
	private static final String						KEY_SELECTED_DAY					= "day";
	private static final String						KEY_WEEK_START						= "week_start";
	private static final String						KEY_YEAR_START						= "year_start";
	private static final String						KEY_YEAR_END						= "year_end";
	private static final String						KEY_CURRENT_VIEW					= "current_view";
	private static final String						KEY_LIST_POSITION					= "list_position";
	private static final String						KEY_LIST_POSITION_OFFSET			= "list_position_offset";
	/**
	 * Static formatters shared by the whole class. FULLTIME_FORMAT produces the "date" extra sent
	 * when a new event is created, and YEAR_MONTH_FORMAT puts literal year and month characters
	 * after the digits in the header.
	 */
	public static final SimpleDateFormat			FULLTIME_FORMAT						= new SimpleDateFormat(
																							"yyyy-MM-dd HH:mm:ss",
																							Locale.getDefault());
	public static final SimpleDateFormat			YEAR_FORMAT							= new SimpleDateFormat(
																							"yyyy",
																							Locale.getDefault());
	public static final SimpleDateFormat			DAY_FORMAT							= new SimpleDateFormat(
																							"dd",
																							Locale.getDefault());
	public static final SimpleDateFormat			TIME_FORMAT							= new SimpleDateFormat("HH:mm",
																							Locale.getDefault());
	public static final SimpleDateFormat			YEAR_MONTH_FORMAT					= new SimpleDateFormat(
																							"yyyy年MM月",
																							Locale.getDefault());
	/**
	 * The day picker is added to mAnimator first and the year picker second, so these values are
	 * also the child indices passed to setDisplayedChild.
	 */
	private static final int						MONTH_AND_DAY_VIEW					= 0;
	private static final int						YEAR_VIEW							= 1;
	/**
	 * The selected date. All refresh methods read it, and every selection handler writes year,
	 * month and day into it before refreshing.
	 */
	final Calendar									mCalendar							= Calendar
																								.getInstance();
	/**
	 * currentView is only the restored value that initCalendar uses to choose which picker gets
	 * the saved scroll position. mCurrentView tracks the child actually shown and starts as
	 * UNINITIALIZED, so the first setCurrentView call always switches.
	 */
	int												currentView							= 0;
	private int										mCurrentView						= UNINITIALIZED;
	private Calendar								calendarWeek;
	private LinearLayout							llWeeks;
	private Handler									handlerDeleteCalendarEventDatas;

	private static final String						TAG									= "DatePickerDialog";

	private static final int						UNINITIALIZED						= -1;

	private static final int						DEFAULT_END_YEAR					= 2100;
	private static final int						DEFAULT_START_YEAR					= 1900;
	private static final int						DEFAULT_TOTAL_WEEKS					= 10488;
	private static final int						DEFAULT_TOTAL_DAYS					= 73414;
	private TextView								mYearView;
	private TextView								mSelectedDayTextView;
	private TextView								mSelectedMonthTextView;
	private TextView								mDayOfWeekView;
	private LinearLayout							mMonthAndDayView;
	private DayPickerView							mDayPickerView;
	private o										mYearPickerView;
	/**
	 * Receivers notified by updatePickers. They are added through registerOnDateChangedListener,
	 * and because this is a set, registering the same object twice keeps one entry.
	 */
	private HashSet									mListeners							= new HashSet();

	private com.doomonafireball.betterpickers.a	mHapticFeedbackController;
	private e										mCallBack;
	private Button									mDoneButton;
	private String									mYearPickerDescription;
	private String									mSelectYear;
	private String									mDayPickerDescription;
	private String									mSelectDay;
	/**
	 * Declared after mCalendar, so field initialization order guarantees mCalendar already exists
	 * when its first day of week is read here.
	 */
	private int										mWeekStart							= mCalendar
																								.getFirstDayOfWeek();
	private int										mMinYear							= DEFAULT_START_YEAR;
	private int										mMaxYear							= DEFAULT_END_YEAR;
	private AccessibleDateAnimator					mAnimator;

	private boolean									mDelayAnimation						= true;
	private CalendarEventAdapter					calendarEventAdapter;

	/**
	 * Set in onCreate as three quarters of a seventh of the screen width. initPanelSlide and
	 * initCalendar both size the calendar area from it, so it must be computed before either runs.
	 */
	private int										rowHeight;

	private int										columnWidth;
	private int										screenWidth;

	private Button									btnBackToToday;
	private LinearLayout							llDayContainer;

	private TextView								calTodayDay;
	private TextView								calTodayMsg1;
	private TextView								calTodayMsg2;

	private FrameLayout								animatorFL;
	private ListView								lvCalendarEvents;
	AppContext										_context;

	private LinearLayout							rlAdd;

	private LinearLayout							llCalendarContainer;

	/**
	 * The preference keys are these names with version appended, giving "eventGuide1" and
	 * "eventGuideData1". Changing version makes both guides count as unseen again.
	 */
	private final String							eventGuide							= "eventGuide";

	private final String							eventGuideData						= "eventGuideData";
	private final String							version								= "1";
	private LinearLayout							llDefaultBar;
	LinearLayout									llWeekBar;
	View											calendarWeekCurrent;
	private SlidingUpPanelLayout					slidingUpPanelLayout;
	/**
	 * TOP_BAR_HEIGHT_PX is used as a dp amount: initPanelSlide multiplies it by screen density to
	 * get topBarHeight in pixels.
	 */
	private int										TOP_BAR_HEIGHT_PX					= 60;
	private int										CAL_Height_PX						= 270;
	int												panelHeight;
	int												topBarHeight						= 0;
	int												calHeight							= 0;
	/**
	 * -1 means no scroll position was restored, and initCalendar then leaves both pickers at their
	 * default position.
	 */
	int												listPosition						= -1;
	int												listPositionOffset					= 0;
	int												actionBarHeight;
	PopupWindow										guidepopupWindow;
	PopupWindow										itemGuidePopupWindow;
	private LinearLayout							llBack;
	public HashMap<String, CalType>					calTypeHashMap;
	public HashSet									calTypeIds;
	/**
	 * The same list instance is given to CalendarEventAdapter. setListViewDatas clears and refills
	 * it in place, and the item click handler indexes it by list position, so the adapter and the
	 * handler see the same rows.
	 */
	public List										calendarEventDataSource				= new ArrayList();
	private int										currentEventPosition				= -1;
	Handler											handlerLoadCalendarEventDatas;
	public List										calTypes;

	/**
	 * Runs before the year changes in onYearSelected. If the current day is larger than the value
	 * n.a returns for this month and the target year, the day is lowered to that value first. The
	 * later YEAR set then starts from a day no larger than that value.
	 */
	private void adjustDayInMonthIfNeeded(final int month, final int year) {
		final int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		final int days = n.a(month, year);
		if (day > days) {
			mCalendar.set(Calendar.DAY_OF_MONTH, days);
		}
	}

	/**
	 * Opens the editor for a new event with empty id and title and the selected date, using
	 * request code 1. No onActivityResult appears here; instead onResume calls refreshDay on
	 * return, which reloads the list.
	 */
	private void initAddCalendarEvent() {
		rlAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Intent calendarEvent = new Intent(_context, CalendarEventActivity.class);
				final Bundle bd = new Bundle();
				bd.putString("id", "");
				bd.putString("title", "");
				bd.putString("date", FULLTIME_FORMAT.format(mCalendar.getTime()));
				calendarEvent.putExtras(bd);
				CalendarEventListActivity.this.startActivityForResult(calendarEvent, 1);
			}
		});
	}

	/**
	 * Binds the adapter to calendarEventDataSource before loadCalendarEventDatas runs, so the
	 * handler's later refresh has an adapter to update.
	 */
	private void initCalenarEventList() {
		calendarEventAdapter = new CalendarEventAdapter(_context, calendarEventDataSource, this);
		lvCalendarEvents.setAdapter(calendarEventAdapter);
		lvCalendarEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				final CalendarEvent calendarEvent = (CalendarEvent) calendarEventDataSource.get(position);
				// A "contract" event is opened by its source id in another screen without a result
				// request and does not reach the generic editor below.
				if ("contract".equals(calendarEvent.getType())) { // a contract's dated clause: its reminder (source) screen
					startActivity(new Intent(_context, ContractSpecialBindValueActivity.class).putExtra("id", calendarEvent.getSourceId()));
					return;
				}
				final Intent ce = new Intent(_context, CalendarEventActivity.class);
				final Bundle bd = new Bundle();
				bd.putString("id", calendarEvent.getId());
				bd.putString("title", calendarEvent.getTitle());
				bd.putString("date", calendarEvent.getStartTime());
				ce.putExtras(bd);
				CalendarEventListActivity.this.startActivityForResult(ce, 1);
			}
		});

		loadCalendarEventDatas();
	}

	/**
	 * Creates both pickers with this activity as their controller and stacks them in mAnimator,
	 * day view before year view, matching MONTH_AND_DAY_VIEW and YEAR_VIEW. The height formula
	 * matches calHeight in initPanelSlide; for a 1080 px wide screen rowHeight is 115 and the
	 * height is (int)(920 + 10.5) = 930. This method also creates mHapticFeedbackController, which
	 * onPause, onResume and tryVibrate use.
	 */
	private void initCalendar() {
		mDayPickerView = new SimpleDayPickerView(_context, this);
		mYearPickerView = new o(_context, this);
		final Resources res = getResources();
		mDayPickerDescription = res.getString(R.string.day_picker_description);
		mSelectDay = res.getString(R.string.select_day);
		mYearPickerDescription = res.getString(R.string.year_picker_description);
		mSelectYear = res.getString(R.string.select_year);
		mAnimator = (AccessibleDateAnimator) findViewById(R.id.animator);

		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (rowHeight * 8 + 10.5F));
		mAnimator.setLayoutParams(params);
		mAnimator.addView(mDayPickerView);
		mAnimator.addView(mYearPickerView);
		mAnimator.setDateMillis(mCalendar.getTimeInMillis());
		AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
		animation.setDuration(ANIMATION_DURATION);
		mAnimator.setInAnimation(animation);
		animation = new AlphaAnimation(1.0F, 0.0F);
		animation.setDuration(ANIMATION_DURATION);
		mAnimator.setOutAnimation(animation);
		// Applies a restored scroll position to whichever picker currentView names. The year
		// picker also takes the pixel offset.
		if (listPosition != -1) {
			if (currentView == MONTH_AND_DAY_VIEW) {
				mDayPickerView.a(listPosition);
			} else if (currentView == YEAR_VIEW) {
				mYearPickerView.a(listPosition, listPositionOffset);
			}
		}

		mHapticFeedbackController = new com.doomonafireball.betterpickers.a(getApplicationContext());
		btnBackToToday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Copies only year, month and day from the current time, leaving mCalendar's time
				// of day unchanged, then runs the same five refresh steps as a picker selection.
				final Calendar calendar = Calendar.getInstance();
				mCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
				mCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
				mCalendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
				updatePickers();
				updateDisplay(true);
				updateWeekBar();
				updateTodayMsg();
				setListViewDatas();
			}
		});
		updateWeekBar();
		updateTodayMsg();
	}

	/**
	 * topBarHeight rounds density × 60 to the nearest pixel; at density 3 that is 180. panelHeight
	 * is what remains below the calendar, the action bar height and the top bar. For example, 1920
	 * − 930 − 0 − 180 = 810.
	 */
	private void initPanelSlide() {
		topBarHeight = (int) (_context.getResources().getDisplayMetrics().density * TOP_BAR_HEIGHT_PX + 0.5f);
		calHeight = (int) (rowHeight * 8 + 10.5F);
		final TypedValue tv = new TypedValue();
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
			// 标题栏已隐藏，不占高度
			actionBarHeight = 0;
		}

		final DisplayMetrics displayMetrics = _context.getResources().getDisplayMetrics();
		final int height = displayMetrics.heightPixels; // 屏幕高度（像素）
		panelHeight = height - calHeight - actionBarHeight - topBarHeight;

		slidingUpPanelLayout.setPanelHeight(panelHeight);
		slidingUpPanelLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

			@Override
			public void onPanelAnchored(final View panel) {

			}

			@Override
			public void onPanelCollapsed(final View panel) {

			}

			@Override
			public void onPanelExpanded(final View panel) {

			}

			@Override
			public void onPanelHidden(final View panel) {

			}

			@Override
			public void onPanelSlide(final View panel, final float slideOffset) {

				// Maps the panel's screen top to the week bar's top margin. When top equals
				// calHeight + actionBarHeight + topBarHeight, the margin is −topBarHeight and the
				// bar sits hidden above. The margin rises linearly and reaches 0 after the panel
				// moves up by calHeight − topBarHeight. With 930 and 180: top 1110 gives −180, and
				// top 360 gives 750·180/750 − 180 = 0. Integer division truncates the steps in
				// between.
				final int[] location = new int[2];
				panel.getLocationOnScreen(location);
				final int y = location[1]; // 获取y坐标

				final int top = y;
				int topTmp = (calHeight + actionBarHeight + topBarHeight - top) * (topBarHeight)
						/ (calHeight - topBarHeight) + (-topBarHeight);
				if (topTmp > 0) { // 保证不越过0
					topTmp = 0;
				}
				final RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) llWeekBar
						.getLayoutParams();
				params1.setMargins(0, topTmp, 0, 0);
				llWeekBar.setLayoutParams(params1);
			}

		});
	}

	/**
	 * 是否第一次进入（查询后即记为已进入）
	 */
	private boolean isFisrt() {
		// Reading the flag also clears it, so this returns true once per key. onWindowFocusChanged
		// calls it on every focus gain, and only the first gain shows the guide.
		final boolean flag = PrefsUtil.getBoolean(_context, eventGuide + version, true);
		if (flag) {
			PrefsUtil.putBoolean(_context, eventGuide + version, false);
		}
		return flag;
	}

	private boolean isFisrtData() {
		return PrefsUtil.getBoolean(_context, eventGuideData + version, true);
	}

	/**
	 * 同步日历事件日期单据信息
	 */
	private void loadCalendarEventDatas() {
		// A new Handler is created here on the thread that calls this method (onCreate's main
		// thread), so handleMessage runs on that thread. The field is assigned before the task is
		// queued, so the worker posts to this handler.
		handlerLoadCalendarEventDatas = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				// On a successful fetch the events are written through CalendarEvent.sync and the
				// list is rebuilt from local data. If sync throws, the list is still rebuilt from
				// whatever is stored, and the error message is shown as a toast.
				if (msg.arg1 == 1) {
					try {
						final List<CalendarEvent> list = (List) msg.obj;
						CalendarEvent.sync(_context, list);
						setListViewDatas();
					} catch (final Exception ex) {
						setListViewDatas();
						MessageUtils.showToast(_context, ex.getMessage());
					}
				}
			}
		};
		TaskExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				try {
					final List<CalendarEvent> obj = ApiClient.calendarevent_getbydate(_context);

					final Message mg = Message.obtain();
					mg.arg1 = 1;
					mg.obj = obj;

					handlerLoadCalendarEventDatas.sendMessage(mg);
				} catch (final Exception ex) {
					final Message mg = Message.obtain();
					mg.arg1 = -1;
					mg.obj = ex.getMessage();
					handlerLoadCalendarEventDatas.sendMessage(mg);
				}
			}
		});
	}

	private void reloadCalendarEventList() {
	}

	/**
	 * The first call delays its pulse by ANIMATION_DELAY and clears mDelayAnimation, so later
	 * switches pulse at once. The displayed child and the selected states change only when the
	 * view actually changes. The content description is updated on every call.
	 */
	private void setCurrentView(final int viewIndex) {
		final long millis = mCalendar.getTimeInMillis();
		ObjectAnimator pulseAnimator;
		switch (viewIndex) {
		case MONTH_AND_DAY_VIEW:
			pulseAnimator = n.a(mMonthAndDayView, 0.9F, 1.05F);
			if (mDelayAnimation) {
				pulseAnimator.setStartDelay(ANIMATION_DELAY);
				mDelayAnimation = false;
			}
			mDayPickerView.a();
			if (mCurrentView != viewIndex) {
				mMonthAndDayView.setSelected(true);
				mYearView.setSelected(false);
				mAnimator.setDisplayedChild(MONTH_AND_DAY_VIEW);
				mCurrentView = viewIndex;
			}
			pulseAnimator.start();

			String dayString = DateUtils.formatDateTime(_context, millis, DateUtils.FORMAT_SHOW_DATE);
			mAnimator.setContentDescription(mDayPickerDescription + ": " + dayString);
			n.a(mAnimator, mSelectDay);
			break;
		case YEAR_VIEW:
			pulseAnimator = n.a(mYearView, 0.85F, 1.1F);
			if (mDelayAnimation) {
				pulseAnimator.setStartDelay(ANIMATION_DELAY);
				mDelayAnimation = false;
			}
			mYearPickerView.a();
			if (mCurrentView != viewIndex) {
				mMonthAndDayView.setSelected(false);
				mYearView.setSelected(true);
				mAnimator.setDisplayedChild(YEAR_VIEW);
				mCurrentView = viewIndex;
			}
			pulseAnimator.start();
			String yearString = YEAR_FORMAT.format(millis);
			mAnimator.setContentDescription(mYearPickerDescription + ": " + yearString);
			n.a(mAnimator, mSelectYear);
			break;
		}
	}

	private void setNoteFisrtData() {
		PrefsUtil.putBoolean(_context, eventGuideData + version, false);
	}

	/**
	 * The guard order matters. With isAuto false, which is the delayed call from setListViewDatas,
	 * the method waits while the first-run guide is showing. isAuto true comes from dismissing
	 * that guide and skips this check. The data flag is cleared only once a first row view exists,
	 * so an empty or not-yet-laid-out list leaves the guide pending for a later refresh.
	 */
	final void showItemGuide(final boolean isAuto) {
		if (!isAuto && guidepopupWindow != null && guidepopupWindow.isShowing()) {
			return;
		}
		if (!isFisrtData()) { // 只显示一次
			return;
		}
		if (calendarEventDataSource == null || calendarEventDataSource.size() <= 0) {
			return;
		}
		if (lvCalendarEvents.getCount() <= 0) {
			return;
		}
		View itemView = null;
		itemView = lvCalendarEvents.getChildAt(0);
		if (itemView == null) {
			return;
		}
		setNoteFisrtData();

		{
			final RelativeLayout lyRoot = (RelativeLayout) LayoutInflater.from(_context).inflate(
					R.layout.popupwindow, null);

			final PopupWindow window = new PopupWindow(lyRoot, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			window.setFocusable(false);
			window.setOutsideTouchable(true);
			window.setBackgroundDrawable(getResources().getDrawable(R.drawable.c3));
			window.showAtLocation(llBack, Gravity.CENTER, 0, 0);
			itemGuidePopupWindow = window;

			final int[] location = new int[2];
			itemView.getLocationOnScreen(location);
			final ImageView imageView = new ImageView(_context);
			imageView.setBackgroundResource(R.drawable.guide_c2);
			final LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Places the hint image at the first row's screen y coordinate inside a full-screen
			// overlay. Tapping the overlay dismisses it.
			lp.setMargins(0, location[1], 0, 0);
			lyRoot.addView(imageView, lp);

			lyRoot.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					if (window != null && window.isShowing()) {
						window.dismiss();
					}
				}
			});

		}
	}

	/**
	 * Each header view is null-checked before its text is set. mAnimator always receives the new
	 * date. When highlightDay is true, the full date including the year is also passed to n.a with
	 * mAnimator.
	 */
	private void updateDisplay(final boolean highlightDay) {
		if (mDayOfWeekView != null) {
			mDayOfWeekView.setText(mCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG,
					Locale.getDefault()).toUpperCase(Locale.getDefault())); // 星期
		}
		if (mSelectedMonthTextView != null) {
			mSelectedMonthTextView.setText(mCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT,
					Locale.getDefault()).toUpperCase(Locale.getDefault()));// 月份
		}
		if (mSelectedDayTextView != null) { // 日期
			mSelectedDayTextView.setText(DAY_FORMAT.format(mCalendar.getTime()));
		}
		if (mYearView != null) { // 年 (yyyy)
			mYearView.setText(YEAR_FORMAT.format(mCalendar.getTime()));
		}

		// Announce the currently-selected time period.
		final long millis = mCalendar.getTimeInMillis();
		mAnimator.setDateMillis(millis); // 设置当前日期

		final int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;
		String monthAndDayText = // 月 日 字符串
		DateUtils.formatDateTime(_context, millis, flags);
		if (mMonthAndDayView != null) {
			mMonthAndDayView.setContentDescription(monthAndDayText);
		}

		if (highlightDay) {
			final int flags2 = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
			monthAndDayText = DateUtils.formatDateTime(_context, millis, flags2);
			n.a(mAnimator, monthAndDayText);
		}
	}

	/**
	 * Calls a() on every registered listener so the pickers redraw for the current mCalendar.
	 */
	final void updatePickers() {
		final Iterator iterator = mListeners.iterator();
		while (iterator.hasNext()) {
			((d) iterator.next()).a();
		}
	}

	final void updateTodayMsg() {
		calTodayDay.setText(DAY_FORMAT.format(mCalendar.getTime()));
		calTodayMsg1.setText(YEAR_MONTH_FORMAT.format(mCalendar.getTime()));
		calTodayMsg2.setText(mCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT,
				Locale.getDefault()).toUpperCase(Locale.getDefault()));// 星期
	}

	/**
	 * Rebuilds the seven cells of the week containing mCalendar. The start is moved back (weekDay
	 * − firstDayOfWeek + 7) % 7 days. Wednesday (4) with Monday first (2) gives 2 days back, and
	 * Sunday (1) with Monday first gives 6. Cell height is topBarHeight, so initPanelSlide must
	 * run before the first call.
	 */
	final void updateWeekBar() {
		llWeeks.removeAllViews();
		calendarWeek = Calendar.getInstance();
		calendarWeek.setTime(mCalendar.getTime());
		final int weekDay = calendarWeek.get(Calendar.DAY_OF_WEEK);
		final int firstDayOfWeek = calendarWeek.getFirstDayOfWeek();
		calendarWeek.add(Calendar.DATE, -((weekDay - firstDayOfWeek + 7) % 7));
		for (int i = 0; i < 7; i++) {
			final View view = getLayoutInflater().inflate(R.layout.day_picker_view_day_weekbar, null);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topBarHeight, 1));
			final TextView tvWeek = (TextView) view.findViewById(R.id.day_picker_view_weekbar_day_txtWeek);
			final TextView tvDay = (TextView) view.findViewById(R.id.day_picker_view_weekbar_day_txtDay);
			final View view_day_picker_cur = view.findViewById(R.id.day_picker_view_cur_view);

			final Calendar cal = Calendar.getInstance();
			cal.setTime(calendarWeek.getTime());
			cal.add(Calendar.DAY_OF_MONTH, i);
			tvWeek.setText(cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()).toUpperCase(
					Locale.getDefault()));
			tvDay.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));

			// Only the day of month is compared. Seven consecutive days never repeat a
			// day-of-month value, so exactly one cell gets the marker, and calendarWeekCurrent
			// points to it.
			if (cal.get(Calendar.DAY_OF_MONTH) == mCalendar.get(Calendar.DAY_OF_MONTH)) {
				view_day_picker_cur.setVisibility(View.VISIBLE);
				calendarWeekCurrent = view_day_picker_cur;
			} else {
				view_day_picker_cur.setVisibility(View.GONE);
			}
			// Each cell keeps its own Calendar copy as its tag, and the click handler reads its
			// date from there.
			view.setTag(cal);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					final Calendar calendar = (Calendar) v.getTag();
					// A tap on the already-selected date does nothing. Otherwise the marker moves
					// to the tapped cell and mCalendar changes. The week bar is not rebuilt
					// because the tapped day lies in the same week.
					if (calendar.get(Calendar.YEAR) != mCalendar.get(Calendar.YEAR)
							|| calendar.get(Calendar.MONTH) != mCalendar.get(Calendar.MONTH)
							|| calendar.get(Calendar.DAY_OF_MONTH) != mCalendar.get(Calendar.DAY_OF_MONTH)) {
						calendarWeekCurrent.setVisibility(View.GONE);
						final View view_day_picker_cur = v
								.findViewById(R.id.day_picker_view_cur_view);
						view_day_picker_cur.setVisibility(View.VISIBLE);
						calendarWeekCurrent = view_day_picker_cur;
						mCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
						mCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
						mCalendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
						updatePickers();
						updateDisplay(true);
						updateTodayMsg();
						setListViewDatas();
					}
				}
			});
			llWeeks.addView(view);
		}
		llWeeks.setBackgroundResource(R.color.white);
	}

	@Override
	public int getFirstDayOfWeek() {
		return mWeekStart;
	}

	@Override
	public int getMaxYear() {
		return mMaxYear;
	}

	@Override
	public int getMinYear() {
		return mMinYear;
	}

	@Override
	public i getSelectedDay() {
		return new i(mCalendar);
	}

	/**
	 * Fills the twelve categories. Each id is the key for calTypeHashMap and the order of
	 * calTypes. Reusing an id would replace the map entry while adding a second list entry.
	 * calTypeIds starts empty here.
	 */
	public void initCalTypes() {
		calTypeIds = new HashSet();
		calTypes = new ArrayList();
		calTypeHashMap = new HashMap();
		CalType calType = new CalType("纪念日", R.drawable.al_ic_circleselect_pr,
				R.drawable.ic_anniversary);
		calTypes.add(calType);
		calTypeHashMap.put("纪念日", calType);
		calType = new CalType("内部会议", R.drawable.ic_course_pr, R.drawable.ic_meeting_internal);
		calTypes.add(calType);
		calTypeHashMap.put("内部会议", calType);
		calType = new CalType("购物", R.drawable.ic_goshopping_pr, R.drawable.ic_goshoping);
		calTypes.add(calType);
		calTypeHashMap.put("购物", calType);
		calType = new CalType("应酬", R.drawable.ic_single, R.drawable.ic_banquet);
		calTypes.add(calType);
		calTypeHashMap.put("应酬", calType);
		calType = new CalType("出行", R.drawable.ic_travel_pr, R.drawable.ic_car);
		calTypes.add(calType);
		calTypeHashMap.put("出行", calType);
		calType = new CalType("客户", R.drawable.ic_clients_pr, R.drawable.ic_clients);
		calTypes.add(calType);
		calTypeHashMap.put("客户", calType);
		calType = new CalType("记账", R.drawable.ic_accounts_pr, R.drawable.ic_accounts);
		calTypes.add(calType);
		calTypeHashMap.put("记账", calType);
		calType = new CalType("社交活动", R.drawable.ic_sports_pr, R.drawable.ic_sports);
		calTypes.add(calType);
		calTypeHashMap.put("社交活动", calType);
		calType = new CalType("作业", R.drawable.ic_homework_pr, R.drawable.ic_usual_pr);
		calTypes.add(calType);
		calTypeHashMap.put("作业", calType);
		calType = new CalType("任务分派", R.drawable.ic_task_distribution,
				R.drawable.ic_task_distribution_pr);
		calTypes.add(calType);
		calTypeHashMap.put("任务分派", calType);
		calType = new CalType("电话", R.drawable.ic_cell, R.drawable.ic_cell_pr);
		calTypes.add(calType);
		calTypeHashMap.put("电话", calType);
		calType = new CalType("工作汇报", R.drawable.ic_work_report, R.drawable.ic_work_report_pr);
		calTypes.add(calType);
		calTypeHashMap.put("工作汇报", calType);
	}

	@Override
	public void onClick(final View v) {
		// Gives haptic feedback before any view switch. Clicks on other view ids only vibrate.
		tryVibrate();
		if (v.getId() == R.id.year_txt) {
			setCurrentView(YEAR_VIEW);
		} else if (v.getId() == R.id.month_and_day_txt) {
			setCurrentView(MONTH_AND_DAY_VIEW);
		}
	}

	/**
	 * The order of the steps matters. Screen width gives columnWidth and rowHeight (1080 → 154 →
	 * 115) before anything is sized. Saved state is read before initCalendar uses listPosition and
	 * currentView. initPanelSlide sets topBarHeight before initCalendar builds the week bar.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		getSupportActionBar().hide();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("待办");

		_context = (AppContext) getApplication();

		final WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();// 获取屏幕宽高
		screenWidth = display.getWidth();// 获取屏幕的宽
		columnWidth = screenWidth / 7;// 计算列宽(一周7天，此月单元格的宽度)
		rowHeight = columnWidth * 3 / 4;

		if (savedInstanceState != null) {
			mWeekStart = savedInstanceState.getInt(KEY_WEEK_START, mWeekStart);
			mMinYear = savedInstanceState.getInt(KEY_YEAR_START, mMinYear);
			mMaxYear = savedInstanceState.getInt(KEY_YEAR_END, mMaxYear);

			currentView = savedInstanceState.getInt(KEY_CURRENT_VIEW, currentView);
			listPosition = savedInstanceState.getInt(KEY_LIST_POSITION, listPosition);
			listPositionOffset = savedInstanceState.getInt(KEY_LIST_POSITION_OFFSET, listPositionOffset);
		}
		llBack = (LinearLayout) findViewById(R.id.llBack);

		slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.slidingUpPanelLayout);
		llWeekBar = (LinearLayout) findViewById(R.id.llWeekBar);
		llWeeks = (LinearLayout) findViewById(R.id.llWeeks);
		llDefaultBar = (LinearLayout) findViewById(R.id.llDefaultBar);
		animatorFL = (FrameLayout) findViewById(R.id.flAnimator);
		llDayContainer = (LinearLayout) findViewById(R.id.llDayContainer);
		btnBackToToday = (Button) findViewById(R.id.btnBackToToday);
		rlAdd = (LinearLayout) findViewById(R.id.rlAdd);
		lvCalendarEvents = (ListView) findViewById(R.id.lvCalendarEvents);
		calTodayDay = (TextView) findViewById(R.id.calTodayDay);
		calTodayMsg1 = (TextView) findViewById(R.id.calTodayMsg1);
		calTodayMsg2 = (TextView) findViewById(R.id.calTodayMsg2);
		initCalTypes();
		initPanelSlide();
		initCalendar();
		initAddCalendarEvent(); // 初始化添加日历事件的按钮监听器
		initCalenarEventList();

		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Intent orderForm = new Intent();
				final Bundle bu = new Bundle();
				// Closing through this button, the back key or the home item all return result
				// code 1 with an empty Intent.
				setResult(1, orderForm);
				finish();
			}
		});

		ActivityLauncher.register(this, new Intent(), "待办", R.drawable.ic_leftbar_calendar, false);

	}

	private static final int	ANIMATION_DELAY	= 500;
	private static final int	ANIMATION_DURATION	= 300;

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return true;
	}

	/**
	 * Called by the day picker. It writes the picked date into mCalendar and runs the full
	 * refresh, including rebuilding the week bar, because the new day may fall in another week.
	 */
	@Override
	public void onDayOfMonthSelected(final int year, final int month, final int day) {
		mCalendar.set(Calendar.YEAR, year);
		mCalendar.set(Calendar.MONTH, month);
		mCalendar.set(Calendar.DAY_OF_MONTH, day);
		updatePickers();
		updateDisplay(true);
		updateWeekBar();
		updateTodayMsg();
		setListViewDatas();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
		// Back finishes the activity and returns false. All other keys go to the superclass.
		case KeyEvent.KEYCODE_BACK: {
			try {
				final Intent orderForm = new Intent();
				final Bundle bu = new Bundle();
				setResult(1, orderForm);
				finish();
				return false;
			} catch (final Exception ex) {

			}
		}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// 这里的id, 是Android内置的 "HOME" id.
		final int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			final Intent goContain = new Intent();
			final Bundle gob = new Bundle();
			setResult(1, goContain);
			finish();
		}
		// Reports every item as handled, including ones that are not home.
		return true;
	}

	@Override
	public void onDestroy() {
		// Both guide windows are dismissed before the activity goes away, because a PopupWindow
		// still showing at destroy leaks its window.
		if (guidepopupWindow != null && guidepopupWindow.isShowing()) {
			guidepopupWindow.dismiss();
		}
		if (itemGuidePopupWindow != null && itemGuidePopupWindow.isShowing()) {
			itemGuidePopupWindow.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		mHapticFeedbackController.b();
	}

	@Override
	public void onResume() {
		super.onResume();
		// refreshDay reloads the list from local data on each resume, which also covers returning
		// from the event editor.
		refreshDay();
		mHapticFeedbackController.a();
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// 判断是否第一次进入
			if (isFisrt()) {
				// Builds the first-run overlay with one hint centred in a box the height of
				// panelHeight at the panel's y position, and another at the add button's y
				// position. Screen positions are read here, after focus, when layout has
				// completed.
				final RelativeLayout lyRoot1 = (RelativeLayout) LayoutInflater.from(_context).inflate(
						R.layout.popupwindow, null);
				guidepopupWindow = new PopupWindow(lyRoot1, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				guidepopupWindow.setFocusable(false);
				guidepopupWindow.setOutsideTouchable(true);

				guidepopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.c3));

				guidepopupWindow.showAtLocation(llBack, Gravity.CENTER, 0, 0);
				{
					final int[] location = new int[2];
					slidingUpPanelLayout.getLocationOnScreen(location);
					final RelativeLayout rl = new RelativeLayout(_context);
					final LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, panelHeight);
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					lp.setMargins(0, location[1], 0, 0);
					lyRoot1.addView(rl, lp);
					final ImageView imageView = new ImageView(_context);
					imageView.setBackgroundResource(R.drawable.guide_c3);
					final LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
					rl.addView(imageView, lp1);

				}
				{
					final int[] location = new int[2];
					rlAdd.getLocationOnScreen(location);
					final ImageView imageView = new ImageView(_context);
					imageView.setBackgroundResource(R.drawable.guide_c4);
					final LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					lp.setMargins(0, location[1], 0, 0);
					lyRoot1.addView(imageView, lp);
				}

				lyRoot1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(final View v) {
						if (guidepopupWindow == null) {
							return;
						}

						// Dismissing the guide clears the field before calling
						// showItemGuide(true), so the row guide can follow immediately without
						// waiting on this one.
						if (guidepopupWindow != null && guidepopupWindow.isShowing()) {
							guidepopupWindow.dismiss();
							guidepopupWindow = null;
							showItemGuide(true);
						}
					}
				});
			}
		}
	}

	@Override
	public void onYearSelected(final int year) {
		adjustDayInMonthIfNeeded(mCalendar.get(Calendar.MONTH), year);
		mCalendar.set(Calendar.YEAR, year); // 设置年
		updatePickers();
		setCurrentView(MONTH_AND_DAY_VIEW);
		updateDisplay(true);
		updateWeekBar();
		updateTodayMsg();
		setListViewDatas();
	}

	/**
	 * The full refresh sequence used by onResume; the selection handlers repeat the same steps
	 * inline.
	 */
	public void refreshDay() {
		updatePickers();
		updateDisplay(true);
		updateWeekBar();
		updateTodayMsg();
		setListViewDatas();
	}

	@Override
	public void registerOnDateChangedListener(final d listener) {
		mListeners.add(listener);
	}

	public void setFirstDayOfWeek(final int startOfWeek) {
		// Accepts only Calendar.SUNDAY (1) through Calendar.SATURDAY (7); any other value throws
		// before the field changes.
		if (startOfWeek < Calendar.SUNDAY || startOfWeek > Calendar.SATURDAY) {
			throw new IllegalArgumentException("Value must be between Calendar.SUNDAY and Calendar.SATURDAY");
		}
		mWeekStart = startOfWeek;
		if (mDayPickerView != null) {
			mDayPickerView.b();
		}
	}

	/**
	 * Rebuilds the list from the unfinished events stored for the logged-in user. If the query
	 * throws SQLException it is logged and the method returns, leaving the current rows and
	 * adapter untouched.
	 */
	protected void setListViewDatas() {
		List<CalendarEvent> calendarEvents = null;
		try {
			calendarEvents = CalendarEvent.getByUserUnFinish(_context, AppContextAttachForStart.getInstance()
					.getLoginUid());
		} catch (final SQLException ex) {
			LogUtil.logException(ex);
		}
		if (calendarEvents == null) {
			return;
		}

		calendarEventDataSource.clear();
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// An event matches when its start time string contains the selected date formatted as
		// yyyy-MM-dd anywhere in it.
		final String dateString = dateFormat.format(mCalendar.getTime());
		for (int i = 0; i < calendarEvents.size(); i++) {
			final CalendarEvent ce = calendarEvents.get(i);
			// 用startTime判断
			if (ce.getStartTime().indexOf(dateString) >= 0) {
				calendarEventDataSource.add(ce);
			}
		}

		calendarEventAdapter.updateListView(calendarEventDataSource);
		// The 200 ms delay gives the ListView time to lay out rows, so showItemGuide can find a
		// first child view.
		ToastUtil.runDelayed(new Executable() {

			@Override
			public void exec() {
				showItemGuide(false);
			}
		}, 200);
	}

	public void setOnDateSetListener(final e callBack) {
		mCallBack = callBack;
	}

	public void setYearRange(final int startYear, final int endYear) {
		// The end year must be strictly greater than the start; equal values are rejected as well.
		if (endYear <= startYear) { // 长度不对
			throw new IllegalArgumentException("Year end must be larger than year start");
		}
		mMinYear = startYear;
		mMaxYear = endYear;
		if (mDayPickerView != null) {
			mDayPickerView.b();
		}
	}

	@Override
	public void tryVibrate() {
		mHapticFeedbackController.c();
	}

	public void unregisterOnDateChangedListener(final d listener) {
		mListeners.remove(listener);
	}
}
