/*
 * Shows one contract in a WebView for editing and builds the action-bar actions that fit the
 * user's role on it. onCreate reads the contract and template ids and calls loadContractInfo,
 * whose callback hands the fetched Contract to initContract. initContract stores it in mContract,
 * sets the title, builds the menus and then either offers to resume an unfinished Q&A or loads the
 * editor page through showContract. The page calls back into Java through the object registered in
 * InitMethodForJS, which opens clause, Q&A and case screens. Their results return through
 * onActivityResult, which either reloads the page or puts text into data1/data2 and fires a
 * JavaScript callback. Server calls go through ReflectionInvoker with ResultCallback handlers that
 * update mContract and the title.
 */
package com.rd.yun2win;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.norletor.util.JsonNode;
import com.rd.api.ApiContract;
import com.rd.api.ApiPersonalCenter;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.Contract;
import com.rd.bean.Person;
import com.rd.common.ObjectInstanceUtils;
import com.rd.common.ProgressDialogUtil;
import com.rd.common.LogUtil;
import com.rd.common.DialogUtil;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;
import com.rd.common.WebViewLoader;
import com.rd.common.ReflectionInvoker;
import com.rd.common.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContractEditorActivity extends BaseSherlockActivity {

	/**
	 * Holds this activity so anonymous listeners and the JavaScript bridge can use it as a Context
	 * without qualifying the outer class.
	 */
	Activity mActivity;
	AppContext _context;
	private WebView mWebview;

	/**
	 * Created while the activity is constructed, which Android does on the main thread, so
	 * runnables posted here run on the UI thread.
	 */
	Handler mHandler = new Handler();

	ProgressDialog loadingDlg;

	/**
	 * Stays null until loadContractInfo's callback reaches initContract; menu code and most
	 * actions read its fields.
	 */
	Contract mContract;
	String mContractId;
	private String mTemplateId;
	/**
	 * Hand-off buffers for the page: onActivityResult fills them from the clause editor's result
	 * before firing a JavaScript callback, and the page reads them back through getData1 and
	 * getData2.
	 */
	String data1;
	String data2;

	@SuppressLint("JavascriptInterface")
	private void InitMethodForJS(WebView webview) {
		webview.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public String getData1() {
				String tmp = "";
				try {
					tmp = data1;
				} catch (Exception e) {
					MessageUtils.showToast(getBaseContext(), e.getMessage());
				}
				return tmp;
			}

			@JavascriptInterface
			public String getData2() {
				String tmp = "";
				try {
					tmp = data2;
				} catch (Exception e) {
					MessageUtils.showToast(getBaseContext(), e.getMessage());
				}
				return tmp;
			}

			@JavascriptInterface
			public void openClauseEditor(final String contractId,
					final String clauseId, final String clauseDetail,
					final String canUndo) {
				// Bridge methods are invoked off the UI thread, so starting the clause editor is
				// posted to mHandler. Request code 0 falls to the resultCode switch in
				// onActivityResult.
				mHandler.post(new Runnable() {
					public void run() {
						try {
							Intent intent = new Intent(_context,
									ContractClauseEditorActivity.class);
							intent.putExtra("contractId", contractId);
							intent.putExtra("clauseId", clauseId);
							intent.putExtra("clauseDetail", clauseDetail);
							intent.putExtra("canUndo", canUndo);
							startActivityForResult(intent, 0);
						} catch (Exception e) {
							MessageUtils.showToast(getBaseContext(),
									e.getMessage());
						}
					}
				});
			}

			@JavascriptInterface
			public void openQaEditor(String templateId, String contractId,
					String clauseId, String qaId, String qaText) {
				try {
					Intent intent = new Intent(mActivity,
							ContractQaActivity.class);
					intent.putExtra("onlyThisQa", "true");
					intent.putExtra("templateId", templateId);
					intent.putExtra("contractId", contractId);
					intent.putExtra("clauseId", clauseId);
					intent.putExtra("qaId", qaId);
					intent.putExtra("qaText", qaText);
					startActivityForResult(intent, 112);
				} catch (Exception e) {
					MessageUtils.showToast(getBaseContext(), e.getMessage());
				}
			}

			@JavascriptInterface
			public void showCase(String id) {
				try {
					// ///案例库id
					if (id != null && !"".equalsIgnoreCase(id)) {
						Intent intent = new Intent(mActivity,
								SearchSnopActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", id);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} catch (Exception e) {
					MessageUtils.showToast(getBaseContext(), e.getMessage());
				}
			}
		}, "contractEditorActivity" + "Methods");
	}

	/**
	 * First of two confirmations; doAbandonContract shows the second one before anything is sent.
	 */
	final void abandonContract() {
		DialogUtil.showTwoButtonDialog(mActivity, "您确定要废弃这份合同吗？",
				"该操作不可恢复！！！", "确定", "取消", true,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						doAbandonContract();
					}
				}, null, null);
	}

	/**
	 * Asks the server to discard all edits. Only a Boolean true result shows the success dialog,
	 * and its button reloads the page through showContract; false or null results are dropped
	 * silently.
	 */
	final void cancelModifyContract() {
		ReflectionInvoker.invokeWithLoading(this, ApiContract.class,
				"cancelModifyContract", new Object[] {
						_context, mContractId },
				new ResultCallback() {

					@Override
					public void callBack(Object result) {
						if (result != null) {
							Boolean flag = (Boolean) result;
							if (flag) {
								new AlertDialog.Builder(mActivity)
										.setMessage("操作成功！")
										.setCancelable(false)
										.setPositiveButton(R.string.yes,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														showContract();
													}
												}).show();

							}
						}

					}
				});

	}

	/**
	 * Confirms the new status text with the user, then delegates to doChangeStatus.
	 */
	private void changeStatus(final String status) {
		DialogUtil.showTwoButtonDialog(this, "", "将合同状态变更为[" + status + "]吗？",
				"确定", "取消", true, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doChangeStatus(status);
					}
				}, null, null);
	}

	private void close() {
		// Returns RESULT_CANCELED with the launching intent to the caller before finishing.
		setResult(RESULT_CANCELED, getIntent());
		finish();
	}

	/**
	 * Sends the abandon status through ApiContract.changeStatus. The callback shows the success
	 * notice for any non-null result without reading its value.
	 */
	final void doAbandonContract() {
		DialogUtil.showTwoButtonDialog(mActivity, "再次确认", "合同废弃后将不可恢复！！！",
				"确定", "后悔", true, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ReflectionInvoker.invokeWithLoadingOptions(mActivity,
								ApiContract.class, "changeStatus",
								new Object[] { _context, mContractId, "废弃合同" },
								true, false, "正在提交，请稍候", new ResultCallback() {
									@Override
									public void callBack(Object result) {
										if (result != null) {
											DialogUtil
													.showConfirmDialog(
															mActivity,
															"",
															"操作成功",
															"关闭",
															true);
										}
									}

								});
					}
				}, null, null);

	}

	/**
	 * 更改名称
	 */
	private void doChangeName(final String name) {
		// Only the exact empty string is rejected here; any other value goes to the server. On a
		// true result the local name and the "[State]Name" title are updated without reloading.
		if ("".equalsIgnoreCase(name)) {
			new AlertDialog.Builder(this).setMessage("名称不能为空!")
					.setCancelable(true)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		} else {
			ReflectionInvoker.invokeWithLoading(this, ApiContract.class,
					"changeName", new Object[] { _context, mContractId, name },
					new ResultCallback() {

						@Override
						public void callBack(Object result) {
							if (result != null) {
								Boolean flag = (Boolean) result;
								if (flag) {
									mContract.Name = name;
									setTitle("[" + mContract.State + "]"
											+ mContract.Name);
								}
							}
						}
					});
		}

	}

	/**
	 * Server-side status change. On true, mContract.State and the title are updated locally; on
	 * false, an error message is shown; a null result shows nothing.
	 */
	final void doChangeStatus(final String status) {
		ReflectionInvoker.invokeWithLoading(this, ApiContract.class,
				"changeStatus", new Object[] { _context, mContractId, status },
				new ResultCallback() {

					@Override
					public void callBack(Object result) {
						if (result != null) {
							Boolean flag = (Boolean) result;
							if (flag) {
								mContract.State = status;

								setTitle("[" + mContract.State + "]" + mContract.Name);
							} else {
								DialogUtil.showMessage(mActivity, "", "操作失败，请稍后再试!", "关闭");
							}
						}
					}

				});
	}

	/**
	 * Opens the payment/print screen and then closes this editor with RESULT_CANCELED.
	 */
	final void doPrint() {
		Intent intent = new Intent(this, ContractToPayActivity.class);
		intent.putExtra("contractId", mContractId);
		startActivity(intent);
		close();
	}

	/**
	 * Picks which contact details to ask for. Phone blank gives 1, mail blank gives 2, both blank
	 * gives 3 (the last check overrides), and both present gives 0, which prints at once. For
	 * example, a phone of "" with a mail filled in gives 1. A null person also prints directly.
	 */
	final void getVerifyDialog(final Person person) {
		if (person != null) {
			int verifyType = 0;
			if (CommonUtils.isBlank(person.phone)) {
				verifyType = 1;
			}
			if (CommonUtils.isBlank(person.mail)) {
				verifyType = 2;
			}
			if (CommonUtils.isBlank(person.phone)
					&& CommonUtils.isBlank(person.mail)) {
				verifyType = 3;
			}
			String message = "";
			final int type = verifyType;
			if (verifyType == 1) {
				message = "为了提供更好的服务，请填写您的手机号码。";
			} else if (verifyType == 2) {
				message = "为了提供更好的服务，请填写您的邮箱地址。";
			} else if (verifyType == 3) {
				message = "为了提供更好的服务，请填写您的手机号码和邮箱地址。";
			} else {
				print();
				return;
			}
			DialogUtil.showTwoButtonDialog(mActivity, "友情提示", message, "完善资料",
					"下载正本", true, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Intent intent = new Intent(mActivity,
										VerifyPersonalInfoActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("person", person);
								bundle.putInt("verifyType", type);
								intent.putExtras(bundle);
								// Started with request code 201, so a positive result from the
								// profile screen takes onActivityResult's 201 branch, which closes
								// this editor.
								mActivity.startActivityForResult(intent, 201);
							} catch (Exception e) {
								LogUtil.logException(e);
							}

						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							print();
						}
					}, null);

		} else {
			print();
		}
	}

	/**
	 * Menus are built by whichever runs second, this or onCreateOptionsMenu, because each needs
	 * both mMenu and mContract to be set.
	 */
	final void initContract(Contract contract) {
		if (contract == null)
			return;
		try {
			mContract = contract;
			setTitle("[" + mContract.State + "]" + mContract.Name);
			if (mMenu != null && mContract != null) {
				initMenus();
			}

			// A non-empty BreakPoint list means a Q&A was left unfinished: the user either goes to
			// qa() or loads the page. The page isn't loaded on the qa() path until request 111
			// returns.
			if (contract.BreakPoint != null
					&& contract.BreakPoint.size() > 0) {
				DialogUtil.showTwoButtonDialog(mActivity, "上次有未完成的QA",
						"您要继续上次未完成的QA吗？", "去完成QA", "不要理会", false,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								qa();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								showContract();
							}
						}, null);

			} else {
				showContract();
			}

		} catch (Exception ex) {
			MessageUtils.showToast(getApplicationContext(), ex.getMessage());
		}

		// The progress dialog from loadContractInfo is dismissed here, after the contract is set
		// or after an exception.
		if (loadingDlg != null && loadingDlg.isShowing()) {
			loadingDlg.dismiss();
		}

	}

	/**
	 * The attachment item is added on every call; onOptionsItemSelected matches it by its title
	 * "attachlist".
	 */
	private void initMenus() {
		mMenu.add("attachlist").setIcon(R.drawable.action_attachments)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Literal-first equalsIgnoreCase tolerates null flags. A null CanEdit or CanView is
		// neither "true" nor "false", so this block only shows when both are explicitly "false".
		if ("false".equalsIgnoreCase(mContract.CanEdit)
				&& "false".equalsIgnoreCase(mContract.CanView)) {
			DialogUtil.showConfirmDialog(this, "",
					"对不起，您没有查看该合同的权限，若有疑问，请联系相对方经办人!", "关闭", true);
		} else {
			// Validatee branch, for a party asked to confirm someone else's contract: the download
			// button is hidden, and the bottom bar shows only when CanEdit is "true". A confirm
			// action is offered only while IsFinishValidate isn't "true".
			if ("true".equalsIgnoreCase(mContract.IsValidatee)) {
				SubMenu sub = mMenu.addSubMenu("more");
				MenuItem item = sub.getItem();
				item.setIcon(R.drawable.menu_more);
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				((Button) findViewById(R.id.download_contract)).setVisibility(View.GONE);
				Button finishConfirm = (Button) findViewById(R.id.btn_invite_another_signatory);
				// Here a null CanEdit counts as not editable and hides the bottom bar. In the
				// non-validatee branch below, null is not "false", so the full editing menu is
				// shown.
				if (!"true".equalsIgnoreCase(mContract.CanEdit)) {
					findViewById(R.id.bbar).setVisibility(View.GONE);
				} else if ("true".equalsIgnoreCase(mContract.IsFinishValidate)) {
					finishConfirm.setText("已完成确认");
				} else {
					finishConfirm.setText("完成确认");
					finishConfirm.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Completing confirmation is final for this user until re-invited, so
							// both the bar button and the menu item ask first before calling
							// noticeCreator.
							DialogUtil.showTwoButtonDialog(mActivity, "您确定要完成确认吗", "除非对方再次邀请您确认，您将不能再对合同进行修改！", "确定", "取消", true,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											noticeCreator();
										}
									}, null, null);
						}
					});

					MenuItem complete = sub.add("完成确认");
					complete.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
					complete.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
							DialogUtil.showTwoButtonDialog(mActivity, "您确定要完成确认吗", "除非对方再次邀请您确认，您将不能再对合同进行修改！", "确定", "取消", true,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											noticeCreator();
										}
									}, null, null);
							return true;
						}
					});
				}
			} else {
				// Creator-side branch: with editing allowed, the bottom buttons invite a signatory
				// or download the contract, and the "more" submenu holds every other contract
				// action.
				if ("false".equalsIgnoreCase(mContract.CanEdit)) {
					findViewById(R.id.bbar).setVisibility(View.GONE);
				} else {
					SubMenu sub = mMenu.addSubMenu("more");
					MenuItem item = sub.getItem();
					item.setIcon(R.drawable.menu_more);
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					((Button) findViewById(R.id.btn_invite_another_signatory)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sendMail();
						}
					});
					((Button) findViewById(R.id.download_contract)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The download button checks the user's phone and mail first; the
							// submenu's download item below goes straight to print().
							verifyPhoneAndEmail();
						}
					});

					MenuItem reinvite = sub.add("邀请确认");
					reinvite.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
					reinvite.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
							sendMail();
							return true;
						}
					});
					// Mails the contract to the counterparty bound in the Q&A (ContractQaSendMailActivity).
					MenuItem mail = sub.add("邮件发送");
					mail.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
					mail.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
							Intent intent = new Intent(mActivity, ContractQaSendMailActivity.class);
							intent.putExtra("contractId", mContractId);
							intent.putExtra("contractName", mContract.Name);
							intent.putExtra("counterPartyId", mContract.CustomerId);
							startActivity(intent);
							return true;
						}
					});
					MenuItem invite = sub.add("下载正本");
					invite.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
					invite.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
							print();
							return true;
						}
					});

					MenuItem downloadSource = sub.add("还原修改");
					downloadSource.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
					downloadSource.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
							new AlertDialog.Builder(mActivity).setMessage("删除全部对合同内容进行的修改？").setCancelable(true)
									.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											cancelModifyContract();
										}
									}).setNegativeButton(R.string.no, null).show();
							return true;
						}
					});
					MenuItem update = sub.add("修改名称");
					update.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
					update.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
							toChangeName();
							return true;
						}
					});
					MenuItem modifyQa = sub.add("修改问答");
					modifyQa.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
					modifyQa.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
							qa();
							return true;
						}
					});
					MenuItem abandonContract = sub.add("废弃合同");
					abandonContract.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
					abandonContract.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
							abandonContract();
							return true;
						}
					});
					MenuItem signature = sub.add("电子签章");
					signature.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
					signature.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
							Intent intent = new Intent(ContractEditorActivity.this.mActivity, SignatureActivity.class);
							// The contract id is passed under the key "path".
							intent.putExtra("path", ContractEditorActivity.this.mContract.Id);
							startActivity(intent);
							return true;
						}
					});
					MenuItem toTemplate = sub.add("设为范本");
					toTemplate.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
					toTemplate.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
							toSetContractAsTemplate();
							return true;
						}
					});
				}
			}
		}
	}

	/**
	 * The progress dialog is kept in loadingDlg because initContract dismisses it. On a null
	 * result it is dismissed here, and the page is not loaded.
	 */
	private void loadContractInfo() {
		loadingDlg = ProgressDialogUtil.show(mActivity, "正在载入，请稍后");
		ReflectionInvoker.invokeWithLoadingMessage(this, ApiContract.class,
				"getContractInfo", new Object[] { _context, mContractId,
						mTemplateId }, false, null, new ResultCallback() {

					@Override
					public void callBack(Object result) {
						if (result != null) {
							Contract c = (Contract) result;
							try {
								initContract(c);
							} catch (Exception e) {
								loadingDlg.dismiss();
								MessageUtils.showToast(getApplicationContext(),
										e.getMessage());
							}
						} else if (loadingDlg != null) {
							loadingDlg.dismiss();
						}
					}

				});
	}

	/**
	 * Tells the contract's handler that this user finished confirming; the notice is shown
	 * whatever result the callback receives.
	 */
	final void noticeCreator() {
		ReflectionInvoker.invokeWithLoading(this, ApiContract.class,
				"validateContract", new Object[] { _context, mContractId },
				new ResultCallback() {

					@Override
					public void callBack(Object result) {
						DialogUtil.showConfirmDialog(mActivity, "", "已通知经办人",
								"关闭", true);
					}

				});
	}

	/**
	 * Fetches print-readiness flags as a JsonNode. InviteUsers is refreshed first; if that parse
	 * fails, the previous list is kept.
	 */
	final void print() {
		ReflectionInvoker.invokeWithLoading(this, ApiContract.class,
				"getContractInfo4Print",
				new Object[] { _context, mContractId },
				new ResultCallback() {

					@Override
					public void callBack(Object result) {

						if (result == null) {
							DialogUtil.showMessage(mActivity, "", "返回结果异常",
									"我知道了");

						} else {
							JsonNode node = (JsonNode) result;
							try {
								mContract.InviteUsers = ObjectInstanceUtils.parseListAs(node.get((Object) "InviteUsers").getList(), Map.class);
							} catch (Exception e) {
							}
							Boolean flag = true;
							// Two independent warnings. If both apply, two dialogs open at once,
							// and "continue" on either calls doPrint. flag stays true, and
							// printing starts without asking, only when neither condition holds.
							if ("true".equalsIgnoreCase(node.get((Object) "IsHasCp").asString()) && "false".equalsIgnoreCase(node.get((Object) "IsInviateValidate").asString())) {
								flag = false;
								DialogUtil.showTwoButtonDialog(mActivity, "", "您在合同里填写了对方的资料，但未邀请对方确认，您确定要继续吗？", "继续", "取消", true,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												doPrint();
											}
										}, null, null);
							}
							if (!"true".equalsIgnoreCase(node.get((Object) "IsAllFinishValidate").asString())) {
								flag = false;
								DialogUtil.showTwoButtonDialog(mActivity, "", "还有用户未完成确认，您确定要继续吗？", "继续", "取消", true,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												doPrint();
											}
										}, null, null);
							}
							if (flag) {
								doPrint();
							}

						}
					}

				});

	}

	final void qa() {
		try {
			Intent intent = new Intent(this, ContractQaActivity.class);
			intent.putExtra("contractId", mContractId);
			// Uses the template id stored on the loaded contract, not mTemplateId from the intent.
			// Request code 111 reloads the page on a positive result.
			intent.putExtra("templateId", mContract.TemplateId);
			intent.putExtra("isFromContractEditor", true);
			startActivityForResult(intent, 111);
		} catch (Exception ex) {
			MessageUtils.showToast(getApplicationContext(), ex.getMessage());
		}
	}

	final void sendMail() {
		try {
			Intent intent = new Intent(this, ContractInviteCustomer.class);
			intent.putExtra("contractId", mContractId);
			// The extra needs a Serializable list; if InviteUsers is not an ArrayList, the cast
			// throws and is only logged, so the invite screen does not open.
			intent.putExtra("inviteUsers", (ArrayList<?>) mContract.InviteUsers);
			startActivityForResult(intent, 201);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	/**
	 * The editor page URL carries the contract id and template id, so mTemplateId must not be
	 * null; onCreate turns null into "" to avoid "tid=null". JavaScript and the bridge are set
	 * again before each load.
	 */
	final void showContract() {
		String filePath = "https://app.example/ContractQaApi/editmobile?id=" + mContractId + "&tid=" + mTemplateId;
		WebSettings webSettings = mWebview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		InitMethodForJS(mWebview);
		mWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		WebViewLoader.loadUrlWithProgress(this, mWebview, filePath, false);
	}

	/**
	 * Request code 100; onActivityResult passes the returned "text" extra to doChangeName.
	 */
	final void toChangeName() {
		Intent intent = new Intent(this, OneInputActivity.class);
		intent.putExtra("type", "text");
		intent.putExtra("text", mContract.Name);
		intent.putExtra("title", "修改合同名称");
		startActivityForResult(intent, 100);
	}

	final void toSetContractAsTemplate() {
		try {
			Intent intent = new Intent(mActivity, SetContractAsTemplate.class);
			intent.putExtra("contractId", mContractId);
			intent.putExtra("contractName", mContract.Name);
			startActivity(intent);
		} catch (Exception ex) {
			MessageUtils.showToast(getApplicationContext(), ex.getMessage());
		}
	}

	/**
	 * Any exception while handling the result, such as a failed cast, falls back to printing
	 * without the contact prompt; a null result reaches getVerifyDialog, which also prints.
	 */
	final void verifyPhoneAndEmail() {
		ReflectionInvoker.invokeWithLoadingMessage(this,
				ApiPersonalCenter.class, "Person_get",
				new Object[] { _context }, true, "请稍候...",
				new ResultCallback() {
					@Override
					public void callBack(Object result) {
						try {
							Person person = (Person) result;
							getVerifyDialog(person);
						} catch (Exception e) {
							print();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only positive result codes are handled; negative or zero codes, RESULT_OK (-1) among
		// them, are ignored.
		if (resultCode > 0) {
			if (requestCode == 112) {
				showContract();
			} else if (requestCode == 100) {
				doChangeName(intent.getStringExtra("text"));
			} else if (requestCode == 111) {
				showContract();
			} else {
				// After request 201, a toast is shown unless the contract is already in the
				// under-discussion state, and the editor closes. The switch below still runs for
				// the same result.
				if (requestCode == 201) {
					try {
						if (!"讨论中合同".equalsIgnoreCase(mContract.State)) {
							MessageUtils.showToast(mActivity.getApplicationContext(), "合同已转入【档案->讨论中合同】");
						}
						close();
					} catch (Exception e) {
					}
				}
				// Result code 1 carries clause-editor output. The "oper" extra must be present,
				// since it is read without a null check.
				switch (resultCode) {
					case 1:
						String oper = intent.getStringExtra("oper");
						if (oper.equals("submit")) {
							String clauseDetail = intent.getStringExtra("clauseDetail");
							data1 = intent.getStringExtra("clauseDetail");
							mWebview.loadUrl("javascript:SaveClauseCallBack();");
						} else if (oper.equals("cancel")) {
							String modified = intent.getStringExtra("content");
							modified = intent.getStringExtra("modified");
							// Normalises line breaks to HTML for the page: "a\r\nb" becomes "a<br
							// />b". data2 receives the raw modified text for
							// CancelModifyClauseCallBack.
							data1 = intent.getStringExtra("content").replaceAll("\r", "").replaceAll("\n", "<br />");
							data2 = intent.getStringExtra("modified");
							mWebview.loadUrl("javascript:CancelModifyClauseCallBack();");
						}

						break;
					default:
						break;
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contract_editor);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		_context = (AppContext) getApplication();
		mActivity = this;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		try {
			mWebview = (WebView) findViewById(R.id.webview);
			WebSettings webSettings = mWebview.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setBuiltInZoomControls(false);
			webSettings.setSupportZoom(false);
			// Turns the text_size resource into whole points by stripping "sp" and truncating, so
			// "15.5sp" gives 15. Any failure in WebView setup is swallowed and leaves default
			// settings.
			webSettings.setDefaultFontSize((int) Float.parseFloat(getResources().getText(R.dimen.text_size).toString().replace("sp", "")));
		} catch (Exception e) {
		}

		try {
			// A missing extras bundle throws here and is reported in the error dialog instead of
			// crashing.
			String contractId = bundle.getString("contractId");
			String templateId = bundle.getString("templateId");
			mContractId = contractId;
			if (templateId == null)
				templateId = "";
			mTemplateId = templateId;
			loadContractInfo();
		} catch (Exception ex) {
			DialogUtil.showMessage(mActivity, "载入合同出错", ex.getMessage(), "关闭");
		}
	}

	/**
	 * Set by onCreateOptionsMenu; initContract reads it to decide whether menus can be built yet.
	 */
	private Menu mMenu;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mMenu = menu;
		if (mMenu != null && mContract != null) {
			initMenus();
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The attachment item is recognised by title rather than id, because initMenus adds it
		// with a title only.
		if ("attachlist".equals(item.getTitle())) {
			Intent attachintent = new Intent(this, FileActivity.class);
			attachintent.putExtra("path", mContractId);
			attachintent.putExtra("title", "附件");
			startActivity(attachintent);
			return true;
		}

		switch (item.getItemId()) {
			case android.R.id.home:
				close();
				break;
		}
		// Every item is reported as handled, including unmatched ones.
		return true;
	}
}
