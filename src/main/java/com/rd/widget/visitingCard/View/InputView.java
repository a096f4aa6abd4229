/*
 * Single editable key/value row: two EditTexts show the type and value of a ModuleItemEntry, and a
 * delete button removes the row from its parent. setDetail loads an entry, and getDetail or
 * getDetailWithKey write the trimmed text back into that same held entry. setIsEdit switches both
 * fields between editable and read-only. By default the row refuses to delete itself when it is
 * the only child left.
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

import com.rd.bean.ModuleItemEntry;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;
import com.rd.widget.visitingCard.View.interfaces.AbsInputView;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;

public class InputView extends AbsInputView {


    private LayoutInflater inflater;
    private ModuleItemEntry item;
    private EditText keyET, valueET;
    /**
     * When true, the last remaining row in its parent cannot be removed.
     */
    private boolean leastOne = true;
    private ImageView link;

    public InputView(Context context) {
        super(context);
        initView(context);
    }

    public InputView(Context context, Language language) {
        super(context, language);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.views_input, this);
        keyET = (EditText) findViewById(R.id.views_input_key);
        valueET = (EditText) findViewById(R.id.views_input_value);
        View v = findViewById(R.id.views_input_delete);
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                remove();
            }
        });
        link = (ImageView) findViewById(R.id.info_details_confirm);
    }

    /**
     * Only acts when the parent is a ViewGroup; with leastOne set and one child or fewer a toast
     * is shown instead of removing.
     */
    final void remove() {
        ViewParent p = getParent();
        if (p != null && p instanceof ViewGroup) {
            ViewGroup root = (ViewGroup) p;
            if (leastOne && root.getChildCount() <= 1) {
                MessageUtils.showToast(getContext(), "不能删除最后一个");
            } else {
                root.removeView(this);
            }
        }
    }

    /**
     * In read-only mode both fields lose focusability so they cannot be typed into, and become
     * multi-line so long text wraps.
     */
    private void setValueET() {
        keyET.setFocusable(isEdit);
        valueET.setFocusable(isEdit);
        keyET.setFocusableInTouchMode(isEdit);
        valueET.setFocusableInTouchMode(isEdit);

        if (!isEdit) {
            keyET.setSingleLine(false);
            valueET.setSingleLine(false);

        }

    }

    @Override
    public ModuleItemEntry getDetail() {
        // Either field blank after trimming returns null and leaves the held entry unchanged;
        // otherwise the held entry, possibly the object given to setDetail, is overwritten, e.g. "
        // Tel " becomes type "Tel".
        if (keyET != null && valueET != null) {

            String key = keyET.getText().toString().trim();
            String value = valueET.getText().toString().trim();
            if (CommonUtils.isBlank(key) || CommonUtils.isBlank(value))
                return null;

            if (item == null)
                item = new ModuleItemEntry();
            item.type = key;
            item.value = value;

        }
        return item;
    }

    @Override
    public ModuleItemEntry getDetailWithKey(ItemNamesEnum key) {
        // Type comes from the given enum key; only the value is read from the screen.
        if (valueET != null) {

            String value = valueET.getText().toString().trim();
            if (CommonUtils.isBlank(value))
                return null;

            if (item == null)
                item = new ModuleItemEntry();
            item.type = ItemNameUtil.getItemNameKey(key);
            item.value = value;

        }
        return item;
    }

    @Override
    public void setDetail(ModuleItemEntry item) {
        // A null entry is replaced with a new empty one, so later writes always have an object to
        // fill.
        this.item = item;
        if (this.item == null) {
            this.item = new ModuleItemEntry();
        }
        if (this.item != null && keyET != null && valueET != null) {

            keyET.setText(this.item.type);
            valueET.setText(this.item.value);

        }
    }

    @Override
    protected void setHint(ModuleItemEntry t) {
        if (t != null) {
            keyET.setHint("");
            valueET.setHint("");

        }

    }

    @Override
    public void setIsEdit(boolean edit) {

        // Focus settings are reapplied only when the mode actually changes.
        if (isEdit != edit) {
            isEdit = edit;
            setValueET();
        }
    }

    @Override
    public void setKeyTVVisibility(int visibility) {
    }

    public void setLeastOne(boolean leastOne) {
        this.leastOne = leastOne;
    }

    @Override
    public void setMaxLength(int value) {
        // Limits only the value field, replacing any filters it had.
        valueET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(value)});
    }

    @Override
    public void updateValue(String string) {
        // Null is ignored; the key field is left as it was.
        if (valueET != null && string != null) {
            valueET.setText(string);
        }
    }

}
