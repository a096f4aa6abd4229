/*
 * Shows the company module as a single InputView2 row with the title hidden. The static
 * getItemWithCompany condenses the company-name and position entries of another config into that
 * one entry. updateView displays the first non-null entry of item in the row. setListener and
 * updateView rely on companyView, which only setDefaultView creates.
 */
package com.rd.widget.visitingCard.View;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.widget.visitingCard.View.interfaces.AbsEditView;
import com.rd.widget.visitingCard.View.interfaces.OnInputClickListener;
import com.rd.widget.visitingCard.View.interfaces.OnInputComanyListener;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil.ModuleNameEnum;


/**
 * 公司模块信息
 */
public class ModuleEditCompanyView extends AbsEditView {

	InputView2 companyView;

	public ModuleEditCompanyView(Context context) {
		super(context);
	}

	public ModuleEditCompanyView(Context context,
			Language language) {
		super(context, language);
	}

	/**
	 * The type here is the localized company module name, not an item-name key.
	 */
	public static ModuleItemEntry getDefaulDetal(Language language,Resources mResources) {
		ModuleItemEntry detail = new ModuleItemEntry();
		detail.type = ModuleNameUtil
				.getModuleName(ModuleNameEnum.company, language,mResources);

		return detail;
	}

	/**
	 * Returns a new one-entry config. The company name is prepended with two spaces and the
	 * position appended, so name "Acme" and position "CEO" give "Acme  CEO" in either order. With
	 * no matching entries the value stays "".
	 */
	public static ModuleConfig getItemWithCompany(ModuleConfig moduleConfig,Language language,Resources mResources) {

		ModuleConfig item = new ModuleConfig();
	
		ModuleItemEntry detail = getDefaulDetal(language,mResources);
		detail.value = "";
		if (moduleConfig != null && moduleConfig.items != null) {
			for (ModuleItemEntry itemEntry : moduleConfig.items) {
				if (itemEntry != null) {
					if (ItemNameUtil.getItemNameKey(ItemNamesEnum.COMPANY_NAME).equals(itemEntry.type)) {
						detail.value = itemEntry.value + "  " + detail.value;
					} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.COMPANY_POSITION)
							.equals(itemEntry.type)) {
						detail.value = detail.value + itemEntry.value;
					}
				}
			}
		}
		item.items.add(detail);
		return item;
	}

	@Override
	protected void setDefaultView() {
		titleET.setVisibility(View.GONE);

		companyView = new InputView2(getContext(), language);
		companyView.setDetail(getDefaulDetal(language,getResources()));
		addDefaultItem(companyView);
	}

	/**
	 * Does nothing when companyView has not yet been created; otherwise clicks on the row are
	 * forwarded to listener.comanyClick with the clicked view.
	 */
	public void setListener(final OnInputComanyListener listener) {
		if (companyView != null)
			companyView.setListener(new OnInputClickListener() {
				@Override
				public void click(View v) {
					listener.comanyClick(v);
				}
			});
	}

	/**
	 * Only one entry can be shown, so any entries after the first non-null one are ignored.
	 */
	@Override
	public void updateView() {
		if (item != null) {
			// 只显示第一条非空数据
			for (ModuleItemEntry entry : item.items) {
				if (entry != null) {
					companyView.setDetail(entry);
					break;
				}
			}
		}
	}
}
