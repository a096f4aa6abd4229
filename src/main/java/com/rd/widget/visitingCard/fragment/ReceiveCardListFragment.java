/*
 * Shows the locally stored received cards in a list and lets the user select several of them to
 * delete or to file under a label group. A long press switches the adapter into selection mode and
 * shows the action bar. After that, taps toggle each card's status and its place in the shared
 * selection list held by AppContextAttach, which the later actions read and clear. Each server
 * call runs on TaskExecutor and reports back through a Handler created just before the task. The
 * results therefore touch views on the thread that created that Handler. Deletion sends the ids
 * and then removes the cards locally and reloads; labelling either posts the ids to a chosen
 * existing group or, through the new-label dialog, creates a group on the server and stores it
 * locally.
 */
package com.rd.widget.visitingCard.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.api.ApiVisitingCard;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttach;
import com.rd.bean.IndexedList;
import com.rd.bean.VisitingCardModule;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.contactor.AsyncGetGroupings;
import com.rd.widget.contactor.Group;
import com.rd.widget.visitingCard.CardShowActivity;
import com.rd.widget.visitingCard.adapter.CardListAdapter;

import java.sql.SQLException;
import java.util.List;

public class ReceiveCardListFragment extends Fragment {

	private View view;
	ListView listview;
	/**
	 * Action bar holding the delete and classify buttons. Its visibility also serves as the flag
	 * for selection mode, which the long-press listener checks.
	 */
	public LinearLayout ll_card_deal;
	private TextView tv_delete, tv_classify;
	CardListAdapter cardListAdapter;
	List allCards;// 从网络获取的所有的名片列表
	/**
	 * The adapter is built on this list, and both click listeners index into it by position, so
	 * they must refer to the same list.
	 */
	List sourceCards;//本地存取的所有的名片
	ProgressDialog progressDialog;// 删除名片提示消息
	/**
	 * Holds the index from the last server list and stays -1 until getCardList succeeds.
	 */
	int max = -1;
	/**
	 * Scroll position restored after an adapter rebuild. Taps and long presses update it, so
	 * cancelling or saving returns to the same place.
	 */
	public int listposition;
	Handler getcardlistHandler;// 获取所有名片列表Handler;
	/**
	 * Each Handler field is replaced every time its method runs. The worker reads the field when
	 * it finishes, so a second call made before the first completes routes both results to the
	 * newer Handler.
	 */
	Handler saveLabelHandler;
	Handler deleteCardHandler;// 删除所选的名片
	Handler addNewLabelHandler;

	/**
	 * A Handler built with no Looper uses the Looper of the calling thread, so this method must be
	 * called from a thread that has one. The confirm dialog calls it on the main thread.
	 */
	public void receiveCardsDelete() {
		deleteCardHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Dismissed on both outcomes. The dialog is cancelable, so it may already be gone,
				// and cancelling it does not stop the request.
				progressDialog.dismiss();
				try {
					if (msg.what == 1) {
						List<VisitingCardModule> choiceCardModules = AppContextAttach
								.getInstance().getCardModules();
						// Cards are removed from local storage only after the server accepted the
						// batch, and the list is then reloaded so they disappear from it.
						for (VisitingCardModule cardModule : choiceCardModules) {
							VisitingCardModule.deleteById(appContext,
									cardModule.getId());
						}
						sourceCards =VisitingCardModule.loadOtherCards(appContext);
						cardListAdapter = new CardListAdapter(appContext,sourceCards,"NORMAL");
						listview.setAdapter(cardListAdapter);
						MessageUtils.showToast(appContext, "名片删除成功");
						// Clearing the shared selection and hiding the bar ends selection mode;
						// the adapter built above is already NORMAL.
						AppContextAttach.getInstance().getCardModules().clear();
						ll_card_deal.setVisibility(View.GONE);
					} else {
						// A null exception message makes toString throw. The catch then reports
						// a generic failure instead.
						MessageUtils.showToast(appContext, msg.obj.toString());
					}
				} catch (Exception e) {
					LogUtil.logException(e);
					MessageUtils.showToast(appContext, "名片删除出错");
				}
			}
		};
		progressDialog = ProgressDialog
				.show(getActivity(), "", "正在删除,请稍后...", true);
		progressDialog.setCancelable(true);
		TaskExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				try {
					// The ids are taken from the shared selection at this point, on the worker
					// thread.
					ApiVisitingCard.receiveCardDelete(appContext, getCardIds());
					Message msg = new Message();
					msg.what = 1;
					deleteCardHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = -1;
					// This message becomes the toast text and may be null.
					msg.obj = e.getMessage();
					deleteCardHandler.sendMessage(msg);
				}
			}
		});

	}

	/**
	 * Joins the selected ids, each followed by a comma: ids a and b give "a,b,", and an empty
	 * selection gives an empty string.
	 */
	final String getCardIds() {
		String ids = "";
		List<VisitingCardModule> choiceCardModules = AppContextAttach
				.getInstance().getCardModules();
		for (VisitingCardModule cardModule : choiceCardModules) {
			ids += cardModule.getId() + ",";
		}
		return ids;
	}

	@SuppressLint("HandlerLeak")
	public void addNewLabel() {
		// On success, stores the group the server created in local storage so it appears in later
		// label dialogs; a local SQLException is shown as a toast. The shared selection is cleared
		// on either outcome.
		addNewLabelHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					if (msg.arg1 == 1) {
						Group group = (Group) msg.obj;
						if (group != null) {
							try {
								Group.addGroup(appContext, group);
								MessageUtils.showToast(appContext, "保存成功");
							} catch (SQLException e) {
								MessageUtils.showToast(appContext,
										e.getMessage());
							}
						}
					} else {
						MessageUtils.showToast(appContext, (String) msg.obj);
					}
					AppContextAttach.getInstance().getCardModules().clear();
				} catch (Exception e) {
				}
			}
		};
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The length and existence checks in myStyleLabel ran on the untrimmed text;
					// only this server call sees the trimmed name.
					Group group = ApiClient.storeGroup(appContext, "",
							labelname.trim());
					Message msg = Message.obtain();
					msg.arg1 = 1;
					msg.obj = group;
					addNewLabelHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.arg1 = -1;
					msg.obj = e.getMessage();
					addNewLabelHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 
	 * @param type
	 *            :选择类型（普通-》选择）
	 */
	public void bulkOperations(String type,int listposition) {
		// Reloads from storage and rebuilds the adapter in the given mode, then scrolls back,
		// because a new adapter starts at the top. A SQLException is logged and leaves the old
		// adapter in place.
		try {
			sourceCards=VisitingCardModule.loadOtherCards(appContext);
			cardListAdapter = new CardListAdapter(appContext, sourceCards, type);
			listview.setAdapter(cardListAdapter);
			listview.setStackFromBottom(false);
			this.listposition=listposition;
			listview.setSelection(this.listposition); 
		} catch (SQLException e) {
			LogUtil.logException(e);
		}
	}

	class onMenuListItemClick implements AdapterView.OnItemClickListener {
		private onMenuListItemClick() {
		}

		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {

		}
	}

	class onTvDeleteClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Asks for confirmation only when something is selected. Confirming starts
			// receiveCardsDelete, which reads the selection at that point.
			if (AppContextAttach.getInstance().getCardModules().size() > 0) {
				new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("确定要删除所选择名片!").setIcon(R.drawable.ic_action_delete)
						.setCancelable(false)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								receiveCardsDelete();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
			} else {
				MessageUtils.showToast(appContext, "请选择要删除的名片");
			}
		}
	}
	class onTvClassifyClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			labelDialogChoiceShow();
		}
	}

	/**
	 * Builds the choice items from the stored groups in query order. A failed query or an empty
	 * table gives an empty array, which leaves only the buttons usable.
	 */
	final void labelDialogChoiceShow() {
		List<Group> list = null;
		try {
			list = Group.query(appContext);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		if (list != null && list.size() > 0) {
			labelstrings = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				labelstrings[i] = list.get(i).getName();
			}
		} else
			labelstrings = new String[0];
		labelname = null;
		// No item is checked at first (-1). All three buttons share the Listener class, which
		// switches on the button constant.
		new AlertDialog.Builder(getActivity())
				.setTitle("请选择名片类别")
				.setSingleChoiceItems(labelstrings, -1,
						new SingleChoiceOnClickListener())
				.setPositiveButton("确定", new Listener())
				.setNeutralButton("新增类别", new Listener())
				.setNegativeButton("取消", new Listener()).show();
	}
	public String[] labelstrings;
	class SingleChoiceOnClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// labelname is reset each time the dialog opens, so confirming without picking an item
			// asks for a choice.
			labelname = labelstrings[which];
		}

	}
	String labelname;// 用户选择的标签名称

	class Listener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				try {
					dialog.dismiss();
					// setLabel acts only if an item was picked. Otherwise the selection and the
					// bar stay, so the user can open the dialog again.
					setLabel();
				} catch (Exception e) {
				}
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				try {
					dialog.dismiss();
					// Cancel returns the list to NORMAL at the same scroll position, hides the bar
					// and empties the shared selection.
					reFreshAdapter("NORMAL", listposition);
					ll_card_deal.setVisibility(View.GONE);
					AppContextAttach.getInstance().getCardModules().clear();
				} catch (Exception e) {
				}
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				try {
					dialog.dismiss();
					// The input dialog returns at once, so the list is back in NORMAL and the bar
					// hidden before the user types. The shared selection is cleared only if
					// addNewLabel later reports back.
					myStyleLabel();
					reFreshAdapter("NORMAL", listposition);
					ll_card_deal.setVisibility(View.GONE);
				} catch (Exception e) {
				}
				break;
			}
		}
	}

	final void setLabel() {
		if (labelname != null)
			storeLabel();
		else
			MessageUtils.showToast(appContext, "请选择标签...");
	}

	/**
	 * Checks the typed label in this order: longer than 6 characters, then empty, then already
	 * stored locally; only a new name reaches addNewLabel. For example, "abcdefg" (7 characters)
	 * is rejected before storage is queried.
	 */
	final void myStyleLabel() {
		final EditText ed_new = new EditText(getActivity());
		new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle("请输入自定义标签")
				.setView(ed_new).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						labelname = ed_new.getText().toString();
						if (labelname.length() > 6) {
							MessageUtils.showToast(appContext, "标签不能超过6个字");
							return;
						}
						try {
							if ("".equals(labelname))
								MessageUtils.showToast(appContext, "标签不能为空...");
							else {
								if (Group.checkNameExist(appContext, labelname))
									MessageUtils.showToast(appContext,
											"标签列表已存在此标签...");
								else {
									addNewLabel();
								}
							}
						} catch (SQLException e) {
							LogUtil.logException(e);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppContextAttach.getInstance().getSortModels().clear();
					}
				}).show();
	}

	@SuppressLint("HandlerLeak")
	public void storeLabel() {
		// On success, refreshes group data with AsyncGetGroupings. On either outcome, returns the
		// list to NORMAL and clears the selection.
		saveLabelHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					if (msg.arg1 == 1) {
						asyncGetGroupings();
						MessageUtils.showToast(appContext, "保存成功");
					} else {
						MessageUtils.showToast(appContext, (String) msg.obj);
					}
					reFreshAdapter("NORMAL", listposition);
					ll_card_deal.setVisibility(View.GONE);
					AppContextAttach.getInstance().getCardModules().clear();
				} catch (Exception e) {
				}
			}
		};
		TaskExecutor.getInstance().submit(new Runnable() {
			@Override
			public void run() {

				try {
					// Looks up the chosen group by name in local storage. If nothing matches, no
					// message is sent, so the Handler never runs and selection mode stays on.
					Group group = Group.queryByGroupName(appContext, labelname);
					if (group != null) {
						String ids = "";
						List<VisitingCardModule> choiceCardModules = AppContextAttach
								.getInstance().getCardModules();
						for (VisitingCardModule cardModule : choiceCardModules) {
							// Here the ids are joined with semicolons rather than the commas used
							// by getCardIds: a and b give "a;b;".
							ids += cardModule.getId() + ";";
						}
						ApiVisitingCard.groupCardAdd(appContext, group.getId(),
								ids);
						Message msg = Message.obtain();
						msg.arg1 = 1;
						msg.obj = group;
						saveLabelHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.arg1 = -1;
					msg.obj = e.getMessage();
					saveLabelHandler.sendMessage(msg);
				}
			}
		});
	}

	final void asyncGetGroupings() {
		new AsyncGetGroupings(appContext).execute();
	}

	AppContext appContext;
	/**
	 * Argument key; onCreate copies its value into id.
	 */
	private static String ID_KEY = "id";
	private String id;
	static Activity activity;

	public static ReceiveCardListFragment newInstance(Activity activity,
			String param) {

		// Dialogs use getActivity(), not this static field. It holds the Activity last passed to
		// any newInstance call until a fragment attached to it is destroyed.
		ReceiveCardListFragment.activity = activity;
		ReceiveCardListFragment fragment = new ReceiveCardListFragment();
		Bundle args = new Bundle();
		args.putString(ID_KEY, param);
		fragment.setArguments(args);
		return fragment;
	}

	public ReceiveCardListFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			id = args.getString(ID_KEY);
		}
		// Must be set here, before onCreateView, because setDatas and every listener use
		// appContext.
		appContext = (AppContext) getActivity().getApplication();

	}

	@Override
	public void onDestroy() {
		if (activity == getActivity()) {
			activity = null;
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_card_list,
				container, false);
		listview = (ListView) view.findViewById(R.id.listview);
		ll_card_deal = (LinearLayout) view.findViewById(R.id.ll_receive_card_deal);
		tv_delete = (TextView) view.findViewById(R.id.tv_receive_card_delete);
		tv_classify = (TextView) view.findViewById(R.id.tv_receive_card_class);
		// Wires both list listeners and the two action-bar buttons, then fills the list from local
		// storage.
		listview.setOnItemClickListener(new onListItemClick());
		listview.setOnItemLongClickListener(new OnListItemLongClick());
		tv_classify.setOnClickListener(new onTvClassifyClick());
		tv_delete.setOnClickListener(new onTvDeleteClick());
		setDatas();
		return view; 
	}

	/**
	 * An adapter is installed only when loading returns a list. On an exception the list stays as
	 * it was and the error is logged.
	 */
	private void setDatas() {
		try {
			sourceCards = VisitingCardModule.loadOtherCards(appContext);
			if (sourceCards != null) {
				cardListAdapter = new CardListAdapter(appContext, sourceCards,
						"NORMAL");
				listview.setAdapter(cardListAdapter);
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	/**
	 * Unlike bulkOperations, rebuilds on the current sourceCards without reloading storage, so
	 * status changes made in memory survive. A new adapter resets scrolling, hence setSelection.
	 */
	public void reFreshAdapter(String type,int listposition) {
		cardListAdapter = new CardListAdapter(appContext,sourceCards,
				type);
		listview.setAdapter(cardListAdapter);
		listview.setStackFromBottom(false);
		this.listposition=listposition;
		listview.setSelection(this.listposition); 
	}

	class OnListItemLongClick implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView parent, View view,
				int position, long id) {
			// position indexes sourceCards directly, which matches the rows only while the adapter
			// is built on this same list.
			VisitingCardModule cardModule = (VisitingCardModule) sourceCards
					.get(position);
			// Acts only when selection mode is off; later long presses are consumed but do
			// nothing. Returning true keeps the tap listener from also firing for the same press.
			if (ll_card_deal.getVisibility() != View.VISIBLE) {
				ll_card_deal.setVisibility(View.VISIBLE);
				cardModule.setStatus("selector");
				AppContextAttach.getInstance().getCardModules()
						.add(cardModule);
				reFreshAdapter("SELECTOR", position);
			}
			return true;
		}
	}

	class onListItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView parent, View v, int position,
				long id) {
			VisitingCardModule cardModule = (VisitingCardModule) sourceCards
					.get(position);
			// The adapter's type decides the mode: NORMAL opens the card, and any other value
			// toggles its selection.
			String type = cardListAdapter.type;
			if ("NORMAL".equals(type)) {
				Intent intent = new Intent(appContext, CardShowActivity.class);
				Bundle data = new Bundle();
				data.putString("cardId", cardModule.id);
				data.putString("cardName", cardModule.cardName);
				intent.putExtras(data);
				startActivity(intent);
			} else {
				String status = cardModule.getStatus();
				// Only the status "normal" counts as unselected; any other value, including null,
				// is treated as selected and reset to normal on a tap. notifyDataSetChanged
				// repaints without a new adapter, keeping the scroll position.
				if ("normal".equals(status)) {
					cardModule.setStatus("selector");
					AppContextAttach.getInstance().getCardModules()
							.add(cardModule);
				} else {
					AppContextAttach.getInstance().getCardModules()
							.remove(cardModule);
					cardModule.setStatus("normal");
				}
				listposition=position;
				cardListAdapter.notifyDataSetChanged();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public void getCardList() {
		// On success, saves the whole server list locally and then shows what loadOtherCards
		// returns from storage rather than allCards itself.
		getcardlistHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					if (msg.what == 1) {
						IndexedList indexListRet = (IndexedList) msg.obj;
						if (indexListRet != null) {
							max=indexListRet.getIndex();
							allCards = indexListRet.getList();
							VisitingCardModule.saveAllCards(appContext,
									allCards);
							sourceCards = VisitingCardModule
									.loadOtherCards(appContext);
							cardListAdapter = new CardListAdapter(appContext,
									sourceCards, "NORMAL");
							listview.setAdapter(cardListAdapter);
						}
					} else {
						MessageUtils.showToast(appContext, msg.obj.toString());
					}
				} catch (Exception e) {
					LogUtil.logException(e);
					MessageUtils.showToast(appContext, "获取名片列表出错");
				}
			}
		};
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					IndexedList retList = ApiVisitingCard.cardList(appContext,
							0, 200, "");// 获取服务器返回的cardModuleList
					Message msg = new Message();
					msg.what = 1;
					msg.obj = retList;
					getcardlistHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = e.getMessage();
					getcardlistHandler.sendMessage(msg);
				}
			}
		});
	}
}
