/*
 * Hosts one contract-category fragment in the content container and closes the screen on both the
 * back key and the up button. The first creation builds a new fragment. A restore takes the saved
 * instance from the fragment manager under the fragment's class name, the same key
 * onSaveInstanceState writes, so the two keys must stay identical. Each creation also registers a
 * home-screen shortcut.
 */
package com.norletor.ui.contract;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.ui.contract.fragment.ContractCategoryFragment;
import com.norletor.util.ActivityLauncher;
import com.rd.base.BaseSherlockFragmentActivity;

/**
 * 功能：合同集合
 */
public class ContractCategoryActivity extends BaseSherlockFragmentActivity {

    // Fragment
    private ContractCategoryFragment ccf;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.news_news);

        // 首次创建是对Fragment的创建
        if (savedInstanceState == null) {
            ccf = new ContractCategoryFragment();
        } else {
            // The key must match the one used in onSaveInstanceState, or the restored fragment is
            // null and the replace below fails.
            ccf = (ContractCategoryFragment) getSupportFragmentManager()
                    .getFragment(savedInstanceState, ContractCategoryFragment.class.getName());
        }
        findViewById(R.id.news_fl_content).setBackgroundColor(getResources().getColor(R.color.newsCateBackGround));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.news_fl_content, ccf).commit();

        // Runs on every creation, including restores, not only the first launch.
        ActivityLauncher.addShortcut(this, new Intent(), "合同", R.drawable.home_contracts, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentManager fm = getSupportFragmentManager();
        fm.putFragment(outState, ContractCategoryFragment.class.getName(), ccf);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Reports every item as handled, whether or not it was the up button.
        return true;
    }
}
