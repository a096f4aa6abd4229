package com.rd.widget.contactor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.LoginUtil;
import com.norletor.core.businesscontacts.Business;
import com.norletor.core.businesscontacts.Partner;
import com.norletor.ui.sns.MyPageActivity;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.widget.sortlistview.CharacterParser;
import com.rd.widget.sortlistview.PinyinComparator;
import com.rd.widget.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 企业通讯录 by organisation: the departments of my company (synced by PartnerActivity), one level
 * at a time, with the people of the opened department below them. Back goes up a level. With
 * "type" = "selector" a tap on a person adds or removes them in AppContextAttach.getSortModels()
 * for the contact chooser; otherwise it opens their page.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class BusinessContactsActivity extends BaseSherlockActivity {

	AppContext appContext;
	String type;
	TextView tv_path;
	ListView lv_business;
	ListView lv_partner;
	BusinessAdapter businessAdapter;
	ContactorChooserAdapter partnerAdapter;
	List partners = new ArrayList();
	/** Opened departments, the root level first. */
	final List<Business> path = new ArrayList<Business>();
	String companyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		setTitle("企业通讯录");
		appContext = (AppContext) getApplication();
		Bundle bundle = getIntent().getExtras();
		type = bundle == null ? "" : bundle.getString("type", "");
		setContentView(R.layout.contactor_chooser_business);
		tv_path = (TextView) findViewById(R.id.tv_business);
		lv_business = (ListView) findViewById(R.id.lv_business_chooser);
		lv_partner = (ListView) findViewById(R.id.lv_partner_chooser);
		lv_business.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				path.add((Business) businessAdapter.getItem(position));
				showLevel();
			}
		});
		lv_partner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				partnerClicked((SortModel) partners.get(position));
			}
		});
		try {
			Contactor me = Contactor.queryByUid(appContext, LoginUtil.getLoginUid2());
			companyId = me == null ? "" : me.getCompanyId();
		} catch (Exception e) {
			companyId = "";
		}
		showLevel();
	}

	final void showLevel() {
		List businesses = new ArrayList();
		partners = new ArrayList();
		try {
			if (path.size() == 0) {
				if (!CommonUtils.isBlank(companyId)) {
					businesses = Business.listRootByCompany(appContext, companyId);
				}
			} else {
				Business current = path.get(path.size() - 1);
				businesses = Business.listByParentId(appContext, current.getId());
				partners = toSortModels(Partner.listByParent(appContext, current.getId()));
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		String text = "企业通讯录";
		for (Business b : path) {
			text += " > " + b.getName();
		}
		tv_path.setText(text);
		businessAdapter = new BusinessAdapter(appContext, businesses);
		lv_business.setAdapter(businessAdapter);
		partnerAdapter = new ContactorChooserAdapter(appContext, partners,
				"selector".equals(type) ? "selector" : "normal");
		lv_partner.setAdapter(partnerAdapter);
		lv_partner.setVisibility(partners.size() > 0 ? View.VISIBLE : View.GONE);
	}

	final List toSortModels(List<Partner> list) {
		String selected = ",";
		for (SortModel model : (List<SortModel>) AppContextAttach.getInstance().getSortModels()) {
			selected += model.getId() + ",";
		}
		CharacterParser parser = CharacterParser.getInstance();
		List result = new ArrayList();
		for (Partner partner : list) {
			SortModel model = new SortModel();
			model.setId(partner.getId());
			model.setName(partner.getName());
			model.setType("contactor");
			model.setStatus("");
			String letter = "#";
			try {
				String first = parser.getSelling(partner.getName()).substring(0, 1).toUpperCase();
				if (first.matches("[A-Z]")) {
					letter = first;
				}
			} catch (Exception e) {
				letter = "#";
			}
			model.setPinYin(letter);
			model.setSortLetters(letter);
			model.setSelectedStatus(selected.contains("," + partner.getId() + ",") ? "selector" : "normal");
			result.add(model);
		}
		Collections.sort(result, new PinyinComparator());
		return result;
	}

	final void partnerClicked(SortModel model) {
		if (!"selector".equals(type)) {
			Intent intent = new Intent(this, MyPageActivity.class);
			intent.putExtra("uid", model.getId());
			intent.putExtra("userName", model.getName());
			if (!Contactor.isMyContactor(appContext, model.getId())) {
				intent.putExtra("notMyContactor", true);
			}
			startActivity(intent);
			return;
		}
		if (LoginUtil.getLoginUid2().toUpperCase().equals(model.getId())
				|| AppContextAttach.getInstance().getQunMembers().contains(model.getId())) {
			return;
		}
		List<SortModel> selection = AppContextAttach.getInstance().getSortModels();
		if ("selector".equals(model.getSelectedStatus())) {
			for (int i = 0; i < selection.size(); i++) {
				if (model.getId().equals(selection.get(i).getId())) {
					selection.remove(i);
					break;
				}
			}
			model.setSelectedStatus("normal");
		} else {
			model.setSelectedStatus("selector");
			selection.add(model);
		}
		partnerAdapter.notifyDataSetChanged();
		if (ContactorChooserActivity.selectorHandler != null) {
			Message msg = new Message();
			msg.what = 101;
			msg.obj = "";
			ContactorChooserActivity.selectorHandler.sendMessage(msg);
		}
	}

	final void up() {
		if (path.size() > 0) {
			path.remove(path.size() - 1);
			showLevel();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			up();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
}
