/*
 * Builds the edit panel for a card's basic-info module, made of three fixed rows: a head image row
 * (InputView4) and name and English-name text rows (InputView1). setDefaultView creates the rows
 * and a fresh ModuleConfig. updateView later routes each entry of item.items to the row whose type
 * key matches. The row fields are assigned only in setDefaultView, so the other methods depend on
 * it having run.
 */
package com.rd.widget.visitingCard.View;

import android.content.Context;
import android.view.View;

import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.widget.visitingCard.View.interfaces.AbsEditView;
import com.rd.widget.visitingCard.View.interfaces.AbsInputView;
import com.rd.widget.visitingCard.View.interfaces.OnInputImageClickListener;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil;

public class ModuleEditBaseinfoView extends AbsEditView {
    /**
     * Image row for the head entry; it is null until setDefaultView runs, which is why setListener
     * checks it before forwarding.
     */
    private InputView4 headPicView;
    private InputView1 nameView;
    private AbsInputView enNameView;
    private OnInputImageClickListener listener;

    public ModuleEditBaseinfoView(Context context) {
        super(context);
    }

    public ModuleEditBaseinfoView(Context context, Language language) {
        super(context, language);
    }

    public void setListener(OnInputImageClickListener listener) {
        if (headPicView != null) {
            headPicView.setListener(listener
            );
        }
    }



    /**
     * Turns the title into a fixed, non-focusable label showing the localized module name, and
     * gives the new ModuleConfig that same name. It then adds the rows in display order: head
     * image, name, English name. Each row receives a detail carrying its type key before
     * addDefaultItem adds it.
     */
    @Override
    protected void setDefaultView() {
        titleET.setVisibility(View.VISIBLE);
        titleET.setFocusable(false);
        titleET.setText(ModuleNameUtil.getModuleName(ModuleNameUtil.ModuleNameEnum.baseinfo, language, getResources()));
        item = new ModuleConfig();
        item.module = "attributeModule";
        item.name = ModuleNameUtil.getModuleName(ModuleNameUtil.ModuleNameEnum.baseinfo, language, getResources());
        headPicView = new InputView4(getContext(), language);
        ModuleItemEntry detal = new ModuleItemEntry();
        detal.type = ItemNameUtil.getItemNameKey(ItemNameUtil.ItemNamesEnum.BASEINFO_HEAD);
        headPicView.setDetail(detal);
        headPicView.setListener(listener);
        addDefaultItem(headPicView);
        nameView = new InputView1(getContext(), language);
        ModuleItemEntry namedetail = new ModuleItemEntry();
        namedetail.type = ItemNameUtil.getItemNameKey(ItemNameUtil.ItemNamesEnum.BASEINFO_NAME);
        nameView.setDetail(namedetail);
        addDefaultItem(nameView);
        enNameView = new InputView1(getContext(), language);
        detal = new ModuleItemEntry();
        detal.type = ItemNameUtil.getItemNameKey(ItemNameUtil.ItemNamesEnum.BASEINFO_EN_NAME);
        enNameView.setDetail(detal);
        addDefaultItem(enNameView);

    }
    /**
     * Only the name row gets the focus listener. A null listener is ignored rather than clearing
     * one already set on that row, and nameView must already exist.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener){
        if (listener != null) {
            nameView.setOnFocusChangeListener(listener);
        }
    }

    @Override
    public void updateView() {
        if (item == null || item.items == null) {
            return;
        }
        // Entries are matched by type key, not by position. Null entries and unknown types are
        // skipped. If two entries share a type, the later one is the one left in the row.
        for (ModuleItemEntry detail : item.items) {
            if (detail == null) {
                continue;
            }
            if (ItemNameUtil.getItemNameKey(ItemNameUtil.ItemNamesEnum.BASEINFO_HEAD).equals(detail.type)) {
                headPicView.setDetail(detail);
            } else if (ItemNameUtil.getItemNameKey(ItemNameUtil.ItemNamesEnum.BASEINFO_NAME).equals(detail.type)) {
                nameView.setDetail(detail);
            } else if (ItemNameUtil.getItemNameKey(ItemNameUtil.ItemNamesEnum.BASEINFO_EN_NAME).equals(detail.type)) {
                enNameView.setDetail(detail);
            }
        }
    }
}
