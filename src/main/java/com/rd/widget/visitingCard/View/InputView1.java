/*
 * A labelled, editable single-line row for one card field: a key label shows the field name and an
 * EditText holds the value. setDetail loads a ModuleItemEntry into the label and the text, and
 * getDetail or getDetailWithKey later write the trimmed text back into that same stored entry. The
 * inherited isEdit flag decides whether the text can take focus. Focus changes of the text field
 * go to a listener set through setOnFocusChangeListener. An optional delete control removes the
 * row from its parent.
 */
package com.rd.widget.visitingCard.View;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.bean.ModuleItemEntry;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.widget.visitingCard.View.interfaces.AbsInputView;
import com.rd.widget.visitingCard.utils.CardHintUitl;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil;

/***
 * 名片夹-人脉-可改单
 *
 */
public class InputView1 extends AbsInputView {

    private ImageView link;
    private TextView keyTV;
    private EditText valueET;
    private LayoutInflater inflater;
    //资料标记
    private ModuleItemEntry item;
    /**
     * Receives focus changes of the value field, not of this view; while it is null, focus events
     * are dropped.
     */
    View.OnFocusChangeListener onFocusChangeListener;

    public InputView1(Context context) {
        super(context);
        initView(context);
    }

    public InputView1(Context context, ModuleItemNameUtil.Language language) {
        super(context, language);
        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_card_input_view1, this);
        keyTV = (TextView) this.findViewById(R.id.card_input_key);
        valueET = (EditText) this.findViewById(R.id.card_input_value);
        link = (ImageView) this.findViewById(R.id.card_input_link);
        // The forwarder is set up once and reads the field on each event, so a listener registered
        // later takes effect at once.
        valueET.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (onFocusChangeListener != null) {
                    onFocusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    /**
     * Detaches this row only when its parent is a ViewGroup; with no parent nothing happens.
     */
    final void remove() {
        ViewParent p = getParent();
        if (p != null && p instanceof ViewGroup) {
            ((ViewGroup) p).removeView(this);
        }
    }

    @Override
    public void setKeyTVVisibility(int visibility) {
        if (keyTV != null) {
            try {
                keyTV.setVisibility(visibility);
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
    }

    /**
     * Overrides the View method so the listener is only stored, never attached to this view, and
     * is fed by the value field's forwarder from initView.
     */
    @Override
    public void setOnFocusChangeListener(android.view.View.OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

    @Override
    public void setMaxLength(int maxLength) {
        // Replaces every input filter on the value field with one length limit; for example 20
        // lets at most 20 characters in.
        valueET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Focus is switched both ways with isEdit, because a field that cannot take focus cannot be
     * typed into; in read-only mode the text may also wrap over several lines.
     */
    private void setValueET() {
        valueET.setFocusable(isEdit);
        valueET.setFocusableInTouchMode(isEdit);
        if (!isEdit) {
            valueET.setSingleLine(false);
        }
    }

    @Override
    public void setIsEdit(boolean isEdit) {
        // Acts only when the flag changes, so repeating the current value leaves the focus
        // settings as they are.
        if (this.isEdit != isEdit) {
            this.isEdit = isEdit;
            setValueET();
        }
    }

    /**
     * Returns null when the label name or the trimmed text is blank; otherwise writes both into
     * the stored entry and returns it, so "  abc  " is stored as "abc".
     */
    @Override
    public ModuleItemEntry getDetail() {
        if (keyTV != null && valueET != null) {
            String key = ModuleItemNameUtil.ItemNameUtil.getItemName(keyTV);
            String value = valueET.getText().toString().trim();
            if (CommonUtils.isBlank(key) || CommonUtils.isBlank(value)) {
                return null;
            }
            // The entry given to setDetail is reused, so that caller's object is updated in place.
            if (item == null) {
                item = new ModuleItemEntry();
            }
            item.type = key;
            item.value = value;
        }
        return item;
    }

    /**
     * Like getDetail, but the type comes from the given enum instead of the label, so only the
     * value must be non-blank.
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
        // A null entry is replaced by a new empty one so later reads have an object to fill.
        this.item = item;
        if (this.item == null) {
            this.item = new ModuleItemEntry();
        }
        if (this.item != null && keyTV != null && valueET != null) {
            // Known types tag the label with their enum and show the localized name; unknown types
            // show the raw type string.
            ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum itemNamesEnum = ModuleItemNameUtil.ItemNameUtil.getItemNamesEnum(this.item.type);
            if (itemNamesEnum != null) {
                keyTV.setTag(itemNamesEnum);
                keyTV.setText(ModuleItemNameUtil.ItemNameUtil.getItemName(itemNamesEnum, language, getResources()));
            } else {
                keyTV.setText(this.item.type);
            }
            valueET.setText(this.item.value);
        }
        // Uses the parameter, not the stored entry, so passing null leaves the previous hint in
        // place.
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
        if (valueET != null && value != null) {
            valueET.setText(value);
        }
    }

    /**
     * Shows the delete control and makes a click on it detach this row through remove().
     */
    public void setDeleteShow() {
        View v = this.findViewById(R.id.card_input_delete);
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                remove();
            }
        });
    }

}
