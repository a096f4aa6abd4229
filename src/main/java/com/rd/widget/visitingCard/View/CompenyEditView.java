/*
 * Edit section for a company module made of two input rows, one for company name and one for
 * position. When initView runs it inflates the layout, adds both rows and loads a default
 * ModuleConfig holding two empty entries keyed by those item names. setValues(ModuleConfig) swaps
 * in another config, or rebuilds the default for null, and copies matching entries into the rows.
 * getItem goes the other way, replacing the config's entries with what the two rows currently
 * hold.
 */
package com.rd.widget.visitingCard.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.widget.visitingCard.View.interfaces.AbsInputView;
import com.rd.widget.visitingCard.View.interfaces.AbsSecondEditView;
import com.rd.widget.visitingCard.View.interfaces.OnInputClickListener;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil.ModuleNameEnum;


public class CompenyEditView extends AbsSecondEditView {
	private ModuleConfig item;

	public CompenyEditView(Context context) {
		super(context);
	}

	AbsInputView view1, view2;

	/**
	 * The default config takes its name from the localized company module name, has module
	 * "attributeModule" and two entries whose type keys are company name and position, both with
	 * no value yet.
	 */
	private void initDetails() {
		item = new ModuleConfig();
		item.name = ModuleNameUtil.getModuleName(ModuleNameEnum.company,
				language, getResources());
		item.module = "attributeModule";
		ModuleItemEntry newItem = new ModuleItemEntry();
		newItem.type = ItemNameUtil
				.getItemNameKey(ItemNamesEnum.COMPANY_NAME);
		item.items.add(newItem);
		newItem = new ModuleItemEntry();
		newItem.type = ItemNameUtil
				.getItemNameKey(ItemNamesEnum.COMPANY_POSITION);
		item.items.add(newItem);
	}

	/**
	 * Entries are matched by type key: the name key fills the first row and the position key the
	 * second; other types are ignored, and a later duplicate key overwrites an earlier one.
	 */
	private void setValues() {
		if (item == null || item.items == null)
			return;

		String key = ItemNameUtil.getItemNameKey(ItemNamesEnum.COMPANY_NAME);
		for (ModuleItemEntry c : item.items) {
			if (c != null) {
				if (key.equals(c.type)) {
					view1.setDetail(c);
				} else if (ItemNameUtil
						.getItemNameKey(ItemNamesEnum.COMPANY_POSITION).equals(
								c.type)) {
					view2.setDetail(c);
				}
			}
		}

	}

	public void setListener(OnInputClickListener listener) {

	}

	public CompenyEditView(Context context, Language language) {
		super(context, language);
	}

	/**
	 * Mutates the stored config in place: its entries become the first row's detail then the
	 * second's, in that order.
	 */
	public ModuleConfig getItem() {
		if (item == null || item.items == null)
			return item;
		item.items.clear();
		item.items.add(view1.getDetail());
		item.items.add(view2.getDetail());
		return item;
	}

	/**
	 * A null argument resets to the default two-entry config instead of keeping the current one.
	 */
	public void setValues(ModuleConfig item) {
		if (item == null) {
			initDetails();
			setValues();
		} else {
			this.item = item;
			setValues();
		}
	}

	@Override
	protected void initView(Context context) {

		LayoutInflater.from(context).inflate(R.layout.views_company, this);
		LinearLayout content = (LinearLayout) findViewById(R.id.views_company_content);

		view1 = new InputView1(getContext(), language);

		view2 = new InputView1(context, language);

		content.addView(view1);
		content.addView(view2);

		setDeleteView((TextView) findViewById(R.id.views_company_delete));

		// Must follow the row creation above, since setValues writes straight into both rows.
		initDetails();
		setValues();
	}
}
