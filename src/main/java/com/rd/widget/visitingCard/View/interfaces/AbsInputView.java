/*
 * Abstract contract for one input row of a card module: subclasses read and write a
 * ModuleItemEntry, limit input length, toggle editing and key-label visibility, and report clicks
 * through the listener.
 */
package com.rd.widget.visitingCard.View.interfaces;

import android.content.Context;
import android.widget.LinearLayout;

import com.rd.bean.ModuleItemEntry;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;

public abstract class AbsInputView extends LinearLayout {

    protected boolean isEdit = true;

    /**
     * Public, so it can be assigned directly as well as through setListener.
     */
    public OnInputClickListener listener;

    /**
     * AbsEditView.getModuleItem calls this on each row and drops rows that return null.
     */
    public abstract ModuleItemEntry getDetail();

    public abstract void setDetail(ModuleItemEntry entry) ;

    // 设置输入大小
    public abstract void setMaxLength(int length);

    /**
     * Defaults to CH; the constructor taking a language or setLanguage replaces it.
     */
    protected ModuleItemNameUtil.Language language = Language.CH;


    public AbsInputView(Context context) {
        super(context);
    }

    public AbsInputView(Context context, Language language){
        super(context);
        if(this.language!=language){
            this.language = language;
        }
    }

    public void setLanguage(Language language){
        if(this.language!=language){
            this.language = language;
        }
    }

   // 是否可以编辑
    public abstract void setIsEdit(boolean isEdit);

    public void setListener(OnInputClickListener listener) {
        this.listener = listener;

    }

    public abstract void updateValue(String value);

    protected abstract void setHint(ModuleItemEntry entry);


    public abstract void setKeyTVVisibility(int visibility);


    public abstract ModuleItemEntry getDetailWithKey(ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum itemName);
}
