// Stand-in for BetterPickers (com.doomonafireball.betterpickers), written for this app.
// The year list (obfuscated name o): one row per year from the controller's min to max year.
// Tapping a year reports it to the controller; a() re-centres the list on the selected year.
package com.doomonafireball.betterpickers.calendardatepicker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class o extends ListView implements AdapterView.OnItemClickListener, d {
    private final a mController;
    private final int mRowHeight;
    private final YearAdapter mAdapter = new YearAdapter();

    public o(Context context, a controller) {
        super(context);
        mController = controller;
        mRowHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setVerticalFadingEdgeEnabled(true);
        setDividerHeight(0);
        setAdapter(mAdapter);
        setOnItemClickListener(this);
        controller.registerOnDateChangedListener(this);
        a();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mController.tryVibrate();
        mController.onYearSelected(mController.getMinYear() + position);
        mAdapter.notifyDataSetChanged();
    }

    /** Scrolls so that row {@code position} is {@code offset} pixels from the top. */
    public void a(final int position, final int offset) {
        post(new Runnable() {
            @Override
            public void run() {
                setSelectionFromTop(position, offset);
                requestLayout();
            }
        });
    }

    /** The selected date changed: refresh and centre the selected year. */
    @Override
    public void a() {
        mAdapter.notifyDataSetChanged();
        int position = mController.getSelectedDay().year - mController.getMinYear();
        int height = getHeight() > 0 ? getHeight() : mRowHeight * 5;
        a(Math.max(0, position), height / 2 - mRowHeight / 2);
    }

    private final class YearAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return Math.max(0, mController.getMaxYear() - mController.getMinYear() + 1);
        }

        @Override
        public Object getItem(int position) {
            return mController.getMinYear() + position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView v = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            int year = mController.getMinYear() + position;
            boolean selected = year == mController.getSelectedDay().year;
            v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mRowHeight));
            v.setGravity(Gravity.CENTER);
            v.setText(String.valueOf(year));
            v.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 24 : 17);
            v.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            v.setTextColor(selected ? 0xFF33B5E5 : 0xFF555555);
            v.setContentDescription(String.valueOf(year));
            return v;
        }
    }
}
