/*
 * Pages through a list of strings, creating one GalleryPagerFragment per position from that
 * position and its string. FragmentStatePagerAdapter saves and drops fragments of pages that are
 * off screen. If creation throws, the exception is printed and getItem returns null.
 */
package com.norletor.ui.sns.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.norletor.ui.sns.GalleryPagerFragment;

import java.util.List;

public class GalleryPagerAdapter extends FragmentStatePagerAdapter {
    private List mResources;
    private Activity mActivity;

    public GalleryPagerAdapter(FragmentActivity activity, List resources) {
        super(activity.getSupportFragmentManager());
        mResources = resources;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mResources.size();
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        try {
            fragment = GalleryPagerFragment.create(position,
                    (String) mResources.get(position));
        } catch (Exception ex) {
            System.out.println(ex);
        }
        return fragment;
    }

}
