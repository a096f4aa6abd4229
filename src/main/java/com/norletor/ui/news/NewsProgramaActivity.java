/*
 * Lets the user edit their news subscriptions with two grids: subscribed channels in a DragGrid
 * backed by userChannelList, and hot channels in an OtherGridView backed by otherChannelList.
 * onCreate builds the adapters over those two lists, then loadDate fills them from local queries
 * and remote fetches. Tapping a channel copies it into the other grid while it is still hidden,
 * flies a snapshot of it across the window, and on animation end reveals the copy and removes the
 * original. Typing runs a keyword search that offers suggestions for the add button. The "ok" item
 * uploads the subscriptions, stores them locally and finishes with RESULT_OK.
 */
package com.norletor.ui.news;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.JsonCallback;
import com.norletor.core.news.NewsPrograma;
import com.norletor.core.news.ProgramaCallback;
import com.norletor.util.JsonNode;
import com.norletor.util.ToastUtil;
import com.rd.base.AppContext;
import com.rd.base.BaseActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.ChannelItem;
import com.rd.common.CommonUtils;
import com.rd.widget.DragAdapter;
import com.rd.widget.DragGrid;
import com.rd.widget.OtherAdapter;
import com.rd.widget.OtherGridView;

import java.util.ArrayList;
import java.util.List;

public class NewsProgramaActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {
	private TextView add_tv;
	AppContext appContext = AppContext.getAppContext();
	AutoCompleteTextView topic_et;
	DragGrid userGridView;
	OtherGridView otherGridView;
	DragAdapter userAdapter;
	ArrayAdapter promptKeyAdapter;
	OtherAdapter otherAdapter;
	/**
	 * Both lists are the instances handed to the adapters in updateView. Later updates mutate them
	 * in place so the adapters keep seeing the data.
	 */
	ArrayList otherChannelList = new ArrayList();
	ArrayList userChannelList = new ArrayList();
	/**
	 * True while a channel is flying between grids. onItemClick ignores taps until the animation
	 * ends or its setup fails.
	 */
	boolean isMove = false;
	/**
	 * Blocks a second upload while one is in flight. The upload callback resets it.
	 */
	boolean saveing = false;
	final String uid = AppContextAttachForStart.getInstance().getLoginUid();
	
	List myList;
	List hotList;

	/**
	 * Moves the snapshot into a full-window overlay and translates it from startLocation to
	 * endLocation over 300 ms. On the end callback the overlay is torn down and the two adapters
	 * are settled according to which grid was tapped.
	 */
	final void MoveAnim(View moveView, int[] startLocation, int[] endLocation, ChannelItem moveChannel,
			final GridView clickGridView) {

		int fadingLoc[] = new int[2];
		moveView.getLocationInWindow(fadingLoc);
		ViewGroup moveViewGroup = getMoveViewGroup();
		View mMoveView = getMoveView(moveViewGroup, moveView, fadingLoc);
		TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);
		moveAnimation.setDuration(300L);
		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false);
		moveAnimationSet.addAnimation(moveAnimation);
		final ViewGroup mm = moveViewGroup;
		final View fim = mMoveView;
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {
				mm.removeView(fim);
				((ViewGroup) getWindow().getDecorView()).removeView(mm);
				// A DragGrid means the tap came from the subscribed grid, so the copy in the hot
				// grid is revealed and the subscribed adapter drops the item marked earlier by
				// setRemove(position). The else branch is the mirror case.
				if (clickGridView instanceof DragGrid) {

					otherAdapter.setVisible(true);
					otherAdapter.notifyDataSetChanged();
					userAdapter.remove();
				} else {

					userAdapter.setVisible(true);
					userAdapter.notifyDataSetChanged();
					otherAdapter.remove();
				}
				isMove = false;
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
				isMove = true;
			}

		});

	}

	/**
	 * The programme is added only if it exists and its name still equals the text box. For
	 * example, picking "A" and then editing the text to "B" is rejected, because addNewsPrograma
	 * is still "A".
	 */
	final void addTopic(NewsPrograma newsPrograma) {
		if (newsPrograma == null) {
			ToastUtil.show(appContext, "无该订阅内容,请重新输入");
			return;
		} else {
			Log.e("", "getPromptKey addTopic : " + newsPrograma.getName());
			if (!topic_et.getText().toString().equals(newsPrograma.getName())) {
				ToastUtil.show(appContext, "无该订阅内容,请重新输入");
				return;
			} else {
				newsPrograma.setUid(uid);
				newsPrograma.setHot(false);
				// The new item is appended after the existing ones, using the current list size as
				// its order value.
				userAdapter.addItem(new ChannelItem(0, newsPrograma.getName(), userChannelList.size(), 0, newsPrograma));
				userAdapter.notifyDataSetChanged();
				ToastUtil.show(appContext, "现有1000+媒体为您提供");
				// Clearing the box fires onTextChanged with empty text, which returns before
				// searching.
				topic_et.setText("");
				return;
			}
		}
	}
	
	
	 private ProgressDialog progressDialog;
	
	
	 /**
	  * It can be called when no dialog exists or it is already gone, and any exception from
	  * dismiss is swallowed.
	  */
	 final void  dismissDialog(){
			if (progressDialog == null ||!progressDialog.isShowing()) {
				return;
			}
			try {
				progressDialog.dismiss();
			} catch (Exception e) {

			}
			return ;
		}

	private View getMoveView(ViewGroup viewGroup, View view, int[] location) {
		int x = location[0];
		int y = location[1];
		viewGroup.addView(view);
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = x;
		layoutParams.topMargin = y;
		view.setLayoutParams(layoutParams);
		return view;
	}

	/**
	 * Each animation adds a new MATCH_PARENT LinearLayout to the decor view. onAnimationEnd
	 * removes it again.
	 */
	private ViewGroup getMoveViewGroup() {
		ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
		LinearLayout moveLinearLayout = new LinearLayout(this);
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		moveLinearLayout.setLayoutParams(layoutParams);
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	/**
	 * The program the add button will add. It is set by an exact-name search hit or a picked
	 * suggestion and is never cleared, so addTopic compares it with the current text.
	 */
	NewsPrograma addNewsPrograma;

	/**
	 * Runs a keyword search and rebuilds the suggestion adapter on every call. An exact name match
	 * sets addNewsPrograma directly, and a later equal name in the result overwrites an earlier
	 * one.
	 */
	private void getPromptKey(final String word) {
		if (word == null || word.length() == 0) {
			return;
		}
		NewsPrograma.searchByKeyword(word, new ProgramaCallback() {

			@Override
			public void err(String err) {
				ToastUtil.show(appContext, err);
			}

			@Override
			public void exec(final List list) {
				if (list != null) {
					if (list.size() == 0) {
						ToastUtil.show(appContext, "没有该内容");
					}
					List names = new ArrayList();
					Log.e("", "getPromptKey exec : " + word);
					for (Object o : list) {
						NewsPrograma theNewsPrograma = (NewsPrograma) o;
						String name = theNewsPrograma.getName();
						names.add(name);
						if (word.equals(name)) {
							addNewsPrograma = theNewsPrograma;
							Log.e("", "getPromptKey set");
						}
					}
					promptKeyAdapter = new ArrayAdapter(getApplicationContext(), R.layout.search_layout, names);
					topic_et.setAdapter(promptKeyAdapter);
					topic_et.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Log.e("", "getPromptKey onItemClick");
							// Picking a suggestion selects the first result whose name equals it,
							// from the list captured by this particular search.
							String picked = String.valueOf(parent.getItemAtPosition(position));
							for (Object o : list) {
								if (picked.equals(((NewsPrograma) o).getName())) {
									addNewsPrograma = (NewsPrograma) o;
									break;
								}
							}
							
						}
					});
					promptKeyAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.show(appContext, "没有该内容");
				}
			}
		});
	}

	/**
	 * Builds a fresh drawing cache and turns a bitmap of it into an ImageView, so the flying image
	 * looks like the tapped cell.
	 */
	private ImageView getView(View view) {
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(bitmap);
		return imageView;
	}

	private void instantiationView() {
		userGridView = (DragGrid) findViewById(R.id.userGridView);
		otherGridView = (OtherGridView) findViewById(R.id.otherGridView);
	}

	/**
	 * Local subscriptions are shown at once and then replaced by the fetchSubscription result. Hot
	 * channels come from the local store when present; otherwise the fetch callback trims them and
	 * shows them.
	 */
	private void loadDate() {
		//先加载已订阅的, 然后检测、更新订阅数据。
		myList = NewsPrograma.queryByUid(uid);
		updateMyView();
		ProgramaCallback cb = new ProgramaCallback() {

			@Override
			public void err(String err) {
				ToastUtil.show(appContext, err);
			}

			@Override
			public void exec(List list) {
				myList = list;
				updateMyView();
			}};
		NewsPrograma.fetchSubscription(uid, cb);
		hotList = NewsPrograma.queryHot(uid);
		ProgramaCallback cb2 = null;
		if(hotList == null || hotList.size() == 0){
			cb2 = new ProgramaCallback() {

				@Override
				public void err(String err) {
					ToastUtil.show(appContext, err);
				}

				@Override
				public void exec(List list) {
					// Keeps only the first 16 hot items: with 20, index 16 is removed four times,
					// leaving indices 0 to 15.
					if (list != null && list.size() > 16) {
						while (list.size() > 16) {
							list.remove(16);
						}
					}
					hotList = list;
					updateHotView();
				}};
		}else {
			updateHotView();
		}
		// When local hot data was found, cb2 is still null here.
		NewsPrograma.fetchHotKeywords(uid, cb2);
		
	}
	
	/**
	 * Collects every subscribed programme except null ones and the two fixed channels, stamps it
	 * with uid and hot=false, and uploads the list. The concurrent-save check comes only after
	 * this list is built.
	 */
	private void saveDate() {
		NewsPrograma techPrograma = NewsPrograma.createTechPrograma();
		NewsPrograma legalPrograma = NewsPrograma.createLegalPrograma();
		int len = userChannelList.size();
		final List list = new ArrayList();
		for (int i = 0; i < len; i++) {
			ChannelItem item = (ChannelItem) userChannelList.get(i);
			NewsPrograma prog = item.getProgram();
			if(prog == null || prog.isSame(techPrograma) || prog.isSame(legalPrograma) ){
				continue;
			}
			prog.setUid(uid);
			prog.setHot(false);
			list.add(prog);
		}
		
		if(saveing){
			ToastUtil.show(appContext, "正在保存请稍后。。。。");
			return;
		}
		
		progressDialog = ProgressDialog.show(this,"","正在保存请稍后。。。。",true);
		saveing = true;
		JsonCallback cb = new JsonCallback() {
			
			@Override
			public void exec(String err, JsonNode result) {
				// Both branches replace the local rows for uid with the collected list, wait 200
				// ms and finish with RESULT_OK. The error branch also shows the error text.
				saveing = false;
				if(CommonUtils.isBlank(err)){
					NewsPrograma.deleteByUid(uid);
					NewsPrograma.saveList(uid, list);
					
					dismissDialog();
					try{
						Thread.sleep(200);
					}catch(Exception e){
						e.printStackTrace();
					}
					setResult(RESULT_OK);
					finish();
				}else {
					NewsPrograma.deleteByUid(uid);
					NewsPrograma.saveList(uid, list);
					try{
						Thread.sleep(200);
					}catch(Exception e){
						e.printStackTrace();
					}
					setResult(RESULT_OK);
					finish();
					dismissDialog();
					ToastUtil.show(appContext, err);
				}
				
			}
		};
		NewsPrograma.uploadSubscription(uid, list,cb);
	}

	/**
	 * Appends every hot programme to otherChannelList without clearing it first, then notifies the
	 * adapter if it exists.
	 */
	final void updateHotView() {
		if (otherChannelList == null)
			otherChannelList = new ArrayList();
		for (Object o : hotList) {
			NewsPrograma overProgrma = (NewsPrograma) o;
			otherChannelList.add(new ChannelItem(0, overProgrma.getName(), otherChannelList.size(), 0, overProgrma));
		}
		if (otherAdapter != null)
			otherAdapter.notifyDataSetChanged();
		return;
	}
	
	/**
	 * Rebuilds the subscribed list with the fixed tech and legal channels first, then myList.
	 * clear and addAll keep the same ArrayList the DragAdapter holds. onItemClick relies on
	 * positions 0 and 1 being these fixed channels.
	 */
	final void updateMyView() {
		if (userChannelList == null) {
			userChannelList = new ArrayList();
		}
		ArrayList<ChannelItem> list = new ArrayList();
		
		NewsPrograma techPrograma = NewsPrograma.createTechPrograma();
		list.add(new ChannelItem(0, techPrograma.getName(), 1, 1,techPrograma));
		NewsPrograma legalPrograma = NewsPrograma.createLegalPrograma();
		list.add(new ChannelItem(0, legalPrograma.getName(), 1, 1,legalPrograma));
		
		for (Object o : myList) {
			NewsPrograma overProgrma = (NewsPrograma) o;
			list.add(new ChannelItem(0, overProgrma.getName(), userChannelList.size(), 1, overProgrma));
		}
		userChannelList.clear();
		userChannelList.addAll(list);
		if (userAdapter != null)
			userAdapter.notifyDataSetChanged();
		return;
		
	}
	
	/**
	 * Creates the initial lists and binds both adapters and click listeners. myList is normally
	 * still null here because onCreate calls this before loadDate.
	 */
	private void updateView() {
		userChannelList = new ArrayList();
		NewsPrograma techPrograma = NewsPrograma.createTechPrograma();
		userChannelList.add(0, new ChannelItem(0, techPrograma.getName(), 1, 1,techPrograma));
		NewsPrograma legalPrograma = NewsPrograma.createLegalPrograma();
		userChannelList.add(new ChannelItem(0, legalPrograma.getName(), 2, 1,legalPrograma));
		if(myList != null){
			for (Object o : myList) {
				NewsPrograma overProgrma = (NewsPrograma) o;
				userChannelList.add(new ChannelItem(0, overProgrma.getName(), 2, 0, overProgrma));
			}
		}
			otherChannelList = new ArrayList();
			userAdapter = new DragAdapter(this, userChannelList);
			userGridView.setAdapter(userAdapter);
			otherAdapter = new OtherAdapter(this, otherChannelList);
			otherGridView.setAdapter(otherAdapter);
			otherGridView.setOnItemClickListener(this);
			userGridView.setOnItemClickListener(this);
	
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * instantiationView must run before updateView, which sets adapters on the grids. updateView
	 * must run before loadDate, whose updates notify those adapters.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("新闻栏目");
		setContentView(R.layout.news_programa_activity);
		topic_et = (AutoCompleteTextView) findViewById(R.id.topic_et);
		this.add_tv = ((TextView) findViewById(R.id.add_tv));
		add_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addTopic(addNewsPrograma);
			}
		});
		topic_et.addTextChangedListener(this);
		instantiationView();
		updateView();
		loadDate();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add("ok");
		item.setIcon(R.drawable.ic_action_accept);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The copy is added to the target adapter hidden first, and the end point is read 50 ms later
	 * from the target grid's last visible child. If that lookup throws, for example on a null
	 * child, isMove is reset and no animation runs.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		if (isMove) {
			return;
		}
		switch (parent.getId()) {
		case R.id.userGridView: {
			// Positions 0 and 1 are the fixed tech and legal channels and cannot be removed.
			if ((index == 0) || (index == 1))
				return;
			final ImageView moveImageView = getView(view);
			if (moveImageView != null) {
				TextView newTextView = (TextView) view.findViewById(R.id.text_item);
				final int[] startLocation = new int[2];
				newTextView.getLocationInWindow(startLocation);
				final ChannelItem channel = ((DragAdapter) parent.getAdapter()).getItem(index);// 获取点击的频道内容
				this.otherAdapter.setVisible(false);
				this.otherAdapter.addItem(channel);
				final int position = index;
				isMove = true;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							int[] endLocation = new int[2];
							// 获取终点的坐标
							otherGridView
									.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
							MoveAnim(moveImageView, startLocation, endLocation, channel, userGridView);
							userAdapter.setRemove(position);
						} catch (Exception e) {
							isMove = false;
						}
					}
				}, 50L);
			}
		}
			break;
		case R.id.otherGridView: {
			final ImageView moveImageView = getView(view);
			if (moveImageView != null) {
				TextView newTextView = (TextView) view.findViewById(R.id.text_item);
				final int[] startLocation = new int[2];
				newTextView.getLocationInWindow(startLocation);
				final ChannelItem channel = ((OtherAdapter) parent.getAdapter()).getItem(index);
				this.userAdapter.setVisible(false);
				this.userAdapter.addItem(channel);
				final int position = index;
				isMove = true;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							int[] endLocation = new int[2];
							userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
							MoveAnim(moveImageView, startLocation, endLocation, channel, otherGridView);
							otherAdapter.setRemove(position);
							return;
						} catch (Exception e) {
							isMove = false;
						}
					}
				}, 50L);
			}

		}
			break;
		default:
			return;
		}

	}

	/**
	 * Home finishes without saving, and only an item titled "ok" saves. Returning false lets other
	 * items fall through.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		

		if( item.getItemId() == android.R.id.home){
			finish();
		}else if(item.getTitle().equals("ok")){
			saveDate();
		}else{
			return false;
		}
		
		return true;
	}

	/**
	 * Each non-empty text change starts a new keyword search.
	 */
	public void onTextChanged(CharSequence cs, int i, int j, int k) {
		if (cs.length() <= 0) {
			return;
		}
		String str = cs.toString();
		getPromptKey(str);
	}
}
