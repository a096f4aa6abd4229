/*
 * Builds the panels shown under the chat input: an emoji pager, two sticker pagers and a grid of
 * extra actions, chosen by the "ytwchat" argument. newInstance keeps the chat context (activity,
 * app context, chat type, the other side's id and name) in static fields. Every instance and the
 * click listeners therefore read whatever the latest newInstance call set. Each pager is filled
 * with MessageDisplayFragment pages through the child fragment manager and reports page changes to
 * MessagesActivity through its static handler. The action grid is built from the moreItems labels,
 * and messageMoreItemOnClick acts on the label at the tapped position.
 */
package com.rd.widget.conversation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.EmojiUtil;
import com.rd.common.PinupConstants;
import com.rd.widget.contactor.SharedPreferUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment {

	static AppContext appContext;
	static Activity activity;
	public static GridView gv_more;
	static String chattype;
	static String othersideid;
	static String othersidename;
	private ImageButton iv_readdelete;
	private TextView tv_time_machine_title;
	private ImageButton iv_time_machine;
	private ImageButton iv_takepicture;
	private TextView tv_vote_title;
	private ImageButton iv_vote;
	private ImageButton iv_file;
	private ImageButton iv_storeage;
	private static String type;
	private String ytwchat;
	private String DEFAULT = "default";
	/**
	 * Labels of the action grid in display order; the adapter and messageMoreItemOnClick both
	 * index this list by grid position, so the two always agree.
	 */
	List moreItems = new ArrayList();
	/**
	 * Pages of the emoji picker (20 emoji a page) and number of pinup stickers; the chat screen
	 * sizes its page dots from them.
	 */
	public static int expressionCount = (EmojiUtil.emojiResIds.length + 19) / 20;
	public static int pinupCounts = PinupConstants.emojiResIds.length;

	/**
	 * Only ytwchat goes into the arguments bundle; type and the chat context go into static
	 * fields, so a fragment the system recreates keeps its panel kind but uses whatever context
	 * was set last.
	 */
	public static MessageFragment newInstance(Activity activity,
			AppContext appContext, String type, String ytwchat,
			String chattype, String othersideid, String othersidename) {
		MessageFragment.appContext = appContext;
		MessageFragment.type = type;
		MessageFragment fragment = new MessageFragment();
		Bundle bundle = new Bundle();
		bundle.putString("ytwchat", ytwchat);
		fragment.setArguments(bundle);
		MessageFragment.chattype = chattype;
		MessageFragment.othersideid = othersideid;
		MessageFragment.othersidename = othersidename;
		MessageFragment.activity = activity;
		return fragment;
	}

	// Tells the chat screen that a pager page changed (message code 111)
	final void pagerChangedNotice(int type, int num) {
		// When the chat screen has no handler registered, the notice is dropped.
		if (MessagesActivity.sendHandler != null) {
			Message msg = new Message();
			msg.what = 111;
			msg.arg1 = type;
			msg.arg2 = num;
			MessagesActivity.sendHandler.sendMessage(msg);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// Without arguments ytwchat becomes "default", which matches none of the branches below,
		// so the view returned is null.
		ytwchat = bundle != null ? bundle.getString("ytwchat") : DEFAULT;
		View rootView = null;

		if (ytwchat.equals("expression")) {
			rootView = inflater.inflate(R.layout.ytw_chat_expression_main,
					container, false);
			ViewPager viewpager = (ViewPager) rootView
					.findViewById(R.id.viewpager);

			initExpressionViewPager(viewpager);
		} else if (ytwchat.equals("pinup_0")) {
			// Both sticker pagers reuse the emoji pager layout; only the pages they hold differ.
			rootView = inflater.inflate(R.layout.ytw_chat_expression_main,
					container, false);
			ViewPager viewpager = (ViewPager) rootView
					.findViewById(R.id.viewpager);
			initPinupViewPager(viewpager);
		} else if (ytwchat.equals("pinup_1")) {
			rootView = inflater.inflate(R.layout.ytw_chat_expression_main,
					container, false);
			ViewPager viewpager = (ViewPager) rootView
					.findViewById(R.id.viewpager);
			initPinupTwoViewPager(viewpager);
		} else if (ytwchat.equals("more_first")) {
			rootView = inflater
					.inflate(R.layout.main_ytw_chat, container, false);
			// This local grid shadows the static gv_more; initMoreGridView copies it into the
			// static field.
			GridView gv_more = (GridView) rootView.findViewById(R.id.rl_more);
			initMoreGridView(gv_more);
		}

		return rootView;
	}

	/**
	 * Picks the menu from the read-and-delete flag stored for the logged-in user: flag 0 gives the
	 * full menu, any other value gives only the four basic actions. A null grid is ignored.
	 */
	public void initMoreGridView(final GridView gv_more) {
		if (null == gv_more)
			return;
		// Kept in a public static field so the grid can be reached without a fragment instance.
		MessageFragment.gv_more = gv_more;
		final String loginUid = AppContextAttachForStart.getInstance().getLoginUpperUid();
		if (SharedPreferUtil.getReadDelete(appContext, loginUid) == 0) {
			setMessageMoreDatas();
		} else {
			setMessageReadDeleteMoreDatas();
		}

		MessageAddMoreAdapter adapter = new MessageAddMoreAdapter(appContext,activity,moreItems);
		MessageFragment.gv_more.setAdapter(adapter);
		MessageFragment.gv_more.setNumColumns(4);
		// The listener keeps this fragment so it can read moreItems and check that the fragment is
		// still attached.
		MessageFragment.gv_more.setOnItemClickListener(new messageMoreItemOnClick(this));
	}

	/**
	 * Two emoji pages, hosted by the child fragment manager because the pager lives inside this
	 * fragment's own view.
	 */
	public void initExpressionViewPager(final ViewPager viewpager) {
		
		List pagerItems = new ArrayList();
		MessageDisplayFragment imgMsgFragment = MessageDisplayFragment.newInstance(activity,
				appContext, "expression", "expression_first", chattype, othersideid, othersidename);
		MessageDisplayFragment imgMsgSecondfragment = MessageDisplayFragment.newInstance(activity,appContext, 
				"expression", "expression_second", chattype, othersideid, othersidename);
		pagerItems.add(imgMsgFragment);
		pagerItems.add(imgMsgSecondfragment);
		MessageFragementDisplayPagerAdapter mPagerAdapter = new MessageFragementDisplayPagerAdapter(
				this.getChildFragmentManager(), pagerItems);
		viewpager.setAdapter(mPagerAdapter);
		// Page selections go through pagerChangedNotice to the chat screen.
		viewpager.setOnPageChangeListener(new MyOnPageChangeListener(this));
		
	}
	
	public void initPinupViewPager(final ViewPager viewpager) {
		List pagerItems = new ArrayList();
		MessageDisplayFragment imgMsgFragment = MessageDisplayFragment.newInstance(activity,
				appContext, "pinup", "pinup_first", chattype, othersideid, othersidename);
		MessageDisplayFragment imgMsgSecondfragment = MessageDisplayFragment.newInstance(activity,appContext,
				"pinup", "pinup_second", chattype, othersideid, othersidename);
		pagerItems.add(imgMsgFragment);
		pagerItems.add(imgMsgSecondfragment);
		MessageFragementDisplayPagerAdapter mPagerAdapter = new MessageFragementDisplayPagerAdapter(
				this.getChildFragmentManager(), pagerItems);
		viewpager.setAdapter(mPagerAdapter);
		viewpager.setOnPageChangeListener(new MyOnPageChangeListener(this));
		
	}
	
	/**
	 * Only one page is added to the adapter, so this pager cannot be swiped to another page.
	 */
	public void initPinupTwoViewPager(final ViewPager viewpager) {
		List pagerItems = new ArrayList();
		MessageDisplayFragment imgMsgFragment = MessageDisplayFragment.newInstance(activity,
				appContext, "pinup", "pinup_third", chattype, othersideid, othersidename);
		// the second page is created but not shown
		MessageDisplayFragment.newInstance(activity,appContext,
				"pinup", "pinup_forth", chattype, othersideid, othersidename);
		pagerItems.add(imgMsgFragment);
		MessageFragementDisplayPagerAdapter mPagerAdapter = new MessageFragementDisplayPagerAdapter(
				this.getChildFragmentManager(), pagerItems);
		viewpager.setAdapter(mPagerAdapter);
		viewpager.setOnPageChangeListener(new MyOnPageChangeListener(this));
		
	}
	
	
	private void setMessageMoreDatas() {
		// Cleared first so that rebuilding the grid does not duplicate labels.
		moreItems.clear();
		moreItems.add("图片");
		moreItems.add("拍照");
		moreItems.add("本地文档");
		moreItems.add("云存储");
		moreItems.add("阅后即焚");
		// The group-only items are appended last. For "qun" chats they take indexes 5 to 7, and
		// other chats keep five items.
		if("qun".equals(chattype)) {
			moreItems.add("Wiki协作");
		}
		if("qun".equals(chattype)){
			moreItems.add("投票");
			// the group's history (messageMoreItemOnClick opens TimeMachineActivity)
			moreItems.add("时光机");
		}
	}
	
	/**
	 * Menu for a nonzero read-and-delete flag: the 阅后即焚 entry and the group-only items are left
	 * out, and the list is cleared first for the same reason as the full menu.
	 */
	private void setMessageReadDeleteMoreDatas() {
		moreItems.clear();
		moreItems.add("图片");
		moreItems.add("拍照");
		moreItems.add("本地文档");
		moreItems.add("云存储");
	}

	// Toggles read-and-delete mode and notifies the chat screen (message code 109)
	private void setReadDelete(final AppContext appContext) {
		final String loginUid = AppContextAttachForStart.getInstance().getLoginUpperUid();
		if (MessagesActivity.sendHandler != null) {
			if (SharedPreferUtil.getReadDelete(appContext, loginUid) == 0) {
				SharedPreferUtil.setReadDelete(appContext, loginUid, 1);
			} else {
				SharedPreferUtil.setReadDelete(appContext, loginUid, 0);
			}
			Message msg = new Message();
			msg.what = 109;
			MessagesActivity.sendHandler.sendMessage(msg);
		}
	}

}
