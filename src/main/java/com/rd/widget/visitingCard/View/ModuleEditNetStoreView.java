/*
 * Edits online-store entries: three fixed rows typed with the NEOSTORE_ALIBABA, NEOSTORE_HUICONG
 * and NEOSTORE_MAKEBOLUO keys, plus free rows in addContentLL. setDefaultView builds the fixed
 * rows and a fresh item marked "attributeModule". updateView routes each entry of item to the
 * fixed row of its type and gives every other type a new free InputView. addContentItem appends a
 * blank free row.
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
 * 编辑网店
 */
public class ModuleEditNetStoreView extends AbsEditView {
	private OnInputImageClickListener listener;

	public ModuleEditNetStoreView(Context context) {
		super(context);
	}

	public ModuleEditNetStoreView(Context context,
			Language language) {
		super(context, language);
	}

	/**
	 * 为添加新条目预留空间
	 */
	@Override
	public void addContentItem(AbsInputView view) {
		// The passed view is ignored; each call appends a new InputView set up like the free rows
		// built in updateView.
		InputView inputView = new InputView(getContext(), language);
		inputView.setLeastOne(false);
		addContentLL.addView(inputView);
	}

	/**
	 * The fixed rows are kept in fields so updateView can target them by entry type; they stay
	 * null until setDefaultView runs.
	 */
	AbsInputView view1;
	AbsInputView view2;
	AbsInputView view3;

	@Override
	protected void setDefaultView() {
		titleET.setVisibility(View.VISIBLE);
		titleET.setFocusable(false);
		titleET.setText(ModuleNameUtil.getModuleName(
				ModuleNameEnum.netStore, language, getResources()));
		addTV.setVisibility(View.VISIBLE);
		item = new ModuleConfig();
		item.module = "attributeModule";
		item.name = ModuleNameUtil.getModuleName(ModuleNameEnum.netStore,
				language, getResources());
		view1 = new InputView1(getContext(), language);
		ModuleItemEntry detail1 = new ModuleItemEntry();
		detail1.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.NEOSTORE_ALIBABA);
		view1.setDetail(detail1);
		addDefaultItem(view1);

		view2 = new InputView1(getContext(), language);
		ModuleItemEntry detail2 = new ModuleItemEntry();
		detail2.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.NEOSTORE_HUICONG);
		view2.setDetail(detail2);
		addDefaultItem(view2);

		view3 = new InputView1(getContext(), language);
		ModuleItemEntry detail3 = new ModuleItemEntry();
		detail3.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.NEOSTORE_MAKEBOLUO);
		view3.setDetail(detail3);
		addDefaultItem(view3);
	}

	/**
	 * Free rows are cleared first so repeated calls rebuild rather than duplicate them. A fixed
	 * row keeps its old detail when no entry of its type is present, and the last entry of a given
	 * type wins.
	 */
	@Override
	public void updateView() {

		if (item != null) {
			addContentLL.removeAllViews();

			for (ModuleItemEntry entry : item.items) {
				if (entry != null) {
					if (ItemNameUtil.getItemNameKey(ItemNamesEnum.NEOSTORE_ALIBABA).equals(
							entry.type)) {
						view1.setDetail(entry);
					} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.NEOSTORE_HUICONG)
							.equals(entry.type)) {
						view2.setDetail(entry);
					} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.NEOSTORE_MAKEBOLUO)
							.equals(entry.type)) {
						view3.setDetail(entry);
					} else {
						InputView inputView = new InputView(getContext(),
								language);
						inputView.setLeastOne(false);
						inputView.setDetail(entry);
						addContentLL.addView(inputView);
					}
				}
			}

		}
	}
}
