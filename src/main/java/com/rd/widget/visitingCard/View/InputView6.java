/*
 * Shows a labelled, read-only text field for a date. A tap on the field passes the EditText to the
 * OnInputDateClickListener. setDetail and updateValue set the text directly, and getDetail and
 * getDetailWithKey read it back, trimmed, into the stored item. setIsEdit adds or removes the tap
 * handler.
 */
package com.rd.widget.visitingCard.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.bean.ModuleItemEntry;
import com.rd.common.CommonUtils;
import com.rd.widget.visitingCard.View.interfaces.AbsInputView;
import com.rd.widget.visitingCard.View.interfaces.OnInputDateClickListener;
import com.rd.widget.visitingCard.utils.CardHintUitl;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;

/***
 * 封装填写界面的用于时间的情况
 * 
 * 
 */

public class InputView6 extends AbsInputView {

	EditText valueET;
	private TextView keyTV;
	private ImageView link;
	private LayoutInflater inflater;
	private ModuleItemEntry item;
	OnInputDateClickListener listener;

	public InputView6(Context context) {
		super(context);
		initView(context);
	}

	public InputView6(Context context, ModuleItemNameUtil.Language language) {
		super(context, language);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.module_item_6, this);
		keyTV = (TextView) findViewById(R.id.card_module_item_key);
		valueET = (EditText) findViewById(R.id.card_module_item_value_et);
		// With focus off and no key listener, the keyboard never edits the text; only setText
		// calls change it.
		valueET.setFocusable(false);
		valueET.setKeyListener(null);
		// Attached whatever isEdit holds, so taps reach the listener until setIsEdit switches edit
		// mode off.
		valueET.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.dateClick(valueET);
				}
			}
		});
		link = (ImageView) findViewById(R.id.card_module_item_link);

	}

	@Override
	public void setKeyTVVisibility(int visibility) {

	}

	/**
	 * In edit mode this installs the tap handler again. Otherwise it removes the handler, so the
	 * field ignores taps.
	 */
	private void setValueListener() {
		if (isEdit) {
			valueET.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.dateClick(valueET);
					}
				}
			});
		} else {
			valueET.setOnClickListener(null);
		}

	}

	@Override
	public void setDetail(ModuleItemEntry detail) {
		this.item = detail;
		if (this.item == null)
			this.item = new ModuleItemEntry();

		if (this.item != null && keyTV != null && valueET != null) {
			ItemNamesEnum key = ItemNameUtil.getItemNamesEnum(this.item.type);
			if (key != null) {
				keyTV.setTag(key);
				keyTV.setText(ItemNameUtil.getItemName(key, language,
						getResources()));
			} else {
				keyTV.setText(this.item.type);
			}
			// A null value goes to setText here, unlike updateValue, which ignores null.
			valueET.setText(this.item.value);
		}
		// Receives the original argument, so a null detail gives no hint even though a blank item
		// was stored.
		setHint(detail);
	}

	@Override
	protected void setHint(ModuleItemEntry detail) {
		if(detail!=null){
			// The hint text depends on the item type and the language.
			valueET.setHint(CardHintUitl.getValueHint(detail.type,language,getResources()));
		}
	}

	@Override
	public void updateValue(String value) {
		// A null value is ignored and the current text stays.
		if (valueET != null && value != null)
			valueET.setText(value);
	}

	@Override
	public ModuleItemEntry getDetailWithKey(
			ItemNameUtil.ItemNamesEnum defaultKey) {
		if (valueET != null) {
			String key = ItemNameUtil.getItemNameKey(defaultKey);
			// Whitespace is trimmed, and an empty or blank field returns null, so an unset date is
			// left out of the module.
			String value = valueET.getText().toString().trim();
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
		if (keyTV != null && valueET != null) {
			String key = ItemNameUtil.getItemName(keyTV);
			String value = valueET.getText().toString().trim();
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
		if (this.isEdit != isEdit) {
			this.isEdit = isEdit;
			setValueListener();
		}
	}

	/**
	 * 设置 日期选择监听
	 */
	public void setListener(OnInputDateClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void setMaxLength(int maxLength) {

	}
}
