/*
 * Edits an attribute module with a user-typed title and InputView rows. getModuleItem tags the
 * collected item as "attributeModule" and takes its name from the title field. updateView sets the
 * title and rebuilds the rows from item.items.
 */
package com.rd.widget.visitingCard.View;

import android.content.Context;
import android.view.View;

import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.widget.visitingCard.View.interfaces.AbsEditView;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;

/**
 * 属性模板
 * 
 * 
 */

public class ModuleEditAddView extends AbsEditView {
	public ModuleEditAddView(Context context, Language language) {
		super(context, language);
	}

	public ModuleEditAddView(Context context) {
		super(context);
	}

	@Override
	public ModuleConfig getModuleItem() {
		super.getModuleItem();
		item.module = "attributeModule";
		item.name = titleET.getText().toString();
		return item;
	}

	@Override
	protected void setDefaultView() {
		titleET.setVisibility(View.VISIBLE);
		if (language == Language.EN) {
			titleET.setHint("Please fill in title");
		} else {
			titleET.setHint("请点击输入名称");
		}
		addTV.setVisibility(View.VISIBLE);
		// Starts with one blank row.
		InputView v = new InputView(getContext(), language);
		addContentItem(v);
	}

	@Override
	public void updateView() {
		if (item == null) {
			return;
		}
		titleET.setText(item.name);
		// Rows are replaced only when the item has entries. An empty or null list keeps whatever
		// rows are already present.
		if (item.items != null && item.items.size() > 0)
			addContentLL.removeAllViews();
		if (item.items != null)
		for (ModuleItemEntry detail : item.items) {
			InputView v = new InputView(getContext(), language);
			v.setDetail(detail);
			addContentItem(v);
		}
	}
}
