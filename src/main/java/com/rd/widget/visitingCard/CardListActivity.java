package com.rd.widget.visitingCard;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockFragmentActivity;
import com.rd.bean.IndexedList;
import com.rd.widget.visitingCard.fragment.ReceiveCardListFragment;
import com.rd.widget.visitingCard.searchdialog.MySearchDialog;
import com.rd.widget.visitingCard.utils.AsyncGetReceiveCardsUtil;

/**
 * 名片册：列出收到的名片（ReceiveCardListFragment，先显示本地保存的，再从服务器取回后刷新），
 * 菜单可检索名片、打开名片分组。
 */
public class CardListActivity extends BaseSherlockFragmentActivity {
	private static final String MENU_SEARCH = "搜索";
	private static final String MENU_GROUP = "分组";

	private AppContext appContext;
	private ReceiveCardListFragment fragment;
	private MySearchDialog searchDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_card_list);
		setTitle("名片册");
		appContext = (AppContext) getApplication();
		fragment = ReceiveCardListFragment.newInstance(this, null);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.card_list_content, fragment).commit();
		getNetCards();
	}

	/**
	 * 从服务器取回收到的名片并保存，完成后列表重新读取本地数据
	 */
	private void getNetCards() {
		new AsyncGetReceiveCardsUtil(appContext) {
			@Override
			protected void onPostExecute(IndexedList result) {
				super.onPostExecute(result);
				if (result != null && fragment != null && fragment.isAdded()
						&& fragment.getView() != null) {
					fragment.bulkOperations("NORMAL", 0);
				}
			}
		}.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(MENU_SEARCH).setIcon(R.drawable.ic_search_small)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(MENU_GROUP).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (MENU_SEARCH.equals(item.getTitle())) {
			if (searchDialog == null) {
				searchDialog = new MySearchDialog(this, this, appContext);
			}
			searchDialog.show();
		} else if (MENU_GROUP.equals(item.getTitle())) {
			startActivity(new Intent(this, GroupCardActivity.class));
		}
		return true;
	}
}
