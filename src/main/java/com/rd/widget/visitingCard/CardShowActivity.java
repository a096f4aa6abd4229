package com.rd.widget.visitingCard;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.rd.base.BaseSherlockFragmentActivity;
import com.rd.common.CommonUtils;
import com.rd.widget.visitingCard.fragment.CardFragment;

/**
 * 显示一张名片：extras "cardId"（名片 id）与 "cardName"（标题）。名片内容由 CardFragment
 * 先从本地读取，再向服务器更新。
 */
public class CardShowActivity extends BaseSherlockFragmentActivity {
	private static final String INTENT_CARD_ID = "cardId";
	private static final String INTENT_CARD_NAME = "cardName";

	public static void initIntent(Intent intent, String cardId, String cardName) {
		if (intent != null) {
			intent.putExtra(INTENT_CARD_ID, cardId);
			intent.putExtra(INTENT_CARD_NAME, cardName);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_card_show);
		String cardId = getIntent().getStringExtra(INTENT_CARD_ID);
		String cardName = getIntent().getStringExtra(INTENT_CARD_NAME);
		setTitle(CommonUtils.isBlank(cardName) ? "名片" : cardName);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.card_show_content, CardFragment.newInstance(cardId)).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
