/*
 * Shows one vote and lets the user cast a ballot on it. onCreate reads the "voteid" extra and
 * finds the views, then voteResultGet loads the vote on a TaskExecutor thread into the static vote
 * field and hands control back to a main-thread Handler. That handler runs voteInfoDisplay, which
 * fills the header. Image votes go to the staggered grid and others to a VoteOptionsAdapter list,
 * each in "voting" or "result" mode, and the method also sets the static votemax, votetotal and
 * voteResultIsCheckable that other classes can read. In voting mode, grid taps toggle options up
 * to votemax. The vote button runs checkSelection to collect the chosen ids, then voteDo sends
 * them and reloads through voteResultGet.
 */
package com.rd.widget.conversation.vote;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;
import com.rd.widget.MyListView;
import com.rd.widget.conversation.vote.views.LyyStaggeredGridView;
import com.uvchip.files.FileItem;

import java.util.ArrayList;
import java.util.List;

public class VoteActivity extends BaseSherlockActivity {
	AppContext appContext;

	ProgressDialog dialog;

	private ImageView iv_mark_flag;

	private TextView tv_title;

	private TextView tv_descripton;

	private TextView tv_maxselection;

	// 投票人数
	private TextView tv_votetotal;

	private TextView tv_createtime;

	private TextView tv_dateline;

	private ListView lv_option;

	LyyStaggeredGridView sgv_selection;

	TextView tv_vote_do;

	private LinearLayout ll_vote_info;

	private TextView tv_attachment;

	private MyListView lv_attachment;

	private VoteOptionsAdapter optionsAdapter;

	private VoteAttachmentAdapter attachmentAdapter;

	private LinearLayout ll_vote_attachment;

	/**
	 * Written by the loader thread and read by the grid adapter and the click handlers; null until
	 * the first load completes.
	 */
	public static Vote vote;

	/**
	 * True only when the logged-in user created the vote and it is not anonymous; result-mode taps
	 * then open the voter list.
	 */
	public static boolean voteResultIsCheckable = true;

	/**
	 * Number of options currently selected through grid taps; it is compared against votemax
	 * before another selection is allowed.
	 */
	int votemaxtemp = 0;

	/**
	 * Maximum number of selections, parsed from the loaded vote in voteInfoDisplay.
	 */
	public static int votemax = 1;

	/**
	 * Sum of all result counts, recomputed on each display.
	 */
	public static double votetotal = 1;

	String voteid;

	/**
	 * Comma-terminated option ids built by checkSelection and sent by voteDo.
	 */
	String optionids = "";

	private List fileItems = new ArrayList();

	/**
	 * Replaced by each load or save so that replies arrive on the main thread.
	 */
	Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setUnShowHome();

		setContentView(R.layout.voteactivity);

		appContext = (AppContext) getApplication();

		// Must run before init, because voteInfoDisplay writes into the views found here.
		initControls(getIntent().getExtras());

		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:

			finish();

			break;
		}
		// Consumes every menu item, not only the home button.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on back, then still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		ll_vote_info.setBackgroundColor(Color.parseColor("#f3f3f4"));
	}

	/**
	 * 初始化
	 */
	private void init() {
		voteResultGet();
	}

	/**
	 * 初始化界面控件
	 */
	private void initControls(Bundle bundle) {
		// A missing extra becomes an empty vote id.
		voteid = bundle.getString("voteid", "");
		
		iv_mark_flag = (ImageView) this.findViewById(R.id.iv_mark_flag);
		tv_title = (TextView) this.findViewById(R.id.tv_vote_title);
		tv_descripton = (TextView) this.findViewById(R.id.tv_vote_description);
		tv_dateline = (TextView) this.findViewById(R.id.tv_vote_dateline);
		tv_createtime = (TextView) this.findViewById(R.id.tv_vote_date);
		tv_maxselection = (TextView) this.findViewById(R.id.tv_vote_maxselect);
		tv_votetotal = (TextView) this.findViewById(R.id.tv_vote_total);
		tv_attachment = (TextView) this
				.findViewById(R.id.tv_vote_attachment_note);
		lv_option = (ListView) this.findViewById(R.id.lv_option);
		sgv_selection = (LyyStaggeredGridView) this
				.findViewById(R.id.sgv_selection);
		lv_attachment = (MyListView) this.findViewById(R.id.lv_vote_attachment);
		
		tv_vote_do = (TextView) this.findViewById(R.id.tv_vote_do);
		ll_vote_info = (LinearLayout) this.findViewById(R.id.ll_vote_info);
		ll_vote_attachment = (LinearLayout) this
				.findViewById(R.id.ll_vote_attachment);
		
		sgv_selection.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// The vote button is visible only in voting mode. Example with votemax 2 and two
				// options chosen: a third pick shows the toast, while tapping a chosen option
				// clears it and frees a slot.
				if (tv_vote_do.getVisibility() == View.VISIBLE) {
					if (((Vote.Option) vote.getOptions().get(position)).isSelect()) {
						votemaxtemp--;
						((Vote.Option) vote.getOptions().get(position)).setSelect(false);
					} else {
						if (votemaxtemp < votemax) {
							votemaxtemp++;
							((Vote.Option) vote.getOptions().get(position)).setSelect(true);
						} else {
							MessageUtils.showToast(appContext, "该投票最多可选 "
									+ votemax + " 项!");
						}
					}
					// Re-sets the list so the grid redraws the changed markers.
					sgv_selection.setList(vote.getOptions(), "voting");
				} else if (voteResultIsCheckable) {
					voterCheck(position);
				}
			}
		});

		sgv_selection.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView parent, View view,
					int position, long id) {
				// Returning false leaves long presses unconsumed.
				return false;
			}
		});

		tv_vote_do.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// checkSelection must fill optionids before voteDo sends them.
				if (checkSelection()) {
					if (AppContextAttach.getInstance().isNetworkConnected()) {
						voteDo();
					} else {
						MessageUtils.showToast(appContext, "请检查网络连接...");
					}
				}
			}
		});
	}

	/**
	 * 设置一些控件的可见性
	 */
	private void setSomeControlsVisiable() {
		tv_votetotal.setVisibility(View.VISIBLE);
		ll_vote_info.setVisibility(View.VISIBLE);
		tv_attachment.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取投票数据
	 */
	@SuppressLint("HandlerLeak")
	final void voteResultGet()
	{
		// Kept in dialog so it can be dismissed.
		final ProgressDialog loadDialog = ProgressDialog.show(this, "", "正在加载...", true);
		// Created on the main thread, so handleMessage runs there. arg1 of 1 means success;
		// otherwise obj carries the error text.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					loadDialog.dismiss();
					if (msg.arg1 == 1) {
						try {
							voteInfoDisplay(vote);
						} catch (Exception ex) {
							MessageUtils.showToast(appContext, ex.getMessage());
						}
					} else {
						MessageUtils.showToast(appContext, (String)msg.obj);
					}
				} catch (Exception e) {
				}
			}
		};
		dialog = loadDialog;
		dialog.setCancelable(true);
		// The local copy keeps this load's reply on its own handler even if voteDo later replaces
		// mHandler.
		final Handler loadHandler = mHandler;
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Assigns the static field from the worker thread; the handler reads it after
					// the message arrives.
					vote = ApiClient.VoteResultGet(appContext, voteid);
					Message msg = Message.obtain();
					msg.arg1 = 1;
					loadHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.arg1 = -1;
					msg.obj = e.getMessage();
					loadHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 投票信息显示
	 */
	final void voteInfoDisplay(Vote vote) {
		if (vote != null) {
			setSomeControlsVisiable();

			tv_title.setText(vote.getTitle());

			if (CommonUtils.isBlank(vote.getDescription())) {
				tv_descripton.setVisibility(View.GONE);
			} else {
				tv_descripton.setText(vote.getDescription());
			}

			String createtime = vote.getCreatetime();
			// Drops the last nine characters, so a 19-character value keeps its first 10.
			if (createtime.length() > 9) {
				createtime = createtime.subSequence(0, createtime.length() - 9)
						.toString();
			}
			tv_createtime.setText(createtime + "发起");

			// Only "false" gives the normal flag; any other value gives the anonymity flag.
			if ("false".equals(vote.getIsAnonymous()))
				iv_mark_flag.setBackgroundResource(R.drawable.vote_bg_markflag_normal);
			else
				iv_mark_flag.setBackgroundResource(R.drawable.vote_bg_markflag_anonymity);

			// The trimmed value is also what Vote.isVotable checks below.
			String dateline = vote.getDateline();
			if (dateline.length() > 9) {
				dateline = dateline.subSequence(0, dateline.length() - 9)
						.toString();
			}
			tv_dateline.setText(dateline + "截止");

			if ("1".equals(vote.getMaxChoiseCount()))
				tv_maxselection.setText("单选");
			else
				tv_maxselection.setText("多选,最多选" + vote.getMaxChoiseCount()
						+ "项");

			votetotal = getVoteTotal(vote);
			// 创建者本人且非匿名投票时才可查看投票人
			String creatorId = vote.getCreator();
			String loginId = AppContextAttachForStart.getInstance().getLoginUid();
			
			tv_votetotal.setText(getVoterNumber(vote));
			// Viewer rights are recomputed on every display.
			if (loginId.equals(creatorId)
					&& "false".equals(vote.getIsAnonymous())) {
				voteResultIsCheckable = true;
			} else {
				voteResultIsCheckable = false;
			}

			String type = "voting";
			// Result mode applies when the user already has choices or Vote.isVotable rejects the
			// deadline; otherwise the vote button is shown.
			if ("image".equals(vote.getVotetype())) { // 图片九宫格形式（图片投票）
				if ((vote.getChoices() != null && vote.getChoices().size() > 0)
						|| !Vote.isVotable(dateline)) {
					type = "result";
					tv_vote_do.setVisibility(View.GONE);
				}else {
					type = "voting";
					tv_vote_do.setVisibility(View.VISIBLE);
				}
				sgv_selection.setList(vote.getOptions(), type);
				lv_option.setVisibility(View.GONE);
				sgv_selection.setVisibility(View.VISIBLE);
			} else { //文字普通展示形式
				// Same test as the image branch, inverted: voting only with no prior choices and
				// an open deadline.
				if ((vote.getChoices() == null || vote.getChoices().size() <= 0)
						&& Vote.isVotable(dateline)) {
					optionsAdapter = new VoteOptionsAdapter(appContext,
							VoteActivity.this, vote.getOptions(), "voting");
					tv_vote_do.setVisibility(View.VISIBLE);
				} else {
					optionsAdapter = new VoteOptionsAdapter(appContext,
							VoteActivity.this, vote.getOptions(), "result");
					tv_vote_do.setVisibility(View.GONE);
				}
				lv_option.setAdapter(optionsAdapter);
				lv_option.setVisibility(View.VISIBLE);
				sgv_selection.setVisibility(View.GONE);
				// Fixes the list's height to the total height of its rows.
				setListViewHeightBasedOnChildren(lv_option);
			}

			// A non-numeric count throws here, which skips the attachment setup below; the
			// handler's catch shows the message.
			votemax = Integer.parseInt(vote.getMaxChoiseCount());

			// Cleared so that a reload after voting does not duplicate attachments.
			fileItems.clear();
			for (Vote.Attachment att : (List<Vote.Attachment>) vote.getAttachments()) {
				FileItem fi = new FileItem();
				// The attachment id is stored as the file path, and a non-numeric size throws on
				// the next line.
				fi.setFilePath(att.getId());
				fi.setFileName(att.getName());
				fi.setFileSize(Long.parseLong(att.getSize()));
				fi.setDownpross("-1");
				fileItems.add(fi);
			}
			if (fileItems.size() > 0) {
				attachmentAdapter = new VoteAttachmentAdapter(appContext,
						this, fileItems, "result");
				lv_attachment.setAdapter(attachmentAdapter);
				ll_vote_attachment.setVisibility(View.VISIBLE);
			} else {
				ll_vote_attachment.setVisibility(View.GONE);
			}
			// 将投票信息区背景颜色还原
			ll_vote_info.setBackgroundColor(Color.parseColor("#f3f3f4"));
		}
	}

	/**
	 * 获取投票总人数
	 * 
	 * @return 去重后的投票人数
	 */
	private String getVoterNumber(Vote vote) {
		// Counts distinct voter ids across all results. For example, users A and B on one option
		// and B and C on another give "3".
		List userIds = new ArrayList();
		for (Vote.voteResult votersItem : (List<Vote.voteResult>) vote.getVoteResult()) {
			for (Vote.User voter : (List<Vote.User>) votersItem.users) {
				if (!userIds.contains(voter.getId()))
					userIds.add(voter.getId());
			}
		}

		return new StringBuilder(String.valueOf(userIds.size())).toString();
	}

	/**
	 * 获取投票总次数
	 */
	private double getVoteTotal(Vote vote) {
		// Adds up each result's count string; a non-numeric count throws NumberFormatException.
		int votetotal = 0;
		for (Vote.voteResult voteres : (List<Vote.voteResult>) vote.getVoteResult()) {
			votetotal += Integer.parseInt(voteres.getCount());
		}

		return (double) votetotal;
	}

	/**
	 * Measures each row with unspecified size and adds the dividers between rows. Example: three
	 * rows of 100 px with a 2 px divider give 304.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// The cast means this works only for lists backed by VoteOptionsAdapter.
		VoteOptionsAdapter listAdapter = ((VoteOptionsAdapter) listView.getAdapter());
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int count = listAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * 检测投票选项是否选择
	 * 
	 * @return 选择:true 未选:false
	 */
	final boolean checkSelection() {
		if (vote != null) {
			// Reset so that ids from an earlier attempt are not resent.
			this.optionids = "";
			for (Vote.Option option : (List<Vote.Option>) vote.getOptions()) {
				if (option.isSelect()) {
					// Selecting options 3 and 7 gives "3,7,".
					this.optionids += option.getId() + ",";
				}
			}
			if (!"".equals(this.optionids)) {
				return true;
			} else {
				MessageUtils.showToast(appContext, "请选择投票选项!");
				return false;
			}
		}
		// With no vote loaded, the method returns false without a toast.
		return false;
	}

	/**
	 * 投票服务器数据处理(ONLINE)
	 */
	@SuppressLint("HandlerLeak")
	final void voteDo() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					// Dismisses the saving dialog shown below before the task starts.
					dialog.dismiss();
					if (msg.arg1 == 1) {
						try {
							// On success it reloads the vote, which opens its own loading dialog
							// and redraws the page.
							voteResultGet();
							MessageUtils.showToast(appContext, "投票成功");
						} catch (Exception ex) {
							MessageUtils.showToast(appContext, ex.getMessage());
						}
					} else {
						MessageUtils.showToast(appContext, (String)msg.obj);
					}
				} catch (Exception e) {
				}
			}
		};
		dialog = ProgressDialog.show(this, "", "正在保存投票结果...", true);
		dialog.setCancelable(true);
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					ApiClient.voteDo(appContext, voteid, optionids);
					Message msg = Message.obtain();
					msg.arg1 = 1;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.arg1 = -1;
					msg.obj = e.getMessage();
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Shows the users of the result at the tapped position in a dialog. No dialog appears when
	 * that entry has no users, and any exception is ignored.
	 */
	final void voterCheck(int position) {
		LayoutInflater factory = LayoutInflater.from(appContext);
		final View voterlist = factory.inflate(R.layout.voterlist, null);
		ListView lv_voter = (ListView) voterlist.findViewById(R.id.lv_voter);
		RelativeLayout rl_bottom = (RelativeLayout)voterlist.findViewById(R.id.rl_bottom);
		TextView tv_note = (TextView)voterlist.findViewById(R.id.tv_note);
		tv_note.setVisibility(View.GONE);
		rl_bottom.setVisibility(View.GONE);
		try {
			// The tapped position is used directly as the index into the vote result list.
			List users = ((Vote.voteResult) vote.getVoteResult().get(position)).getUsers();
			if (users != null && users.size() > 0) {
				VoterInfoAdapter voterinfoadapter = new VoterInfoAdapter(
						appContext, VoteActivity.this, users);
				lv_voter.setAdapter(voterinfoadapter);
				new AlertDialog.Builder(VoteActivity.this).setTitle("投票人员列表!")
						.setView(voterlist)
						.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						}).show();
			}
		} catch (Exception ex) {
		}
	}
}
