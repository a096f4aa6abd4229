/*
 * Edits contact details: five fixed rows for mobile phone, phone, mail, web address and address,
 * plus free rows in addContentLL. setDefaultView creates the fixed rows with blank typed entries
 * and keeps them in fields. updateView routes each entry of item to the fixed row of its type and
 * gives every other type, except LINK_LYY, a new free InputView. Unlike the service view, the
 * default entries are not put into item.items here.
 */
package com.rd.widget.visitingCard.View;

import android.content.Context;
import android.view.View;

import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.widget.visitingCard.View.interfaces.AbsEditView;
import com.rd.widget.visitingCard.View.interfaces.AbsInputView;
import com.rd.widget.visitingCard.View.interfaces.OnInputImageClickListener;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil.ModuleNameEnum;


/**
 * 公司联系信息
 */
public class ModuleEditLinkView extends AbsEditView {
	private OnInputImageClickListener listener;
	
	public ModuleEditLinkView(Context context) {
		super(context);
	}

	public ModuleEditLinkView(Context context, Language language) {
		super(context, language);
	}

	/**
	 * 为添加新条目预留空间
	 */
	@Override
	public void addContentItem(AbsInputView view) {
		// The passed view is ignored; each call appends a new InputView configured the same way as
		// the free rows that updateView rebuilds.
		InputView inputView = new InputView(getContext(), language);
		inputView.setLeastOne(false);
		addContentLL.addView(inputView);
	}

	@Override
	protected void setDefaultView() {

		titleET.setVisibility(View.VISIBLE);
		titleET.setFocusable(false);
		titleET.setText(ModuleNameUtil.getModuleName(ModuleNameEnum.link,
				language,getResources()));
		addTV.setVisibility(View.VISIBLE);

		// item is replaced with a new config marked "attributeModule" and named with the localized
		// link module name.
		item = new ModuleConfig();
		item.module = "attributeModule";
		item.name = ModuleNameUtil.getModuleName(ModuleNameEnum.link,
				language,getResources());

		// Each fixed row is held in a field so updateView can reach it by entry type rather than
		// by position.
		view1 = new InputView1(getContext(), language);
		ModuleItemEntry detail1 = new ModuleItemEntry();
		detail1.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_MOBILE_PHONE);
		view1.setDetail(detail1);
		this.addDefaultItem(view1);

		view2 = new InputView1(getContext(), language);
		ModuleItemEntry detail2 = new ModuleItemEntry();
		detail2.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_PHONE);
		view2.setDetail(detail2);
		this.addDefaultItem(view2);

		view3 = new InputView1(getContext(), language);
		ModuleItemEntry detail3 = new ModuleItemEntry();
		detail3.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_MAIL);
		view3.setDetail(detail3);
		this.addDefaultItem(view3);

		view4 = new InputView1(getContext(), language);
		ModuleItemEntry detail4 = new ModuleItemEntry();
		detail4.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_NET_ADDRESS);
		view4.setDetail(detail4);
		this.addDefaultItem(view4);

		view5 = new InputView1(getContext(), language);
		ModuleItemEntry detail5 = new ModuleItemEntry();
		detail5.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_ADDRESS);
		view5.setDetail(detail5);
		this.addDefaultItem(view5);
		
	}

	AbsInputView view1;// 手机号码
	AbsInputView view2;// 电话
	AbsInputView view3;// 邮箱
	AbsInputView view4;// 网址
	AbsInputView view5;// 地址
	
	/**
	 * Requires setDefaultView to have run first, since the row fields are set only there. Free
	 * rows are cleared first so repeated calls do not duplicate them. A fixed row keeps its
	 * previous detail when no entry of its type exists, and when two entries share a type the
	 * later one wins.
	 */
	@Override
	public void updateView() {
		if (item != null) {
			addContentLL.removeAllViews();

			for (ModuleItemEntry entry : item.items) {
				if (entry != null) {
					if (ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_MOBILE_PHONE).equals(entry.type)) {
						view1.setDetail(entry);
					} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_PHONE)
							.equals(entry.type)) {
						view2.setDetail(entry);
					} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_MAIL).equals(
							entry.type)) {
						view3.setDetail(entry);
					} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_NET_ADDRESS).equals(
							entry.type)) {
						view4.setDetail(entry);
					} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_ADDRESS).equals(entry.type)) {
						view5.setDetail(entry);
					} else if(entry == null || !ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_LYY).equals(entry.type)) {
						InputView inputView = new InputView(getContext(), language);
						inputView.setLeastOne(false);
						inputView.setDetail(entry);
						addContentLL.addView(inputView);
					}
				}
			}
		}
	}
}
