// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), written for this app.
// A ListView with a loading row as its first header and its last footer. Like the original, the
// header takes list position 0, so adapter item i is at list position i + 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    // Set from createRefreshableView, which runs inside the super constructor: no initializers here.
    private Indicator mHeader;
    private Indicator mFooter;
    private boolean mFooterDisabled;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        lv.setId(android.R.id.list);
        mHeader = new Indicator(context, true);
        mFooter = new Indicator(context, false);
        FrameLayout headerFrame = new FrameLayout(context);
        headerFrame.addView(mHeader, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        FrameLayout footerFrame = new FrameLayout(context);
        footerFrame.addView(mFooter, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        lv.addHeaderView(headerFrame, null, false);
        lv.addFooterView(footerFrame, null, false);
        return lv;
    }

    /** When false, pulling from the end still refreshes but no footer loading row is shown. */
    public void setFooterLoadingViewAble(boolean able) {
        mFooterDisabled = !able;
        if (!able) mFooter.hide();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        if (lv.getChildCount() == 0) return true;
        return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        int n = lv.getChildCount();
        if (n == 0) return true;
        return lv.getLastVisiblePosition() >= lv.getCount() - 1
                && lv.getChildAt(n - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }

    @Override
    protected void showPull(boolean fromStart, int distance, boolean releaseToRefresh) {
        Indicator ind = fromStart ? mHeader : mFooter;
        if (!fromStart && mFooterDisabled) return;
        ind.show(distance, false, releaseToRefresh);
        if (!fromStart) {
            ListView lv = getRefreshableView();
            lv.setSelection(lv.getCount() - 1);
        } else {
            getRefreshableView().setSelection(0);
        }
    }

    @Override
    protected void showRefreshing(boolean fromStart) {
        if (fromStart) {
            mHeader.show(mHeader.restHeight, true, false);
            getRefreshableView().setSelection(0);
        } else if (!mFooterDisabled) {
            mFooter.show(mFooter.restHeight, true, false);
            ListView lv = getRefreshableView();
            lv.setSelection(lv.getCount() - 1);
        }
    }

    @Override
    protected void hideIndicators() {
        mHeader.hide();
        mFooter.hide();
    }

    /** The loading row: a spinner and a line of text; its height follows the pull. */
    private static final class Indicator extends LinearLayout {
        final boolean start;
        final int restHeight;
        final ProgressBar progress;
        final TextView label;

        Indicator(Context context, boolean start) {
            super(context);
            this.start = start;
            float dp = context.getResources().getDisplayMetrics().density;
            restHeight = (int) (56 * dp);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            label = new TextView(context);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setPadding((int) (8 * dp), 0, 0, 0);
            addView(progress);
            addView(label);
            setVisibility(View.GONE);
        }

        void show(int height, boolean refreshing, boolean releaseToRefresh) {
            boolean zh = "zh".equals(Locale.getDefault().getLanguage());
            String text;
            if (refreshing) text = zh ? "\u6b63\u5728\u8f7d\u5165..." : "Loading...";
            else if (releaseToRefresh) text = zh ? "\u653e\u5f00\u4ee5\u5237\u65b0" : "Release to refresh";
            else if (start) text = zh ? "\u4e0b\u62c9\u5237\u65b0" : "Pull to refresh";
            else text = zh ? "\u4e0a\u62c9\u52a0\u8f7d\u66f4\u591a" : "Pull up to load more";
            label.setText(text);
            progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
            getLayoutParams().height = height;
            setVisibility(View.VISIBLE);
            requestLayout();
        }

        void hide() {
            getLayoutParams().height = 0;
            setVisibility(View.GONE);
            requestLayout();
        }
    }
}
