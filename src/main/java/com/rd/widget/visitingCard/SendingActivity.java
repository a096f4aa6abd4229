/*
 * Drives the screen where the user picks one of their own cards, sends it to nearby users by
 * location, and plays the arrival of cards received back. At start the locally stored card list is
 * shown, then replaced by the server list; if the server has none, a dialog prefilled from the
 * personal profile creates a first card. Tapping the card toggles a loop: each server exchange
 * reply is posted to a handler that fires the next request until stopSending drops that handler.
 * Received users go into a shared queue that one worker drains, posting each with its fetched
 * avatar and waiting until the main thread flags that its animation ended. The selected card lives
 * in card and must be set before initControls runs.
 */
package com.rd.widget.visitingCard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.norletor.core.LoginUtil;
import com.norletor.core.file2.FileOpener;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.api.ApiPersonalCenter;
import com.rd.api.ApiVisitingCard;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.bean.MyVisitingCard;
import com.rd.bean.Person;
import com.rd.bean.UserBrief;
import com.rd.bean.VisitingCardModule;
import com.rd.common.CommonUtils;
import com.rd.common.ImageUtil;
import com.rd.common.LocationCallback;
import com.rd.common.LocationFinder;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.ReflectionInvoker;
import com.rd.common.ResultCallback;
import com.rd.widget.visitingCard.animation.TweenAnimation;
import com.rd.widget.visitingCard.utils.CardCodeUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil.ModuleNameEnum;
import com.rd.yun2win.CaptureActivity;
import com.tencent.stat.StatService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * 发名片
 */
public class SendingActivity extends BaseSherlockActivity {

	/**
	 * Opens PrivateCodeActivity; the code it returns is sent along with each exchange request.
	 */
	private ImageButton ib_sendTogether;// 一起发功能

	/**
	 * Acts only when a card is selected; otherwise a toast asks the user to create one.
	 */
	private ImageButton ib_QRcode;// 二维码名片功能

	private ImageButton ib_richScan;// 富扫描功能

	private ImageButton ib_cardAlbum;// 名片册功能

	/**
	 * Tapping it toggles sending just as sendView does, and it is the view that carries the
	 * looping send animation.
	 */
	private RelativeLayout cardSendingRL;// cardSendingRL

	private TextView cardMyNameTV;// 我的名片

	private TextView cardNameTV;// 接收名片的名片名字显示框名称

	private TextView cardMyNameTVHlep;// 我的名片帮助显示框名称

	private TextView receiveTV;// 接收

	/**
	 * Sized in initReceiveView to a square that fits inside receiveRL2.
	 */
	private ImageView receiveIV;// 接收的名片image

	private TextView receiveSTV;

	private TextView sendSTV;

	/**
	 * Both this view and sendView get the current card's avatar as background when message 10005
	 * reaches handler.
	 */
	View sendViewHlep;

	/**
	 * Tapping it toggles sending through sendViewClick.
	 */
	View sendView;

	private TextView privateTV;

	private LinearLayout receiveLL;// receiveLL

	/**
	 * Counts cards received since the album was last opened; it is also the point the received
	 * card flies to at the end of its animation.
	 */
	private TextView receiveNumTV;// 红色通知数量

	/**
	 * Built once on the first receipt and reused, so the screen positions it measures are those of
	 * that moment.
	 */
	private AnimationSet receiveAnimationSet;// 动画集

	/**
	 * Built once and repeats without end until stopSendAcimation cancels it.
	 */
	private AnimationSet sendAnimationSet;// 动画集

	private RelativeLayout receiveRL2;// 接收到的名片的显示view

	private RelativeLayout receiveRootRL;

	private RelativeLayout sendingRootRL;// 发送界面

	/**
	 * Fetched lazily in vibrat and cancelled in onStop.
	 */
	private Vibrator vibrator;// 震动控制
	
	EditText etName;
	
	EditText etCompany;
	
	EditText etPosition;
	
	/**
	 * Replaced on each showAlertDialog call; saveCardHandler cancels it on success and shows it
	 * again on failure.
	 */
	AlertDialog saveDialog;

	/**
	 * Set by getLocation and its callback; sendToServer refuses to send while it is null.
	 */
	Location location;
	
	// 两数值为x,y 坐标点
	private double x, y;

	AppContext context;
	
	/**
	 * Result of the private-code screen (request 10001); sent with every exchange and reset to an
	 * empty string by stopSending.
	 */
	String code;

	/**
	 * Drives the tap toggle in sendViewClick; it becomes true only after a first request was
	 * actually launched.
	 */
	private boolean isSending = false;// 是否正在发送
	
	/**
	 * Request code for picking a card in MyCardListActivity; both this and createCardResultCode
	 * end in selecting the returned card id.
	 */
	private final int defaultCardResultCode=10009;
	
	private final int createCardResultCode=10010;
	
	/**
	 * Builds the minimal card saved from the registration dialog: a card named 名片1 for the
	 * logged-in user, with a base-info module holding the name item and a company module holding
	 * the company name and position items. Module titles come from ModuleNameUtil in Chinese and
	 * item types from ItemNameUtil keys; both modules use index 0.
	 */
	private VisitingCardModule buildVisitingCardModule(String name,String companyName,String position) {
		VisitingCardModule visitingCardModule = new VisitingCardModule();
		visitingCardModule.userId = AppContextAttachForStart.getInstance().getLoginUid();
		visitingCardModule.cardName = "名片1";

		ModuleConfig moduleConfigBaseInfo = new ModuleConfig();
		moduleConfigBaseInfo.index = 0;
		moduleConfigBaseInfo.module = "attributeModule";
		moduleConfigBaseInfo.name = ModuleNameUtil.getModuleName(
				ModuleNameEnum.baseinfo, Language.CH, getResources());

		ModuleItemEntry moduleItemEntryBaseInfo = new ModuleItemEntry();
		moduleItemEntryBaseInfo.type = ItemNameUtil
				.getItemNameKey(ItemNamesEnum.BASEINFO_NAME);
		moduleItemEntryBaseInfo.value = name;
		moduleConfigBaseInfo.items.add(moduleItemEntryBaseInfo);
		visitingCardModule.modules.add(moduleConfigBaseInfo);

		ModuleConfig moduleConfigCompany = new ModuleConfig();
		moduleConfigCompany.index = 0;
		moduleConfigCompany.module = "attributeModule";
		moduleConfigCompany.name = ModuleNameUtil.getModuleName(
				ModuleNameEnum.company, Language.CH, getResources());

		ModuleItemEntry moduleItemEntryCompanyName = new ModuleItemEntry();
		moduleItemEntryCompanyName.type = ItemNameUtil
				.getItemNameKey(ItemNamesEnum.COMPANY_NAME);
		moduleItemEntryCompanyName.value = companyName;
		moduleConfigCompany.items.add(moduleItemEntryCompanyName);

		ModuleItemEntry moduleItemEntryCompanyPositon = new ModuleItemEntry();
		moduleItemEntryCompanyPositon.type = ItemNameUtil
				.getItemNameKey(ItemNamesEnum.COMPANY_POSITION);
		moduleItemEntryCompanyPositon.value = position+"";
		moduleConfigCompany.items.add(moduleItemEntryCompanyPositon);

		visitingCardModule.modules.add(moduleConfigCompany);

		return visitingCardModule;
		
	}
	
	/**
	 * 名片保存前校验
	 * @param name 姓名
	 * @param companyName 公司名
	 */
	final Boolean checkSaveVisitingCardModule(String name,String companyName) {
		// Checks the name before the company, so with both blank only the name toast appears;
		// position is never required.
		if (CommonUtils.isBlank(name)) {
			MessageUtils.showToast(context, "请输入您的姓名");
			return false;
		}

		if (CommonUtils.isBlank(companyName)) {
			MessageUtils.showToast(context, "请输入公司名");
			return false;
		}

		return true;
	}
	

	/**
	 * dismiss send handler
	 */
	private void desidorySendHandler() {

		// Clearing the field makes any handler still waiting for an exchange reply see that it is
		// no longer current, so it stops scheduling further requests.
		sendingHeadler = null;

		sending = false;

	}

	/**
	 * 得到默认图片并圆变角圆
	 * 
	 * @param context
	 * @param picName
	 * @return Drawable
	 */
	public static Drawable getDrawable(AppContext context, String picName) {

		Drawable drawable = null;

		// Downloads the image synchronously through the logged-in user's file URL; both callers
		// run this on a TaskExecutor thread.
		String url=FileOpener.buildFileUrl(LoginUtil.getLoginUid2(), picName);
		byte[] by = ApiClient.getImageByte(context,url);

		// No bytes give a null result, which both handler branches treat as leaving the previous
		// background in place.
		if (by != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.outHeight = 120;
			opts.outWidth = opts.outHeight;
			Bitmap bm = BitmapFactory.decodeByteArray(by, 0, by.length);
			bm = ImageUtil.roundCorners(bm, 240);
			if (bm != null) {
				drawable = new BitmapDrawable(bm);
			}

		}

		return drawable;
	}

	// 我的卡片头像
	private void getHeadPic() {
		// Fetches the current card's avatar in the background and hands it to handler as message
		// 10005, which paints it onto sendView and sendViewHlep.
		TaskExecutor.getInstance().executeNormal(new Runnable() {

			@Override
			public void run() {
				Drawable drawable = getDrawable(context, card.headPic);
				handler.sendMessage(handler.obtainMessage(10005, drawable));
			}
		});

	}

	/**
	 * 待显示的接收名片
	 */
	List<UserBrief> tempRecbeans = Collections.synchronizedList(new ArrayList<UserBrief>());

	/**
	 * 名片头像是否在获取中，避免重复获取
	 * 
	 */
	boolean getHeadThreding = false;

	/**
	 * Starts at most one worker to drain tempRecbeans. The flag is tested and set under the list's
	 * lock so two callers cannot both start one, and the worker clears it under the same lock,
	 * restarting itself if items arrived after its loop ended.
	 */
	final void getHeadThread() {
		synchronized (tempRecbeans) {
			if (getHeadThreding) {
				return;
			}
			getHeadThreding = true;
		}

		TaskExecutor.getInstance().executeNormal(new Runnable() {

			@Override
			public void run() {

				// 如果列表中有数据则进行接收并动画
				while (tempRecbeans != null && tempRecbeans.size() > 0
						&& reciveAniEnd) {

					// 记录动画状态,如果动画没有完时不用进行头像获取
					reciveAniEnd = false;

					// 获取第一条数据
					UserBrief bean = tempRecbeans.get(0);
					// Each bean is taken from the head, so cards show in arrival order; after
					// posting it the worker waits until reciveAnimationEnd on the main thread sets
					// reciveAniEnd back to true.
					tempRecbeans.remove(0);

					// The avatar is fetched here on the worker, so the main thread receives a
					// ready drawable together with the bean.
					Object[] objs = { bean,
							getDrawable(context, bean.headPic) };

					if (handler != null) {
						handler.sendMessage(handler.obtainMessage(10001, objs));
					}
					// 动画没有完成时等待
					while (!reciveAniEnd) {
						// Polls every 500 ms; onDestroy sets reciveAniEnd to true so a waiting
						// worker leaves this wait.
						try {
							Thread.sleep(500);
						} catch (Exception e) {
						}

					}
				}

				// Example: if a reply adds two users after the while test failed but before this
				// block, the handler's own getHeadThread call returned early because the flag was
				// still set, so size is 2 here and a fresh worker is started for them.
				synchronized (tempRecbeans) {
					getHeadThreding = false;
					if (tempRecbeans.size() > 0) {
						getHeadThread();
					}
				}

			}
		});

	}

	/**
	 * 获取位置信息
	 */
	private LocationFinder locationUtils;

	/**
	 * Creates the finder once, takes whatever location requestLocation returns at once, then keeps
	 * location updated through the callback; initControls calls this on every card change.
	 */
	private void getLocation() {

		if (locationUtils == null) {
			locationUtils = new LocationFinder(context);
		}

		if (locationUtils != null) {

				
				location = locationUtils
						.requestLocation(new LocationCallback() {

							@Override
							public void onLocationChanged(Location newLocation) {
								location = newLocation;
							}
						});
			}
			
	}

	/**
	 * 刷新我的名片列表
	 */
	Handler queryMyCardsHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Only what 10001 is handled; the 10000 error message from getNetDate is ignored,
			// leaving the locally loaded cards in place.
			if (msg.what == 10001) {
				if (msg.obj instanceof List<?>) {
					List<MyVisitingCard> cards = (List<MyVisitingCard>) msg.obj;
					try {
						LogUtil.logError("MyVisitingCard server size : "
								+ cards.size());
						boolean selectFound = false;

						// 刷新之前 删除list里面的数据 花名册
						if (myCardList != null && myCardList.size() > 0) {
							// Rows of the previous list are deleted by id before the server list
							// is saved, so cards no longer returned by the server disappear
							// locally.
							for (int i = 0; i < myCardList.size(); i++) {
								MyVisitingCard.deleteById(context, ((MyVisitingCard) myCardList
										.get(i)).getId());
							}
						}

						if (_menu != null) {
							_menu.clear();
						}

						// With no server cards the profile is fetched to prefill the first-card
						// dialog; the menu stays cleared.
						if (cards == null || cards.size() == 0) {
							getPersonInfo();

							return;

						}
						myCardList = cards;

						// 循环 完善 数据库 当前名片状态
						for (int i = 0; i < myCardList.size(); i++) {
							MyVisitingCard mc = (MyVisitingCard) myCardList
									.get(i);
							// Each card is stamped with the logged-in upper uid before it is saved
							// locally.
							mc.myid = AppContextAttachForStart.getInstance()
									.getLoginUpperUid();
							MyVisitingCard.save(context, mc);
							// selectFound records whether the card already shown is still in the
							// server list; if so the current selection is kept.
							if (card != null) {
								if (card.id.equals(mc.id)) {
									selectFound = true;
								}
							}
						}

						if (_menu != null) {
							initMenu(_menu);
						}
						// Example: with card B selected and the server returning A and C, B is not
						// found, so A becomes current and the controls are refreshed.
						if (!selectFound) {
							selectCard((MyVisitingCard) myCardList.get(0));
							initControls();
						}

					} catch (SQLException e) {
						// A database failure still rebuilds the menu and falls back to the first
						// card of whichever list myCardList holds at that point.
						if (_menu != null) {
							initMenu(_menu);
						}
						if (myCardList != null && myCardList.size() > 0) {
							selectCard((MyVisitingCard) myCardList.get(0));
							initControls();
						}

					}

				}
			}

		}

	};

	/**
	 * 保存我的名片列表
	 */
	@SuppressLint("HandlerLeak")
	Handler saveCardHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Success reloads all stored cards and selects the first; the new card was stored just
			// before this message was sent.
			if (msg.what == 10001) {
				try {
					List<MyVisitingCard> cards = MyVisitingCard
							.listAll(context);
					myCardList = cards;
					selectCard(cards.get(0));
				} catch (SQLException e) {
				}

				if (_menu != null) {
					initMenu(_menu);
				}

				initControls();

				saveDialog.cancel();

			} else if (msg.what == 10002) {
				// Failure shows the server message and reopens the dialog with the text still
				// entered, unless the activity is finishing.
				if (msg.obj instanceof String) {
					MessageUtils.showToast(context, (String) msg.obj);
				}
				if (!isFinishing()) {
					saveDialog.show();
				}

			}
		}

	};

	/**
	 * 发送和接收界面handler
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Object[] objs;
			UserBrief bean;
			Drawable drawable;

			// Message 10005 carries the card avatar from getHeadPic; any other what is expected to
			// carry the two-element array of bean and drawable from the getHeadThread worker, and
			// an array of another length is dropped.
			if (msg.what == 10005) {

				if (msg.obj != null) {

					if (msg.obj instanceof Drawable) {
						drawable = (Drawable) msg.obj;
						sendView.setBackgroundDrawable(drawable);
						sendViewHlep.setBackgroundDrawable(drawable);
					}

				}

			} else {
				if (msg.obj instanceof Object[]) {

					objs = (Object[]) msg.obj;
					if (objs.length == 2) {
						bean = null;
						if (objs[0] instanceof UserBrief) {
							bean = (UserBrief) objs[0];
						}

						drawable = null;

						if (objs[1] != null && objs[1] instanceof Drawable) {
							drawable = (Drawable) objs[1];
						}

						// initReceiveView leaves the image unchanged for a null drawable and the
						// name unchanged for a null bean.
						received(bean, drawable);
					}
				}
			}

		}
	};

	
	
	/**
	 * 10003 opens the QR page, and an OK result from it opens the rich-scan camera next; 10002 is
	 * the rich-scan request whose result carries the scanned text.
	 */
	private final int showQRcodeResultCode = 10003;
	private final int showRishScenResultCode = 10002;

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK are all ignored.
		if (resultCode == RESULT_OK) {

			if (10001 == requestCode) {
				// 组网 扫描 码

				if (data != null) {
					// The private code from PrivateCodeActivity; sendToServer sends it with each
					// exchange until stopSending clears it.
					code = data.getStringExtra("code");
				}
			} else if (requestCode == showQRcodeResultCode) {
				// 显示二维码
				showRishScan();

			}
			else if(requestCode == showRishScenResultCode){
				// 富扫描
				
				String msg=data.getStringExtra("msg");
				LogUtil.logError("code is "+msg);
				// The scanned text is passed to CardCodeUtil.reCodeAction together with this
				// activity.
				CardCodeUtil.reCodeAction(this, msg);

			} else if (defaultCardResultCode == requestCode) {
				// Both card pickers return the chosen card id in the msg extra; an id not found
				// locally keeps the current card, but initControls still refreshes the view.
				String cardId = data.getStringExtra("msg");
				try {
					MyVisitingCard mc=MyVisitingCard.findById(context, cardId);
					if(mc!=null){
						selectCard(mc);
					}
				} catch (SQLException e) {
					LogUtil.logException(e);
				}
				initControls();
			}else if (createCardResultCode == requestCode) {
				String cardId = data.getStringExtra("msg");
				try {
					MyVisitingCard mc=MyVisitingCard.findById(context, cardId);
					if(mc!=null){
						selectCard(mc);
					}
				} catch (SQLException e) {
					LogUtil.logException(e);
				}
				initControls();
			}
		}

	}

	@Override
	public void onBackPressed() {

		// Stopping first ends the request loop and the send animation before the activity leaves.
		stopSending();

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		setContentView(R.layout.visiting_card_sending_layout);

		// The application object, used for toasts, local storage and API calls throughout.
		context = (AppContext) getApplication();

		ib_sendTogether = (ImageButton) findViewById(R.id.twoWayView_sendTogether_IBView);
		ib_QRcode = (ImageButton) findViewById(R.id.twoWayView_QRcode_IBView);
		ib_richScan = (ImageButton) findViewById(R.id.twoWayView_richScan_IBView);
		ib_cardAlbum = (ImageButton) findViewById(R.id.twoWayView_cardAlbum_IBView);

		cardMyNameTV = (TextView) findViewById(R.id.cardMyNameTV);

		cardMyNameTVHlep = (TextView) findViewById(R.id.cardMyNameTVHlep);

		cardSendingRL = (RelativeLayout) findViewById(R.id.cardSendingRLView);

		receiveSTV = (TextView) findViewById(R.id.receiveSTV);

		sendSTV = (TextView) findViewById(R.id.sendSTV);

		sendingRootRL = (RelativeLayout) findViewById(R.id.cardsSendingRL);

		receiveRL2 = (RelativeLayout) findViewById(R.id.receiveViewRL2);

		receiveIV = (ImageView) findViewById(R.id.receiveViewIV);

		cardNameTV = (TextView) findViewById(R.id.receiveViewCardNameTV);

		sendViewHlep = findViewById(R.id.cardMyMask);
		sendView = findViewById(R.id.cardSendingRLViewHlep);

		receiveTV = (TextView) findViewById(R.id.receiveTV);

		privateTV = (TextView) findViewById(R.id.privateTV);

		receiveLL = (LinearLayout) findViewById(R.id.receiveViewLL);

		receiveRootRL = (RelativeLayout) findViewById(R.id.receiveRootRL);

		receiveNumTV = (TextView) findViewById(R.id.receiveNumTV);

		// The local copy is shown immediately when present, and getNetDate then refreshes from the
		// server either way; if listAll throws, the server refresh is not started.
		try {
			myCardList = MyVisitingCard.listAll(context);
			if (myCardList != null && myCardList.size() > 0) {
				selectCard((MyVisitingCard) myCardList.get(0));
				initControls();
			}
			getNetDate();
			
			
		} catch (SQLException e) {
		}

	}

	private void getNetDate() {
		// Fetches the user's cards on a background thread and posts them to queryMyCardsHandler as
		// what 10001, or the error text as what 10000.
		TaskExecutor.getInstance().executeInBackground(new Runnable() {
			public void run() {

				try {

					List<MyVisitingCard> cards = ApiVisitingCard
							.cardMylist(context);

					queryMyCardsHandler
							.sendMessage(queryMyCardsHandler.obtainMessage(
									10001, cards));

				} catch (Exception e) {
					queryMyCardsHandler.sendMessage(queryMyCardsHandler
							.obtainMessage(10000, AppException.getMsg(e)));
					LogUtil.logException(e);
				}

			}
		});

	}

	/**
	 * Kept from onCreateOptionsMenu so handlers can rebuild the menu after the card list changes;
	 * null until the menu is first created.
	 */
	Menu _menu;
	
	/**
	 * Currently selected card; initControls, showCurCard and sending read it without a null check,
	 * so they only run after selectCard.
	 */
	MyVisitingCard card;
	
	/**
	 * Raw list of MyVisitingCard, from the local store or from the server.
	 */
	List myCardList;
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// card may still be null here, in which case selectCardMenu does nothing.
		_menu=initMenu(menu);
		
		selectCardMenu(card);	
		
		return super.onCreateOptionsMenu(menu);  
	}

	private List myCardMenuList;
	/**
	 *选择菜单
	 *
	 *@param card
	 */
	private void selectCardMenu(MyVisitingCard card) {
		// Acts only when myCardMenuList has entries, pairing its items with myCardList by index:
		// the item hidden last time is shown again and the item at the selected card's index is
		// hidden.
		if(card!=null&&myCardList!=null&&myCardMenuList!=null&&myCardMenuList.size()>0){
			if(curMyCardMenu!=null){
				curMyCardMenu.setVisible(true);
			}
			for(int i=0;i<myCardList.size();i++){
				MyVisitingCard temp=(MyVisitingCard)(myCardList.get(i));
				if(temp.getId().equals(card.getId())){
					curMyCardMenu=(MenuItem)myCardMenuList.get(i);
					curMyCardMenu.setVisible(false);
				}
			}
		}
	}
	
	/**
	 * 设为当前发送的名片，并隐藏其菜单项
	 */
	final void selectCard(MyVisitingCard card) {
		// Setting the field before the menu update lets selectCardMenu and later initControls see
		// the new card.
		this.card = card;
		selectCardMenu(card);
	}

	/**
	 * 获取完善资料 联系人信息
	 */
	final void getPersonInfo() {
	
		// Calls ApiPersonalCenter.Person_get through reflection with a waiting message; a missing
		// profile or an error in the callback still opens the dialog, with empty strings for the
		// parts not filled.
		ReflectionInvoker.invokeWithLoadingMessage(this,
				ApiPersonalCenter.class, "Person_get",
				new Object[] { context }, true, "请稍候...",
				new ResultCallback() {

					@Override
					public void callBack(Object data) {
						String name = "";
						String companyName ="";
						String position = "";

						try {
							
							Person bean = (Person) data;
							if (bean != null) {
								name = bean.name;
								companyName = bean.companyName;
								position = bean.position;

							}

							showAlertDialog(name,companyName,position);

						} catch (Exception e) {

							showAlertDialog(name,companyName,position);
						}
					}
				});

	}
	
	private MenuItem curMyCardMenu;

	/**
	 * Clears the menu and adds one submenu shown in the action bar with the card icon; callers
	 * store the returned menu in _menu.
	 */
	final Menu initMenu(Menu menu){

		menu.clear();
		
		
		SubMenu subMenu = menu.addSubMenu(1, 0, 1, "我的名片");
		
		// 添加带图标的菜单项
		MenuItem item = subMenu.getItem();
		item.setIcon(R.drawable.card);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);// 显示在ActionBar中
		
		return menu;
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Home goes through onBackPressed so sending is stopped; every other item opens the card
		// list in selector mode, whose result arrives as defaultCardResultCode.
		if(item.getItemId()==android.R.id.home){
			onBackPressed();
		}
		else {
			
			Intent intent=new Intent(context,MyCardListActivity.class);
			Bundle b=new Bundle();
			b.putString("type", "SELECTOR");
			intent.putExtras(b);
			startActivityForResult(intent, defaultCardResultCode);
		}

		return true;
	}

	@Override
	protected void onResume() {
		// Rebuilding on resume re-hides the current card's item after a selection made in another
		// screen.
		if (_menu != null) {
			_menu.clear();
			_menu=initMenu(_menu);
			selectCardMenu(card);
		}
		super.onResume();
	}

	class Listener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				// Neutral is 保存, positive is 更多设置, and negative is 取消, which closes this screen.
				// The dialog is dismissed before validation, so a failed check shows the toast
				// and opens the dialog again with the entered text.
				if (which == DialogInterface.BUTTON_NEUTRAL) {

					dialog.dismiss();

					if (checkSaveVisitingCardModule(etName.getText().toString(), etCompany
							.getText().toString())) {
						saveVisitingCardModule(etName.getText().toString(), etCompany
								.getText().toString(),etPosition.getText().toString());
					} else {
						showAlertDialog(etName.getText().toString(), etCompany
								.getText().toString(),etPosition.getText().toString());
					}

				} else if (which == DialogInterface.BUTTON_POSITIVE) {
					dialog.dismiss();
					Intent intent = new Intent(SendingActivity.this,
							CreateCardActivty.class);
					
					CreateCardActivty.setCreateIntent(intent);
					
					startActivityForResult(intent, createCardResultCode);

				} else if (which == DialogInterface.BUTTON_NEGATIVE) {
					dialog.dismiss();
					SendingActivity.this.finish();
				}
			} catch (Exception e) {
			}

		}

	}

	/**
	 * 保存
	 *
	 *@param name
	 *@param company
	 *@param position
	 */
	final void saveVisitingCardModule(String name,String company,String position){

		// The module is built on the caller's thread from the dialog text; only the network and
		// database work runs in the background.
		final VisitingCardModule module=buildVisitingCardModule(name,company,position);
		
		TaskExecutor.getInstance().executeInBackground(new Runnable() {

			@Override
			public void run() {
				try {
					
					// The server-assigned id becomes the id of both the stored module and the new
					// MyVisitingCard record, which is marked default.
					String id=ApiVisitingCard.cardSave(context, module,true);
					
					LogUtil.logError("net save id : "+id);
					
					module.id=id;
					module.myid = AppContextAttachForStart
							.getInstance().getLoginUpperUid();
					VisitingCardModule.save(context, module);

					// 更新名片到数据库中
					card = new MyVisitingCard();
					card.id = id;
					card.name = module.cardName;
					card.isDefault = true;
					card.myid = AppContextAttachForStart
							.getInstance().getLoginUpperUid();
					MyVisitingCard.save(context, card);

					// 隐藏保存框，更新名片列表
					saveCardHandler.sendEmptyMessage(10001);

				} catch (Exception e) {
					// Any failure sends 10002 with a readable message so the dialog is shown
					// again.
					saveCardHandler.sendMessage(saveCardHandler.obtainMessage(10002,
							AppException.getMsg(e)));
					LogUtil.logException(e);
				}

			}

		});
		
	}

	/**
	 * Inflates fresh fields on each call and keeps them in etName, etCompany and etPosition, which
	 * the Listener reads; each button gets its own Listener instance, all sharing the same logic.
	 */
	final void showAlertDialog(String name,String company,String position) {

		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.visiting_card_layout_card, null);

		etName = (EditText) layout.findViewById(R.id.cardName);

		etCompany = (EditText) layout.findViewById(R.id.cardCompany);
		
		etPosition=(EditText) layout.findViewById(R.id.cardPosition);
		
		etName.setText(name);
		
		etCompany.setText(company);
		
		etPosition.setText(position);

		saveDialog = new AlertDialog.Builder(this)
				.setTitle("完善注册信息即可交换名片!").setView(layout)
				.setNegativeButton("取消", new Listener())
				.setNeutralButton("保存", new Listener())
				.setPositiveButton("更多设置", new Listener()).show();

	}

	/**
	 * initView
	 */
	final void initControls() {

		// The four action buttons are made visible only once a card exists.
		ib_sendTogether.setVisibility(View.VISIBLE);
		ib_QRcode.setVisibility(View.VISIBLE);
		ib_richScan.setVisibility(View.VISIBLE);
		ib_cardAlbum.setVisibility(View.VISIBLE);
		// init view name
		cardMyNameTV.setText(card.getName());

		// Listeners are set, not added, so the repeated calls after each card change replace the
		// previous ones.
		sendView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendViewClick();
			}
		});

		cardSendingRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendViewClick();
			}
		});
		// controls init onClicklistener

		ib_sendTogether.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				privateClick();

			}
		});

		ib_QRcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showQRcode();
			}
		});

		ib_richScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRishScan();
			}
		});
		ib_cardAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				reSetReceiveNumTV();

				startActivity(new Intent(SendingActivity.this,
						CardListActivity.class));
			}
		});
		// Location lookup begins here, so the first tap on send may find none yet and be refused
		// by sendToServer.
		getLocation();

		showCurCard();

	}

	/**
	 * stop all tween animations
	 */
	private void stopSendAcimation() {
		// Cancels each child animation and then the set, since the children repeat without end.
		if (sendAnimationSet != null) {

			List<Animation> animations = sendAnimationSet.getAnimations();
			for (Animation animation : animations) {
				animation.cancel();
			}
			sendAnimationSet.cancel();
		}
	}

	/**
	 * 接收动画
	 * 
	 * @param bean
	 */

	final void received(UserBrief bean, Drawable drawable) {
		// Fills the receive view first so the animation shows the new bean's name and avatar.
		initReceiveView(bean, drawable);
		showRecive(bean);

	}

	/**
	 * @animator receiveAnimationSet
	 */
	private void initReceiveAnimationSet() {
		// Built only the first time; all parts start together except the last two, which wait 3000
		// ms after the start and then run for 300 ms.
		if (receiveAnimationSet == null) {
			receiveAnimationSet = TweenAnimation.getAnimationSet();
			// 连续自放大
			Animation animation = TweenAnimation.getReceiveScaleAnimation();
			animation.setDuration(1000);
			receiveAnimationSet.addAnimation(animation);
			// 消失
			animation = TweenAnimation.getReceiveAlphaAnimation();
			animation.setDuration(1000);
			receiveAnimationSet.addAnimation(animation);
			// 下移
			if (receiveRootRL != null) {
				// The drop distance is the root height minus the top-notice offset; for example a
				// 900 px root with a 60 px offset passes 840 to getReceiveTranslateAnimation.
				float receiveRootRLHeight = 0;
				receiveRootRLHeight = receiveRootRL.getHeight();
				float height = getResources().getDimension(
						R.dimen.visiting_card_notice_toptxt_y);
				receiveRootRLHeight -= height;
				animation = TweenAnimation
						.getReceiveTranslateAnimation(receiveRootRLHeight);
				animation.setDuration(1000);
				receiveAnimationSet.addAnimation(animation);
			}

			// 复位显示次数消失
			animation = TweenAnimation.getRemoveScaleAnimation();
			animation.setDuration(300);
			animation.setStartOffset(3000);
			receiveAnimationSet.addAnimation(animation);

			// 位移达到显示次数
			int[] receivePosition = new int[2];
			if (receiveLL != null) {
				receiveLL.getLocationOnScreen(receivePosition);
				int[] receiveNumPosition = new int[2];
				receiveNumTV.getLocationOnScreen(receiveNumPosition);

				// dX and dY are the distance from the centre of receiveLL to the centre of the
				// counter. Example: a counter at x 600 that is 40 wide has centre 620, and a
				// receiveLL at x 100 that is 400 wide has centre 300, so dX is 320.
				int dX = receiveNumPosition[0] + receiveNumTV.getWidth() / 2;
				dX -= receivePosition[0] + receiveLL.getWidth() / 2;

				int dY = receiveNumPosition[1] + receiveNumTV.getHeight() / 2;
				dY -= receivePosition[1] + receiveLL.getHeight() / 2;
				animation = TweenAnimation.getRemoveTranslateAnimation(dX, dY);
				animation.setStartOffset(3000);
				animation.setDuration(300);
				receiveAnimationSet.addAnimation(animation);
			}

			// Keeping the final state leaves the card at the counter until reciveAnimationEnd
			// hides receiveLL.
			receiveAnimationSet.setFillAfter(true);

			List<Animation> animatiniList = receiveAnimationSet.getAnimations();
			for (Animation temp : animatiniList) {
				// Repeat count 0 makes every part run once, so onAnimationEnd fires once per
				// received card.
				temp.setRepeatCount(0);
			}

		}
	}

	/**
	 * 初始化receiveLL
	 */
	private void initReceiveView() {
		// Looks each view up again only where its field is still null.
		if (receiveLL == null) {

			receiveLL = (LinearLayout) findViewById(R.id.receiveViewLL);
		}
		if (receiveRootRL == null) {
			receiveRootRL = (RelativeLayout) findViewById(R.id.receiveRootRL);
		}

		if (receiveNumTV == null) {
			receiveNumTV = (TextView) findViewById(R.id.receiveNumTV);
		}

	}

	int receiveIVW = 0;

	/**
	 * 初始化receive的图片和卡片信息
	 * 
	 * @param bean
	 */
	private void initReceiveView(UserBrief bean, Drawable drawable) {

		// The side length is computed once, from receiveRL2's width minus the spacing dimension;
		// for example a 500 px width with 40 px spacing gives a 460 px square. While it is 0 it is
		// recomputed on the next call.
		if (receiveIVW == 0) {
			receiveIVW = (int) (receiveRL2.getWidth() - getResources()
					.getDimension(R.dimen.visiting_card_cardReceivedSpace));
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				receiveIVW, receiveIVW);

		// -1 is RelativeLayout.TRUE, so the image is centred in its parent.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		receiveIV.setLayoutParams(params);

		if (drawable != null) {
			receiveIV.setBackgroundDrawable(drawable);
		}

		if (bean != null) {
			cardNameTV.setText(bean.userName);
		}

	}

	/**
	 * 每接收到一张名片，计数加1，并在提示框显示具体数目。
	 */
	private void setReceiveNumTV() {
		// Example: after three arrivals the counter reads 3 on the badge background;
		// reSetReceiveNumTV sets it back to a blank, transparent badge when the album is opened.
		receiveNum++;
		receiveNumTV.setText("" + receiveNum);
		receiveNumTV.setBackgroundResource(R.drawable.card_switch_sex_bg);
	}

	final void reSetReceiveNumTV() {
		receiveNum=0;
		receiveNumTV.setText(" ");
		receiveNumTV.setBackgroundResource(android.R.color.transparent);
	}
	
	/**
	 * 接收名片的动画是否已结束
	 */
	volatile boolean reciveAniEnd = true;

	int receiveNum = 0;

	/**
	 * Ensures only the first received card in this activity's lifetime opens CardShowActivity;
	 * later ones only raise the counter.
	 */
	private boolean hasOpenCard = false;

	/**
	 * 接收名片动画结束以后更新计数，第一张名片时打开名片详情
	 * 
	 * @param ser 接收到的名片
	 */
	final void reciveAnimationEnd(final UserBrief ser) {

		setReceiveNumTV();

		receiveLL.setVisibility(View.INVISIBLE);

		// Setting the flag releases the getHeadThread worker, which is polling for it, to post the
		// next queued card.
		reciveAniEnd = true;
		if (hasOpenCard) {
			return;
		}
		// receiveNum is reset by opening the album but hasOpenCard is not, so the detail screen
		// opens at most once.
		if (receiveNum == 1) {
			hasOpenCard = true;
			Intent intent = new Intent(SendingActivity.this,
					CardShowActivity.class);
			CardShowActivity.initIntent(intent, ser.id, ser.userName);
			this.startActivityForResult(intent, 0);
		}

	}

	/**
	 * 交换名片动画
	 */
	private void showRecive(final UserBrief bean) {

		initReceiveView();
		initReceiveAnimationSet();
		if (receiveAnimationSet != null) {
			// The view is made visible as the animation starts; the listener's end callback counts
			// the card and releases the queue worker.
			receiveLL.startAnimation(receiveAnimationSet);
			receiveLL.setVisibility(View.VISIBLE);
			receiveAnimationSet.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					reciveAnimationEnd(bean);
				}
			});

		}
	}

	/**
	 * @animator sendAnimationSet
	 */
	private void initSendAnimationSet() {

		if (sendAnimationSet == null) {

			// Scale, an upward move by the full root height and a fade run together for 1000 ms;
			// for example a 900 px root gives a translation of -900.
			sendAnimationSet = TweenAnimation.getAnimationSet();

			// 自动放大
			Animation animation = TweenAnimation.getSendScaleAnimation();
			sendAnimationSet.addAnimation(animation);

			int dY =0 - sendingRootRL.getHeight() ;

			// 上移
			animation = TweenAnimation.getSendTranslateAnimation(dY);
			sendAnimationSet.addAnimation(animation);

			// 消失
			animation = TweenAnimation.getSendAlphaAnimation();
			sendAnimationSet.addAnimation(animation);
			sendAnimationSet.setDuration(1000);
			List<Animation> animatiniList = sendAnimationSet.getAnimations();
			for (Animation temp : animatiniList) {
				// -1 is Animation.INFINITE, so the set loops until stopSendAcimation cancels it.
				temp.setRepeatCount(-1);
			}

		}

	}

	/**
	 * show sending
	 */
	private void startSendAcimation() {

		initSendAnimationSet();
		if (sendAnimationSet != null) {
			cardSendingRL.startAnimation(sendAnimationSet);
		}

	}

	public SendingActivity() {
		super();
	}

	private void showCurCard() {

		// Sets the name on both the card and its help overlay, then loads the avatar in the
		// background.
		cardMyNameTV.setText(card.name);
		cardMyNameTVHlep.setText(card.name);
		getHeadPic();

	}

	final void showQRcode() {
		
		if(card==null){
			MessageUtils.showToast(context, "您还没有名片，请创建名片！");
		}
		else {
			Intent intent=new Intent(this,MyVisitCardTwoCodeActivity.class);
			MyVisitCardTwoCodeActivity.setStartIntent(intent, getTwoCodeInfo());
			this.startActivityForResult(intent, showQRcodeResultCode);
		}
	}

	private String getTwoCodeInfo() {
		
		// The QR payload is built by ApiVisitingCard.getCardUrlLocal from the card id, so a
		// selected card is required.
		return ApiVisitingCard.getCardUrlLocal(card.id);
	}

	/**
	 * 富扫描
	 * 
	 */
	final void showRishScan() {

		Intent intent = new Intent(SendingActivity.this, CaptureActivity.class);
		// The from extra and the card's QR payload go to the capture screen; its result arrives as
		// showRishScenResultCode.
		intent.putExtra("from", "visiting");
		
		MyVisitCardTwoCodeActivity.setStartIntent(intent, getTwoCodeInfo());
		SendingActivity.this.startActivityForResult(intent,
				showRishScenResultCode);
	}

	final void privateClick() {

		// Request code 10001 is matched in onActivityResult, which stores the returned private
		// code.
		startActivityForResult(new Intent(SendingActivity.this,
				PrivateCodeActivity.class), 10001);

	}

	private boolean sending = false;

	/**
	 * initSendHandler
	 */
	final void initSendHandler() {

		// Each call creates a new handler, so replies addressed to an older one are still handled
		// but no longer schedule more requests.
		sendingHeadler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {

				// 继续向服务器发送交换请求
				if (this == sendingHeadler) {
					// A reply of any kind, including the 10002 failure, fires the next request
					// while this handler is current, which makes sendToServer a continuous polling
					// loop; stopSending nulls the field to end it.
					sendToServer(code,card.id);
				}

				if (10001 == msg.what) {

					List<UserBrief> users = (List<UserBrief>) msg.obj;

					// Each received user is logged as a 交换名片 custom event with both ids and queued
					// for the receive animation.
					for (UserBrief u : users) {

						Properties p = new Properties();
						p.setProperty("myId", card.id);
						p.setProperty("exchangeId", u.id);
						// 增加自定义事件，统计交换名片的次数
						StatService.trackCustomKVEvent(SendingActivity.this,
								"交换名片", p);

						tempRecbeans.add(u);
					}
					// Returns at once if a worker is already draining the queue; that worker will
					// pick up the new entries.
					getHeadThread();

					if (users.size() > 0) {

						// Example: a reply with 2 users queues both and shows 收到2张名片.
						MessageUtils.showToast(context, "收到" + (users.size()) + "张名片");
					}
				}
			}
		};
	}

	/**
	 * 发送
	 */
	private void sending() {

		// Vibrates and builds a fresh handler before the first request; if sendToServer refuses
		// because there is no location, the labels and animation stay idle and isSending remains
		// false.
		vibrat();

		initSendHandler();

		sending = true;

		if (sendToServer(code,card.id)) {
			isSending = true;

			receiveSTV.setText("");
			sendSTV.setText("点击停止发送");
			startSendAcimation();
		}

	}

	/**
	 * 停止发送
	 */
	private void stopSending() {

		isSending = false;

		// Clearing the code means the next send goes without a private code until one is chosen
		// again.
		code = "";

		if (receiveSTV != null) {
			receiveSTV.setText("");
		}
		if (sendSTV != null) {
			sendSTV.setText("点击发送");
		}
		desidorySendHandler();
		stopSendAcimation();
	}

	/**
	 * 用于向服务器发送交换名片信息
	 */
	Handler sendingHeadler;

	/**
	 * 向服务器发送交换名片请求
	 *  
	 * @param code 私聊二维码code
	 * @param cardId 我的名片id
	 */
	final boolean sendToServer(final String code,final String cardId) {

		// Refusing without a location returns false so sending() does not enter the sending state.
		if (location==null) {
			MessageUtils.showToast(context, "暂时无法获取您的位置，不能使用一起发功能！请稍后...");

			return false;
		}

		// The handler is captured now, so the reply reaches the handler of the round that started
		// it even if stopSending later clears the field; that handler then sees it is no longer
		// current.
		final Handler target = sendingHeadler;

		TaskExecutor.getInstance().executeInBackground(new Runnable() {

			@Override
			public void run() {
				LogUtil.logError("sending send toServer start......");
				try {
					List<UserBrief> _users = ApiVisitingCard.cardExchange(
							context,location==null?-999:location.getLatitude(), location==null?-999: location.getLongitude(),code,cardId);
					LogUtil.logError("sending send toServer reception......接收到 ："+_users.size()+"张名片");
					
					// For returned users, their full cards are fetched in one comma-joined call
					// and stored locally in a separate background task; ids a and b give "a,b,"
					// with a trailing comma.
					if(_users!=null&&_users.size()>0){
						String ids="";
						for(UserBrief ub:_users){
							if(ub!=null){
								ids+=ub.id+",";
							}
						}
						if(!CommonUtils.isBlank(ids)){
							final String idsR=ids;
							TaskExecutor.getInstance().executeInBackground(
									new Runnable() {
										
										@Override
										public void run() {
											try {
												List<VisitingCardModule>modules =	ApiVisitingCard.cardGet(context, idsR, "");
												
												VisitingCardModule.saveAll(context, modules);
											} catch (Exception e) {
												LogUtil.logException(e);
											}
										}
									});
							
							
						}
					}

					if(sendingHeadler==null){
						initSendHandler();
					}
					
					if (target != null) {
						target.sendMessage(target
								.obtainMessage(10001,
										_users));
					}else {
						LogUtil.logError("sending send toServer reception......接收到 ："+"handler is null ");
					}

				} catch (Exception e) {
					LogUtil.logError("sending send toServer err ......");
					LogUtil.logException(e);
					try {
						// On failure it waits one second before posting 10002, and since the
						// handler fires the next request on that message, a failing server is
						// retried about once a second.
						Thread.sleep(1000);
					} catch (Exception e2) {
						e2.printStackTrace();
					}

					if (target != null) {
						target.sendEmptyMessage(10002);
					}

				}
			}

		});

		return true;

	}

	private void vibrat() {
		if (vibrator == null) {
			vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		}
		long[] pattern = { 100, 400 }; // 等待100ms，震动400ms
		vibrator.vibrate(pattern, -1); // 不重复
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Stops any vibration still running when the screen is no longer visible.
		if (vibrator != null) {
			vibrator.cancel();
		}

	}

	@Override
	protected void onDestroy() {
		// Stops the request loop, drops queued cards, and sets reciveAniEnd so a worker waiting
		// for an animation leaves its wait.
		stopSending();
		tempRecbeans.clear();
		reciveAniEnd = true;
		super.onDestroy();
	}

	/**
	 * view 点击事件
	 */
	final void sendViewClick() {
		// Shared by both card views: it flips between sending and stopped according to isSending.
		if (isSending) {

			stopSending();

		} else {
			sending();
		}
	}

}
