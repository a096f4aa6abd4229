/*
 * Hub screen for the user's visiting cards. On creation it wires five image buttons and loads the
 * user's card list on a background task, which posts either the list or an error message to a
 * Handler. The Handler picks currentCard, and the send and show-QR actions need it: without a card
 * they only show a toast. Scanning and showing the QR code both pass the current card's local URL
 * to the screen they launch. A scan result goes to CardCodeUtil, and an OK result from the QR
 * screen starts a scan. The "+" action bar item opens card creation for a result.
 */
package com.rd.widget.visitingCard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiVisitingCard;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseSherlockFragmentActivity;
import com.rd.bean.MyVisitingCard;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.visitingCard.utils.CardCodeUtil;
import com.rd.yun2win.CaptureActivity;

import java.util.List;

public class VisitingCardCenterActivity extends BaseSherlockFragmentActivity {

	private ImageButton ib_richScan;
	private ImageButton iv_mycard;
	private ImageButton ib_QRcode;
	private ImageButton ib_cardAlbum;
	private ImageButton ib_sendTogether;

	/**
	 * These two request codes tell scan results from QR-screen results in onActivityResult, and
	 * both differ from CREATE_CARD_ACTION_CODE.
	 */
	private final int showRishScenResultCode = 10002;
	private final int showQRcodeResultCode = 10003;

	private static final int CREATE_CARD_ACTION_CODE = 1001;
	/**
	 * Stays null until the background load delivers a non-empty list, and stays null if the load
	 * fails.
	 */
	MyVisitingCard currentCard;

	AppContext context;

	// 控件初始化
	private void init() {
		ib_richScan = (ImageButton) findViewById(R.id.ib_richScan);
		iv_mycard = (ImageButton) findViewById(R.id.iv_mycard);
		ib_QRcode = (ImageButton) findViewById(R.id.ib_QRcode);
		ib_cardAlbum = (ImageButton) findViewById(R.id.ib_cardAlbum);
		ib_sendTogether = (ImageButton) findViewById(R.id.ib_sendTogether);
		initImageButtonListener();
	}

	private void initImageButtonListener() {
		ib_richScan.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showRishScan();
			};
		});
		iv_mycard.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				myCard();
			}
		});
		ib_QRcode.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showQRcode();
			}
		});
		ib_cardAlbum.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				cardAlbum();
			}
		});
		ib_sendTogether.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				sendTogether();
			}
		});
	}

	final void cardAlbum() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), CardListActivity.class);
		startActivity(intent);
	}

	final void myCard() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), MyCardListActivity.class);
		startActivity(intent);
	}

	final void sendTogether() {
		// Sending needs a chosen card, so with none loaded only a toast appears.
		if (currentCard == null) {
			MessageUtils.showToast(context, "您还没有名片，请创建名片！");
		} else {
			Intent intent = new Intent(this, SendingActivity.class);
			intent.putExtra("card", currentCard);
			startActivity(intent);
		}

	}

	final void showRishScan() {
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("from", "visiting");
		// The scanner also receives the current card's URL, which is an empty string when no card
		// is loaded.
		MyVisitCardTwoCodeActivity.setStartIntent(intent, getTwoCodeInfo());
		startActivityForResult(intent, showRishScenResultCode);
	}

	final void showQRcode() {
		if (currentCard == null) {
			MessageUtils.showToast(context, "您还没有名片，请创建名片！");
		} else {
			Intent intent = new Intent(this, MyVisitCardTwoCodeActivity.class);
			MyVisitCardTwoCodeActivity.setStartIntent(intent, getTwoCodeInfo());
			startActivityForResult(intent, showQRcodeResultCode);
		}

	}

	private String getTwoCodeInfo() {
		// Returns an empty string rather than null when no card is loaded, so intent extras always
		// get a string.
		return currentCard == null ? "" : ApiVisitingCard.getCardUrlLocal(currentCard.id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// An OK result from card creation takes no action here, and currentCard keeps its
			// earlier value.
			if (requestCode != CREATE_CARD_ACTION_CODE) {
				// 扫描二维码
				if (requestCode == showRishScenResultCode) {
					if (data != null) {
						getFromTwoCode(data.getStringExtra("msg"));
					}
				}
				// show QRcode
				else if (requestCode == showQRcodeResultCode) {
					// Closing the QR screen with OK leads straight into a scan.
					showRishScan();
				}

			}
		}
	}

	private void getFromTwoCode(String scandStr) {
		CardCodeUtil.reCodeAction(this, scandStr);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		setContentView(R.layout.visitingcard_visitingcard_center);
		context = (AppContext) getApplication();

		init();
		getNetDate();
	}

	/**
	 * Messages with what 10000 carry error text for a toast, and messages with what 10001 carry
	 * the loaded card list.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 10000) {
				MessageUtils.showToast(context, String.valueOf(msg.obj));
			} else if (msg.what == 10001) {
				// The instanceof check guards the unchecked cast; a null obj fails it and leaves
				// currentCard unchanged.
				if (msg.obj instanceof List<?>) {
					List<MyVisitingCard> cardlist = (List<MyVisitingCard>) msg.obj;
					if (cardlist != null && cardlist.size() > 0) {
						// 设置默认名片
						boolean isContainDefault = false;
						// The first card flagged isDefault wins; without one the first entry is
						// used. For example, [A, B(default)] gives B and [A, B] gives A.
						for (MyVisitingCard card : cardlist) {
							if (card.isDefault) {
								currentCard = card;
								isContainDefault = true;
								break;
							}
						}
						if (!isContainDefault && cardlist.size() > 0) {
							currentCard = cardlist.get(0);
						}

						// Reached only when the entry chosen above is itself null, in which case
						// the last entry is taken.
						if (currentCard == null && cardlist.size() > 0) {
							currentCard = cardlist.get(cardlist.size() - 1);
						}
					}
				}
			}
		}
	};

	private void getNetDate() {
		TaskExecutor.getInstance().executeInBackground(new Runnable() {

			@Override
			public void run() {
				try {
					List<MyVisitingCard> cardlist = ApiVisitingCard
							.cardMylist(context);
					// The list is handed to the Handler instead of being applied here, so
					// currentCard is set in handleMessage rather than on the background task.
					handler.sendMessage(handler.obtainMessage(10001, cardlist));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(10000,
							AppException.getMsg(e)));
					LogUtil.logException(e);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item gets no id, so onOptionsItemSelected finds it by its "+" title.
		menu.add("+").setVisible(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if ("+".equals(item.getTitle())) {
			newCard();
		}
		switch (item.getItemId()) {
		// 点击返回图标事件
		case android.R.id.home:
			finish();
			break;
		}

		// Returns true for every item, including ones matched by neither branch.
		return true;
	}

	private void newCard() {
		Intent i = new Intent(this, CreateCardActivty.class);
		CreateCardActivty.setCreateIntent(i);
		startActivityForResult(i, CREATE_CARD_ACTION_CODE);
	}
}
