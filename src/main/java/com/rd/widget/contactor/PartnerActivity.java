/*
 * Shows the current user's company members as a list sorted by initial letter, with a letter side
 * bar for jumping, and pulls departments and their members from the server into local storage. A
 * persisted state key picks the sync path: 0 fetches every department, 2 polls the saved progress,
 * and any other value runs an incremental department sync. Departments wait in the shared
 * businesses list, which is used as a queue: each step takes index 0 and then removes it. When
 * that queue empties, the state is set to 1 and getPartners rebuilds the list.
 */
package com.rd.widget.contactor;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.JsonCallback;
import com.norletor.core.LoginUtil;
import com.norletor.core.businesscontacts.Business;
import com.norletor.core.businesscontacts.GroupSync;
import com.norletor.core.businesscontacts.Partner;
import com.norletor.ui.sns.MyPageActivity;
import com.norletor.util.JsonNode;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockFragmentActivity;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.widget.searchdialog.PartnerSearchDialog;
import com.rd.widget.sortlistview.CharacterParser;
import com.rd.widget.sortlistview.PinyinComparator;
import com.rd.widget.sortlistview.SideBar;
import com.rd.widget.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PartnerActivity extends BaseSherlockFragmentActivity {
	AppContext appContext;
	/**
	 * Queue of departments still waiting for their members to be fetched; every consumer reads
	 * get(0) and then calls remove(0).
	 */
	List businesses;
	/**
	 * Sorted rows behind the list; row clicks look entries up here at position minus one because
	 * of the header row.
	 */
	public static List partnerList;
	TextView tv_notice;
	TextView tv_number;
	ListView lv_partner;
	private ImageView iv_none_notice;
	ProgressDialog mypDialog;
	ContactorChooserAdapter chooserPartnerAdapter;
	private ProgressDialog progressDialog;
	/**
	 * Number of departments in the last server result; getPartnerFromNet uses it as the
	 * denominator for the progress percentage.
	 */
	int count = 0;
	/**
	 * Cleared by the department callback to stop the timed progress thread in
	 * getBusinessAndPartnerFromNet.
	 */
	boolean isgetbusiness = true;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private SideBar sideBar;
	private TextView dialog;
	private PartnerSearchDialog search_dialog;

	/**
	 * Message 1 refreshes the dialog from the saved progress key; message 2 pulls the next queued
	 * department after a deleted one was removed on a background thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				int progresskey = SharedPreferUtil
						.getPartnerProgressKey(appContext);
				dialogShow(progresskey, "正在获取成员信息...");
				break;
			case 2:
				if (businesses.size() > 0) {
					syncPartnerFromNet(appContext, (Business) businesses.get(0));
					businesses.remove(0);
				}
				break;
			}
		};
	};

	// 显示进度条
	final void dialogShow(int key, String message) {
		// Progress updates arrive from background work, so the dialog is only shown while this
		// screen is on top.
		if (!topIsPartnerActivity()) {
			return;
		}

		// An open dialog is reused and only its progress changes, so a new message text is not
		// applied to it.
		if (mypDialog != null && mypDialog.isShowing()) {
			if (mypDialog != null) {
				mypDialog.setProgress(key);
			}
		} else {
			mypDialog = new ProgressDialog(this);
			// 设置进度条风格，风格为水平进度条
			mypDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// 设置ProgressDialog 标题
			mypDialog.setTitle("企业通讯录");
			// 设置ProgressDialog提示信息
			mypDialog.setMessage(message);
			// 设置ProgressDialog当前进度
			mypDialog.setProgress(key);
			mypDialog.setIndeterminate(false);
			// 设置ProgressDialog 是否可以按退回按键取消
			mypDialog.setCancelable(true);
			// 让ProgressDialog显示
			mypDialog.show();
		}
	}

	/**
	 * Sets each model's sort letter to the uppercased first character of
	 * characterParser.getSelling applied to the stored initials, for example initials "ZS" give
	 * "Z". Blank initials or a first character outside A-Z give "#". An exception skips only that
	 * item, leaving its letter unset. The same list is returned, changed in place.
	 */
	private List filledData(List date) {
		for (int i = 0; i < date.size(); i++) {
			try {
				String pinyin = null;

				if (CommonUtils.isBlank(((SortModel) date.get(i)).getPinYin())) {
					((SortModel) date.get(i)).setSortLetters("#");
					continue;
				}
				pinyin = characterParser.getSelling(
						((SortModel) date.get(i)).getPinYin()).substring(0, 1)
						.toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (pinyin.matches("[A-Z]")) {
					((SortModel) date.get(i)).setSortLetters(pinyin
							.toUpperCase());
				} else {
					((SortModel) date.get(i)).setSortLetters("#");
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}
		return date;

	}

	private void getBusiness() {
		try {
			// State 0 means nothing usable is stored, so every department is fetched again.
			if (SharedPreferUtil.getPartnerStateKey(appContext) == 0) {
				this.getBusinessAndPartnerFromNet(appContext);
			} else if (SharedPreferUtil.getPartnerStateKey(appContext) == 2) {
				// While a fetch is running, this thread sends message 1 every 500 ms and stops
				// once the state reaches 1. Every poll that finds the progress equal to its
				// starting value adds one to i, whether or not those polls come in a row. For
				// example, progress stuck at 40 hits i = 4 after four polls (about 2 s); the state
				// is then reset to 0 and the dialog is closed.
				new Thread(new Runnable() {
					public void run() {
						int i = 0;
						int initprogresskey = SharedPreferUtil
								.getPartnerProgressKey(appContext);
						boolean needprogress = true;
						while (needprogress) {
							try {
								if (mHandler != null) {
									mHandler.sendEmptyMessage(1);
								}
								// 如果已经获取完成
								if (SharedPreferUtil
										.getPartnerStateKey(appContext) == 1) {
									needprogress = false;
									if (mypDialog != null) {
										mypDialog.dismiss();
									}
								}
								// 进度多次未变化则视为获取失败
								if (initprogresskey == SharedPreferUtil
										.getPartnerProgressKey(appContext)) {
									i = i + 1;
								}
								if (i > 3) {
									SharedPreferUtil.setPartnerStateKey(
											appContext, 0);
									needprogress = false;
									if (mypDialog != null) {
										mypDialog.dismiss();
									}
								}
								Thread.sleep(500);
							} catch (Exception e) {
								SharedPreferUtil.setPartnerStateKey(appContext,
										0);
								needprogress = false;
								if (mypDialog != null) {
									mypDialog.dismiss();
								}
								e.printStackTrace();
							}
						}
					}
				}).start();
			} else {
				// Any other state: the last sync time stored for the current company limits the
				// request; nothing happens without a current company.
				Business business = Business.findCurrent(appContext);
				if (business != null) {
					final String companyId = business.getCompanyId();
					this.syncBusinessFromNet(appContext, companyId,
							SharedPreferUtil.getBusinessSyncTime(appContext,
									companyId));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void init() {
		setTitle("企业通讯录");
		View headline = LayoutInflater.from(appContext).inflate(
				R.layout.headline, null);
		tv_notice = (TextView) headline.findViewById(R.id.tv_notice);
		tv_number = (TextView) headline.findViewById(R.id.tv_number);
		iv_none_notice = (ImageView) headline
				.findViewById(R.id.iv_none_notice);
		RelativeLayout RelativeLayout_head = (RelativeLayout) headline
				.findViewById(R.id.RelativeLayout_head);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		lv_partner = (ListView) findViewById(R.id.lv_partner);
		// The header takes list position 0, so every data row sits one position after its
		// partnerList index.
		lv_partner.addHeaderView(headline);// 在ListView中加入头布局
		initSideBar();
		RelativeLayout_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(appContext,
						BusinessContactsActivity.class);
				startActivity(intent);
			}
		});
		lv_partner.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				try {
					// Position 0 is the header. For example, position 3 opens partnerList entry 2.
					if (position > 0) {
						SortModel model = (SortModel) partnerList
								.get(position - 1);
						Intent intent = new Intent(appContext,
								MyPageActivity.class);
						intent.putExtra("uid", model.getId());
						intent.putExtra("userName", model.getName());
						try {
							// If the contact check fails, it is only logged, and the page opens
							// without the notMyContactor flag.
							if (!Contactor.isMyContactor(appContext,
									model.getId())) {
								intent.putExtra("notMyContactor", true);
							}
						} catch (Exception e) {
							LogUtil.logException(e);
						}
						startActivity(intent);
					}
				} catch (Exception e) {
					LogUtil.logException(e);
				}
			}
		});
		this.getBusiness();
		getPartners(tv_notice, tv_number);
	}

	private void initSideBar() {
		sideBar.setTextView(dialog);
		sideBar
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						try {
							// 该字母首次出现的位置
							if (s != null) {
								// The adapter gives the first row with that letter; the header
								// count is added to turn it into a list position. Any exception,
								// including an adapter not yet set, is ignored.
								int position = chooserPartnerAdapter
										.getPositionForSection(s.charAt(0));
								if (position != -1) {
									lv_partner.setSelection(position
											+ lv_partner.getHeaderViewsCount());
								}
							}
						} catch (Exception e) {
						}

					}
				});
	}

	// 从服务端获取通讯录组织架构
	private void syncBusinessFromNet(final AppContext context,
			final String companyId, String syncTime) {
		// Saves every department the server returns for companyId since syncTime, then starts the
		// member chain with the first one.
		GroupSync.checkGroupSync(companyId, syncTime, new JsonCallback() {

			@Override
			public void exec(String result, JsonNode jo) {
				if (jo != null) {
					businesses = Business.fromMapList(context,
							jo.getList("result"));
					count = businesses.size();
					try {
						Business.saveAll(context, businesses);
						if (businesses.size() > 0) {
							syncPartnerFromNet(context,
									(Business) businesses.get(0));
							businesses.remove(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	// 从服务端获取组员成员，已删除的部门则从本地删除
	final void syncPartnerFromNet(final AppContext context,
			Business business) {
		final String groupId = business.getId();
		String isdel = business.getIsdel();
		// A department flagged deleted is removed locally on a worker thread, and message 2
		// continues the chain on the handler's thread.
		if ("true".equals(isdel)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Business.deleteById(context, groupId);
						if (businesses.size() > 0) {
							mHandler.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			GroupSync.fetchGroupUsers(groupId, new JsonCallback() {
				@Override
				public void exec(String result, JsonNode jo) {
					if (jo != null) {
						List partners = Partner.fromMapList(
								jo.getList("result"), groupId);
						try {
							Partner.saveAll(context, partners);
							// Each pass starts another asynchronous department fetch, so one
							// response can launch up to five more. When the queue is empty, the
							// state becomes 1 and the list is rebuilt.
							for (int i = 0; i < 5; i++) {
								if (businesses.size() > 0) {
									syncPartnerFromNet(context,
											(Business) businesses
													.get(0));
									businesses.remove(0);
								} else {
									SharedPreferUtil.setPartnerStateKey(
											context, 1);
									getPartners(tv_notice, tv_number);
									return;
								}
							}
						} catch (Exception e) {
							SharedPreferUtil.setPartnerStateKey(context,
									0);
							e.printStackTrace();
						}
					} else {
						SharedPreferUtil.setPartnerStateKey(context, 0);
					}
				}
			});
		}
	}

	/**
	 * Compares this class's canonical name with the class name of the top activity in the running
	 * task.
	 */
	private boolean topIsPartnerActivity() {
		String topActivityName = getTopActivityName();
		return PartnerActivity.class.getCanonicalName().equals(
				topActivityName);
	}

	// 从服务端获取所有部门
	public void getBusinessAndPartnerFromNet(final AppContext context) {
		try {
			Contactor myContactor = Contactor.queryByUid(
					context, LoginUtil.getLoginUid2());
			if (myContactor != null) {
				// The dialog shows 0, then the thread raises it by 10 each second up to 50 until
				// the callback clears isgetbusiness; this is timed display, not measured progress.
				dialogShow(0, "正在获取部门信息...");
				isgetbusiness = true;
				new Thread(new Runnable() {
					public void run() {
						dialogShow(1, "正在获取部门信息...");
						for (int i = 1; i < 6; i++) {
							try {
								Thread.sleep(1000);
								if (!isgetbusiness) {
									break;
								} else {
									dialogShow(i * 10, "正在获取部门信息...");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
				GroupSync.fetchGroupsByCompany(
						myContactor.getCompanyId(), new JsonCallback() {
							@Override
							public void exec(String result, JsonNode jo) {
								// On a result, the dialog jumps to 100 and departments are saved.
								// If the list is empty, the state is left unchanged.
								if (jo != null) {
									dialogShow(100, "正在获取部门信息...");
									businesses = Business.fromMapList(
											context, jo.getList("result"));
									count = businesses.size();
									try {
										Business.saveAll(context, businesses);
										if (mypDialog != null) {
											mypDialog.dismiss();
										}
										boolean selfBusiness = true;
										if (businesses.size() > 0) {
											selfBusiness = true;
										} else {
											selfBusiness = false;
										}
										if (selfBusiness) {
											dialogShow(1, "正在获取成员信息...");
											getPartnerFromNet(context,
													(Business) businesses.get(0));
											businesses.remove(0);
											// State 2 is set once member fetching has begun, so a
											// later getBusiness polls progress instead of fetching
											// again.
											SharedPreferUtil
													.setPartnerStateKey(context,
															2);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									if (mypDialog != null) {
										mypDialog.dismiss();
									}
									SharedPreferUtil.setPartnerStateKey(context,
											0);
								}
								isgetbusiness = false;
							}
						});
			}
		} catch (Exception e) {
			SharedPreferUtil.setPartnerStateKey(context, 0);
			isgetbusiness = false;
			if (mypDialog != null) {
				mypDialog.dismiss();
			}
			e.printStackTrace();
		}

	}

	// 从服务端获取所有成员
	public void getPartnerFromNet(final AppContext context,
			Business business) {
		// Share of departments already taken off the queue: with count 10 and 4 left, (10 - 4) /
		// 10 * 100 = 60. A result of 0 becomes 1.
		int progresskey = (int) (((float) (count - businesses.size()) / count) * 100);
		if (progresskey == 0) {
			progresskey = 1;
		}
		// The saved key is what the polling thread in getBusiness reads to show progress.
		SharedPreferUtil
				.setPartnerProgressKey(context, progresskey);// 保存获取通讯录的进度
		dialogShow(progresskey, "正在获取成员信息...");
		final String groupId = business.getId();
		GroupSync.fetchGroupUsers(groupId, new JsonCallback() {
			@Override
			public void exec(String result, JsonNode jo) {
				if (jo != null) {
					List partners = Partner.fromMapList(jo
							.getList("result"), groupId);
					try {
						Partner.saveAll(context, partners);
						// Fans out like syncPartnerFromNet: up to five further fetches per
						// response. When the queue is empty, the dialog closes, the state becomes
						// 1 and the list reloads.
						cycle: for (int i = 0; i < 5; i++) {
							if (businesses.size() > 0) {
								getPartnerFromNet(context,
										(Business) businesses.get(0));
								businesses.remove(0);
							} else {
								if (mypDialog != null) {
									mypDialog.dismiss();
								}
								SharedPreferUtil.setPartnerStateKey(
										context, 1);
								getPartners(tv_notice, tv_number);
								break cycle;
							}
						}
					} catch (Exception e) {
						SharedPreferUtil.setPartnerStateKey(context, 0);
						e.printStackTrace();
					}
				} else {
					SharedPreferUtil.setPartnerStateKey(context, 0);
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
				}
			}
		});
	}

	/**
	 * Does nothing unless both views exist and the logged-in user has a local contact record.
	 * Under 200 stored members, the unique members are listed and the side bar is shown. At 200 or
	 * more, the company name is shown in red with a notice, the side bar is hidden, and the list
	 * holds only the header.
	 */
	public void getPartners(TextView textView, TextView tv_number) {
		if (textView != null && tv_number != null) {
			try {
				long partnerNums = Partner.countAll(appContext);
				List<Partner> partners = new ArrayList<Partner>();
				Contactor myContactor = Contactor
						.queryByUid(appContext, LoginUtil
								.getLoginUid2());
				if (myContactor != null) {
					// This exact company-name value shows the iv_none_notice image.
					if ("未知".equals(myContactor.getCompanyName())) {
						iv_none_notice.setVisibility(View.VISIBLE);
					}
					if (partnerNums < 200) {
						partners = Partner.listUnique(appContext);
						// The shown count is replaced by the unique-list size, so it matches the
						// rows.
						partnerNums = partners.size();
						textView.setText(myContactor
								.getCompanyName());
						sideBar.setVisibility(View.VISIBLE);
					} else {
						textView.setText(myContactor.getCompanyName()
								+ ",人数过多请按组织架构查看");
						textView.setTextColor(Color.RED);
						sideBar.setVisibility(View.GONE);
					}
					List<SortModel> mSortList = new ArrayList<SortModel>();
					for (Partner partner : partners) {
						SortModel model = new SortModel();
						model.setId(partner.getId());
						model.setName(partner.getName());
						model.setPinYin(CommonUtils
								.getInitials(partner.getName()));
						model.setStatus("");
						model.setType("contactor");
						model.setSelectedStatus("normal");
						mSortList.add(model);
					}
					tv_number.setText("(" + partnerNums + "人)");
					// filledData returns the list it was given, so partnerList and the adapter's
					// mSortList are one object. Sorting partnerList therefore orders both the
					// adapter rows and the click lookups.
					partnerList = filledData(mSortList);
					Collections.sort(partnerList, pinyinComparator);
					chooserPartnerAdapter = new ContactorChooserAdapter(
							appContext, mSortList, "normal");
					lv_partner.setAdapter(chooserPartnerAdapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when the task list is null or any step throws.
	 */
	public String getTopActivityName() {
		Context context = AppContext.getAppContext();
		String topActivityClassName = null;
		try {
			// 获取Activity管理对象
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(ACTIVITY_SERVICE);
			// 返回任务对象
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
					.getRunningTasks(1);
			if (runningTaskInfos != null) {
				// 获取Activity
				ComponentName componentName = runningTaskInfos.get(0).topActivity;
				// Activity的全路径名
				topActivityClassName = componentName.getClassName();
			}
		} catch (Exception e) {
		}

		return topActivityClassName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		setContentView(R.layout.activity_chooser_partner);
		// appContext must be set before init, since init and getBusiness read it.
		appContext = (AppContext) this.getApplication();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// onOptionsItemSelected tells these items apart by title, so the titles must match there.
		menu.add("search").setTitle("搜索")
				.setIcon(R.drawable.main_menu_seach)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("refresh").setTitle("更新")
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if ("搜索".equals(item.getTitle())) {
			if (search_dialog == null) {
				search_dialog = new PartnerSearchDialog(PartnerActivity.this, PartnerActivity.this,
						appContext);
			}
			search_dialog.setSearchType("联系人");
			search_dialog.show();
		} else if ("更新".equals(item.getTitle())) {
			// Resetting the state to 0 makes getBusiness refetch every department and its members.
			SharedPreferUtil.setPartnerStateKey(appContext, 0);
			this.getBusiness();
		}
		return super.onOptionsItemSelected(item);
	}

}
