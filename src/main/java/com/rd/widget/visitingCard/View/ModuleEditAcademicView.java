/*
 * Edits an academic module whose rows are all InputView1 entries keyed ACADEMIC. setDefaultView
 * builds three default rows in contentLL, and addContentItem adds deletable rows to addContentLL.
 * getModuleItem collects both containers, default rows first, into the module's item list.
 * updateView matches the two containers to item.items by index: it reuses rows, creates extra
 * deletable ones, and clears surplus ones.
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

public class ModuleEditAcademicView extends AbsEditView {

	private OnInputImageClickListener listener;

	public ModuleEditAcademicView(Context context, Language language) {
		super(context, language);
	}

	public ModuleEditAcademicView(Context context) {
		super(context);
	}

	public void setListener(OnInputImageClickListener listener) {
	}

	@Override
	public void addContentItem(AbsInputView view) {
		// Ignores the passed view and always adds a new deletable InputView1 with its label
		// hidden.
		InputView1 v = new InputView1(getContext(), language);
		v.setDeleteShow();
		v.setKeyTVVisibility(View.GONE);
		addContentLL.addView(v);
	}

	@Override
	public ModuleConfig getModuleItem() {
		if (item == null)
			item = new ModuleConfig();
		if (item.items == null)
			item.items = new ArrayList<ModuleItemEntry>();
		// The list is rebuilt from the rows on each call. Rows whose detail is null, such as empty
		// ones, are dropped.
		item.items.clear();
		int contentItemCount = contentLL.getChildCount();
		for (int i = 0; i < contentItemCount; i++) {
			View v = contentLL.getChildAt(i);
			if (v instanceof AbsInputView) {
				AbsInputView inputView = (AbsInputView) v;
				ModuleItemEntry detail = inputView
						.getDetailWithKey(ItemNamesEnum.ACADEMIC);
				if (detail != null) {
					item.items.add(detail);
				}
			}
		}
		int addcontentItemCount = addContentLL.getChildCount();
		for (int i = 0; i < addcontentItemCount; i++) {
			View v = addContentLL.getChildAt(i);
			if (v instanceof AbsInputView) {
				AbsInputView inputView = (AbsInputView) v;
				ModuleItemEntry detail = inputView
						.getDetailWithKey(ItemNamesEnum.ACADEMIC);
				if (detail != null) {
					item.items.add(detail);
				}
			}
		}
		return item;
	}

	@Override
	protected void setDefaultView() {
		titleET.setVisibility(View.VISIBLE);
		titleET.setFocusable(false);
		titleET.setText(ModuleNameUtil.getModuleName(
				ModuleNameEnum.academic, language, getResources()));
		addTV.setVisibility(View.VISIBLE);

		item = new ModuleConfig();
		item.module = "attributeModule";
		item.name = ModuleNameUtil.getModuleName(
				ModuleNameEnum.academic, language, getResources());
		// Three blank rows are created in the same way. Each detail object is both shown by its
		// view and stored in item.items.
		ModuleItemEntry detail = getDefailDetal();

		InputView1 v = new InputView1(getContext(), language);
		v.setKeyTVVisibility(View.GONE);
		v.setDetail(detail);
		item.items.add(detail);
		addDefaultItem(v);

		detail = getDefailDetal();
		v = new InputView1(getContext(), language);
		v.setDetail(detail);
		v.setKeyTVVisibility(View.GONE);
		item.items.add(detail);
		addDefaultItem(v);

		detail = getDefailDetal();
		v = new InputView1(getContext(), language);
		v.setDetail(detail);
		v.setKeyTVVisibility(View.GONE);
		item.items.add(detail);
		addDefaultItem(v);
	}

	/**
	 * Builds a blank entry whose type is the ACADEMIC key.
	 */
	private ModuleItemEntry getDefailDetal() {
		ModuleItemEntry detail = new ModuleItemEntry();
		detail.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.ACADEMIC);
		return detail;
	}

	@Override
	public void updateView() {
		if (item == null)
			return;
		int contentItemCount = contentLL.getChildCount();
		int addcontentItemCount = addContentLL.getChildCount();
		// Item i goes to default row i while one exists, then to added row i minus the default
		// count, and otherwise to a new deletable row. Example: with 3 default rows, 2 added rows
		// and 4 items, items 0 to 2 fill the default rows and item 3 fills added row 0.
		int itemSize = item.items.size();
		for (int i = 0; i < itemSize; i++) {
			if (contentItemCount > i) {// 刷新默认的（根据item数量要求）
				View v = contentLL.getChildAt(i);
				if (v instanceof AbsInputView) {
					AbsInputView inputView = (AbsInputView) v;
					inputView.setDetail(item.items.get(i));
				}
				continue;
			} else if (contentItemCount + addcontentItemCount > i) {// 刷新deleteRemove的（添加的）
				View v = addContentLL.getChildAt(i - contentItemCount);
				if (v instanceof AbsInputView) {
					AbsInputView inputView = (AbsInputView) v;
					inputView.setDetail(item.items.get(i));
				}
				continue;
			} else {// add 新添加的
				InputView1 v = new InputView1(getContext(), language);
				v.setKeyTVVisibility(View.GONE);
				v.setDeleteShow();
				v.setDetail(item.items.get(i));
				addContentLL.addView(v);
				continue;
			}

		}
		// When there are fewer items than default rows, all added rows are removed and the unused
		// default rows are reset to blank entries rather than removed, so the three defaults
		// remain. For example, 1 item resets rows 2 and 1.
		if (contentItemCount > itemSize) {
			addContentLL.removeAllViews();
			for (int i = contentItemCount - 1; i >= itemSize; i--) {
				View v = contentLL.getChildAt(i);
				if (v instanceof AbsInputView) {
					AbsInputView inputView = (AbsInputView) v;
					inputView.setDetail(getDefailDetal());
				}
			}
		} else if (contentItemCount + addcontentItemCount > itemSize) {
			// Removes surplus added rows from the end, so the indexes still to be removed don't
			// shift. With 3 default rows, 2 added rows and 4 items, only index 1 is removed.
			for (int i = addcontentItemCount - 1; i >= itemSize
					- contentItemCount; i--) {
				addContentLL.removeViewAt(i);
			}
		}
	}
}
