/*
 * A labelled, read-only row for a card field whose value is chosen elsewhere. The value sits in a
 * TextView. Taps on it go to the listener inherited from AbsInputView, so the caller can offer a
 * choice and push the result back through updateValue. setDetail and getDetail move a
 * ModuleItemEntry in and out of the label and text as the editable row does, reusing the stored
 * entry. Key visibility and length limits have no effect here.
 */
package com.rd.widget.visitingCard.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.bean.ModuleItemEntry;
import com.rd.common.CommonUtils;
import com.rd.widget.visitingCard.View.interfaces.AbsInputView;
import com.rd.widget.visitingCard.View.interfaces.InputChooseClickListener;
import com.rd.widget.visitingCard.utils.CardHintUitl;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil;

/***
 * 名片夹-人脉-不可改单
 *
 */
public class InputView2 extends AbsInputView {

    private LayoutInflater inflater;
    private ImageView link;
    private TextView keyTV;
    private TextView valueTV;
    private ModuleItemEntry item;
    private InputChooseClickListener chooseListener;

    public InputView2(Context context) {
        super(context);
        initView(context);
    }

    public InputView2(Context context, ModuleItemNameUtil.Language language) {
        super(context, language);
        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_card_input_view2, this);
        keyTV = (TextView) this.findViewById(R.id.card_input_key);
        valueTV = (TextView) this.findViewById(R.id.value_tv);
        // Taps are forwarded from construction on, before any setIsEdit call; the inherited
        // listener is read at tap time, so it can be set later.
        valueTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.click(v);
            }
        });
        link = (ImageView) this.findViewById(R.id.card_input_link);
    }

    /**
     * Left empty: this row has no label-visibility or length handling.
     */
    @Override
    public void setKeyTVVisibility(int visibility) {}

    @Override
    public void setMaxLength(int maxLength) {}

    /**
     * Editable mode puts the tap forwarder back; read-only mode removes it so taps do nothing, and
     * lets the text wrap.
     */
    private void setValueListener() {
        if (isEdit) {
            valueTV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.click(v);
                }
            });
        } else {
            valueTV.setOnClickListener(null);
            valueTV.setSingleLine(false);
        }
    }

    @Override
    public void setIsEdit(boolean isEdit) {
        // Acts only when the flag changes, so a first call with the current value keeps the
        // forwarder set in initView.
        if (this.isEdit != isEdit) {
            this.isEdit = isEdit;
            setValueListener();
        }
    }

    /**
     * Returns null if the label name or the trimmed text is blank; otherwise it overwrites the
     * type and value of the stored entry, which is the object given to setDetail if there was one.
     */
    @Override
    public ModuleItemEntry getDetail() {
        if (keyTV != null && valueTV != null) {
            String key = ModuleItemNameUtil.ItemNameUtil.getItemName(keyTV);
            String value = valueTV.getText().toString().trim();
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
     * The type is taken from the enum, so only the shown text must be non-blank.
     */
    @Override
    public ModuleItemEntry getDetailWithKey(ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum itemNamesEnum) {
        if (valueTV != null) {
            String value = valueTV.getText().toString().trim();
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
        // A null entry becomes an empty one. Known types tag the label with their enum and show
        // the localized name; others show the raw type.
        this.item = item;
        if (this.item == null) {
            this.item = new ModuleItemEntry();
        }
        if (this.item != null && keyTV != null && valueTV != null) {
            ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum itemNamesEnum = ModuleItemNameUtil.ItemNameUtil.getItemNamesEnum(this.item.type);
            if (itemNamesEnum != null) {
                keyTV.setTag(itemNamesEnum);
                keyTV.setText(ModuleItemNameUtil.ItemNameUtil.getItemName(itemNamesEnum, language, getResources()));
            } else {
                keyTV.setText(this.item.type);
            }
            valueTV.setText(this.item.value);
        }
        // The hint is set from the parameter, so a null argument leaves it unchanged.
        setHint(item);
    }

    @Override
    protected void setHint(ModuleItemEntry item) {
        if (item != null) {
            valueTV.setHint(CardHintUitl.getValueHint(item.type, language, getResources()));
        }
    }

    @Override
    public void updateValue(String value) {
        // A null value leaves the shown text untouched.
        if (valueTV != null && value != null) {
            valueTV.setText(value);
        }
    }

}
