/*
 * Builds the representative section: a title, a visible add control, three fixed name rows in
 * contentLL and any number of deletable rows in addContentLL, all keyed as REPRESENTATIVE. Entries
 * map to rows by position across both containers, with the fixed rows first. getModuleItem reads
 * the rows back in that same order. updateView adds or removes rows in addContentLL so the row
 * count follows the loaded entry count.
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

import java.util.ArrayList;

public class ModuleEditRepresentativeView extends AbsEditView {

	private OnInputImageClickListener listener;
	public ModuleEditRepresentativeView(Context context, Language language) {
		super(context, language);
	}

	public ModuleEditRepresentativeView(Context context) {
		super(context);
	}

	/**
	 * Returns a new blank entry on each call, so no two rows share an entry object.
	 */
	private ModuleItemEntry getDefailDetal(){
		ModuleItemEntry detail = new ModuleItemEntry();//设置代表人
		detail.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.REPRESENTATIVE);
		return detail;
	}
	@Override
	public void addContentItem(AbsInputView itemView) {
		InputView1 mInputView1 = new InputView1(getContext(), language);
		mInputView1.setDeleteShow();//显示删除
		mInputView1.setKeyTVVisibility(View.GONE);//不显示关键字
		addContentLL.addView(mInputView1);
	}

	@Override
	public ModuleConfig getModuleItem() {
		if (item == null) {
			item = new ModuleConfig();
		}
		if (item.items == null) {
			item.items = new ArrayList<ModuleItemEntry>();
		}
		// The list is rebuilt on every call: fixed rows first, then added rows, so the entry order
		// matches the order updateView uses to fill rows. Rows that return null are skipped.
		item.items.clear();
		//获取每个模组中item的EditText内容
		for (int i = 0; i < contentLL.getChildCount(); i++) {
			View view = contentLL.getChildAt(i);
			if (view instanceof AbsInputView) {
				ModuleItemEntry entry = ((AbsInputView) view).getDetailWithKey(ItemNamesEnum.REPRESENTATIVE);
				if (entry != null) {
					item.items.add(entry);
				}
			}
		}
		for (int i = 0; i < addContentLL.getChildCount(); i++) {
			View view = addContentLL.getChildAt(i);
			if (view instanceof AbsInputView) {
				ModuleItemEntry entry = ((AbsInputView) view).getDetailWithKey(ItemNamesEnum.REPRESENTATIVE);
				if (entry != null) {
					item.items.add(entry);
				}
			}
		}
		return item;
	}
	
	@Override
	protected void setDefaultView() {
		titleET.setVisibility(View.VISIBLE);
		titleET.setFocusable(false);
		titleET.setText(ModuleNameUtil.getModuleName(ModuleNameEnum.representative, language,
				getResources()));
		addTV.setVisibility(View.VISIBLE);

		item = new ModuleConfig();
		item.module = "attributeModule";
		item.name = ModuleNameUtil.getModuleName(ModuleNameEnum.representative, language,
				getResources());

		ModuleItemEntry detail = getDefailDetal();
		InputView1 mInputView1 = new InputView1(getContext(), language);
		mInputView1.setKeyTVVisibility(View.GONE);//不显示关键字
		mInputView1.setDetail(detail);
		// The three default entries also go into item.items, so the config starts with three blank
		// representatives.
		item.items.add(detail);
		addDefaultItem(mInputView1);
		
		detail = getDefailDetal();
		mInputView1 = new InputView1(getContext(), language);
		mInputView1.setDetail(detail);
		mInputView1.setKeyTVVisibility(View.GONE);//不显示关键字
		item.items.add(detail);
		addDefaultItem(mInputView1);
		
		detail = getDefailDetal();
		mInputView1 = new InputView1(getContext(), language);
		mInputView1.setDetail(detail);
		mInputView1.setKeyTVVisibility(View.GONE);//不显示关键字
		item.items.add(detail);
		addDefaultItem(mInputView1);
	}

	
	@Override
	public void updateView() {
		if (item != null) {
			int childCount = contentLL.getChildCount();
			int addChildCount = addContentLL.getChildCount();
			int count = item.items.size();
			// Entry i goes to fixed row i if one exists, otherwise to added row i minus the fixed
			// count, and past both a new deletable row is created. For example, with 3 fixed rows,
			// 1 added row and 5 entries, entries 0 to 2 fill the fixed rows, entry 3 fills the
			// added row and entry 4 gets a new row.
			for (int i = 0; i < count; i++) {//填充每一项代表人
				if (childCount > i) {
					View view = contentLL.getChildAt(i);//默认的代表人
					if (view instanceof AbsInputView) {//判断View是否为基类的View
						AbsInputView itemView = (AbsInputView) view;
						itemView.setDetail(item.items.get(i));
					}
				} else if (childCount + addChildCount > i) {
					View view = addContentLL.getChildAt(i - childCount);//额外添加的代表人
					if (view instanceof AbsInputView) {//判断View是否为基类的View
						AbsInputView itemView = (AbsInputView) view;
						itemView.setDetail(item.items.get(i));
					}
				} else {
					InputView1 mAbsInputView = new InputView1(getContext(), language);
					mAbsInputView.setKeyTVVisibility(View.GONE);//不显示关键字
					mAbsInputView.setDeleteShow();
					mAbsInputView.setDetail(item.items.get(i));
					addContentLL.addView(mAbsInputView);
				}
			}
			// When there are fewer entries than fixed rows, every added row is dropped and the
			// unused fixed rows are reset to blank entries, working down from the last one. For
			// example, 3 fixed rows and 1 entry reset rows 2 and 1.
			if (childCount > count) {
				addContentLL.removeAllViews();//移除所有动态生成的代表人
				for (int i = childCount - 1;i>=count;i--) {
					View view = contentLL.getChildAt(i);
					if (view instanceof AbsInputView) {//判断View是否为基类的View
						AbsInputView itemView = (AbsInputView) view;
						itemView.setDetail(getDefailDetal());
					}
				}
			} else if (childCount + addChildCount > count){
				// Surplus added rows are removed from the end so that the lower indexes stay
				// valid. For example, with 3 fixed rows, 4 added rows and 5 entries, this removes
				// added indexes 3 and then 2.
				for (int i = childCount + addChildCount - 1;i>=count;i--) {
					addContentLL.removeViewAt(i - childCount);//移除多余添加的代表人
				}
			}
		}
	}
	
	public void setListener(OnInputImageClickListener listener){
	}
}
