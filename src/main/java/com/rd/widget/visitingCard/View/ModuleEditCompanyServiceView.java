/*
 * Lets the user edit a list of company-service text rows, kept in two containers: default rows in
 * contentLL and user-added rows in addContentLL. setDefaultView sets the fixed title, creates a
 * fresh item and adds three blank default rows, each sharing its entry object with item.items.
 * getModuleItem reads every row back into item.items, and updateView pushes item.items out to the
 * rows, reusing, appending or trimming rows as needed. The item field and the two containers are
 * the state that these methods share.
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

/**
 * 添加服务
 */
public class ModuleEditCompanyServiceView extends AbsEditView {
	private OnInputImageClickListener listener;

	public ModuleEditCompanyServiceView(Context context) {
		super(context);
	}

	public ModuleEditCompanyServiceView(Context context,
			Language language) {
		super(context, language);
	}

	/**
	 * Builds a blank entry typed with the company-service key; it seeds the default rows and also
	 * resets default rows that have no data in updateView.
	 */
	private ModuleItemEntry getDefailDetal() {
		ModuleItemEntry detail = new ModuleItemEntry();
		detail.type = ItemNameUtil
				.getItemNameKey(ItemNamesEnum.COMPANY_SERVICE);

		return detail;
	}

	/**
	 * 为添加新服务预留空间
	 */
	@Override
	public void addContentItem(AbsInputView view) {
		// The passed view is ignored; each call appends a new row with its delete control shown
		// and its key label hidden, matching the rows updateView appends.
		InputView1 inputView = new InputView1(getContext(), language);
		inputView.setDeleteShow();
		inputView.setKeyTVVisibility(GONE);
		addContentLL.addView(inputView);
	}

	/**
	 * Rebuilds item.items from the rows on every call, so the result reflects current input in
	 * this order: default rows first, then added rows. Children that are not AbsInputView, or
	 * whose detail is null, are skipped; for example, three defaults plus two added rows, one of
	 * which returns null, give four entries.
	 */
	@Override
	public ModuleConfig getModuleItem() {
		if (item == null) {
			item = new ModuleConfig();
		}
		if (item.items == null) {
			item.items = new ArrayList<ModuleItemEntry>();
		}
		// 每次都清空内容列表
		item.items.clear();
		// 先更新默认Item数据
		int defaultCount = this.contentLL.getChildCount();
		for (int i = 0; i < defaultCount; i++) {
			View view = contentLL.getChildAt(i);
			if (view instanceof AbsInputView) {
				ModuleItemEntry itemContent = ((AbsInputView) view)
						.getDetailWithKey(ItemNamesEnum.COMPANY_SERVICE);
				if (itemContent != null)
					item.items.add(itemContent);
			}
		}
		// 在更新新增Item的数据
		int addCount = this.addContentLL.getChildCount();
		for (int i = 0; i < addCount; i++) {
			View view = addContentLL.getChildAt(i);
			if (view instanceof AbsInputView) {
				ModuleItemEntry itemContent = ((AbsInputView) view)
						.getDetailWithKey(ItemNamesEnum.COMPANY_SERVICE);
				if (itemContent != null)
					item.items.add(itemContent);
			}
		}
		return item;
	}

	/**
	 * The title is made non-focusable, so the user cannot edit it, and item is replaced with a new
	 * config marked "attributeModule".
	 */
	@Override
	protected void setDefaultView() {

		titleET.setVisibility(View.VISIBLE);
		titleET.setFocusable(false);
		titleET.setText(ModuleNameUtil.getModuleName(ModuleNameEnum.companyService, language,getResources()));
		addTV.setVisibility(View.VISIBLE);

		item = new ModuleConfig();
		item.module = "attributeModule";
		item.name = ModuleNameUtil.getModuleName(ModuleNameEnum.companyService, language,getResources());

		// Each default row gets the same entry object that is stored in item.items, so the list
		// starts with three blank entries in row order.
		ModuleItemEntry mail1 = getDefailDetal();
		InputView1 view1 = new InputView1(getContext(), language);
		view1.setKeyTVVisibility(GONE);
		view1.setDetail(mail1);
		item.items.add(mail1);
		addDefaultItem(view1);

		ModuleItemEntry mail2 = getDefailDetal();
		InputView1 view2 = new InputView1(getContext(), language);
		view2.setDetail(mail2);
		view2.setKeyTVVisibility(GONE);
		item.items.add(mail2);
		addDefaultItem(view2);

		ModuleItemEntry mail3 = getDefailDetal();
		InputView1 view3 = new InputView1(getContext(), language);
		view3.setDetail(mail3);
		view3.setKeyTVVisibility(GONE);
		item.items.add(mail3);
		addDefaultItem(view3);
	}

	public void setListener(OnInputImageClickListener listener) {
	}

	@Override
	public void updateView() {

		if (item != null) {
			int defaultCount = this.contentLL.getChildCount();
			int addCount = this.addContentLL.getChildCount();
			int lineCount = item.items.size();
			// An index below defaultCount fills a default row. Past that, the existing added row
			// at i - defaultCount is reused while such a row exists; otherwise a
			// new row is appended.
			for (int i = 0; i < lineCount; i++) {
				if (defaultCount > i) {
					View view = contentLL.getChildAt(i);
					if (view instanceof AbsInputView)
						((AbsInputView) view).setDetail(item.items.get(i));
				} else if ((defaultCount + addCount) > i) {
					View view = addContentLL.getChildAt(i - defaultCount);
					if (view instanceof AbsInputView)
						((AbsInputView) view).setDetail(item.items.get(i));
				} else {
					InputView1 inputView = new InputView1(getContext(), language);
					inputView.setDeleteShow();
					inputView.setKeyTVVisibility(GONE);
					inputView.setDetail(item.items.get(i));
					addContentLL.addView(inputView);
				}
			}

			// With fewer entries than default rows, all added rows are dropped and the surplus
			// default rows are reset to blank entries; for example, 3 defaults and 1 entry reset
			// rows 2 and 1.
			if (defaultCount > lineCount) {
				addContentLL.removeAllViews();
				for (int i = defaultCount - 1; i >= lineCount; i--) {
					View view = contentLL.getChildAt(i);
					if (view instanceof AbsInputView)
						((AbsInputView) view).setDetail(getDefailDetal());
				}
			} else if ((defaultCount + addCount) > lineCount) {
				// Removing from the highest index down keeps the lower indexes valid while views
				// are removed.
				for (int i = (addCount - 1); i >= (lineCount - defaultCount); i--) {
					addContentLL.removeViewAt(i);
				}
			}
		}
	}
}
