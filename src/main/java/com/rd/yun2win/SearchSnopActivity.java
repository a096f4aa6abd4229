/*
 * Shows one search result fetched by the "id" extra. onCreate wires the views and calls getSnap,
 * which shows a progress dialog, loads the item on a background executor and posts it to a
 * main-thread Handler that puts the title and HTML into the views. Items titled "劳动法问答" with level
 * "2" or "3" are cut to five paragraphs with an upgrade prompt for members at level 1 or below,
 * and a RESULT_OK return from that prompt reveals the detail layout. Items titled "法条" get their
 * favourite state queried, and the options menu is rebuilt from sResult and isCollened.
 */
package com.rd.yun2win;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.JsonCallback;
import com.norletor.core.api.Article;
import com.norletor.ui.sns.articles.RechtssatzOpen;
import com.norletor.util.JsonNode;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.MemberInfo;
import com.rd.bean.ProductItem2;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

public class SearchSnopActivity extends BaseSherlockActivity {
	TextView _titleView;
	private TextView _contentView;
	WebView _webView;

	AppContext _context;
	String _id;

	ProgressDialog dialog;
	Handler mHandler;
	
	ProductItem2 sResult;
	/**
	 * Set by the favourite check and flipped by the favourite and unfavourite callbacks;
	 * onCreateOptionsMenu picks the menu icon from it.
	 */
	boolean isCollened = false;//是否已收藏

	private void getSnap() {
		// The Handler is built before the background task starts, so mHandler is set when the
		// runnable posts. arg1 1 carries the ProductItem2 in obj; arg1 -1 carries the exception
		// message as a String.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					dialog.dismiss();
					if (msg.arg1 == 1) {
						ProductItem2 r = (ProductItem2) msg.obj;
						_titleView.setText(r.getType());
						// Every occurrence of the type text is removed from the content, since the
						// type is already shown in the title view.
						String html = r.getContent().replace(r.getType(), "");
						_webView.loadDataWithBaseURL(null, html, "text/html", "utf-8",null);
						if("劳动法问答".equals(r.getTitle())){//劳动法问答
							MemberInfo info = MemberInfo.getInstance();
							// For these items the url field is read as the content's access level.
							String level = r.getUrl();
							if(("2".equals(level)||"3".equals(level))&&info.getLevel()<=1){
								// 只显示前五段内容
								try {
									// Splitting on "</p>" and re-adding the tag keeps pieces 0 to
									// 4. Content with 8 paragraphs keeps the first 5. With fewer
									// pieces all are kept, and the trailing text after the last
									// "</p>" also gets a closing tag.
									String[] textSnap = r.getContent().replace(r.getType(), "").split("</p>");
									String mContent="";
									for (int i = 0; i < textSnap.length; i++) {
										if(i>=5){
											break;
										}
										mContent += textSnap[i]+"</p>";
									}
									_webView.loadDataWithBaseURL(null,mContent,"text/html", "utf-8",null);
									findViewById(R.id.layXuShuVip).setVisibility(View.VISIBLE);
								} catch (Exception e) {
									LogUtil.logException(e);
								}
								findViewById(R.id.btnUpgradeVip).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent i = new Intent(SearchSnopActivity.this, HuiyuanActivity.class);
										i.putExtra("fromYP", true);
										startActivityForResult(i, 10005);
									}
								});
								// Returning here leaves sResult null, so no favourite menu item
								// appears for truncated content.
								return;
							}
						}
						// sResult is assigned only after the gating check, and the menu code reads
						// it.
						sResult = r;
						if(sResult!=null&&"法条".equals(sResult.getTitle())){
			        		Article.checkFavourite(sResult.getId(), new JsonCallback() {
								@Override
								public void exec(String err, JsonNode m) {
									if(!CommonUtils.isBlank(err)){
										LogUtil.logError("err : "+err);
									}else {
										LogUtil.logError(m.asString());
										isCollened = m.getBoolean("result");
									}
									// The menu is rebuilt whether or not the check failed, so the
									// item appears once sResult is set.
									invalidateOptionsMenu();
								}
			        		});
			        	}
					} else {
						MessageUtils.showToast(_context, (String) msg.obj);
					}
				} catch (Exception ex) {
					LogUtil.logException(ex);
				}
			}
		};
		// Shown before the background work starts; handleMessage dismisses it first for both
		// outcomes.
		dialog = ProgressDialog.show(this, "", "", true);
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					ProductItem2 r = ApiClient.search_snop(_context, _id);
					Message msg = Message.obtain();
					msg.arg1 = 1;
					msg.obj = r;
					mHandler.sendMessage(msg);
				} catch (Exception ex) {
					try {
						Message msg = Message.obtain();
						msg.arg1 = -1;
						msg.obj = ex.getMessage();
						mHandler.sendMessage(msg);
					} catch (Exception exx) {
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// Any request code with RESULT_OK, not only 10005, swaps the truncated view for the
			// full detail layout.
			if(RESULT_OK == resultCode){
				findViewById(R.id.layFaLiDetail).setVisibility(View.VISIBLE);
				findViewById(R.id.layXuShuVip).setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			setContentView(R.layout.activity_search_snop);
			Bundle bund = getIntent().getExtras();
			// If the intent has no extras, the exception is caught below and getSnap is never
			// reached.
			_id = bund.getString("id");
			setTitle("返回");

			_contentView = (TextView) findViewById(R.id.txtSummary1);
			_titleView = (TextView) findViewById(R.id.txtTitle2);
			_context = (AppContext) getApplication();

			_webView = (WebView) findViewById(R.id.webview);

			getSnap();
		} catch (Exception ex) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item is found later by its title "收藏", not by an id.
		if(sResult!=null&&"法条".equals(sResult.getTitle())){
			MenuItem item = menu.add("收藏").setVisible(true);
			if(isCollened){
				item.setIcon(R.drawable.right_more_btn_collect_yes);
			}else {
				item.setIcon(R.drawable.ic_favorite_off);
			}
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(final MenuItem item) {
    	// Favouriting takes two calls: postArticle registers the id, type, category and
    	// RechtssatzOpen.TYPE, and only on success does Article.favourite run. isCollened changes
    	// only when the server reports no error.
    	if("收藏".equals(item.getTitle())){
    		if(isCollened){//已收藏---取消收藏
    			ToastUtil.showErrorToast(_context, "正在为您取消收藏");
    			Article.unfavourite(sResult.getId(), new JsonCallback(){
    				public void exec(String err, JsonNode m) {
    					if(CommonUtils.isBlank(err)){
    						LogUtil.logError(m.asString());
    						ToastUtil.showErrorToast(_context, "取消成功");
    						isCollened = false;
    						invalidateOptionsMenu();
    					}else {
    						LogUtil.logError("err : "+err);
    						ToastUtil.showErrorToast(_context, err);
    					}
    				}
    			});
    		}else {//未收藏---收藏
    			ToastUtil.showErrorToast(_context, "正在为您收藏");
    			Article.postArticle(sResult.getId(), sResult.getType(), "", RechtssatzOpen.TYPE, sResult.getCategory(), new JsonCallback(){

    				public void exec(String err, JsonNode m) {
    					if(CommonUtils.isBlank(err)){
    		        		Article.favourite(sResult.getId(), new JsonCallback() {
    		        			public void exec(String err, JsonNode m) {
    		        				if(CommonUtils.isBlank(err)){
    		        					ToastUtil.showErrorToast(_context, "收藏成功");
    		        					isCollened = true;
    		        					invalidateOptionsMenu();
    		        				}else {
    		        					ToastUtil.showErrorToast(_context, err);
    		        				}
    		        			}
    		        		});
    					}else {
    						ToastUtil.showErrorToast(_context, err);
    					}
    				}
    			});
        	}
    	}
    	// Home closes the screen; every selection returns true, so super is never consulted.
    	if (item.getItemId() == android.R.id.home) {
			finish();
		}
    	return true;
    }
}
