/*
 * Lets the user build the list of people invited to one contract, choose each person's role, and
 * send the invitations. The shared list `source` of `Invitees` holds the people. It is filled from
 * the starting intent's `inviteUsers` maps (`showInvite`), from contact selections left in
 * `AppContextAttach` and read in `onResume` (`getInvitees`), and from the custom-invite screen's
 * result (`getInviteesFromCustom`). `MyAdapter` draws `source` and writes role changes and
 * removals back into it. The main-thread `handler` refreshes the list after each change, and
 * `checkMail` must pass before `doSendMail` posts the list through
 * `ApiContract.inviteCustomerAndConfirm`.
 */
package com.rd.yun2win;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiContract;
import com.rd.api.ApiPersonalCenter;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.bean.Person;
import com.rd.common.DialogUtil;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.ObjectInstanceUtils;
import com.rd.common.ProgressDialogUtil;
import com.rd.common.ReflectionInvoker;
import com.rd.common.ResultCallback;
import com.rd.widget.contactor.ContactorChooserActivity;
import com.rd.widget.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 添加合同邀请人
 */
@SuppressLint("HandlerLeak")
public class ContractInviteCustomer extends BaseSherlockActivity {

	/**
	 * Holds `Invitees` objects in display order. It stays null until the first filling method
	 * creates it, so readers such as `MyAdapter.getCount` treat null as an empty list.
	 */
	List source;

	ListView lvInvitees;

	MyAdapter adapter;

	ProgressDialog dialog;

	/**
	 * `ids` and `names` are rebuilt as "value;" strings, e.g. two invitees A and B give "A;B;", by
	 * each method that changes the list.
	 */
	String ids = "";

	String names = "";

	String mContractId;// 合同Id

	private String mCounterPartyId;

	/**
	 * The invitee maps received in the starting intent. They are returned as the "inviteUsers"
	 * extra with result code 2 after a successful send.
	 */
	ArrayList inviteUsers = null;

	Activity mActivity = null;

	/**
	 * Filled asynchronously by `getPerson`. Kept so the 201 result can compare the old phone
	 * number with the edited one.
	 */
	Person person;

	private AppContext appContext;

	private Button btnSelectContactor;

	/**
	 * Created with the activity, so `handleMessage` runs on the main thread. That lets background
	 * work and dialog callbacks refresh the UI by sending message 1.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Dismisses any "initializing" progress dialog first, so the dialog also closes
				// when a caller sends a message after a failure.
				if (dialog != null) {
					dialog.dismiss();
				}

				if (msg.what == 1) {
					lvInvitees.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception ex) {
				LogUtil.logException(ex);
			}
		}

	};

	/**
	 * Returns true only when the list is non-empty and every invitee has a non-null `Type`. Each
	 * invitee without a role gets its own toast, so two unassigned people give two toasts and a
	 * false result.
	 */
	final Boolean checkMail() {
		Boolean flag = false;

		if (source != null && !source.isEmpty()) {

			for (Object object : source) {
				Invitees n = (Invitees) object;
				if (n.Type == null) {
					MessageUtils.showToast(appContext, "请选择 "
							+ n.UserName + " 的身份！");
					flag = true;
				}
			}

		} else {
			flag = true;
			MessageUtils.showToast(appContext, "请添加邀请人！");
		}

		// The flag records a problem, so it is inverted here: a raised flag means validation
		// failed.
		return flag ? false : true;
	}

	/**
	 * 执行邀请
	 */
	final void doSendMail() {
		// Sends the whole list in one call. `ObjectInstanceUtils.toMap` turns `source` into a map,
		// and `ReflectionInvoker` runs the API method by name with the application and that map,
		// under a loading message.
		try {

			if (source != null && !source.isEmpty()) {
				Class<?> cls = ApiContract.class;
				String methodName = "inviteCustomerAndConfirm";

				Map invitees = ObjectInstanceUtils.toMap((Object) source);

				Object[] arguments = new Object[] { getApplication(), invitees };

				ReflectionInvoker.invokeWithLoadingMessage(ContractInviteCustomer.this, cls, methodName,
						arguments, true, "正在发送邀请，请稍候...", new ResultCallback() {

							@Override
							public void callBack(Object data) {
								// A null result shows nothing. True shows a success dialog whose
								// button returns the result and closes the screen. False shows a
								// failure message and keeps the screen open.
								if (data != null) {
									Boolean result = (Boolean) data;
									if (result) {
										DialogUtil.showTwoButtonDialog(mActivity, "",
												"操作成功！", "关闭", null, false, new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog, int which) {
														Intent intent = new Intent();
														intent.putExtra("inviteUsers", inviteUsers);
														setResult(2, intent);
														mActivity.finish();
													}

												}, null, null);
									} else {

										DialogUtil.showMessage(mActivity, "", "邀请失败，请稍后再试！",
												"关闭");

									}
								}
							}
						});

			} else {
				MessageUtils.showToast(appContext, "请添加邀请人！");
			}

		} catch (Exception ex) {
			LogUtil.logException(ex);
		}

	}

	/**
	 * 获取邀请人
	 */
	final void getInvitees() {

		// Merges the contact selections left in `AppContextAttach` into `source`. A selection
		// whose id matches an existing `UserId`, ignoring case, is skipped. New entries start with
		// no role, so `checkMail` rejects them until one is chosen. `ids` and `names` here list
		// only the selections just read, not the whole list.
		if (source == null) {
			source = new ArrayList();
			if (inviteUsers != null)
				inviteUsers.clear();
		}

		ids = "";
		names = "";

		for (int i = 0; i < AppContextAttach.getInstance().getSortModels().size(); i++) {
			ids += ((SortModel) AppContextAttach.getInstance().getSortModels().get(i)).getId() + ";";
			names += ((SortModel) AppContextAttach.getInstance().getSortModels().get(i)).getName() + ";";

			boolean isAdded = false;
			for (Object object : source) {
				Invitees n = (Invitees)object;
				if (n.UserId != null && n.UserId.equalsIgnoreCase(((SortModel) AppContextAttach.getInstance().getSortModels()
						.get(i)).getId())) {
					isAdded = true;
					break;
				}
			}

			if (!isAdded) {
				Invitees n = new Invitees(this, ((SortModel) AppContextAttach.getInstance().getSortModels().get(i)).getId(),
						((SortModel) AppContextAttach.getInstance().getSortModels().get(i)).getName(), null, null, null);
				source.add(n);
			}

		}

		// Emptying the shared selections stops the next `onResume` from merging the same contacts
		// again.
		AppContextAttach.getInstance().getSortModels().clear();
	}

	/**
	 * Handles request 101: builds an invitee without a user id from the name, email, phone and
	 * role description returned by the custom-invite screen. A name that already exists, ignoring
	 * case, is added only after the user confirms in a dialog. Any exception is reported as a
	 * toast rather than thrown.
	 */
	private void getInviteesFromCustom(Intent data) {

		String name = "";
		String email = "";
		String phone = "";
		String type = "";

		try {

			name = data.getStringExtra("name");
			email = data.getStringExtra("email");
			phone = data.getStringExtra("phone");

			type = data.getStringExtra("type");

			final Invitees n = new Invitees(this, null, name, type, email, phone);

			if (source == null) {
				source = new ArrayList();
			}

			for (Object object : source) {
				final Invitees o = (Invitees)object;
				if (n.UserName.equalsIgnoreCase(o.UserName)) {

					DialogUtil.showTwoButtonDialog(mActivity, "提示", "“" + o.UserName
							+ "”已经存在，是否继续添加到邀请？", "添加", "取消", true, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							source.add(n);
							handler.sendEmptyMessage(1);

						}

					}, null, null);

					// Returning here leaves the add to the dialog's button, so a duplicate is
					// never added before the user answers.
					return;
				}
			}

			source.add(n);

			handler.sendEmptyMessage(1);

		} catch (Exception ex) {
			MessageUtils.showToast(appContext, "添加邀请人异常！ 详情：" + ex.toString());
		}

	}

	/**
	 * Loads the user's profile asynchronously. If the phone number is empty it shows a warning
	 * row. Tapping the row opens `VerifyPersonalInfoActivity` with request 201, whose result
	 * `onActivityResult` uses to hide the row again. Exceptions in the callback are swallowed.
	 */
	private void getPerson() {
		// 获取个人信息
		ReflectionInvoker.invokeWithLoadingMessage(this, ApiPersonalCenter.class, "Person_get",
				new Object[] { appContext }, false, null, new ResultCallback() {

					@Override
					public void callBack(Object data) {

						try {
							person = (Person) data;
							if (person != null) {
								// 判断是否完善过个人信息中的手机号,若是为空,则显示提示填写手机号码提示栏
								if (person.phone == null || "".equals(person.phone)) {
									TextView tv = (TextView) findViewById(R.id.txt_contractqa_invitecustomer_warning_content);
									tv.setVisibility(View.VISIBLE);
									findViewById(R.id.view_contractqa_invitecustomer_warning_divide)
											.setVisibility(View.VISIBLE);
									tv.setText("为了提供更好的服务，请填写您的手机号码。（点击去完善）");
									tv.setOnClickListener(new View.OnClickListener() {

										public void onClick(View v) {
											Intent intent = new Intent(mActivity,
													VerifyPersonalInfoActivity.class);
											Bundle bundle = new Bundle();
											bundle.putSerializable("person", person);
											intent.putExtras(bundle);
											mActivity.startActivityForResult(
													intent, 201);
										}
									});
								}
							}
						} catch (Exception ex) {

						}
					}
				});

	}

	/**
	 * Sets up the layout, the footer with the two "add invitee" buttons, the adapter and the send
	 * button. It uses `mActivity`, so `onCreate` must assign it first.
	 */
	private void initInvite() {
		setContentView(R.layout.activity_contractqa_invitecustomer);

		lvInvitees = (ListView) findViewById(R.id.lv_contractqa_invitecustomer_member);
		View footerView = mActivity.getLayoutInflater().inflate(R.layout.contract_invite_footer,
				null);

		(footerView.findViewById(R.id.btn_invite_from_contactor)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This is a plain `startActivity`, not a result request. The chosen
						// contacts come back through `AppContextAttach` and are picked up in
						// `onResume`.
						Intent intent = new Intent(mActivity, ContactorChooserActivity.class);
						// 把标示符传递过去
						Bundle b = new Bundle();
						b.putString("type", "SELECTOR");
						intent.putExtras(b);
						startActivity(intent);

					}
				});

		(footerView.findViewById(R.id.btn_invite_from_custom))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, CustomInviteActivity.class);
						startActivityForResult(intent, 101);
					}
				});

		// The footer is attached before `setAdapter`, which older Android versions require for
		// `addFooterView`.
		lvInvitees.addFooterView(footerView);

		adapter = new MyAdapter(this);

		lvInvitees.setAdapter(adapter);

		(findViewById(R.id.button_contract_invitecustomer)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The confirmation dialog appears only after validation passes, and
						// confirming is what runs `doSendMail`.
						if (checkMail()) {
							DialogUtil.showTwoButtonDialog(mActivity, "", "确定要继续吗?", "确定",
									"取消", true, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											doSendMail();
										}

									}, null, null);

						}

					}
				});

		// Existing invitees are converted off the main thread. The final message 1 makes the
		// handler dismiss the progress dialog and show the list. With nothing to load, the list is
		// shown at once.
		if (inviteUsers != null && !inviteUsers.isEmpty()) {
			TaskExecutor.getInstance().executeNormal(new Runnable() {
				@Override
				public void run() {
					showInvite(inviteUsers);

					handler.sendEmptyMessage(1);
				}
			});

			// The dialog is assigned after the task is queued. The handler runs on the main
			// thread, so it cannot process message 1 before this method and `onCreate` return.
			dialog = ProgressDialogUtil.show(mActivity, "正在初始化，请稍后...");
		} else {
			lvInvitees.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 从传递的数据中获取邀请人信息
	 * 
	 * @param invitees
	 */
	@SuppressWarnings("unchecked")
	final void showInvite(List invitees) {
		// Replaces the contents of `source` with one invitee per map, reading the keys UserId,
		// UserName, Type, Email, Phone, CanEdit, CanRead and IsFinishValidate. A null or empty
		// argument leaves everything unchanged.
		if (invitees != null && !invitees.isEmpty()) {

			if (source == null) {
				source = new ArrayList();
			}

			ids = "";
			names = "";

			source.clear();

			String userId = "";

			String type = "";

			String userName = "";

			String phone = "";

			String email = "";

			boolean canRead = false;

			boolean canEdit = false;

			boolean isFinishValidate = false;

			for (int i = 0; i < invitees.size(); i++) {

				userId = (String) ((Map) invitees.get(i)).get("UserId");
				userName = (String) ((Map) invitees.get(i)).get("UserName");
				type = (String) ((Map) invitees.get(i)).get("Type");
				email = (String) ((Map) invitees.get(i)).get("Email");
				phone = (String) ((Map) invitees.get(i)).get("Phone");

				canEdit = (Boolean) ((Map) invitees.get(i)).get("CanEdit");
				canRead = (Boolean) ((Map) invitees.get(i)).get("CanRead");
				isFinishValidate = (Boolean) ((Map) invitees.get(i)).get("IsFinishValidate");

				ids += userId + ";";
				names += userName + ";";

				Invitees n = new Invitees(this, userId, userName, type, email,
						phone);
				// The constructor runs the value through `setType`, which parses role
				// descriptions. Here the map's raw `Type` and the three flags are written
				// directly, overriding whatever `setType` derived.
				n.Type = type;
				n.CanEdit = canEdit;
				n.CanRead = canRead;
				n.IsFinishValidate = isFinishValidate; // 是否完成确认
				source.add(n);
			}

		}
	}

	/**
	 * Cancelled results are ignored. Request 101 adds a custom invitee, and request 201 checks
	 * whether the profile phone changed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 101:
				// 获取邀请人
				this.getInviteesFromCustom(data);
				break;
			case 201:
				try {
					// The warning is hidden only when the returned phone differs from the loaded
					// one. For example, a loaded null phone and a returned "123" hide it, while
					// two equal numbers keep it shown.
					Person p = (Person) data.getSerializableExtra("person");
					// 判断是否之前没有填写手机号码和填写了,若是填写了,则影藏提示信息
					if (person.phone == null ? p.phone != null : !person.phone.equalsIgnoreCase(p.phone)) {
						findViewById(R.id.txt_contractqa_invitecustomer_warning_content).setVisibility(View.GONE);
						findViewById(R.id.view_contractqa_invitecustomer_warning_divide).setVisibility(View.GONE);
					}
				} catch (Exception e) {
					LogUtil.logException(e);
				}
				break;
			}
		}

	}

	/**
	 * Reads the contract id, counterparty id and existing invitees from the intent extras. Any
	 * exception during setup shows a "load failed" dialog instead of crashing.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置返回键
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Bundle extras = getIntent().getExtras();

		try {
			mContractId = extras.getString("contractId");
			mCounterPartyId = extras.getString("counterPartyId");
			inviteUsers = (ArrayList) extras.get("inviteUsers");
			appContext = (AppContext) getApplication();
			// Must be set before `getPerson` and `initInvite`, which both use `mActivity`.
			mActivity = this;
			getPerson();
			initInvite();
		} catch (Exception ex) {
			DialogUtil.showConfirmDialog(mActivity, "", "载入数据出错", "关闭", true);
		}

	}

	/**
	 * Reads `owner.source` directly and writes spinner changes and removals back into the same
	 * `Invitees` objects. `getCount` treats a null list as empty.
	 */
	static class MyAdapter extends BaseAdapter {

		final ContractInviteCustomer owner;

		MyAdapter(ContractInviteCustomer contractInviteCustomer) {
			super();
			owner = contractInviteCustomer;
		}

		@Override
		public int getCount() {
			return owner.source == null ? 0 : owner.source.size();
		}

		@Override
		public Object getItem(int position) {
			return owner.source == null ? null : owner.source.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a new row and ignores `convertView`, so no spinner listener from
			// another position is ever reused.
			convertView = owner.getLayoutInflater().inflate(R.layout.item_invitecustomer, null);
			((TextView) convertView.findViewById(R.id.txt_invitecustomer_order))
					.setText(String.valueOf(position + 1));
			((TextView) convertView.findViewById(R.id.txt_invitecustomer_name))
					.setText(((Invitees) owner.source.get(position)).UserName);

			final ImageView imgConfirm = ((ImageView) convertView.findViewById(R.id.img_invitecustomer_confirm));

			Spinner spiInviteesType = (Spinner) convertView.findViewById(R.id.spn_invitecustomer_type);

			ArrayAdapter adapter = new ArrayAdapter(this.owner.mActivity,
					R.layout.custom_spinner_item, this.owner.mActivity.getResources().getStringArray(R.array.invitee_types));
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spiInviteesType.setAdapter(adapter);

			// Only editable invitees show a confirmation icon. One who has already confirmed also
			// gets a locked spinner, so the listener below is skipped and the role cannot change.
			if (((Invitees) owner.source.get(position)).CanEdit) {

				if (((Invitees) owner.source.get(position)).IsFinishValidate) {

					imgConfirm.setImageResource(R.drawable.invitecustomer_confirm);
					spiInviteesType.setEnabled(false);
				} else {
					imgConfirm.setImageResource(R.drawable.invitecustomer_no_confirm);

				}
			} else {
				imgConfirm.setImageDrawable(null);
			}

			if (spiInviteesType.isEnabled()) {
				spiInviteesType
						.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

							private boolean initialised = false;

							@Override
							public void onItemSelected(AdapterView parent,
									View view, int pos, long id) {
								// The first call reports the selection made when the row is laid out: it keeps
								// the invitee's type and flags; an invitee without a type takes the entry shown.
								if (!initialised) {
									initialised = true;
									if (((Invitees) owner.source.get(position)).Type != null) {
										return;
									}
								}
								try {
									// A manual pick turns the entry text into `Type` and flags
									// through `setType`, and clears `IsFinishValidate`, so the
									// icon falls back to unconfirmed or disappears for view-only
									// roles.
									String sel = (String) parent.getItemAtPosition(pos);

									((Invitees) owner.source.get(position)).setType(sel);

									((Invitees) owner.source.get(position)).IsFinishValidate = false;

									if (((Invitees) owner.source.get(position)).CanEdit) {
										imgConfirm.setImageResource(R.drawable.invitecustomer_no_confirm);
									} else {
										imgConfirm.setImageDrawable(null);
									}

								} catch (Exception ex) {

								}

							}

							@Override
							public void onNothingSelected(AdapterView parent) {

							}

						});

			}

			// 按邀请人当前身份选中对应的选项
			String sType = ((Invitees) owner.source.get(position)).getType();
			// `getType` turns the role into a description. The first spinner entry whose text
			// appears in that description is selected, and a null or empty description leaves the
			// spinner's default.
			if (sType != null && !"".equalsIgnoreCase(sType)) {
				int count = owner.mActivity.getResources().getStringArray(
						R.array.invitee_types).length;

				for (int i = 0; i < count; i++) {
					if (sType.contains((String) spiInviteesType.getItemAtPosition(i))) {
						spiInviteesType.setSelection(i);
						break;
					}
				}
			}

			Button btnDelete = (Button) convertView.findViewById(R.id.btn_invitecustomer_remove);
			btnDelete
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Removal happens on the main thread under the owner's lock. The
							// strings are then rebuilt from the remaining invitees on a background
							// task that takes the same lock.
							synchronized (owner) {
								owner.source.remove(position);

								owner.ids = "";
								owner.names = "";
							}

							TaskExecutor.getInstance().executeNormal(
									new Runnable() {
										@Override
										public void run() {

											synchronized (owner) {
												owner.ids = "";
												owner.names = "";
												for (int i = 0; i < owner.source.size(); i++) {
													owner.ids += ((Invitees) owner.source
															.get(i)).UserId
															+ ";";
													owner.names += ((Invitees) owner.source
															.get(i)).UserName
															+ ";";

												}
											}

										}
									});

							// The list is refreshed right away without waiting for the background
							// rebuild, since the rows depend only on `source`.
							if (owner.adapter != null)
								owner.adapter.notifyDataSetChanged();

						}
					});

			return convertView;
		}

	}

	/**
	 * One invitee entry. `Type` holds "party" or "counterParty". `CanEdit` means confirming
	 * member, `CanRead` means viewer, and `IsFinishValidate` records a completed confirmation.
	 * `ContractId` is copied from the activity when the entry is built.
	 */
	public static class Invitees {
		public String ContractId;
		public String UserId;
		public String Type;
		public String UserName;
		public String Email;
		public String Phone;
		public boolean CanEdit;
		public boolean CanRead;
		public boolean IsFinishValidate;

		final ContractInviteCustomer owner;

		public Invitees(ContractInviteCustomer owner) {
			this.owner = owner;
			this.ContractId = owner.mContractId;
		}

		public Invitees(ContractInviteCustomer owner, String userId, String userName, String type, String email, String phone) {
			this.owner = owner;
			this.UserId = userId;
			this.UserName = userName;
			this.ContractId = owner.mContractId;
			this.Email = email;
			this.Phone = phone;
			// A null or empty description leaves `Type` null and both flags false. Such an entry
			// fails `checkMail` until a role is chosen.
			setType(type);

		}

		/**
		 * Rebuilds a role description from `Type` and the flags. For example, "party" with
		 * `CanEdit` gives "我方确认人员", and "counterParty" with only `CanRead` gives "对方查看人员". An
		 * unrecognised `Type` with no flags gives an empty string.
		 */
		public String getType() {

			if (Type == null || "".equalsIgnoreCase(Type)) {
				return null;
			}

			StringBuffer type = new StringBuffer("");
			if ("party".equalsIgnoreCase(Type)) {
				type.append("我方");
			} else if ("counterParty".equalsIgnoreCase(Type)) {
				type.append("对方");
			}

			// `CanEdit` is checked first, so an invitee that can both edit and read is described
			// as a confirming member.
			if (CanEdit) {
				type.append("确认人员");
			} else if (CanRead) {

				type.append("查看人员");
			}

			return type.toString();
		}

		/**
		 * 根据身份描述设置邀请人类型及确认、查看权限
		 */
		public void setType(String type) {

			// Parses a description in the inverse of `getType`. For example, "对方查看人员" sets `Type`
			// to "counterParty", `CanEdit` false and `CanRead` true. A null or empty input changes
			// nothing.
			if (type != null && !"".equalsIgnoreCase(type)) {
				type = type.trim();

				if (type.contains("我方")) {
					this.Type = "party";
				} else if (type.contains("对方")) {
					this.Type = "counterParty";
				} else {
					this.Type = null;
				}

				// A confirming member always gets read access too, and text naming neither role
				// clears both flags.
				if (type.contains("确认人员")) {
					this.CanEdit = true;
					this.CanRead = true;
				} else if (type.contains("查看人员")) {
					this.CanEdit = false;
					this.CanRead = true;
				} else {
					this.CanEdit = false;
					this.CanRead = false;
				}

			}

		}
	}

	/**
	 * 点击返回键时关闭页面
	 * 
	 * @param item
	 * @return
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}

		// Returns true for every item, so the action bar treats all items as handled.
		return true;
	}

	/**
	 * Runs on each return to the screen, including after the contact chooser closes. It posts the
	 * merge to the handler only when shared selections are waiting.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (AppContextAttach.getInstance().getSortModels().size() > 0) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// 获取邀请人
						getInvitees();
						handler.sendEmptyMessage(1);
					} catch (Exception ex) {
						// The message is still sent on failure so the list is shown and refreshed
						// with whatever was merged.
						handler.sendEmptyMessage(1);
					}
				}
			});
		}

	}

}
