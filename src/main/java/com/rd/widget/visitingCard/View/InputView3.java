/*
 * A labelled, editable multi-line row for longer card values. It inflates the same layout as the
 * single-line editable row, then makes the value field wrap and sets its height to between two and
 * four lines. Loading and reading the ModuleItemEntry, hints and value updates follow the same
 * path as the other rows. The isEdit flag only toggles whether the text can take focus.
 */
package com.rd.widget.visitingCard.View;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.bean.ModuleItemEntry;
import com.rd.common.CommonUtils;
import com.rd.widget.visitingCard.View.interfaces.AbsInputView;
import com.rd.widget.visitingCard.utils.CardHintUitl;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil;

/***
 * 名片夹-人脉-多行
 *
 */
public class InputView3 extends AbsInputView {

    private ImageView link;
    private TextView keyTV;
    private EditText valueET;
    private LayoutInflater inflater;
    //资料标记
    private ModuleItemEntry item;

    public InputView3(Context context) {
        super(context);
        initView(context);
    }

    public InputView3(Context context, ModuleItemNameUtil.Language language) {
        super(context, language);
        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_card_input_view1, this);
        keyTV = (TextView) this.findViewById(R.id.card_input_key);
        valueET = (EditText) this.findViewById(R.id.card_input_value);
        link = (ImageView) this.findViewById(R.id.card_input_link);
        // Wrapping is switched on so the line limits apply: the field is at least two lines tall
        // and at most four.
        valueET.setSingleLine(false);
        valueET.setMaxLines(4);
        valueET.setMinLines(2);
    }

    /**
     * Left empty, so the label stays as the layout shows it whatever the caller asks.
     */
    @Override
    public void setKeyTVVisibility(int visibility) {}

    @Override
    public void setMaxLength(int maxLength) {
        // Replaces every input filter with one length limit; line breaks count as characters
        // toward it.
        valueET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Read-only mode needs no wrapping change here because the field already wraps from initView.
     */
    private void setValueET() {
        valueET.setFocusable(isEdit);
        valueET.setFocusableInTouchMode(isEdit);
    }

    @Override
    public void setIsEdit(boolean isEdit) {
        // Acts only when the flag changes, so repeating the current value leaves focus settings as
        // they are.
        if (this.isEdit != isEdit) {
            this.isEdit = isEdit;
            setValueET();
        }
    }

    /**
     * Returns null when the label name or the trimmed text is blank; otherwise fills the stored
     * entry, so an earlier setDetail argument is changed in place.
     */
    @Override
    public ModuleItemEntry getDetail() {
        if (keyTV != null && valueET != null) {
            String key = ModuleItemNameUtil.ItemNameUtil.getItemName(keyTV);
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

    /**
     * The type comes from the enum rather than the label, so only the value must be non-blank.
     */
    @Override
    public ModuleItemEntry getDetailWithKey(ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum itemNamesEnum) {
        if (valueET != null) {
            String value = valueET.getText().toString().trim();
            if (CommonUtils.isBlank(value)) {
                return null;
            }
            if (item == null) {
                item = new ModuleItemEntry();
            }
            item.type = ModuleItemNameUtil.ItemNameUtil.getItemNameKey(itemNamesEnum);
            item.value = value;
        }
        return item;
    }

    @Override
    public void setDetail(final ModuleItemEntry item) {
        // A null entry becomes an empty one; known types tag the label with their enum and show
        // the localized name, others show the raw type.
        this.item = item;
        if (this.item == null) {
            this.item = new ModuleItemEntry();
        }
        if (this.item != null && keyTV != null && valueET != null) {
            ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum itemNamesEnum = ModuleItemNameUtil.ItemNameUtil.getItemNamesEnum(this.item.type);
            if (itemNamesEnum != null) {
                keyTV.setTag(itemNamesEnum);
                keyTV.setText(ModuleItemNameUtil.ItemNameUtil.getItemName(itemNamesEnum, language, getResources()));
            } else {
                keyTV.setText(this.item.type);
            }
            valueET.setText(this.item.value);
        }
        // Uses the parameter, so a null argument leaves the previous hint.
        setHint(item);
    }

    @Override
    protected void setHint(ModuleItemEntry item) {
        if (item != null) {
            valueET.setHint(CardHintUitl.getValueHint(item.type, language, getResources()));
        }
    }

    @Override
    public void updateValue(String value) {
        // A null value leaves the text untouched.
        if (valueET != null && value != null) {
            valueET.setText(value);
        }
    }

}
