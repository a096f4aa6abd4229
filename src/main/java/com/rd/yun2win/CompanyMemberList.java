/*
 * Shows a company's joined members and pending applicants in two collapsible lists filled from
 * server pages. onCreate wires the views and a footer "more" button, fetches applicants through
 * ReflectionInvoker, and calls loadData, which runs getDataFromServer on TaskExecutor and posts
 * the page to mHandler on the main thread. Both result paths turn each MemberRecord into a HashMap
 * through getItemData, and MyAdapter renders those maps. A row's button calls acceptMember or
 * removeMember, which edit the shared members and joiners lists and the counts. isChange records
 * whether any accept or remove succeeded, so closing the screen can return RESULT_OK.
 */
package com.rd.yun2win;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiPersonalCenter;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.IndexedList;
import com.rd.bean.MemberRecord;
import com.rd.common.DialogUtil;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.ReflectionInvoker;
import com.rd.common.ResultCallback;
import com.rd.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyMemberList extends BaseSherlockActivity {

	// 成员列表
	MyListView lvMembers;
	MyListView lvJoiners;
	BaseAdapter membersAdapter;
	BaseAdapter joinersAdapter;
	/**
	 * Grows by one page per successful load and is the same list object the members adapter holds,
	 * so appending then notifying shows the new rows.
	 */
	ArrayList members;
	ArrayList joiners;
	AppContext appContext;
	Activity mActivity;
	TextView txtJoinersInfo;
	TextView txtMembersInfo;

	ToggleButton tgbMembers;
	ToggleButton tgbJoiners;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_members);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("查看成员");
		mActivity = this;
		appContext = (AppContext) getApplicationContext();
		lvMembers = (MyListView) findViewById(R.id.lvMembers);
		lvJoiners = (MyListView) findViewById(R.id.lvJoiners);
		tgbMembers = (ToggleButton) findViewById(R.id.tgbMembers);
		tgbJoiners = (ToggleButton) findViewById(R.id.tgbJoiners);
		txtMembersInfo = (TextView) findViewById(R.id.txtMembersInfo);
		txtJoinersInfo = (TextView) findViewById(R.id.txtJoinersInfo);

		// 更多查看记录
		more = this.getLayoutInflater().inflate(R.layout.listitem_footer, null);
		Button btnMore = (Button) more.findViewById(R.id.btnMore);
		// Each tap requests the next page range: with pageSize 20, pageIndex 1 gives begin 20 and
		// end 40. isTop is cleared so the first-load focus jump does not happen again.
		btnMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pageIndex++;
				begin = pageIndex * pageSize;
				end = begin + pageSize;
				isTop = false;
				loadData();
			}
		});
		// The footer stays attached until handleMessage finds that the loaded rows cover the
		// server total.
		lvMembers.addFooterView(more);

		setListener();

		// -1 when the extra is absent (the 更多功能 menu does not know the count): the first page of
		// joiners is fetched then, as for a positive count; a count of 0 shows zero and stays
		// collapsed.
		joinerCount = getIntent().getIntExtra("joinMemberCount", -1);
		if (joinerCount != 0) {
			// A known positive count is passed as the end, so all applicants come back in one call
			// (count 35 requests 0 to 35); without a count only the first pageSize entries are
			// requested.
			getCompanyJoiners(appContext, 0, joinerCount > 0 ? joinerCount : pageSize);
		} else {
			tgbJoiners.setTextOn("正在申请（0）");
			tgbJoiners.setTextOff("正在申请（0）");
			tgbJoiners.setChecked(false);
		}
		loadData();
	}

	/**
	 * Both branches finish; RESULT_OK is set only after at least one accept or remove succeeded,
	 * otherwise the result is left at its default.
	 */
	private void closeCurrent() {
		if (isChange) {
			this.setResult(Activity.RESULT_OK);
			finish();
		} else {
			finish();
		}
	}

	/**
	 * Paging state read by loadData: begin and end start as the first page (0 to 20) and are
	 * advanced only by the footer button.
	 */
	int pageIndex = 0;
	int pageSize = 20;
	int begin = 0;
	int end = 20;
	/**
	 * memberCount and joinerCount start as server totals and are then adjusted by one on each
	 * successful accept or remove.
	 */
	int memberCount;
	int joinerCount;
	/**
	 * Total member count reported by the last members page, used to decide when the footer is
	 * removed.
	 */
	int max;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			closeCurrent();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	boolean isChange = false;
	@Override
	public boolean onKeyDown(int rcode, KeyEvent event) {// 当Android的按返回键时会调用这个函数
		if (rcode == KeyEvent.KEYCODE_BACK) {
			closeCurrent();
			return true;
		}
		return super.onKeyDown(rcode, event);
	}

	/**
	 * The API method is invoked by name with the arguments (appContext, begin, end). The begin and
	 * end parameters shadow the paging fields, so fetching applicants never moves the members
	 * paging.
	 */
	private void getCompanyJoiners(AppContext appContext, int begin, int end) {
		ReflectionInvoker.invokeWithLoadingCallbacks(mActivity,
				ApiPersonalCenter.class, "getCompanyJoiners", new Object[] {
						appContext, begin, end },
				true, true, "正在加载...", new ResultCallback() {
					@Override
					public void callBack(Object _result) {
						IndexedList page;
						// A null result only updates the text view; the toggle keeps its current
						// text and state.
						if (_result == null) {
							txtJoinersInfo.setText("正在申请（0）");
							return;
						} else {
							try {
								page = (IndexedList) _result;
								// The page's index carries the total number of applicants, not a
								// position.
								joinerCount = page.getIndex();
								tgbJoiners.setTextOn("正在申请（" + joinerCount + "）");
								tgbJoiners.setTextOff("正在申请（" + joinerCount + "）");
								// Checking the toggle fires its listener, which sets whatever
								// joinersAdapter holds at that moment, possibly null on the first
								// call; the adapter built below replaces it.
								tgbJoiners.setChecked(true);
								if (joinerCount > 0) {
									if (joiners == null) {
										joiners = new ArrayList();
									}
									List list = page.getList();
									for (Object item : list) {
										HashMap joiner = getItemData(item);
										joiners.add(joiner);
									}
									// A fresh adapter is built over the same joiners list each
									// time this callback runs.
									joinersAdapter = new MyAdapter(
											CompanyMemberList.this, joiners);
									lvJoiners.setAdapter(joinersAdapter);
								} else {
									return;
								}
							} catch (Exception e) {
								LogUtil.logException(e);
							}
						}
					}
				}, null);
	}

	View more;
	ProgressDialog dialog;
	boolean isTop = true;// 第一次加载，开始即列表尾部，仅执行一次

	/**
	 * The progress dialog is cancelable. Outcomes reach mHandler as what 1 with an IndexedList or
	 * what -1 with the exception's message.
	 */
	final void loadData() {
		dialog = ProgressDialog.show(mActivity, "", "正在载入...", true, true);
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// begin and end are read from the fields when the task runs, not when loadData
					// was called.
					IndexedList data = getDataFromServer(appContext, begin, end);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = data;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = e.getMessage();
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	final IndexedList getDataFromServer(AppContext appContext, int begin,
			int end) throws AppException {
		return ApiPersonalCenter.getCompanyMembers(appContext, begin, end);
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first so the dialog closes on both success and failure.
			if (dialog != null)
				dialog.dismiss();
			if (msg.what == 1) {
				if (members == null)
					members = new ArrayList();
				IndexedList page = (IndexedList) msg.obj;
				try {
					max = page.getIndex();
					memberCount = max;
					List list = page.getList();
					tgbMembers.setTextOn("已加入成员（" + memberCount + "）");
					tgbMembers.setTextOff("已加入成员（" + memberCount + "）");
					tgbMembers.setChecked(true);
					// A record that fails conversion is skipped, so one bad item does not drop the
					// rest of the page.
					for (Object item : list) {
						try {
							HashMap map = getItemData(item);
							members.add(map);
							// 添加
						} catch (Exception e) {

						}
					}

					// Only the first page creates and sets an adapter; later pages are appended to
					// the same list and announced with notifyDataSetChanged.
					if (pageIndex == 0) {
						membersAdapter = new MyAdapter(
								CompanyMemberList.this, members);
						lvMembers.setAdapter(membersAdapter);
					} else {
						membersAdapter.notifyDataSetChanged();
					}
					// Example: with max 45, after pageIndex 1 only 40 rows are loaded and the
					// footer stays; after pageIndex 2, 60 ≥ 45 and it is removed.
					if (max <= (pageIndex + 1) * pageSize) {
						Log.i("TAG_MEMBER_LIST",
								"--footer count-- :  "
										+ lvMembers.getFooterViewsCount());
						lvMembers.removeFooterView(more);
					}
					// The click listeners are set again for every page and forward to the handler
					// methods below.
					lvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@SuppressWarnings("unchecked")
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Map item = (Map) parent
									.getItemAtPosition(position);
							onItemClicked(view, item);
						}
					});
					lvMembers
							.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
								@Override
								public boolean onItemLongClick(
										AdapterView<?> parent, View view,
										int position, long id) {
									onItemLongClicked(parent, view, position, id);
									return true;
								}
							});
					// Only on the first load, focus moves to the applicants toggle.
					if (isTop) {
						tgbJoiners.setFocusable(true);
						tgbJoiners.setFocusableInTouchMode(true);
						tgbJoiners.requestFocus();
						isTop = false;
					}
					return;
				} catch (Exception e) {
					LogUtil.logException(e);
				}
			} else {
				MessageUtils.showToast(appContext, (String) msg.obj);
			}
		}
	};

	final void onItemClicked(View v, Map item) {

	}

	final void onItemLongClicked(AdapterView<?> parent, View v, int position,
			long id) {

	}

	/**
	 * Any item that is not a MemberRecord throws ClassCastException, which the callers catch.
	 * MyAdapter.getView reads the keys id, name, date and joining.
	 */
	final HashMap getItemData(Object item) {
		MemberRecord info = (MemberRecord) item;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", info.getId());
		map.put("name", info.getName());
		map.put("date", info.getDate());
		map.put("joining", info.isJoining());
		return map;
	}

	// 接受加入
	final void acceptMember(final String userId, final int position,
			final Button action) {
		// Disabled at once so repeated taps cannot send duplicate requests; it is re-enabled only
		// if the call fails.
		action.setEnabled(false);
		ReflectionInvoker.invokeWithLoadingMessage(mActivity,
				ApiPersonalCenter.class, "acceptMember", new Object[] {
						appContext, userId }, true, "正在加入新成员，请稍候...",
				new ResultCallback() {
					@Override
					public void callBack(Object _result) {
						// Success requires a non-null true result; anything else counts as
						// failure.
						if (_result != null && (Boolean) _result) {
							isChange = true;
							((HashMap) joiners.get(position)).put("joining",
									false);
							members.add(((HashMap) joiners.get(position)));
							joiners.remove(position);
							memberCount += 1;
							joinerCount -= 1;
							txtJoinersInfo.setText("正在申请（" + joinerCount + "）");// 总数
							txtMembersInfo.setText("已加入成员（" + memberCount + "）");// 总数
							// Both adapters are refreshed because a row left one list and joined
							// the other; membersAdapter exists only after the first members page
							// has loaded.
							membersAdapter.notifyDataSetChanged();
							joinersAdapter.notifyDataSetChanged();
						} else {
							MessageUtils.showToast(appContext, "操作失败!");
							action.setEnabled(true);
						}
					}
				});
	}

	// 同意移除
	final void removeMember(final String userId, final int position,
			final Button action) {
		// position indexes the members list here, so the adapter must be the members adapter.
		action.setEnabled(false);
		ReflectionInvoker.invokeWithLoadingMessage(mActivity,
				ApiPersonalCenter.class, "removeMember", new Object[] {
						appContext, userId }, true, "正在移除，请稍候...",
				new ResultCallback() {
					@Override
					public void callBack(Object _result) {
						if (_result != null && (Boolean) _result) {
							isChange = true;
							MessageUtils.showToast(appContext, "移出成功!");
							memberCount -= 1;
							txtMembersInfo.setText("已加入成员（" + memberCount + "）");
							// Removal happens only after the server confirms it, and the count
							// drops by one together with it.
							members.remove(position);
							membersAdapter.notifyDataSetChanged();
						} else {
							MessageUtils.showToast(appContext, "移出失败!");
							action.setEnabled(true);
						}
					}
				});
	}

	/**
	 * Caches a row's subviews in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView index;// 序号
		TextView name;
		TextView status;
		TextView date;
		Button action;// 操作
		final CompanyMemberList owner;

		ViewHolder(CompanyMemberList owner) {
			this.owner = owner;
		}
	}

	/**
	 * Each toggle swaps its right-hand icon between expand and collapse. The members list is shown
	 * or hidden, while the applicants list gets its adapter attached or detached instead.
	 */
	private void setListener() {
		tgbMembers
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean check) {
						Drawable drawable;
						try {
							if (check) {
								drawable = getResources().getDrawable(
										R.drawable.expand);
								drawable.setBounds(0, 0,
										drawable.getMinimumWidth(),
										drawable.getMinimumHeight());
								tgbMembers.setCompoundDrawables(null, null,
										drawable, null);
								lvMembers.setVisibility(View.VISIBLE);
								tgbMembers.setFocusable(true);
								tgbMembers.setFocusableInTouchMode(true);
								tgbMembers.requestFocus();
							} else {
								drawable = getResources().getDrawable(
										R.drawable.collapse);
								drawable.setBounds(0, 0,
										drawable.getMinimumWidth(),
										drawable.getMinimumHeight());
								tgbMembers.setCompoundDrawables(null, null,
										drawable, null);
								lvMembers.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							LogUtil.logException(e);
						}
					}
				});
		tgbJoiners
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean check) {
						Drawable drawable;
						try {
							if (check) {
								drawable = getResources().getDrawable(
										R.drawable.expand);
								drawable.setBounds(0, 0,
										drawable.getMinimumWidth(),
										drawable.getMinimumHeight());
								tgbJoiners.setCompoundDrawables(null, null,
										drawable, null);
								// Attaching the adapter again on expand shows the applicants; it
								// is the only way this list becomes visible.
								lvJoiners.setAdapter(joinersAdapter);
								tgbJoiners.setFocusable(true);
								tgbJoiners.setFocusableInTouchMode(true);
								tgbJoiners.requestFocus();
							} else {
								drawable = getResources().getDrawable(
										R.drawable.collapse);
								drawable.setBounds(0, 0,
										drawable.getMinimumWidth(),
										drawable.getMinimumHeight());
								tgbJoiners.setCompoundDrawables(null, null,
										drawable, null);
								lvJoiners.setAdapter(null);
								tgbJoiners.setFocusable(true);
								tgbJoiners.setFocusableInTouchMode(true);
							}
						} catch (Exception e) {
							LogUtil.logException(e);
						}
					}
				});
	}

	/**
	 * Serves both lists; each row's joining flag decides whether its button accepts or removes.
	 */
	class MyAdapter extends BaseAdapter {

		ArrayList sources;
		final CompanyMemberList owner;

		public MyAdapter(CompanyMemberList owner) {
			this.owner = owner;
		}

		public MyAdapter(CompanyMemberList owner, ArrayList list) {
			this.owner = owner;
			sources = list;
		}

		@Override
		public int getCount() {
			return sources == null ? 0 : sources.size();
		}

		@Override
		public Object getItem(int position) {
			return sources == null ? null : (HashMap) sources.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// A new row is inflated only when there is no recycled view to reuse; otherwise its
			// holder is read back from the tag.
			if (convertView == null) {
				convertView = owner.getLayoutInflater().inflate(
						R.layout.listitem_company_members, null);
				holder = new ViewHolder(owner);
				holder.index = (TextView) convertView.findViewById(R.id.txtId);
				holder.name = (TextView) convertView
						.findViewById(R.id.txtContactName);
				holder.status = (TextView) convertView
						.findViewById(R.id.txtStatus);
				holder.date = (TextView) convertView
						.findViewById(R.id.txtContactUser);
				holder.action = (Button) convertView
						.findViewById(R.id.btnAction);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				// Row numbers start at 1, so position 0 shows "1".
				holder.index.setText("" + (position + 1));
				holder.name.setText((String) ((HashMap) sources.get(position))
						.get("name"));
				holder.date.setText((String) ((HashMap) sources.get(position))
						.get("date"));
				// Re-enabled because a recycled view may still carry a button that an earlier
				// request disabled.
				holder.action.setEnabled(true);
				// Captured at bind time together with position, so the click handler acts on the
				// row as it was last drawn.
				final boolean joining = (Boolean) ((HashMap) sources
						.get(position)).get("joining");

				if (joining) {
					holder.status.setText("");
					holder.action.setText("同意");
				} else {
					holder.status.setText("");
					holder.action.setText("移出");
				}
				holder.action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Accepting happens right away; removing goes through a confirmation
						// dialog first.
						if (joining) {
							owner.acceptMember(
									(String) ((HashMap) sources.get(position))
											.get("id"), position, holder.action);
						} else {
							final String name = (String) ((HashMap) sources
									.get(position)).get("name");
							DialogUtil.showTwoButtonDialog(
									owner.mActivity,
									"提示",
									"您确定要将【" + name + "】移出本公司？",
									"确定",
									"取消",
									true,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The id is looked up by position only when the user
											// confirms.
											owner.removeMember((String) ((HashMap) sources
													.get(position)).get("id"),
													position, holder.action);
										}
									}, null, null);
						}
					}
				});
			} catch (Exception e) {
				LogUtil.logException(e);
			}
			return convertView;
		}

		/**
		 * Replaces the list reference only; the caller has to call notifyDataSetChanged for the
		 * list view to redraw.
		 */
		public void setList(ArrayList list) {
			sources = list;
		}
	}
}
