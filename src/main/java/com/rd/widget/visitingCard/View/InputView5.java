/*
 * Shows a gender choice as two radio buttons and stores it as one of two fixed strings. setDetail
 * sets the label from the item type and checks the matching button through updateValue. getDetail
 * and getDetailWithKey read the checked button back into the stored item, and setIsEdit switches
 * whether the buttons respond.
 */
package com.rd.widget.visitingCard.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rd.bean.ModuleItemEntry;
import com.rd.common.CommonUtils;
import com.rd.widget.visitingCard.View.interfaces.AbsInputView;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;

/***
 * 封装填写界面的性别的情况（R.layout.module_item_5）
 * 
 * 
 */

public class InputView5 extends AbsInputView {

	private TextView keyTV;
	private RadioButton man;
	private RadioButton woman;
	private ImageView link;
	private LayoutInflater inflater;
	private ModuleItemEntry item;

	public InputView5(Context context) {
		super(context);
		initView(context);
	}

	public InputView5(Context context, ModuleItemNameUtil.Language language) {
		super(context, language);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.module_item_5, this);
		keyTV = (TextView) findViewById(R.id.card_module_item_key);
		man = (RadioButton) findViewById(R.id.card_module_item_5_1);
		woman = (RadioButton) findViewById(R.id.card_module_item_5_2);
		// Only the button captions change for English. The values read and written stay the same.
		if (language == Language.EN) {
			man.setText("man");
			woman.setText("woman");
		}
		link = (ImageView) findViewById(R.id.card_module_item_link);

	}

	@Override
	public void setKeyTVVisibility(int visibility) {

	}

	/**
	 * Enables or disables both buttons together. It is called only when setIsEdit changes the
	 * flag, so until then the buttons keep their layout defaults.
	 */
	private void setValueET() {
		man.setFocusable(isEdit);
		man.setClickable(isEdit);
		woman.setFocusable(isEdit);
		woman.setClickable(isEdit);
	}

	@Override
	public void setDetail(ModuleItemEntry detail) {
		this.item = detail;
		if (this.item == null)
			this.item = new ModuleItemEntry();

		if (this.item != null && keyTV != null) {
			ItemNamesEnum key = ItemNameUtil.getItemNamesEnum(this.item.type);
			if (key != null) {
				keyTV.setTag(key);
				keyTV.setText(ItemNameUtil.getItemName(key, language,
						getResources()));
			} else {
				keyTV.setText(this.item.type);
			}

			updateValue(this.item.value);
		}
	}

	@Override
	protected void setHint(ModuleItemEntry detail) {

	}

	@Override
	public void updateValue(String value) {
		// Any value other than the two fixed strings, including an empty one, leaves the current
		// checked state unchanged.
		if (man != null && woman != null && value != null)
			if ("男".equals(value)) {
				man.setChecked(true);
			} else if ("女".equals(value)) {
				woman.setChecked(true);
			}
	}

	@Override
	public ModuleItemEntry getDetailWithKey(
			ItemNameUtil.ItemNamesEnum defaultKey) {
		// Returns null when neither button is checked. If a view is missing, the stored item is
		// returned unchanged, and it may still be the one given to setDetail.
		if (keyTV != null && man != null && woman != null) {
			String key = ItemNameUtil.getItemNameKey(defaultKey);
			String value = "";
			if (man.isChecked()) {
				value = "男";
			} else if (woman.isChecked()) {
				value = "女";
			}
			if (CommonUtils.isBlank(value)) {
				return null;
			}
			if (item == null) {
				item = new ModuleItemEntry();
			}
			item.type = key;
			item.value = value;
		}
		return item;
	}

	@Override
	public ModuleItemEntry getDetail() {
		if (keyTV != null && man != null && woman != null) {
			String key = ItemNameUtil.getItemName(keyTV);
			String value = "";
			if (man.isChecked()) {
				// Stores the fixed values "男" or "女" whatever the display language.
				value = "男";
			} else if (woman.isChecked()) {
				value = "女";
			}
			// A label that resolves to a blank key also gives null, so the entry is left out.
			if (CommonUtils.isBlank(key) || CommonUtils.isBlank(value)) {
				return null;
			}
			if (item == null) {
				item = new ModuleItemEntry();
			}
			item.type = key;
			item.value = value;
		}
		return item;
	}

	@Override
	public void setIsEdit(boolean isEdit) {
		// The buttons are updated only on an actual change of the flag.
		if (this.isEdit != isEdit) {
			this.isEdit = isEdit;
			setValueET();
		}
	}

	@Override
	public void setMaxLength(int maxLength) {

	}
}
