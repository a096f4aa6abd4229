/*
 * Shows a tabbed pager of fan and follower lists built from UserRelation entries that callers put
 * into the launching Intent through setFanTogether. onCreate reads that list and creates one tab
 * per entry: a FanFragment, a FollowerFragment or an empty Fragment, titled with the entry's label
 * and count. Leaving by the back key or the home button first goes through the follower tab's
 * unFollow. If that starts a request, a progress dialog shows until the reply, and success closes
 * the screen with RESULT_OK.
 */
package com.norletor.ui.sns;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.Callback;
import com.norletor.core.api.RelationType;
import com.norletor.core.api.UserInfo;
import com.norletor.core.api.UserRelation;
import com.norletor.ui.sns.fragment.FanFragment;
import com.norletor.ui.sns.fragment.FollowerFragment;
import com.norletor.util.ToastUtil;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockFragmentActivity;
import com.rd.common.MessageUtils;
import com.rd.yun2win.TabPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class FanTogetherActivity extends BaseSherlockFragmentActivity {
	private static final String FAN_TOGETHER_LIST = "FAN_TOGETHER_LIST";
	
	private TabPageIndicator animTab;
	private ViewPager viewPager;
	private TabPagerAdapter tabPagerAdapter;
	
	private List fanTogetherBeans;
	
	private FollowerFragment followerFragment;
	
	AppContext appContext;
	
	ProgressDialog dialog;
	
	/**
	 * Stores the list under FAN_TOGETHER_LIST; a null intent is ignored.
	 */
	public static void setFanTogether(Intent intent, ArrayList fanTogetherBeans){
		if(intent!=null){
			intent.putExtra(FAN_TOGETHER_LIST, fanTogetherBeans);
		}
	}
	
	@Override
	public void onBackPressed() {
		// If unFollow returns true, the activity waits for its callback instead of closing. If it
		// returns false, or there is no follower tab, back behaves as usual.
		if(followerFragment!= null && followerFragment.unFollow(new Callback<UserInfo>(){

			@Override
			public void exec(String exception, UserInfo resultNode) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				
				if( !ToastUtil.isEmpty(exception)){
					ToastUtil.showErrorToast(appContext, exception);
				}else{
					setResult(RESULT_OK);
					finish();
				}
			}
		})){
			// The dialog can be cancelled by the user; it is dismissed in the callback if still
			// showing.
			dialog = ProgressDialog.show(this, "", "正在提交您的取消...", true,
					true);
		}else{
			super.onBackPressed();
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_fan_together);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		animTab = (TabPageIndicator) this.findViewById(R.id.anim_tab);
		viewPager = (ViewPager) this.findViewById(R.id.home_pager);
		
		appContext = AppContext.getAppContext();
		
		// A value of the wrong type fails the cast, and the screen then shows an error toast and
		// closes.
		try{
			fanTogetherBeans = (ArrayList) getIntent()
					.getSerializableExtra(FAN_TOGETHER_LIST);
		}catch(Exception e){
			MessageUtils.showToast(appContext, "数据错误！");
			finish();
			return;
		}
		
		List<Fragment> fragments = new ArrayList<Fragment>();
		List<String> titles = new ArrayList<String>();
		
		// Adds one fragment and one title per entry, in order, so tab positions match list
		// positions, and a null or unknown entry gets a blank tab. Example: label "Fans" with
		// count 12 gives the title "Fans(12)".
		for(Object o : fanTogetherBeans){
			UserRelation bean = (UserRelation)o;
			Fragment fragment;
			String s;
			
			if(bean == null){
				fragments.add(new Fragment());
				titles.add("");
			}else{
				if(bean.getType() == RelationType.FAN){
					fragment = new FanFragment();
					fragments.add(fragment);

					s = bean.getLabel() + "(" + bean.getCount()
					+ ")";
					titles.add(s);
				}else if(bean.getType() == RelationType.Follower){
					// Kept so onBackPressed can reach it; if several Follower entries appear, the
					// last one is kept.
					followerFragment = new FollowerFragment();
					fragment = followerFragment;
					fragments.add(fragment);

					s = bean.getLabel() + "(" + bean.getCount()
					+ ")";
					titles.add(s);
				}else{
					fragments.add(new Fragment());
					titles.add("");
				}
			}
		}
		
		tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
				fragments, titles);
		viewPager.setAdapter(tabPagerAdapter);
		animTab.setViewPager(viewPager);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's up button follows the same path as the back key, including the unfollow
		// submission.
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
