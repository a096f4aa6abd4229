package com.rd.widget.contactor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.SendUtil;
import com.rd.widget.searchdialog.ContactorChooserSearchDialog;
import com.rd.widget.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人: tabs of recent entries, A-Z contacts, quns and the company directory (extra "tabs",
 * e.g. "recent,contactor,qun,company"). The picks are kept in AppContextAttach.getSortModels(),
 * where callers started without a result read them in onResume. A caller that waits for a result
 * gets "ids"/"names" with RESULT_OK. With "oper" = "sendmsg" the message in "msg" is sent to every
 * pick. These two start from an empty choice and leave the shared picks as they found them.
 * "chooseMax" ends the choice as soon as that many are picked. Back restores the picks that were
 * there when the screen opened.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class ContactorChooserActivity extends BaseSherlockActivity {

	/** Fragments and the search dialog send what 101 here after the picks changed. */
	public static Handler selectorHandler;

	/** "addmember": tapping a qun opens its members to pick from (PersonChooserActivity). */
	public static String note;

	private static final String DEFAULT_TABS = "recent,contactor,qun,company";

	AppContext appContext;
	String type;
	String tabs;
	String filter;
	String oper;
	MessageModel msg;
	int chooseMax;

	private ViewPager viewPager;
	private GridView gvPreview;
	private ContactorChooserPreViewAdapter previewAdapter;
	private final List<String> pages = new ArrayList<String>();
	private final List<TextView> tabViews = new ArrayList<TextView>();
	private List startSelection;
	private ContactorChooserSearchDialog searchDialog;
	private boolean finished = false;
	private boolean isolated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		setTitle("选择联系人");
		appContext = (AppContext) getApplication();
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		type = bundle.getString("type", "SELECTOR");
		tabs = bundle.getString("tabs", DEFAULT_TABS);
		filter = bundle.getString("filter", "all");
		oper = bundle.getString("oper", "");
		note = bundle.getString("note", "");
		chooseMax = bundle.getInt("chooseMax", 0);
		msg = (MessageModel) bundle.getSerializable("msg");
		if (CommonUtils.isBlank(tabs)) {
			tabs = DEFAULT_TABS;
		}
		Object retained = getLastCustomNonConfigurationInstance();
		startSelection = retained != null ? (List) retained
				: new ArrayList(AppContextAttach.getInstance().getSortModels());
		// A caller waiting for a result, or a message to send, gets only what is picked here. Adding
		// members ("addmember") leaves the picks in the shared list, where the caller reads them.
		isolated = (getCallingActivity() != null || "sendmsg".equals(oper)) && !"addmember".equals(note);
		if (isolated && retained == null) {
			AppContextAttach.getInstance().getSortModels().clear();
		}

		setContentView(R.layout.contactor_chooser);
		viewPager = (ViewPager) findViewById(R.id.vp_contactor_viewPager);
		gvPreview = (GridView) findViewById(R.id.gv_contactor_chooser_preview);
		addTab("recent", "first", (TextView) findViewById(R.id.tv_contactor_recently));
		addTab("contactor", "second", (TextView) findViewById(R.id.tv_contactor_az));
		addTab("qun", "third", (TextView) findViewById(R.id.tv_contactor_qun));
		addTab("company", "forth", (TextView) findViewById(R.id.tv_partner_contactor));

		previewAdapter = new ContactorChooserPreViewAdapter(appContext,
				new ArrayList(AppContextAttach.getInstance().getSortModels()));
		gvPreview.setAdapter(previewAdapter);

		selectorHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == 101) {
					refreshSelection();
					if (chooseMax > 0 && AppContextAttach.getInstance().getSortModels().size() >= chooseMax) {
						confirm();
					}
				}
			}
		};

		// Every tab is built at once: selecting in one tab marks the same person in the others.
		viewPager.setOffscreenPageLimit(Math.max(1, pages.size()));
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return ContactorFragment.newInstance(ContactorChooserActivity.this, appContext, pages.get(position),
						type, tabs, filter);
			}

			@Override
			public int getCount() {
				return pages.size();
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markTab(position);
			}
		});
		markTab(0);
		refreshSelection();
	}

	private void addTab(String tabName, final String page, TextView tabView) {
		if (tabs.contains(tabName)) {
			final int index = pages.size();
			pages.add(page);
			tabViews.add(tabView);
			tabView.setVisibility(View.VISIBLE);
			tabView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
		} else {
			tabView.setVisibility(View.GONE);
		}
	}

	private void markTab(int position) {
		for (int i = 0; i < tabViews.size(); i++) {
			tabViews.get(i).setSelected(i == position);
		}
	}

	final void refreshSelection() {
		List selection = AppContextAttach.getInstance().getSortModels();
		previewAdapter.updateListView(new ArrayList(selection));
		gvPreview.setVisibility(selection.size() > 0 ? View.VISIBLE : View.GONE);
		supportInvalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "搜索").setIcon(R.drawable.ic_search_small).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		int count = AppContextAttach.getInstance().getSortModels().size();
		menu.add(0, 2, 1, count > 0 ? "确定(" + count + ")" : "确定").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			cancel();
		} else if (item.getItemId() == 1) {
			if (searchDialog == null) {
				searchDialog = new ContactorChooserSearchDialog(this, this, appContext);
			}
			searchDialog.show();
		} else if (item.getItemId() == 2) {
			confirm();
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return startSelection;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (searchDialog != null) {
			searchDialog.dismiss();
		}
		selectorHandler = null;
		note = null;
	}

	/** Leaves without a choice: the picks are put back as they were. */
	final void cancel() {
		List selection = AppContextAttach.getInstance().getSortModels();
		selection.clear();
		selection.addAll(startSelection);
		setResult(RESULT_CANCELED);
		finished = true;
		finish();
	}

	/** Ends the choice with the current picks. */
	final void confirm() {
		if (finished) {
			return;
		}
		final List<SortModel> selection = new ArrayList<SortModel>(
				(List<SortModel>) AppContextAttach.getInstance().getSortModels());
		if (selection.size() == 0) {
			MessageUtils.showToast(appContext, "请选择联系人...");
			return;
		}
		finished = true;
		for (SortModel model : selection) {
			try {
				SortModel.addRecent(appContext, model);
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
		if ("sendmsg".equals(oper)) {
			if (msg != null) {
				sendToSelection(selection);
			}
		} else if (getCallingActivity() != null) {
			ArrayList<String> ids = new ArrayList<String>();
			ArrayList<String> names = new ArrayList<String>();
			for (SortModel model : selection) {
				ids.add(model.getId());
				names.add(model.getName());
			}
			Intent data = new Intent();
			data.putStringArrayListExtra("ids", ids);
			data.putStringArrayListExtra("names", names);
			setResult(RESULT_OK, data);
		}
		if (isolated) {
			List current = AppContextAttach.getInstance().getSortModels();
			current.clear();
			current.addAll(startSelection);
		}
		finish();
	}

	/** A copy of msg goes to every pick, as a qun message for quns and p2p otherwise. */
	private void sendToSelection(final List<SortModel> selection) {
		final MessageModel source = msg;
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				List<MessageModel> list = new ArrayList<MessageModel>();
				for (SortModel target : selection) {
					try {
						String conversationType = "qun".equals(target.getType()) ? "qun" : "p2p";
						String targetId = target.getId().toUpperCase();
						MessageModel model = SendUtil.createMessageModel(appContext, targetId, source.getType(),
								source.getMessageContent(), source.getObjTitle(), source.getObjDesc(),
								source.getLocation(), source.getLocation1(), targetId, target.getName(),
								conversationType, false, Boolean.TRUE.equals(source.get_isLocalFile()),
								source.get_fromQunId());
						MessageModel.addMessage(appContext, model);
						list.add(model);
					} catch (Exception e) {
						LogUtil.logException(e);
					}
				}
				SendUtil.sendMessage(appContext, list);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						AppContextAttach.getInstance().RefreshLeaveWordView();
					}
				});
			}
		});
		MessageUtils.showToast(appContext, "已发送");
	}
}
