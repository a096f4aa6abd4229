/*
 * Base view for editing one card module. It inflates a layout with a title field, a list of
 * default input rows and a list of rows the user adds with the add button. getModuleItem gathers
 * the entries of both lists into one ModuleConfig. Subclasses supply the default rows through
 * setDefaultView and refresh the display through updateView. setModuleItems keeps only the configs
 * whose name matches this view's language.
 */
package com.rd.widget.visitingCard.View.interfaces;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.widget.visitingCard.View.InputView;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.LanguageUtil;

import java.util.ArrayList;

/**
 * 模块编辑抽象类
 */
public abstract class AbsEditView extends LinearLayout {
    protected Activity activity;

    protected EditText titleET;

    protected LinearLayout contentLL;

    protected LinearLayout addContentLL;

    protected TextView addTV;

    /**
     * Filled by setModuleItems; getModuleItems returns this same live list, not a copy.
     */
    public ArrayList<ModuleConfig> items = new ArrayList<ModuleConfig>();

    /**
     * The language is stored before initView runs, so setDefaultView and the add button already
     * see it; the other constructor keeps the CH default.
     */
    public AbsEditView(Context context,Language language){
        super(context);
        this.language= language;
        initView(context);
    }

    public AbsEditView(Context context){
        super(context);
        initView(context);
    }

    /**
     * Called from initView inside the constructor, so it runs before the subclass's own field
     * initializers have been applied.
     */
    protected abstract void setDefaultView();

    protected ModuleItemNameUtil.Language language = Language.CH;

    protected ModuleConfig item;

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.item_module_left_swipe_edit_module, this);

        titleET = (EditText) findViewById(R.id.titleET);

        contentLL = (LinearLayout) findViewById(R.id.itemLL);
        addContentLL = (LinearLayout) findViewById(R.id.titleLL);

        addTV = (TextView) findViewById(R.id.moduleAddTV);
        addTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click appends a new InputView in the current language to the added-rows
                // list.
                addContentItem(new InputView(getContext(),language));
            }
        });
        setDefaultView();
    }


    public void addContentItem(AbsInputView v){
        addContentLL.addView(v);
    }

    protected void addDefaultItem(AbsInputView v){
        contentLL.addView(v);
    }

    // 收集默认条目和新增条目中的输入内容
    public ModuleConfig getModuleItem(){
        // A config is created, named after the language, only when setModuleItem was never given
        // one; otherwise the given object is reused and its items are overwritten.
        if(item == null){
            item = new ModuleConfig();
             item.name = LanguageUtil.getLanguageStr(language);
        }

        if(item.items == null){
            item.items = new ArrayList<ModuleItemEntry>();
        }

        // Clearing first makes repeated calls rebuild the list instead of appending duplicates.
        // Example: two default rows plus one added row whose getDetail returns null give two
        // entries, default rows first.
        item.items.clear();

        int count = contentLL.getChildCount();
        for(int i=0;i<count;i++) {
            View v = contentLL.getChildAt(i);
            // Children that are not input rows are skipped, and so are rows that return null.
            if(v instanceof AbsInputView) {
                ModuleItemEntry entry = ((AbsInputView) v).getDetail();
                if (entry != null) {
                    item.items.add(entry);
                }
            }
        }

        count = addContentLL.getChildCount();
        for(int i=0;i<count;i++) {
            View v = addContentLL.getChildAt(i);
            if(v instanceof AbsInputView) {
                ModuleItemEntry entry = ((AbsInputView) v).getDetail();
                if (entry != null) {
                    item.items.add(entry);
                }
            }
        }
        return item;

    }


    public ArrayList getModuleItems(){
        return items;
    }

    public void updateViewItems() {
    }

    /**
     * getModuleItem later fills this same object, so the caller's instance changes when entries
     * are collected.
     */
    public void setModuleItem(ModuleConfig item){
        this.item=item;
        updateView();
    }

    public void setActivity(Activity activity){
        this.activity = activity;
    }


    /**
     * Keeps only non-null configs whose name LanguageUtil.getLanguage maps to this view's
     * language, then calls updateViewItems, which does nothing unless overridden. Each element is
     * cast to ModuleConfig, so any other type throws ClassCastException.
     */
    public void setModuleItems(ArrayList item){
        if (items == null) {
            items = new ArrayList<ModuleConfig>();
        } else {
            items.clear();
        }
        if (item != null) {

            ModuleConfig itemT;
            for (int key = 0; key < item.size(); key++) {
                itemT = (ModuleConfig) item.get(key);
                if (itemT != null) {
                    boolean temp = language == LanguageUtil.getLanguage(itemT.name);
                    if (temp) {
                        items.add(itemT);
                    }
                }
            }
        }
        updateViewItems();
    }

    public abstract void updateView();

}
