// Stand-in for BetterPickers (com.doomonafireball.betterpickers), written for this app.
// A vertically scrolling list of months from the controller's min year to its max year. Each
// row draws one month; tapping a day reports (year, month, day) to the controller.
// Obfuscated members used by the app: a(int) scrolls to a row, a() follows a date change
// (also the d listener method), b() rebuilds after the year range or week start changed.
package com.doomonafireball.betterpickers.calendardatepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public abstract class DayPickerView extends ListView implements d {
    protected final a mController;
    private final MonthAdapter mAdapter = new MonthAdapter();

    public DayPickerView(Context context, a controller) {
        super(context);
        mController = controller;
        controller.registerOnDateChangedListener(this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
        setAdapter(mAdapter);
        a();
    }

    /** Makes the view that draws one month. */
    protected abstract MonthView createMonthView(Context context);

    /** Scrolls so that row {@code position} is at the top. */
    public void a(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                setSelection(position);
            }
        });
    }

    /** The selected date changed: redraw and show its month. */
    @Override
    public void a() {
        mAdapter.notifyDataSetChanged();
        i day = mController.getSelectedDay();
        a(Math.max(0, (day.year - mController.getMinYear()) * 12 + day.month));
    }

    /** The year range or first day of week changed. */
    public void b() {
        a();
    }

    private final class MonthAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return Math.max(0, (mController.getMaxYear() - mController.getMinYear() + 1) * 12);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MonthView v = convertView instanceof MonthView ? (MonthView) convertView : createMonthView(getContext());
            v.setMonth(mController, mController.getMinYear() + position / 12, position % 12);
            return v;
        }
    }

    /** Draws one month: a title, the weekday initials and the day numbers; the selected day is circled. */
    public static class MonthView extends View {
        private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mTouchSlop;
        private a mController;
        private int mYear, mMonth, mSelectedDay, mToday, mFirstCell, mDays, mWeekStart;
        private float mDownX, mDownY;

        public MonthView(Context context) {
            super(context);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            mText.setTextAlign(Paint.Align.CENTER);
            mCircle.setColor(0xFF33B5E5);
            setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }

        void setMonth(a controller, int year, int month) {
            mController = controller;
            mYear = year;
            mMonth = month;
            mWeekStart = controller.getFirstDayOfWeek();
            i sel = controller.getSelectedDay();
            mSelectedDay = sel.year == year && sel.month == month ? sel.day : -1;
            Calendar now = Calendar.getInstance();
            mToday = now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) == month ? now.get(Calendar.DAY_OF_MONTH) : -1;
            Calendar first = new GregorianCalendar(year, month, 1);
            mDays = first.getActualMaximum(Calendar.DAY_OF_MONTH);
            mFirstCell = (first.get(Calendar.DAY_OF_WEEK) - mWeekStart + 7) % 7;
            requestLayout();
            invalidate();
        }

        private int weeks() {
            return (mFirstCell + mDays + 6) / 7;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int row = width / 7 * 3 / 4;
            setMeasuredDimension(width, row * (2 + weeks()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mController == null) return;
            float cell = getWidth() / 7f;
            float row = (int) cell * 3 / 4;
            mText.setTextSize(row * 0.4f);
            mText.setTypeface(Typeface.DEFAULT_BOLD);
            mText.setColor(0xFF333333);
            String title = new SimpleDateFormat("yyyy MMMM", Locale.getDefault()).format(new GregorianCalendar(mYear, mMonth, 1).getTime());
            canvas.drawText(title, getWidth() / 2f, row * 0.65f, mText);
            mText.setTypeface(Typeface.DEFAULT);
            mText.setTextSize(row * 0.3f);
            mText.setColor(0xFF888888);
            String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
            for (int c = 0; c < 7; c++) {
                int dow = (mWeekStart - 1 + c) % 7 + 1;
                canvas.drawText(names[dow], cell * c + cell / 2, row * 1.6f, mText);
            }
            mText.setTextSize(row * 0.4f);
            for (int day = 1; day <= mDays; day++) {
                int index = mFirstCell + day - 1;
                float cx = cell * (index % 7) + cell / 2;
                float cy = row * (2 + index / 7) + row / 2;
                if (day == mSelectedDay) {
                    canvas.drawCircle(cx, cy, row * 0.45f, mCircle);
                    mText.setColor(0xFFFFFFFF);
                } else {
                    mText.setColor(day == mToday ? 0xFF33B5E5 : 0xFF333333);
                }
                canvas.drawText(String.valueOf(day), cx, cy - (mText.descent() + mText.ascent()) / 2, mText);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    mDownY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (Math.abs(event.getX() - mDownX) < mTouchSlop && Math.abs(event.getY() - mDownY) < mTouchSlop) {
                        int day = dayAt(event.getX(), event.getY());
                        if (day > 0 && mController != null) {
                            mController.tryVibrate();
                            mController.onDayOfMonthSelected(mYear, mMonth, day);
                        }
                    }
                    return true;
            }
            return super.onTouchEvent(event);
        }

        /** The day under (x, y), or -1. */
        int dayAt(float x, float y) {
            float cell = getWidth() / 7f;
            float row = (int) cell * 3 / 4;
            if (cell <= 0 || y < row * 2) return -1;
            int index = (int) ((y - row * 2) / row) * 7 + (int) (x / cell);
            int day = index - mFirstCell + 1;
            return day >= 1 && day <= mDays ? day : -1;
        }
    }
}
