/*
 * Builds a product form with text inputs for name, specification and description and a picture
 * input, all placed in the shared edit layout. A ModuleConfig holds one entry per field, tagged
 * with its item-name key, and setValues routes each entry to the input with the matching key.
 * getItem rebuilds that entry list from the inputs' current details, and setValues(ModuleConfig)
 * either resets to blank entries or adopts the caller's object. The delete label is registered
 * with the base class and shown only while editing.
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
import com.rd.widget.visitingCard.View.interfaces.OnInputImageClickListener;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;


public class PriductEditView extends AbsSecondEditView {

	LinearLayout	root;
	private ModuleConfig	item;
	AbsInputView			view1;
	AbsInputView			view2;
	/**
	 * Kept as the concrete type because setListener needs its image-click listener setter.
	 */
	InputView4_1			view3;
	AbsInputView			view4;

	private OnInputImageClickListener	listener;

	public PriductEditView(Context context) {
		super(context);
	}

	public PriductEditView(Context context, Language language) {
		super(context, language);
	}

	/**
	 * Each entry gets only a type, so the inputs start out with no value.
	 */
	private void initDetails() {
		item = new ModuleConfig();
		ModuleItemEntry view1Detail = new ModuleItemEntry();
		view1Detail.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.PRODUCT_NAME);
		item.items.add(view1Detail);

		ModuleItemEntry view2Detail = new ModuleItemEntry();
		view2Detail.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.PRODUCT_DESC);
		item.items.add(view2Detail);

		ModuleItemEntry view3Detail = new ModuleItemEntry();
		view3Detail.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.PRODUCT_PIC);
		item.items.add(view3Detail);

		ModuleItemEntry view4Detail = new ModuleItemEntry();
		view4Detail.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.PRODUCT_NORMS);
		item.items.add(view4Detail);

	}

	private void setValues() {
		for (ModuleItemEntry detail : item.items) {
			if (detail != null) {
				if (ItemNameUtil.getItemNameKey(ItemNamesEnum.PRODUCT_NAME).equals(detail.type)) {
					view1.setDetail(detail);
				} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.PRODUCT_DESC).equals(detail.type)) {
					view2.setDetail(detail);
				} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.PRODUCT_PIC).equals(detail.type)) {
					view3.setDetail(detail);
				} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.PRODUCT_NORMS).equals(detail.type)) {
					view4.setDetail(detail);
				}
			}

		}
	}

	/**
	 * Replaces the entries with whatever the inputs currently return, in name, description,
	 * picture, specification order, which differs from the on-screen order. The same ModuleConfig
	 * instance is returned every time, so an earlier result changes when this is called again.
	 */
	public ModuleConfig getItem() {

		if (this.item != null && item.items != null) {
			item.items.clear();
			item.items.add(view1.getDetail());
			item.items.add(view2.getDetail());
			item.items.add(view3.getDetail());
			item.items.add(view4.getDetail());
		}
		return this.item;
	}

	@Override
	protected void initView(Context context) {

		LayoutInflater.from(context).inflate(R.layout.visiting_edit_root, this);
		root = (LinearLayout) findViewById(R.id.visiting_edit_v);
		// Inputs are added in view1, view4, view2, view3 order, so the specification field appears
		// second on screen.
		view1 = new InputView1(getContext(), language);
		view4 = new InputView1(getContext(), language);
		view2 = new InputView1(getContext(), language);
		view3 = new InputView4_1(context, language);
		root.addView(view1);
		root.addView(view4);
		root.addView(view2);
		root.addView(view3);
		// The delete label is handed to the base class, which takes charge of it from here.
		setDeleteView((TextView) findViewById(R.id.visiting_edit_vtext1));
		initDetails();
		setValues();

	}

	/**
	 * Besides switching each input, this shows the delete label only in edit mode; isEdit itself
	 * is inherited.
	 */
	public void setIsEdit(boolean isEdit) {
		if (this.isEdit != isEdit) {
			this.isEdit = isEdit;
			findViewById(R.id.visiting_edit_vtext1).setVisibility(isEdit ? VISIBLE : GONE);
			int count = root.getChildCount();
			for (int i = 0; i < count; i++) {
				View view = root.getChildAt(i);
				if (view != null && view instanceof AbsInputView) {
					((AbsInputView) view).setIsEdit(isEdit);
				}
			}
		}
	}

	public void setListener(OnInputImageClickListener listener) {
		if (view3 != null) {
			view3.setListener(listener);
		}
	}

	/**
	 * A null argument resets to blank entries; a non-null one is kept by reference, so a later
	 * getItem clears and refills the caller's own list.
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
