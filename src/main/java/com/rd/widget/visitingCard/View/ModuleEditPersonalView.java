/*
 * Builds the personal-description section: a fixed title and three text rows, each limited to 70
 * characters and shown without a key label, all sharing the PERSONAL item key. Because every row
 * has the same key, rows are matched to entries by position. updateView fills row i from entry i,
 * and getModuleItem rebuilds the list by reading the rows back in order. Rows added later through
 * addContentItem get the same 70-character cap.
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

public class ModuleEditPersonalView extends AbsEditView {

	private OnInputImageClickListener listener;
	public ModuleEditPersonalView(Context context, Language language) {
		super(context, language);
	}

	public ModuleEditPersonalView(Context context) {
		super(context);
	}

	@Override
	protected void setDefaultView() {
		titleET.setVisibility(View.VISIBLE);//设置标题可显示
		titleET.setFocusable(false);//是否可编辑
		titleET.setText(ModuleNameUtil.getModuleName(ModuleNameEnum.personal, language, getResources()));//显示标题内容

		item = new ModuleConfig();
		item.module = "attributeModule";//设置模组类型
		item.name = ModuleNameUtil.getModuleName(ModuleNameEnum.personal, language, getResources());//设置模组名称
		
		// Each of the three rows gets its own entry object, which is attached to the row and also
		// added to item.items, so the config starts with three blank descriptions.
		ModuleItemEntry detail = new ModuleItemEntry();//设置个人描述数据
		detail.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.PERSONAL);
		InputView1 inputView1 = new InputView1(getContext(), language);
		inputView1.setMaxLength(70);
		inputView1.setKeyTVVisibility(View.GONE);
		inputView1.setDetail(detail);
		item.items.add(detail);
		addDefaultItem(inputView1);
		
		detail = new ModuleItemEntry();//设置个人描述数据
		detail.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.PERSONAL);
		inputView1 = new InputView1(getContext(), language);
		inputView1.setMaxLength(70);
		inputView1.setKeyTVVisibility(View.GONE);
		inputView1.setDetail(detail);
		item.items.add(detail);
		addDefaultItem(inputView1);
		
		detail = new ModuleItemEntry();//设置个人描述数据
		detail.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.PERSONAL);
		inputView1 = new InputView1(getContext(), language);
		inputView1.setMaxLength(70);
		inputView1.setKeyTVVisibility(View.GONE);
		inputView1.setDetail(detail);
		item.items.add(detail);
		addDefaultItem(inputView1);
	}
	
	@Override
	public ModuleConfig getModuleItem() {
		if (item == null) {
			item = new ModuleConfig();
		}
		if (item.items == null) {
			item.items = new ArrayList<ModuleItemEntry>();
		}
		// The list is rebuilt on every call, so the result reflects the rows' current contents
		// rather than what was loaded. Rows that return null are left out, which can make the list
		// shorter than the row count.
		item.items.clear();
		//获取每个模组中item的EditText内容
		for (int i = 0; i < contentLL.getChildCount(); i++) {
			View view = contentLL.getChildAt(i);
			if (view instanceof AbsInputView) {
				// Passing the PERSONAL key makes each returned entry carry the description type.
				ModuleItemEntry entry = ((AbsInputView) view).getDetailWithKey(ItemNamesEnum.PERSONAL);
				if (entry != null) {
					item.items.add(entry);
				}
			}
		}
		return item;
	}
	
	@Override
	public void addContentItem(AbsInputView itemView) {
		// Keeps the 70-character limit for rows added after the defaults.
		itemView.setMaxLength(70);
		super.addContentItem(itemView);
	}
	
	@Override
	public void updateView() {
		if (item != null) {
			int childCount = contentLL.getChildCount();
			int count = item.items.size();
			// This is a positional fill. With 3 rows and 2 entries, rows 0 and 1 receive entries 0
			// and 1, and row 2 keeps its current content. Entries beyond the row count are
			// ignored.
			for (int i = 0; i < childCount; i++) {
				if (count <= i) {
					continue;
				}
				View view = contentLL.getChildAt(i);//个人描述
				if (view instanceof AbsInputView) {//判断View是否为基类的View
					AbsInputView itemView = (AbsInputView) view;
					itemView.setDetail(item.items.get(i));
				}
			}
		}
	}
	
	public void setListener(OnInputImageClickListener listener){
	}
}
