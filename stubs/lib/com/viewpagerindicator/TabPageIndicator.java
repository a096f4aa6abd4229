// Stand-in for ViewPagerIndicator's TabPageIndicator (com.viewpagerindicator), written for this app.
// A horizontally scrolling row of tabs, one per page, titled with the pager adapter's page
// titles. Tapping a tab switches the pager; swiping the pager moves the selection.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int COLOR_SELECTED = 0xFF1E88E5;
    private static final int COLOR_NORMAL = 0xFF555555;

    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private int mSelectedIndex;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager view) {
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        view.setOnPageChangeListener(this);
        a();
    }

    /** Rebuilds the tabs from the pager adapter (notifyDataSetChanged in the original). */
    public void a() {
        mTabLayout.removeAllViews();
        if (mViewPager == null) return;
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title);
        }
        if (mSelectedIndex >= count) mSelectedIndex = Math.max(0, count - 1);
        select(mViewPager.getCurrentItem());
        requestLayout();
    }

    private void addTab(final int index, CharSequence text) {
        TabView tab = new TabView(getContext());
        tab.setText(text);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewPager != null) mViewPager.setCurrentItem(index);
                select(index);
            }
        });
        mTabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
    }

    private void select(int item) {
        mSelectedIndex = item;
        int count = mTabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            mTabLayout.getChildAt(i).setSelected(i == item);
        }
        if (item >= 0 && item < count) {
            final View tab = mTabLayout.getChildAt(item);
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** A tab: a centered title, drawn underlined while selected. */
    private static final class TabView extends TextView {
        private final Paint mPaint = new Paint();
        private final int mLine;

        TabView(Context context) {
            super(context);
            float dp = context.getResources().getDisplayMetrics().density;
            mLine = Math.max(2, (int) (3 * dp));
            setGravity(Gravity.CENTER);
            setSingleLine(true);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            setPadding((int) (16 * dp), (int) (10 * dp), (int) (16 * dp), (int) (10 * dp));
            setTextColor(COLOR_NORMAL);
            mPaint.setColor(COLOR_SELECTED);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (isSelected()) {
                canvas.drawRect(0, getHeight() - mLine, getWidth(), getHeight(), mPaint);
            }
        }
    }
}
