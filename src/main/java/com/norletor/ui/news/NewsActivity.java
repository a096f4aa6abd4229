/*
 * Hosts the news screen: onCreate puts a NewsMainFragment in the content container, wires a back
 * button that closes the activity, and wires a manage button that opens NewsProgramaActivity for a
 * result. Only results carrying requestCode_newsPrograme are passed on to the fragment.
 */
package com.norletor.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.norletor.ui.news.fragment.NewsMainFragment;
import com.rd.base.BaseSherlockFragmentActivity;

public class NewsActivity extends BaseSherlockFragmentActivity {
	/**
	 * Both the launch in the manage click and the check in onActivityResult use this value, so
	 * they must stay equal for results to reach the fragment.
	 */
	public static final int requestCode_newsPrograme = 20001;
	private NewsMainFragment newsFragment;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// newsFragment is only set in onCreate, so it is null until then.
		if (newsFragment != null) {
			if(requestCode_newsPrograme == requestCode) {
				newsFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("新闻");
		setContentView(R.layout.activity_sherlock_fragment);
		FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
		newsFragment = new NewsMainFragment();
		// replace leaves this fragment as the only one in R.id.content.
		tr.replace(R.id.content, newsFragment);
		tr.commit();
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.manger).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(NewsActivity.this,NewsProgramaActivity.class), requestCode_newsPrograme);
			}
		});
	}
}
