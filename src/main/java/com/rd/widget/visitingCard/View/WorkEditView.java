/*
 * Builds a work-history form with text inputs for company and description and two date inputs,
 * placed in the shared edit layout and backed by a ModuleConfig whose entries are tagged with
 * item-name keys. setValues binds each entry to the input with the same key, getItem rebuilds the
 * entries from the inputs, and setValues(ModuleConfig) resets or adopts the caller's data. The
 * delete label is registered with the base class, and setDateListener passes one date listener to
 * both date inputs.
 */
package com.rd.widget.visitingCard.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.widget.visitingCard.View.interfaces.AbsInputView;
import com.rd.widget.visitingCard.View.interfaces.AbsSecondEditView;
import com.rd.widget.visitingCard.View.interfaces.OnInputDateClickListener;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;


public class WorkEditView extends AbsSecondEditView {
	LinearLayout	root;
	private ModuleConfig	item;
	AbsInputView			companyView;
	AbsInputView			introView;
	InputView6				startView;
	InputView6				endView;

	private OnInputDateClickListener	listener;
	PositinEditView			positinEditView;
	TextView				addView;

	public WorkEditView(Context context) {
		super(context);
	}

	public WorkEditView(Context context, Language language) {
		super(context, language);
	}

	/**
	 * Four entries with a type but no value, in start, end, company, description order.
	 */
	private void initDetails() {
		item = new ModuleConfig();
		ModuleItemEntry startTimeDetail = new ModuleItemEntry();
		startTimeDetail.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.START_TIME);
		item.items.add(startTimeDetail);

		ModuleItemEntry endTimeDetail = new ModuleItemEntry();
		endTimeDetail.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.END_TIME);
		item.items.add(endTimeDetail);

		ModuleItemEntry companyDetail = new ModuleItemEntry();
		companyDetail.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.WORK_COMPANY);
		item.items.add(companyDetail);

		ModuleItemEntry introDetail = new ModuleItemEntry();
		introDetail.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.WORK_INTOR);
		item.items.add(introDetail);

	}

	/**
	 * Routing is by type key, so entries supplied in any order still reach the right input.
	 */
	private void setValues() {
		for (ModuleItemEntry detail : item.items) {
			if (detail != null) {
				if (ItemNameUtil.getItemNameKey(ItemNamesEnum.START_TIME).equals(detail.type)) {
					startView.setDetail(detail);
				} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.END_TIME).equals(detail.type)) {
					endView.setDetail(detail);
				} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.WORK_COMPANY).equals(detail.type)) {
					companyView.setDetail(detail);
				} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.WORK_INTOR).equals(detail.type)) {
					introView.setDetail(detail);
				}
			}

		}
	}

	/**
	 * Rebuilds the entries in start, company, description, end order, unlike initDetails; this is
	 * harmless for rebinding because setValues matches by key. The same ModuleConfig instance is
	 * returned each time.
	 */
	public ModuleConfig getItem() {

		if (this.item != null && item.items != null) {
			item.items.clear();
			item.items.add(startView.getDetail());
			item.items.add(companyView.getDetail());
			item.items.add(introView.getDetail());
			item.items.add(endView.getDetail());
		}
		return this.item;
	}

	@Override
	protected void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.visiting_edit_root, this);
		root = (LinearLayout) findViewById(R.id.visiting_edit_v);

		companyView = new InputView1(getContext(), language);
		introView = new InputView1(getContext(), language);
		startView = new InputView6(context, language);
		endView = new InputView6(context, language);

		// Screen order is company, description, start, end.
		root.addView(companyView);
		root.addView(introView);
		root.addView(startView);
		root.addView(endView);
		setDeleteView((TextView) findViewById(R.id.visiting_edit_vtext1));
		initDetails();
		setValues();

	}

	/**
	 * Both date inputs share one listener, so it must tell them apart from the callback arguments.
	 */
	public void setDateListener(OnInputDateClickListener listener) {
		if (startView != null) {
			startView.setListener(listener);
		}
		if (endView != null) {
			endView.setListener(listener);
		}
	}

	/**
	 * Only the inputs are switched; the delete label's visibility is left as it is.
	 */
	public void setIsEdit(boolean isEdit) {
		if (this.isEdit != isEdit) {
			this.isEdit = isEdit;
			int count = root.getChildCount();
			for (int i = 0; i < count; i++) {
				View view = root.getChildAt(i);
				if (view != null && view instanceof AbsInputView) {
					((AbsInputView) view).setIsEdit(isEdit);
				}
			}
		}
	}

	/**
	 * A null argument resets to blank entries; a non-null one is kept by reference, so getItem
	 * later rewrites the caller's list.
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
}
