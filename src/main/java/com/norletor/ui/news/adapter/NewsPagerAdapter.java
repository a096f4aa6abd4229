/*
 * Supplies ViewPager pages from a list whose elements are NewsListView instances, each used as
 * both the page view and its key object. instantiateItem prepares the view and adds it to the
 * container; destroyItem removes it. Because getItemPosition always returns POSITION_NONE, setList
 * rebuilds every page.
 */
package com.norletor.ui.news.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norletor.ui.news.view.NewsListView;

import java.util.List;

public class NewsPagerAdapter extends PagerAdapter {
    private List list;

    public NewsPagerAdapter(List list) {
        this.list = list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * 用于 notifyDataSetChanged() 的时候重新创建页面
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from the page's programa name; an element that is not a NewsListView
        // throws ClassCastException.
        return ((NewsListView) list.get(position)).getNewsPrograma().getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((NewsListView) list.get(position)).instantiateItem();
        container.addView((View) list.get(position));
        Log.i("", "instantiateItem : " + position);
        return list.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    public void setList(List list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
