/*
 * Shows a user's profile page, either the signed-in user's own page or another user's, chosen by
 * comparing getUid() with the logged-in uid. onCreate binds the views, hides every action button
 * and then reveals only those that fit the case. loadUser fills the header from cached preferences
 * and then from the server, and setAccount finds the account text from local contacts, group
 * members or a server lookup. Worker tasks on TaskExecutor post their results back through
 * Handlers created on the main thread. onActivityResult refreshes the page after settings, head,
 * fan-list or post screens return, and it drives the background image chain: pick, crop, compress,
 * then upload.
 */
package com.norletor.ui.sns;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norletor.core.Callback;
import com.norletor.core.JsonCallback;
import com.norletor.core.LoginUtil;
import com.norletor.core.api.CommentPage;
import com.norletor.core.api.RelationType;
import com.norletor.core.api.UserInfo;
import com.norletor.core.api.UserRelation;
import com.norletor.core.media.MediaInfo;
import com.norletor.core.notify.CoopDocCommandSender;
import com.norletor.ui.felsend.FeelSendActivity;
import com.norletor.ui.news.NewsListActivity;
import com.norletor.util.JsonNode;
import com.norletor.util.PrefsUtil;
import com.norletor.util.ServerConfig;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.api.ApiClient;
import com.rd.api.ApiContract;
import com.rd.api.ApiPersonalCenter;
import com.rd.api.ApiVisitingCard;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.Person;
import com.rd.common.ImageUtil;
import com.rd.common.LogUtil;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;
import com.rd.common.ReflectionInvoker;
import com.rd.common.ResultCallback;
import com.rd.widget.contactor.Contactor;
import com.rd.widget.contactor.GroupMember;
import com.rd.widget.contactor.QunMember;
import com.rd.widget.conversation.MessagesActivity;
import com.rd.widget.view.ImageObtainDialog;
import com.rd.widget.view.ImageObtainDialog.ImageObtainType;
import com.rd.yun2win.HeadSculptureActivity;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 个人主页
 */
public class MyPageActivity extends ContainerActivity {
	int REQUESTCODE_SETTING = 111;
	int REQUEST_CODE_FANS = 112;
	int REQUESTCODE_CHANGE_HEAD_IMAGE = 2;
	int REQUESTCODE_SENDFEEL = 3;
	
	/**
	 * Starts as the logged-in uid; getUid replaces it when the intent carries a non-empty "uid"
	 * extra, so a page opened without one shows the user's own profile.
	 */
	String _uid = LoginUtil.getLoginUid2();
	String _userName;
	/**
	 * Set by loadUser from the server name; onActivityResult compares it with the login display
	 * name to decide whether settings changed it.
	 */
	String _nickName = "";
	
	View _layout_button_add;
	View _layout_button_setting;
	View _layout_button_send;

	TextView _text_button_mymedia;
	TextView _text_button_read_media;

	TextView _text_button_mycard;
	TextView _text_button_read_card;
	TextView _text_button_follow;
	TextView _text_follow_count;
	TextView _text_fans_count;
	TextView _text_my_account;
	
	ImageButton _img_btn_change;

	AppContext _context;
	/**
	 * True only when the intent carried a non-empty "userName" extra; it gates the send-message
	 * button for other users' pages.
	 */
	boolean _canSendMessage;
	/**
	 * Holds whether the page user is currently shown as followed; the follow button click passes
	 * its negation to switchFollow.
	 */
	boolean _toFollow = false;
	Person _persion;
	ImageView _my_background;
	ImageView _my_ico;
	
	/**
	 * Path of the compressed background image; uploadImage's callback decodes this field, not its
	 * own argument, into the view.
	 */
	String imageFilePath = "";
	boolean notMyContactor = false;
	/**
	 * Shared intent reused on each tap of the feel button, so extras set on it stay across
	 * launches.
	 */
	Intent intent = new Intent();
	private final String HEAD_BACKGROUND= "HEAD_BACKGROUND";
	private final String HEAD_PIC = "";

	/**
	 * Set only by changeBackground; while it is null, onActivityResult skips all image pick and
	 * crop handling.
	 */
	ImageObtainDialog imageObtainDialog;

	final void changeBackground() {
		imageObtainDialog = new ImageObtainDialog(this, new ImageObtainType[]{ImageObtainType.camera, ImageObtainType.photo});
		imageObtainDialog.show();
	}

	/**
	 * Used both as the crop size and aspect ratio and as the compression bounds, so the uploaded
	 * background is at most 800 by 600.
	 */
	int width = 800;
	int height = 600;
	/**
	 * Writes the compressed copy into the temp directory under the original file name, e.g.
	 * "/sdcard/DCIM/a.jpg" becomes tempDirPath + "a.jpg"; a path with no '/' keeps its whole name
	 * because lastIndexOf returns -1. If compression fails the original path is returned.
	 */
	private String compression(String path){
		String newPath = ServerConfig.tempDirPath + path.substring(path.lastIndexOf("/") + 1, path.length());
		return ImageUtil.compressImageFile(path, newPath, width, height) ? newPath : path;
	}

	/**
	 * Passing false to initBottomButton empties the bottom container first, so the add button ends
	 * up as its only child.
	 */
	@SuppressLint("HandlerLeak") private  void contactorAddButtonDisplay(){
		_layout_button_add.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				showInviteDialog();				
			}
		});
		initBottomButton(_layout_button_add, false);
	}
	
	/**
	 * Runs the card id lookup on a worker thread; the Handler is created on the calling main
	 * thread, so its view changes run there. It posts only when the result exists and its first
	 * element is not blank; exceptions are logged and nothing is shown.
	 */
	@SuppressLint("HandlerLeak") private void getCardId() {
		final Handler handler = new Handler() {
			@Override public void handleMessage(Message msg) {
				if (msg.what == 0) {
					if (msg.obj instanceof String[]) {
						final String[] result = (String[]) msg.obj;
						_text_button_read_card.setVisibility(View.VISIBLE);

						_text_button_read_card.setOnClickListener(new OnClickListener() {
							@Override public void onClick(View v) {
								ToastUtil.showToast(_context, "");
							}
						});
					}
				}
			}
		};

		TaskExecutor.getInstance().execute(new Runnable() {
			@Override public void run() {
				try {
					String[] result = ApiVisitingCard.GetCardId(AppContext.getAppContext(), getUid());
					if (result != null) {
						if (!CommonUtils.isBlank(result[0])) {
							handler.sendMessage(handler.obtainMessage(0, result));
							return;
						}
					}
				} catch (Exception ex) {
					LogUtil.logException(ex);
				}
			}
		});
	}
 
	private void getMedia() {
		// Uses the _uid field directly, which is correct only because getUid has already run
		// earlier in onCreate and stored the page user's id.
		MediaInfo.fetchMedia(_uid, new JsonCallback() {
			@Override public void exec(String error, JsonNode result) {
				// The do-while(false) block lets each failed check break out and skip the rest: an
				// error string or a record that does not parse leaves both media rows hidden.
				do {
					if (!CommonUtils.isBlank(error)) {
						break;
					}

					final MediaInfo media = MediaInfo.fromRecord(result);
					if (media == null) {
						break;
					}
					
					//如果是自己的主页=>显示自己的头条
					//否则就显示其他人的头条
					if(ToastUtil.isEqual(_uid, LoginUtil.getLoginUid2())){
						findViewById(R.id.media_ll).setVisibility(View.VISIBLE);
						_text_button_mymedia.setOnClickListener(new OnClickListener() {
							@Override public void onClick(View v) {
								goMedia(media);
							}
						});
					}else{
						findViewById(R.id.media_ll_other).setVisibility(View.VISIBLE);
						_text_button_read_media.setOnClickListener(new OnClickListener() {
							@Override public void onClick(View v) {
								goMedia(media);
							}
						});
					}
				} while (false);
			}
		});
	}
	
	/**
	 * Appends the page user's id to the key, so cached values are kept per profile; a missing
	 * entry yields an empty string.
	 */
	private String getSharepre(String key){
		return PrefsUtil.getString(_context, key+getUid(), "");
	}
	
	/**
	 * Re-reads the intent extra on every call and keeps the previous _uid when the extra is empty;
	 * each call also pushes the id to the comment adapter so it always matches the page being
	 * shown.
	 */
	final String getUid() {
		String uid = getIntent().getStringExtra("uid");
		if (!ToastUtil.isEmpty(uid)) {
			_uid = uid;
		}
		_adapter.setUserId(_uid);
		return _uid;
	}

	//跳转到头条页面
	final void goMedia(MediaInfo media) {
		final Intent intent = new Intent(this, NewsListActivity.class);
		intent.putExtra("", media.getId());
		intent.putExtra("source", media.getName());
		intent.putExtra("sourceUrl", media.getId());
		startActivity(intent);
	}

	/**
	 * Moves view from the tool bar layout into the bottom container. With dicButton true every
	 * child except the add button is removed, so add and send can sit side by side; with false the
	 * container is emptied. The loop runs backwards because removing a child shifts the later
	 * indexes down.
	 */
	private void initBottomButton(View view, boolean dicButton) {
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ToolLinearLayout);
		LinearLayout containerllLL = (LinearLayout) findViewById(R.id.containerll);
		View toolloutLine =  findViewById(R.id.toolloutLine);
		
		if (dicButton) {
			for (int i = containerllLL.getChildCount() - 1; i >= 0; i--) {
				View child = containerllLL.getChildAt(i);
				if (child != this._layout_button_add) {
					containerllLL.removeView(child);
				}
			}
		}else{
			containerllLL.removeAllViews();
		}
		containerllLL.setVisibility(View.VISIBLE);
		toolloutLine.setVisibility(View.VISIBLE);
		// A view can have only one parent, and addView throws if it still has one, so it must be
		// detached from the tool bar layout first.
		linearLayout.removeView(view);
		containerllLL.addView(view);
		view.setVisibility(View.VISIBLE);
	}


	/**
	 * The worker sends arg1 1 with the Contactor on success, or -1 with the exception message on
	 * failure. The handler first dismisses the progress dialog, then saves the contact locally. A
	 * "NORMAL" status means the contact was added directly; any other status sends the text typed
	 * in the invite dialog as a friend request. Any exception in the handler is swallowed.
	 */
	@SuppressLint("HandlerLeak") final void inviteContactor() {
		inviteHandler = new Handler() {
			@Override public void handleMessage(Message msg) {
				try {
					dialog.dismiss();
					
					if (msg.arg1 == 1) {
						try {
							Contactor contactor = (Contactor) msg.obj;
							Contactor.add(_context, contactor);							
							if ("NORMAL".equals(contactor.getStatus())) {
								AppContextAttach.getInstance().loadContactorViewContactors();		
								MessageUtils.showToast(_context, "已添加我的联系人");
								inviteConfirmDialog.cancel();
							}else{
								CoopDocCommandSender.getInstance().sendInviteFriend(getUid(), inviteContactorText.getText().toString());
								inviteConfirmDialog.cancel();
								MessageUtils.showToast(_context, "");
							}
						} catch (SQLException err) {
							MessageUtils.showToast(_context, (String) msg.obj);
						} catch (Exception e) {
							MessageUtils.showToast(_context, (String) msg.obj);
						}
					} else {
						MessageUtils.showToast(_context, (String) msg.obj);
					}	
				} catch (Exception e) {
				}
			}
		};
		// Shown after the handler is assigned and before the task starts, so dialog is set by the
		// time the handler dismisses it.
		dialog = ProgressDialog.show(this, "", "", true);
		dialog.setCancelable(true);
		
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override public void run() {
				try {
					Contactor contactor = ApiClient.contactorInvite1(_context, getUid());
					Message message = Message.obtain();
					message.arg1 = 1;
					message.obj = contactor;
					inviteHandler.sendMessage(message);
				} catch (Exception ex) {
					Message message = Message.obtain();
					message.arg1 = -1;
					message.obj = ex.getMessage();
					inviteHandler.sendMessage(message);
				}
			}
		});
	}
 
	/**
	 * Opens the head editor at once when the person record is cached. Otherwise it loads the
	 * record with a loading message, caches it in _persion so later taps skip the fetch, and then
	 * opens the same screen with the same extras.
	 */
	final void openHeadPichange() {
		if (_persion != null) {
			Intent intent = new Intent(this, HeadSculptureActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("loadType", "both");
			bundle.putSerializable("person", _persion);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUESTCODE_CHANGE_HEAD_IMAGE);
		} else {
			ReflectionInvoker.invokeWithLoadingMessage(this, ApiPersonalCenter.class, "Person_get", new Object[]{AppContext.getAppContext()}, true, "正在加载头像信息...", new ResultCallback(){
				@Override public void callBack(Object result) {
					try {
							_persion = (Person)result;
							Intent intent = new Intent(MyPageActivity.this, HeadSculptureActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("loadType", "both");
							bundle.putSerializable("person", _persion);
							intent.putExtras(bundle);
							startActivityForResult(intent, REQUESTCODE_CHANGE_HEAD_IMAGE);
					}catch(Exception err) {
					}
				}});
		}
	}

	final void openMyCard() {
		ToastUtil.showToast(_context, "");
	}

	/**
	 * Started for a result so onActivityResult can pick up a changed display name.
	 */
	final void openSetting() {
		Intent intent = new Intent(this, SettingActivity.class);
		startActivityForResult(intent, REQUESTCODE_SETTING);
	}

	final void putSharepre(String key, String value){
		PrefsUtil.putString(_context, key+getUid(), value);
	}
	
	/**
	 * Wires the send button, then places it through initBottomButton; dicButton decides whether an
	 * add button already in the container survives.
	 */
	private void renderMessageSendeButton(boolean dicButton) {
		_layout_button_send.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				sendMessage();
			}
		});
		initBottomButton(_layout_button_send, dicButton);
	}
 
	//创建设置按键
	private void renderSetting() {
		_layout_button_setting.setVisibility(View.VISIBLE);
		_layout_button_setting.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				openSetting();
			}
		});		
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ToolLinearLayout);		
		// Detached first for the same single-parent rule as in initBottomButton.
		linearLayout.removeView(_layout_button_setting);		
		getTopBar().removeAllViews();
		getTopBar().addView(_layout_button_setting);	
		_my_ico.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				openHeadPichange();				
			}
		});
		_img_btn_change.setVisibility(View.GONE);
		_my_background.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeBackground();
			}
		});
	}

	//进入消息界面
	final void sendMessage() {
		Intent intent = new Intent();
		intent.setClass(this, MessagesActivity.class);
		Bundle extras = new Bundle();
		extras.putString("chattype", "p2p");
		extras.putString("othersideid", getUid());
		extras.putString("othersidename", _userName);
		intent.putExtras(extras);
		this.startActivityForResult(intent, 0);
		finish();
	}

	/**
	 * The own page shows the login account and the post tools. For another user, lookups run in
	 * order: local contact, group member from QunMember, group member from GroupMember, then a
	 * server call. Only a contact with an account gets the send button; otherwise the add button
	 * is shown before the further lookups. A blank uid clears the text, and a database error is
	 * only logged.
	 */
	private void setAccount() {
		if(ToastUtil.isEqual(LoginUtil.getLoginUid2(), getUid()) ){
			_text_my_account.setText(""+LoginUtil.getLoginAccount());
			findViewById(R.id.toolsContainerContent).setVisibility(View.VISIBLE);
			findViewById(R.id.button_feel).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.setClass(MyPageActivity.this, FeelSendActivity.class);
					startActivityForResult(intent, REQUESTCODE_SENDFEEL);
				}
			});
		}else{
			if(!CommonUtils.isBlank(getUid())){
				try {
					final Contactor contactor = Contactor.query(_context,getUid());
					//显示账号,并且判断是否是我的联系人
					if(contactor != null && !CommonUtils.isBlank(contactor.getAccount())){
						_text_my_account.setText(""+contactor.getAccount());
						renderMessageSendeButton(false);
					}else{
						// Because onCreate calls setAccount before its own button block, a later
						// initBottomButton call there with false can clear this add button again.
						contactorAddButtonDisplay();
						QunMember member = QunMember.queryFirstByUid(_context,getUid());
						if(member!= null && !CommonUtils.isBlank(member.getAccount())){
							_text_my_account.setText(""+member.getAccount());
						}else{
							GroupMember gm = GroupMember.queryFirstByUid(_context,getUid());
							if(gm!= null && !CommonUtils.isBlank(gm.getAccount())){
								_text_my_account.setText(""+gm.getAccount());
							}else{
								// Created on the main thread so the worker's result updates the
								// TextView on that thread; non-String payloads are ignored.
								final Handler accountHandler = new Handler() {
									@Override public void handleMessage(Message msg) {
										if (msg.what == 0) {
											if (msg.obj != null && msg.obj instanceof String) {
												_text_my_account.setText(""+(String)msg.obj);
											}
										}
									}
								};
								TaskExecutor.getInstance().execute(new Runnable() {
									@Override public void run() {
										try {
											JsonNode result = ApiClient.User_Get(_context,getUid());
											// Posts only for a non-empty result, so a user unknown
											// to the server leaves the account text unchanged.
											if(result!=null && !result.isEmpty()){
												String ac = result.optString("account");
												Message msg = accountHandler.obtainMessage(0,ac);
												accountHandler.sendMessage(msg);
											}
										} catch (Exception ex) {
											LogUtil.logException(ex);
										}
									}
								});
							}
						}
					}
				} catch (SQLException e) {
					LogUtil.logException(e);
				}			
			}else{
				_text_my_account.setText("");
			}
		}
	}

	/**
	 * Shared between showInviteDialog and inviteContactor: the dialog's text and window are read
	 * again when the invite result arrives.
	 */
	Handler inviteHandler;
	AlertDialog inviteConfirmDialog;
	EditText inviteContactorText;
	ProgressDialog dialog;
	/**
	 * True while the clear icon is hidden; the watcher changes the icon and listener only when the
	 * text moves between empty and non-empty, not on every keystroke.
	 */
	boolean isClear;
	/**
	 * Inflates the invite form with text, clear, OK and cancel controls. OK starts
	 * inviteContactor, which closes this dialog only after a successful invite; cancel closes it
	 * directly.
	 */
	final void showInviteDialog() {
		LinearLayout addContacterView = (LinearLayout) getLayoutInflater().inflate(R.layout.search_contacter, null);
		inviteContactorText = (EditText) addContacterView.findViewById(R.id.editText);
		Button okeyButton = (Button) addContacterView.findViewById(R.id.btn_ok);
		Button cacelButton = (Button) addContacterView.findViewById(R.id.btn_cacel);
		final ImageView clearContacterName = (ImageView) addContacterView.findViewById(R.id.img_clear_contacter);
		isClear = true;
		inviteContactorText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					if (inviteContactorText.getText().length() > 0) {
						if (isClear) {
							isClear = false;
							clearContacterName.setImageResource(R.drawable.edittext_delete);
							clearContacterName.setOnClickListener(new OnClickListener() {
								@Override public void onClick(View v) {
									inviteContactorText.setText("");
								}
							});
						}
					} else {
						if (!isClear) {
							isClear = true;
							clearContacterName.setImageResource(android.R.color.transparent);
							inviteContactorText.setOnClickListener(null);
						}
					}
				} catch (Exception e) {
				}
			}

		});

		// The watcher is attached before this prefill, so setting non-empty text at once shows the
		// clear icon and arms its listener.
		inviteContactorText.setText("" + AppContextAttachForStart.getInstance().getLoginInfo(_context).getName() + "，请加我为好友！");

		inviteConfirmDialog = new AlertDialog.Builder(this).setView(addContacterView).show();
		cacelButton.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
				inviteConfirmDialog.cancel();
	        }
	    });

		okeyButton.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
				inviteContactor();	
	        }
	    });

		// Gravity and animation are applied to the window after show(), once the dialog has been
		// created.
		Window window = inviteConfirmDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialog_animstyle);
	}

	/**
	 * Calls follow or unfollow by the flag. On success it copies the returned follow and fan
	 * counts into the text views and renders the requested state; on error it shows the message
	 * and leaves the rendered state as it was.
	 */
	final void switchFollow(final boolean toFollow) {
		if (toFollow) {
			UserInfo.followUser(getUid(), new Callback<UserInfo>() {
				@Override public void exec(String error, UserInfo userInfo) {
					if (!ToastUtil.isEmpty(error)) {
						ToastUtil.showToast(_context, error);
						return;
					}

					_text_follow_count.setText("" + userInfo.getFollow());
					_text_fans_count.setText("" + userInfo.getFans());
					switchFollowRender(toFollow);	
					ToastUtil.showToast(_context, "");
				}
			});
		} else {
			UserInfo.unfollowUser(getUid(), new Callback<UserInfo>() {
				@Override public void exec(String error, UserInfo userInfo) {
					if (!ToastUtil.isEmpty(error)) {
						ToastUtil.showToast(_context, error);
						return;
					}

					_text_follow_count.setText("" + userInfo.getFollow());
					_text_fans_count.setText("" + userInfo.getFans());
					switchFollowRender(toFollow);
					ToastUtil.showToast(_context, "");
				}
			});
		}
	}

	/**
	 * Records the state and shows the follow button and its divider; the icon is chosen from the
	 * two drawables by toFollow.
	 */
	final void switchFollowRender(boolean toFollow) {
		_toFollow = toFollow;
		findViewById(R.id.button_follow_line).setVisibility(View.VISIBLE);
		_text_button_follow.setVisibility(View.VISIBLE);
		_text_button_follow.setText(toFollow ? "" : "");
		ImageView follow = (ImageView) findViewById(R.id.follow);
		follow.setBackgroundResource(toFollow ? R.drawable.personal_focus_on
				:R.drawable.personal_focus_on_black);
	}
 
	/**
	 * Uploads the file with a loading indicator. A null result shows a toast; a String result is
	 * used as the storage id in the image URL sent to updateBackground. The callback then decodes
	 * imageFilePath into view without looking at the error argument.
	 */
	private void uploadImage(final ImageView view,final String _uid,final String path){   
		ReflectionInvoker.invokeWithLoading(this, ApiContract.class, "storage_upload", new Object[]{AppContext.getAppContext(), _uid, new File(path)} , new ResultCallback(){
			@Override public void callBack(Object result) {
				try {
					if(result == null){
						ToastUtil.showToast(_activity, "");
						return;
					}
					if(result instanceof String){			
						UserInfo.updateBackground("http://master.example/client/Storage_getBytes?id=" + result.toString(),
								new Callback<Object>() {

									@Override
									public void exec(String error, Object t) {
										view.setImageBitmap(BitmapFactory.decodeFile(imageFilePath));
									}
								});
					}
				} catch (Exception err) {
					LogUtil.logException(err);
				}
			}
		});
	}

	/**
	 * 加载评论<br/>
	 */
	@Override protected void loadComments() {
		// isCommentLoading serves both as the in-flight guard and as the end-of-list flag, so once
		// the last page has arrived every later call returns here.
		if (isCommentLoading) {
			return;
		}
		isCommentLoading = true;
		
		// Tells the server whether the comments are being requested for the user's own page.
		boolean isMy = ToastUtil.isEqual(getUid(), LoginUtil.getLoginUid2());
		UserInfo.loadComments(getUid(),isMy, _pageIndex, _pageSize,new Callback<CommentPage>() {
			@Override public void exec(String error, CommentPage commentPage) {
				// Cleared before the error check so that a failed load can be retried on the next
				// call.
				isCommentLoading = false;
				
				if (!ToastUtil.isEmpty(error)) {
					ToastUtil.showToast(_context, error);
					return;
				}
				
				_pageIndex++;
				// After the index is incremented, loading stops when the total fits in the pages
				// fetched, e.g. with getMax 25 and _pageSize 10, reaching _pageIndex 3 gives 25 <=
				// 30 and sets the flag for good.
				if (commentPage.getMax() <= _pageIndex * _pageSize) {
					isCommentLoading = true;
				}
				
				_adapter.push(commentPage.getItems());
			}
		});

	}

	
	/**
	 * Shows the cached background and head image at once, then loads from the server. A missing
	 * user or an empty name shows the default head, the fallback name and no follow button.
	 * Otherwise it shows and caches the picture, name and counts. On another user's page it then
	 * checks the follow state and renders it.
	 */
	@SuppressLint("HandlerLeak") protected void loadUser() {
		String headBg = getSharepre(HEAD_BACKGROUND);
		if(!CommonUtils.isBlank(headBg)){
			Log.e("", "_my_background : "+headBg);
			ImageLoaderManager.getInstance().displayWithLoading(headBg, _my_background, R.drawable.mycard_bg);
		}
		String headPic = getSharepre(HEAD_PIC);
		if(!CommonUtils.isBlank(headPic)){
			ImageLoaderManager.getInstance().displayWithLoading(headPic,_my_ico, R.drawable.head);
		}		
		UserInfo.loadUser(getUid(),_userName,new Callback<UserInfo>() {
			@Override public void exec(String error, UserInfo userInfo) {
				if (!ToastUtil.isEmpty(error)) {
					ToastUtil.showToast(_context, error);
					return;
				}
				ImageView my_ico = _my_ico;
				TextView _text_nick_name = (TextView) findViewById(R.id.nick_name);
				if (userInfo == null || ToastUtil.isEmpty(userInfo.getName())) {
					my_ico.setImageResource(R.drawable.head);				
					if (!ToastUtil.isEmpty(_userName)) {
						_text_nick_name.setText(_userName);
					}
					_text_button_follow.setVisibility(View.GONE);
					return;
				}
				String newPicUrl = userInfo.getPic();
				ImageLoaderManager.getInstance().displayWithLoading(newPicUrl, my_ico, R.drawable.head);				
				putSharepre(HEAD_PIC, newPicUrl);
				_text_nick_name.setText(userInfo.getName());
				_nickName = userInfo.getName();	
				_text_follow_count.setText("" + userInfo.getFollow());
				// The fan-list click reads these tags back as Integer and uses -1 when a tag is
				// missing or has another type.
				_text_follow_count.setTag(userInfo.getFollow());
				_text_fans_count.setText("" + userInfo.getFans());
				_text_fans_count.setTag(userInfo.getFans());		
				//加载个人主页背景
				if(!ToastUtil.isEmpty(userInfo.getBackground())){
					// The cached background was already displayed above, so it is reloaded and
					// re-cached only when the server value differs from it.
					if(!headBg.equals(userInfo.getBackground())){
						ImageLoaderManager.getInstance().displayWithLoading(userInfo.getBackground(), _my_background, R.drawable.mycard_bg);
						putSharepre(HEAD_BACKGROUND, userInfo.getBackground());
					}						
				}else{
					_my_background.setImageResource(R.drawable.mycard_bg);
				}			
				// Follow state does not apply to the user's own page, so the own page returns
				// before the check.
				if (ToastUtil.isEqual(getUid(), LoginUtil.getLoginUid2())) {
					return;
				}
				UserInfo.checkFollow(getUid(), new Callback<Boolean>() {
					@Override public void exec(String error, Boolean isFollow) {
						if(!ToastUtil.isEmpty(error)){
							ToastUtil.showToast(_context, error);
							return;
						}		
						switchFollowRender(isFollow);								
					}
				});

			}
		});

	}

	/**
	 * Request-specific branches run first. The settings branch refreshes only when the login
	 * display name differs from _nickName. The head branch refreshes only when the editor reported
	 * "upLoadState", and it clears the image cache before reloading the icon so the old head is
	 * not shown. The fan-list branch reloads when the result is OK.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		//设置界面
		if (requestCode == REQUESTCODE_SETTING) {
			if (!ToastUtil.isEqual(LoginUtil.getLoginDisplayName(), _nickName)) {
				UserInfo.syncUser(true);
				final TextView _text_nick_name = (TextView) findViewById(R.id.nick_name);
				_text_nick_name.setText(LoginUtil.getLoginDisplayName());
				refresh();
			}
		} else if (requestCode == REQUESTCODE_CHANGE_HEAD_IMAGE) {//修改头像
			if (data.getBooleanExtra("upLoadState", false)) {
				refresh();
				ImageLoaderManager.getInstance().clearCache();
				ImageLoaderManager.getInstance().displayWithLoading(LoginUtil.getEncodedLoginUid(), _my_ico, R.drawable.head);		
				AppContextAttach.getInstance().changedHead = true;
				AppContextAttach.getInstance().loadContactorViewContactors();
			}
		} else if (REQUEST_CODE_FANS == requestCode) {
			if (resultCode == RESULT_OK) {
				loadUser();
				refresh();
			}
		}
		// Kept apart from the request chain above, so it runs for any OK result, including codes
		// those branches already handled.
		if(resultCode == RESULT_OK ){
			if(imageObtainDialog != null){
				if(ImageObtainDialog.isImageObtailResult(requestCode)){
					// A pick or capture result goes straight to cropping at the 800 by 600 size.
					String[] paths = imageObtainDialog.dealIntent(requestCode, data);
					if(paths != null && paths.length > 0){
						imageObtainDialog.startCropImage(this, paths[0],width, height, width, height);
					}
				}else if(ImageObtainDialog.isCropImage(requestCode)){
					// The crop result is compressed, stored in imageFilePath and uploaded as this
					// page's background.
					String[] paths = imageObtainDialog.dealIntent(requestCode, data);
					if(paths != null && paths.length > 0){
						imageFilePath = compression(paths[0]);
						uploadImage(_my_background,getUid(),imageFilePath);
					}
				}
			}
			if(requestCode==REQUESTCODE_SENDFEEL){
				refresh();
			}
		}
	}

	/**
	 * 页面创建<br/>
	 */
	@Override public void onCreate(Bundle savedInstanceState) {
		// Reads the "uid", "userName" and "notMyContactor" extras, binds views, loads data and
		// then sets the buttons for own versus other pages.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypage);
		_context = (AppContext) getApplicationContext();
		// Reset on every open; onActivityResult sets it after a successful head change.
		AppContextAttach.getInstance().changedHead = false;
		_userName = getIntent().getStringExtra("userName");
		notMyContactor = getIntent().getBooleanExtra("notMyContactor", false);
		_canSendMessage = !ToastUtil.isEmpty(_userName);
		
		// When the uid is a local contact, its stored name replaces the passed name; without a
		// passed name, notMyContactor is forced false. _canSendMessage keeps the value computed
		// from the original extra.
		if (getIntent().hasExtra("uid")) {
			String userId = getUid();
			try{
				if(Contactor.isMyContactor(_context,userId)){
					Contactor lxr = Contactor.query(_context,userId);
					if(lxr!=null){_userName = Contactor.query(_context,userId).getName();}
					if (!_canSendMessage) {
						notMyContactor = false;
					}
				}
			}catch(SQLException ex){
				LogUtil.logException(ex);
			}
		}
		
		if (!_canSendMessage) {
			setTitle("");
		} else {
			setTitle(_userName + "");
		}

		if (ToastUtil.isEmpty(_userName)) {
			_userName = "";
		}

		
		// The background height follows the screen width, e.g. 1080 pixels wide gives (int)
		// 806.625 = 806.
		int layoutH = _activity.getResources().getDisplayMetrics().widthPixels;
		layoutH = (int) (layoutH*0.746875);

		_text_follow_count = (TextView) findViewById(R.id.follow_count);
		_text_fans_count = (TextView) findViewById(R.id.fans_count);

		_text_button_follow = (TextView) findViewById(R.id.button_follow);

		_text_button_mycard = (TextView) findViewById(R.id.button_mycard);
		_text_button_read_card = (TextView) findViewById(R.id.button_read_card);
		
		_text_button_mymedia = (TextView) findViewById(R.id.button_user_mymedia);
		_text_button_read_media = (TextView) findViewById(R.id.button_read_media);
		
		_layout_button_send = findViewById(R.id.button_send);
		_layout_button_add = findViewById(R.id.button_add);
		_layout_button_setting = findViewById(R.id.button_setting);

		_my_ico = (ImageView) findViewById(R.id.my_ico);
		_text_my_account = (TextView) findViewById(R.id.my_account);

		_my_background = (ImageView) findViewById(R.id.my_background);

		_img_btn_change = (ImageButton) findViewById(R.id.img_btn_change);

		// Called after the views above are bound, because both the cached display and the
		// callbacks write to those fields.
		loadUser();		
		// Acts only on the user's own page, passing the follow and fan counts from the tags as two
		// UserRelation entries, each -1 when not yet loaded.
		findViewById(R.id.ll_fan).setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				if(ToastUtil.isEqual(LoginUtil.getLoginUid2(), getUid())){
					Intent intent = new Intent(MyPageActivity.this, FanTogetherActivity.class);
					
					ArrayList<UserRelation> lst = new ArrayList<UserRelation>();
					int followCount = -1;
					try {
						followCount = (Integer) _text_follow_count.getTag();
					} catch (Exception e) {						
					}
					int fanCount = -1;
					try {
						fanCount = (Integer) _text_fans_count.getTag();
					} catch (Exception e) {						
					}
					lst.add(new UserRelation(followCount, RelationType.Follower));
					lst.add(new UserRelation(fanCount, RelationType.FAN));
					FanTogetherActivity.setFanTogether(intent, lst);
					startActivityForResult(intent, REQUEST_CODE_FANS);
				}
			}
		});
		_my_background.getLayoutParams().height = layoutH;
		// Every action button starts hidden; setAccount and the branches below reveal only the
		// ones that apply.
		_layout_button_send.setVisibility(View.GONE);
		_layout_button_add.setVisibility(View.GONE);
		_text_button_mycard.setVisibility(View.GONE);
		_text_button_follow.setVisibility(View.GONE);
		_layout_button_setting.setVisibility(View.GONE);
		_img_btn_change.setVisibility(View.GONE);
		
		_text_button_follow.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				switchFollow(!_toFollow);
			}
		});
		
		// Runs before the button block below, whose initBottomButton calls can replace the bottom
		// buttons setAccount placed.
		setAccount();

		if (ToastUtil.isEqual(LoginUtil.getLoginUid2(), getUid())) {
			_text_button_mycard.setVisibility(View.VISIBLE);
			_text_button_mycard.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					openMyCard();
				}
			});

			renderSetting();
		} else {
			//可以发送消息的话
			if (_canSendMessage) {
				// Add is placed first, which empties the container; the send button then uses true
				// so that the add button stays beside it.
				if (notMyContactor) {
					contactorAddButtonDisplay();
					renderMessageSendeButton(true);
				} else {
					renderMessageSendeButton(false);
				}
			}
			// Only other users' pages look up a card id.
			getCardId();
		}
		
		// Runs last so _uid already holds the page user's id set by the earlier getUid calls.
		getMedia();
		setCanShare(false);
	}

	/**
	 * Overrides the container's hook with an empty body, so the intent passed in is ignored on
	 * this page.
	 */
	@Override protected void showToolBar(Intent intent) {
	}

}
