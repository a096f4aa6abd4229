/*
 * Builds an education form with text inputs for school name and major, a chooser input for the
 * education level, and two date inputs, placed in the shared edit layout. A ModuleConfig holds one
 * entry per field tagged with an item-name key; setValues binds each entry to the input with that
 * key and getItem rebuilds the list from the inputs. Clicks on the chooser input are forwarded to
 * an InputChooseClickListener together with ChooseType.educationalHistory and the current text.
 * The delete label is registered with the base class.
 */
package com.rd.widget.visitingCard.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.widget.visitingCard.ChooseValuesActivity.ChooseType;
import com.rd.widget.visitingCard.View.interfaces.AbsInputView;
import com.rd.widget.visitingCard.View.interfaces.AbsSecondEditView;
import com.rd.widget.visitingCard.View.interfaces.InputChooseClickListener;
import com.rd.widget.visitingCard.View.interfaces.OnInputClickListener;
import com.rd.widget.visitingCard.View.interfaces.OnInputDateClickListener;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;


public class SchoolEditView extends AbsSecondEditView {
	LinearLayout	root;
	private ModuleConfig	item;
	AbsInputView			nameView;
	/**
	 * Typed as InputView2 because setInputChooseClickListener relies on its click listener setter.
	 */
	InputView2				introView;
	InputView6				startView;
	InputView6				endView;
	AbsInputView			majorView;

	public SchoolEditView(Context context) {
		super(context);
	}

	public SchoolEditView(Context context, Language language) {
		super(context, language);
	}

	/**
	 * Entries are created in start, end, name, major, intro order, each with a type but no value,
	 * so a reset form is blank.
	 */
	private void initDetails() {
		item = new ModuleConfig();

		ModuleItemEntry startTimeDetail = new ModuleItemEntry();
		startTimeDetail.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.START_TIME);
		item.items.add(startTimeDetail);

		ModuleItemEntry endTimeDetail = new ModuleItemEntry();
		endTimeDetail.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.END_TIME);
		item.items.add(endTimeDetail);

		ModuleItemEntry nameDetail = new ModuleItemEntry();
		nameDetail.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.SCHOOL_NAME);
		item.items.add(nameDetail);

		ModuleItemEntry majorDetail = new ModuleItemEntry();
		majorDetail.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.SCHOOL_MAJOR);
		item.items.add(majorDetail);

		ModuleItemEntry introDetail = new ModuleItemEntry();
		introDetail.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.SCHOOL_INTOR);
		item.items.add(introDetail);

	}

	/**
	 * Each entry is routed by its type key, so the order of item.items does not matter; null
	 * entries and unknown keys are ignored.
	 */
	private void setValues() {
		for (ModuleItemEntry detail : item.items) {
			if (detail != null) {
				if (ItemNameUtil.getItemNameKey(ItemNamesEnum.START_TIME).equals(detail.type)) {
					startView.setDetail(detail);
				} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.END_TIME).equals(detail.type)) {
					endView.setDetail(detail);
				} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.SCHOOL_NAME).equals(detail.type)) {
					nameView.setDetail(detail);
				} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.SCHOOL_MAJOR).equals(detail.type)) {
					majorView.setDetail(detail);
				} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.SCHOOL_INTOR).equals(detail.type)) {
					introView.setDetail(detail);
				}
			}

		}
	}

	/**
	 * Rebuilds the entries in the same start, end, name, major, intro order that initDetails uses,
	 * and returns the same ModuleConfig instance each time.
	 */
	public ModuleConfig getItem() {

		if (this.item != null && item.items != null) {
			item.items.clear();
			item.items.add(startView.getDetail());
			item.items.add(endView.getDetail());
			item.items.add(nameView.getDetail());
			item.items.add(majorView.getDetail());
			item.items.add(introView.getDetail());
		}
		return this.item;
	}

	@Override
	protected void initView(Context context) {

		LayoutInflater.from(context).inflate(R.layout.visiting_edit_root, this);
		root = (LinearLayout) findViewById(R.id.visiting_edit_v);
		nameView = new InputView1(getContext(), language);
		introView = new InputView2(getContext(), language);
		startView = new InputView6(context, language);
		endView = new InputView6(context, language);
		majorView = new InputView1(getContext(), language);

		// Screen order is name, intro, start, end, major, unrelated to the entry order.
		root.addView(nameView);
		root.addView(introView);
		root.addView(startView);
		root.addView(endView);
		root.addView(majorView);
		setDeleteView((TextView) findViewById(R.id.visiting_edit_vtext1));
		initDetails();
		setValues();

	}

	public void setDateListener(OnInputDateClickListener listener) {
		if (startView != null) {
			startView.setListener(listener);
		}
		if (endView != null) {
			endView.setListener(listener);
		}
	}

	/**
	 * The listener is captured when the click happens, so a null listener fails only on the first
	 * click.
	 */
	public void setInputChooseClickListener(final InputChooseClickListener listener) {
		if (introView != null) {
			introView.setListener(new OnInputClickListener() {

				@Override
				public void click(View v) {
					// The clicked view is cast to TextView to read its text; any other view type
					// would throw ClassCastException.
					listener.chooseClick(v, ChooseType.educationalHistory, ((TextView) v).getText().toString());
				}
			});
		}
	}

	/**
	 * Unlike PriductEditView, this leaves the delete label's visibility unchanged and only
	 * switches the inputs.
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
	 * A null argument resets to blank entries; otherwise the caller's object is kept by reference
	 * and filled by later getItem calls.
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
