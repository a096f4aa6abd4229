package com.norletor.ui.favourite;

import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.ui.favourite.fragment.CollectFragment;
import com.rd.base.BaseSherlockFragmentActivity;

/**
 * 我的收藏: hosts CollectFragment, the paged list of the user's favourite articles.
 */
public class CollectActivity extends BaseSherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的收藏");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// After a restart the fragment manager restores the fragment by itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, new CollectFragment()).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
