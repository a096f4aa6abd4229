/*
 * Passes page selections from MessageFragment's pagers to the chat screen as pagerChangedNotice(2,
 * position).
 */
package com.rd.widget.conversation;

import android.support.v4.view.ViewPager;

class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
    final MessageFragment fragment;

    MyOnPageChangeListener(MessageFragment fragment){
        this.fragment =fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // Only title index 0 or 1 sends a notice, and both send the same kind; any other value
        // sends nothing.
        if (MessagesActivity.titleindex == 0) {
            fragment.pagerChangedNotice(2, position);
        } else if (MessagesActivity.titleindex == 1) {
            fragment.pagerChangedNotice(2, position);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
