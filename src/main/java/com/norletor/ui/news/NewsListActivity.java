/*
 * Shows one source's news list by hosting a single NewsListForSourceFragment in
 * fragment_container. On a fresh start the fragment is built from the intent extras, and after
 * recreation it is restored from the saved-state bundle. The back button, the system back key and
 * the home item all just finish the activity. setTopBarBg lets other code switch the top bar
 * between transparent and the top_bar_bg colour, using the bar's view tag as the remembered state.
 */
package com.norletor.ui.news;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.ui.news.fragment.NewsListForSourceFragment;
import com.norletor.util.ToastUtil;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockFragmentActivity;

public class NewsListActivity extends BaseSherlockFragmentActivity {
	private NewsListForSourceFragment newsFragment;
	private AppContext context;
	View topBarView;
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list_activity);
		context = (AppContext) getApplication();
		// Only a fresh start reads the intent: "source" is required, while a missing "id" or
		// "sourceUrl" reaches getInstance as null.
		if (savedInstanceState == null) {
			if (!getIntent().hasExtra("source")) {
				ToastUtil.show(context, "数据错误");
				finish();
				return;
			}
			newsFragment = NewsListForSourceFragment.getInstance(getIntent().getStringExtra("source"),
					getIntent().getStringExtra("id"), getIntent().getStringExtra("sourceUrl"));
		} else {
			// Recreation takes the fragment that onSaveInstanceState stored under the class-name
			// key, so both places must use the same key.
			newsFragment = (NewsListForSourceFragment) getSupportFragmentManager().getFragment(savedInstanceState,
					NewsListForSourceFragment.class.getName());
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, newsFragment).commit();

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.title)).setText("自媒体");
		topBarView = findViewById(R.id.top_bar_ll);
		// The tag records whether the bar is currently transparent. setTopBarBg casts it to
		// Boolean, so it must be set here before any call.
		topBarView.setTag(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		} 
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getSupportFragmentManager().putFragment(outState, NewsListForSourceFragment.class.getName(), newsFragment);
	}
	
	public void setTopBarBg(boolean isTran){
		// The background changes only when the requested state differs from the tag. For example,
		// after onCreate the tag is true: a call with false switches to top_bar_bg and stores
		// false, and a repeated false call does nothing.
		if(topBarView != null && isTran != (Boolean) topBarView.getTag()){
			topBarView.setTag(isTran);
			if(isTran){
				topBarView.setBackgroundResource(android.R.color.transparent);
			}else{
				topBarView.setBackgroundResource(R.color.top_bar_bg);	
			}
			
		}
	}
}
