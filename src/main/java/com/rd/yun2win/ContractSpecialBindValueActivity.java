/*
 * Shows one special bound value, identified by the "id" intent extra, and lets the user act on it.
 * onCreate reads the id, and loadandShow fetches the record by calling ApiContract methods by name
 * through ReflectionInvoker; its callback stores the record and fills the text views and the two
 * buttons. The buttons open a contract editor or swap the screen for a mail form prefilled from
 * MailInfo, and sending runs through checkandsendmail, a confirmation dialog, then doSendMail. A
 * second loader parses a Contract, checks its CanEdit/CanView strings and rebuilds the action
 * menu, whose entries load pages into a WebView. Several methods replace the whole layout with
 * setContentView, so each findViewById depends on which layout is current.
 */
package com.rd.yun2win;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.actionbarsherlock.view.SubMenu;
import com.norletor.util.JsonNode;
import com.rd.api.ApiContract;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.Contract;
import com.rd.bean.ContractSpecialBindValue;
import com.rd.bean.SpecialBindValue;
import com.rd.common.DialogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.ObjectInstanceUtils;
import com.rd.common.ReflectionInvoker;
import com.rd.common.ResultCallback;
import com.rd.common.WebViewLoader;

public class ContractSpecialBindValueActivity extends BaseSherlockActivity {
	AppContext mContext;
	Activity mActivity;
	ContractSpecialBindValue mContractSpecialBindValue;
	Contract mContract;
	/**
	 * Set by loadandShow's callback; the contract-editor button and toSendMail read it, so both
	 * assume that load has finished.
	 */
	SpecialBindValue mSpecialBindValues;
	/**
	 * Comes from the launching intent's "id" extra and is passed to both loaders and to the
	 * content page address in showcontent.
	 */
	private String mId;
	private WebView mWebview;
	private Menu mMenu;
	/**
	 * Checks subject, recipients and body in that order and stops at the first empty one, showing
	 * a message and focusing that field. CC is read but never checked, and whitespace-only text
	 * counts as filled. Example: subject filled, recipients blank gives the recipients message and
	 * focus, and the body is not examined. Only when all three pass is a confirmation shown, whose
	 * positive button calls doSendMail.
	 */
	final void checkandsendmail() {
		EditText editZhuti = (EditText) findViewById(R.id.edit_message_subject);
		EditText editShouJianRen = (EditText) findViewById(R.id.edit_shoujianren);
		EditText editChaoSong = (EditText) findViewById(R.id.edit_chaosong);
		EditText editNeirong = (EditText) findViewById(R.id.edit_txt_message);
		if ("".equalsIgnoreCase(editZhuti.getText().toString())) {
			DialogUtil.showMessage(mActivity, "", "\u8bf7\u586b\u5199\u4e3b\u65e8\uff01", "\u786e\u5b9a");
			editZhuti.requestFocus();
		} else if ("".equalsIgnoreCase(editShouJianRen.getText().toString())) {
			DialogUtil.showMessage(mActivity, "", "\u8bf7\u586b\u5199\u6536\u4ef6\u4eba\uff01", "\u786e\u5b9a");
			editShouJianRen.requestFocus();
		} else if ("".equalsIgnoreCase(editNeirong.getText().toString())) {
			DialogUtil.showMessage(mActivity, "", "\u8bf7\u586b\u5199\u6536\u5185\u5bb9\uff01", "\u786e\u5b9a");
			editNeirong.requestFocus();
		} else {
			DialogUtil.showTwoButtonDialog(mActivity, "", "\u786e\u5b9a\u53d1\u9001\u5417\uff1f", "\u786e\u5b9a",
					"\u53d6\u6d88", true, new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							doSendMail();
						}

					}, null, null);
		}
	}

	/**
	 * Reads the four fields again at send time and passes the application plus subject,
	 * recipients, CC and body, in that order, to ApiContract.sendNoteM; the order must match that
	 * method's parameters.
	 */
	final void doSendMail() {
		Class<ApiContract> c = ApiContract.class;
		String strZhuti = ((EditText) findViewById(R.id.edit_message_subject)).getText()
				.toString();
		String strShouJianRen = ((EditText) findViewById(R.id.edit_shoujianren)).getText()
				.toString();
		String strChaosong = ((EditText) findViewById(R.id.edit_chaosong)).getText().toString();
		String strNeirong = ((EditText) findViewById(R.id.edit_txt_message)).getText().toString();
		ReflectionInvoker.invokeWithLoading(this, c, "sendNoteM", new Object[] { getApplication(),
				strZhuti, strShouJianRen, strChaosong, strNeirong }, new ResultCallback () {
			
			@Override
			public void callBack(Object result) {
				if (result != null) {
					// The result is treated as a Boolean: true shows the success message, false
					// the failure message, and a null result shows nothing.
					boolean i = (Boolean) result;
					if (i) {
						DialogUtil.showMessage(mActivity, null, "\u64cd\u4f5c\u6210\u529f\uff0c\u90ae\u4ef6\u5df2\u9001\u51fa\uff01", "\u5173\u95ed");
					} else {
						DialogUtil.showMessage(mActivity, null, "\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", "\u5173\u95ed");
					}
				}
			}
			
		});
	}

	/**
	 * Does nothing unless at least one flag is true, and adds items only once mContract is set.
	 * The title is "[" + State + "]" + Name, so State "A" and Name "B" give "[A]B".
	 */
	private void initInfos(Boolean canEdit, Boolean canView) {
		if (canView || canEdit) {
			// Clearing first keeps repeated calls from stacking duplicate items.
			mMenu.clear();
			if (mContract != null) {
				setTitle("[" + mContract.State + "]" + mContract.Name);
				MenuItem attachItem = mMenu.add("attachlist");
				attachItem.setIcon(R.drawable.ic_action_attachment);
				attachItem.setOnMenuItemClickListener(new OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem arg0) {
						Intent it = new Intent(mActivity,
								FileActivity.class);
						// The attachment screen receives the contract Id as its "path" extra.
						it.putExtra("path", mContract.Id);
						it.putExtra("title", "\u9644\u4ef6");
						startActivity(it);
						return true;
					}
					
				}).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
				
				// The submenu's own item becomes an always-visible overflow icon that holds the
				// display and mail entries.
				SubMenu subMenu = mMenu.addSubMenu("more");
				MenuItem subItem = subMenu.getItem();
				subItem.setIcon(R.drawable.ic_action_overflow);
				subItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
				
				subMenu.add("\u663e\u793a\u5185\u5bb9")
				.setOnMenuItemClickListener(new OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem arg0) {
						showContractSpecialBindValue();								
						return true;
					}
				});
				
				subMenu.add("\u663e\u793a\u5408\u540c")
				.setOnMenuItemClickListener(new OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem arg0) {
						showContract();								
						return true;
					}
				});
				
				// The mail entry is added only with edit permission; view-only users get just the
				// two display entries.
				if (canEdit){
					subMenu.add("\u90ae\u4ef6\u50ac\u529e")
					.setOnMenuItemClickListener(new OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem arg0) {
							toSendMail();								
							return true;
						}
					});
				}
			}
		}
	}

	/**
	 * Calls ApiContract.getSpecialValueFromRemindItem(mContext, mId) with a loading message. A
	 * null result only raises a toast; otherwise the record is stored and shown.
	 */
	private void loadandShow() {
		Class<ApiContract> c = ApiContract.class;
		ReflectionInvoker.invokeWithLoadingMessage(mActivity, c,
				"getSpecialValueFromRemindItem",
				new Object[] { mContext, mId }, true, "\u6b63\u5728\u52a0\u8f7d\uff0c\u8bf7\u7a0d\u5019...",
				new ResultCallback() {

					@Override
					public void callBack(Object result) {
						if (result == null) {
							MessageUtils.showToast(mContext, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25\uff01");
						} else {
							mSpecialBindValues = (SpecialBindValue)result;
							showSpecialBindValueInfo();
						}
					}
				});
	}

	/**
	 * Treats the result as a JsonNode whose "Contract" and "ContractSpecialBindValue" children are
	 * parsed into the two fields before the permission check runs. A null result is ignored
	 * silently.
	 */
	private void loadandShowContract() {
		Class<ApiContract> c = ApiContract.class;
		ReflectionInvoker.invokeWithLoading(this, c, "getInfoByContractSpecialBindId",
				new Object[] { mContext, mId }, new ResultCallback() {
					@Override
					public void callBack(Object result) {
						if (result != null) {
							JsonNode node = (JsonNode)result;
							mContract = ObjectInstanceUtils.parseNodeAs(node.get((Object)"Contract"), Contract.class);
							mContractSpecialBindValue = ObjectInstanceUtils.parseNodeAs(node.get((Object)"ContractSpecialBindValue"), ContractSpecialBindValue.class);
							showContractSpecialBindValue();
						}
					}
				});
	}
	
	/**
	 * Replaces the layout with the web-view layout and loads the page for mContract.Id, so
	 * mContract must be set. The views of the other layouts are gone afterward.
	 */
	final void showContract(){
		setContentView(R.layout.activity_student_task_detail);
		mWebview = (WebView) findViewById(R.id.webView1);
		String url = "http://api.example/client/action/api/contractqa/ViewContract?id="
				+ mContract.Id;
		WebViewLoader.loadUrl(this, mWebview, url);
		
	}
	
	final void showContractSpecialBindValue() {
		// 权限验证
		if (mContract != null) {
			// Permission flags are strings compared to "true" ignoring case: "TRUE" grants, while
			// "1" or null does not, because equalsIgnoreCase returns false for null.
			Boolean canEdit = "true".equalsIgnoreCase(mContract.CanEdit);
			Boolean canView = "true".equalsIgnoreCase(mContract.CanView);
			if (canEdit || canView) {
				initInfos(canEdit, canView);
				showcontent();
			} else {
				DialogUtil.showConfirmDialog(this, "\u6ca1\u6709\u6743\u9650",
						"\u5bf9\u4e0d\u8d77\uff0c\u60a8\u6ca1\u6709\u67e5\u770b\u8be5\u5185\u5bb9\u7684\u6743\u9650", "\u5173\u95ed", true);
			}
		}
	}

	/**
	 * Runs while activity_contractspecialbindvalue is still the content view, since each lookup
	 * searches the current layout. Only ClauseContent is rendered as HTML; the other fields are
	 * shown as plain text.
	 */
	final void showSpecialBindValueInfo() {
		if (mSpecialBindValues != null) {
			TextView title = ((TextView) findViewById(R.id.title_special_bind_value_content));
			title.setText(mSpecialBindValues.Title);
			TextView content1 = ((TextView)findViewById(R.id.aim_special_bind_value_content));
			content1.setText(mSpecialBindValues.Parties);
			TextView content2 = ((TextView)findViewById(R.id.time_special_bind_value_content));
			content2.setText(mSpecialBindValues.OriginalDate);
			TextView content3 = ((TextView)findViewById(R.id.content_special_bind_value_content));
			content3.setText(Html.fromHtml(mSpecialBindValues.ClauseContent));
			Button btnInContract = (Button)findViewById(R.id.btncintent);
			btnInContract.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent it = new Intent(mActivity, ContractEditorActivity.class);
					Bundle bundle = new Bundle();
					// The editor receives the contract id under the key "contractId" inside a
					// bundle.
					bundle.putString("contractId", mSpecialBindValues.ContractId);
					it.putExtras(bundle);
					mActivity.startActivity(it);
				}
			});
			
			Button btnMail = (Button)findViewById(R.id.btnshouquan);
			btnMail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toSendMail();
				}
			});
		}
	}

	private void showcontent() {
		setContentView(R.layout.activity_student_task_detail);
		mWebview = (WebView) findViewById(R.id.webView1);
		// The page is addressed by mId, the bound value's id, not by the contract's Id as in
		// showContract.
		String url = "http://api.example/client/action/api/contractqa/ViewContractSpecialBindValue?id="
				+ mId;
		WebViewLoader.loadUrl(this, mWebview, url);
	}
	
	/**
	 * Swaps to the contract-detail layout and prefills the four mail fields from
	 * mSpecialBindValues.MailInfo. Any exception, such as a null record or null MailInfo, is
	 * caught and its message is shown in an error dialog.
	 */
	final void toSendMail(){
		try {
			setContentView(R.layout.activity_contract_detail);
	
			EditText editZhuti = (EditText) findViewById(R.id.edit_message_subject);
			EditText editShouJianRen = (EditText) findViewById(R.id.edit_shoujianren);
			EditText editChaoSong = (EditText) findViewById(R.id.edit_chaosong);
			EditText editNeirong = (EditText) findViewById(R.id.edit_txt_message);
	
			editZhuti.setHint("");
			editZhuti.setText(mSpecialBindValues.MailInfo.subject);
			editShouJianRen.setHint("\u90ae\u7bb1\u4ee5\u9017\u53f7\u2018,\u2019\u5206\u5f00");
			editShouJianRen.setText(mSpecialBindValues.MailInfo.to);
			editChaoSong.setHint("\u90ae\u7bb1\u4ee5\u9017\u53f7\u2018,\u2019\u5206\u5f00");
			editChaoSong.setText(mSpecialBindValues.MailInfo.cc);
			editNeirong.setHint("\u90ae\u4ef6\u5185\u5bb9");
			editNeirong.setText(mSpecialBindValues.MailInfo.content);
	
			RelativeLayout baseview = (RelativeLayout) findViewById(R.id.rl);
			// The send button is created in code; because each call inflates a fresh layout, only
			// one such button exists at a time.
			Button btnnew = new Button(this);
	
			btnnew.setText("\u53d1\u9001");
			btnnew.setBackgroundResource(R.drawable.btn_blue);
	
			btnnew.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					checkandsendmail();
				}
			});
	
			RelativeLayout.LayoutParams lparaminfo = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The two rules place the button under the message body field, aligned to the parent's
			// right edge.
			lparaminfo.addRule(RelativeLayout.BELOW, R.id.edit_txt_message);
			lparaminfo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	
			baseview.addView(btnnew, lparaminfo);
	
		} catch (Exception e) {
			DialogUtil.showTwoButtonDialog(this, "\u9519\u8bef", e.getMessage(), "\u5173\u95ed",
					null, true, null, null, null);
		}
	}

	/**
	 * The whole setup sits in a try block, so a missing extras bundle surfaces as an error dialog
	 * rather than a crash. Loading starts only after mContext and mActivity are set, because the
	 * callback uses both.
	 */
	@Override
	public void onCreate(Bundle arg0) {
		try {
			super.onCreate(arg0);
			setContentView(R.layout.activity_contractspecialbindvalue);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			mContext = (AppContext) getApplication();
			mActivity = this;

			Bundle bundle = getIntent().getExtras();
			mId = bundle.getString("id");
			loadandShow();
		} catch (Exception e) {
			DialogUtil.showTwoButtonDialog(this, "\u9519\u8bef", e.getMessage(), "\u5173\u95ed",
					null, true, null, null, null);
		}
	}

	/**
	 * Adds no items itself and returns true so that the menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Only the home/up item is handled, by finishing the activity. Every item returns true, so
	 * each selection counts as consumed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}
}
