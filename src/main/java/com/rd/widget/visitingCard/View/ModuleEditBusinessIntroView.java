/*
 * Edits a card's business-introduction module as a list of text rows with their key labels hidden.
 * It has three fixed rows made in setDefaultView plus extra rows in addContentLL that, unlike the
 * fixed ones, get setDeleteShow. getModuleItem reads the rows back into item.items, fixed rows
 * first and then added rows. updateView does the reverse, placing entries by position and growing
 * or trimming the added rows to fit. Because both directions use the same order, an entry's index
 * decides its row.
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

import java.util.ArrayList;

public class ModuleEditBusinessIntroView extends AbsEditView {
    private OnInputImageClickListener listener;

    public ModuleEditBusinessIntroView(Context context) {
        super(context);
    }

    public ModuleEditBusinessIntroView(Context context, Language language) {
        super(context, language);
    }

    public void setListener(OnInputImageClickListener listener) {
    }

    /**
     * Returns a new blank entry with the BUSINESS_INTRO type on every call, so rows never share
     * one entry object; updateView uses this to blank out unused fixed rows.
     */
    private ModuleItemEntry getDefailDetal(){
        ModuleItemEntry detail=new ModuleItemEntry();
        detail.type=ItemNameUtil.getItemNameKey(ItemNameUtil.ItemNamesEnum.BUSINESS_INTRO);
        return detail;
    }
    /**
     * Appends one extra row set up exactly like the rows updateView creates, so a hand-added row
     * and a restored one behave alike.
     */
    @Override
    public void addContentItem(AbsInputView view) {
        InputView1 tempView=new InputView1(getContext(),language);
        tempView.setDeleteShow();
        tempView.setKeyTVVisibility(View.GONE);
        addContentLL.addView(tempView);
    }

    @Override
    public ModuleConfig getModuleItem() {
        // Creates item and its list when missing, so this also works if setDefaultView has not
        // built them.
        if(item==null) {
            item = new ModuleConfig();
        }
        if(item.items==null){
            item.items=new ArrayList<>();
        }
        // Clearing first makes repeated calls rebuild the list instead of appending duplicates.
        item.items.clear();
        int count=contentLL.getChildCount();
        for(int i=0;i<count;i++){
            View view=contentLL.getChildAt(i);
            if(view instanceof AbsInputView){
                AbsInputView inputView= (AbsInputView) view;
                ModuleItemEntry detail=inputView.getDetailWithKey(ItemNameUtil.ItemNamesEnum.BUSINESS_INTRO);
                // Rows whose detail comes back null are dropped, so positions can shift. If fixed
                // row 1 yields null, the entry from fixed row 2 moves to index 1 and lands in
                // fixed row 1 on the next updateView.
                if(detail!=null){
                    item.items.add(detail);
                }
            }
        }
        // Added rows follow the fixed rows in on-screen order, matching the index ranges
        // updateView expects.
        count=addContentLL.getChildCount();
        for(int i=0;i<count;i++){
            View view=addContentLL.getChildAt(i);
            if(view instanceof AbsInputView){
                AbsInputView inputView= (AbsInputView) view;
                ModuleItemEntry detail=inputView.getDetailWithKey(ItemNameUtil.ItemNamesEnum.BUSINESS_INTRO);
                if(detail!=null){
                    item.items.add(detail);
                }
            }
        }
        return item;
    }

    @Override
    protected void setDefaultView() {
        titleET.setVisibility(View.VISIBLE);
        titleET.setFocusable(false);
        titleET.setText(ModuleNameUtil.getModuleName(ModuleNameUtil.ModuleNameEnum.businessIntro, language, getResources()));
        // Shows the add control, which the basic-info module leaves hidden.
        addTV.setVisibility(View.VISIBLE);
        item = new ModuleConfig();
        item.module = "attributeModule";
        item.name = ModuleNameUtil.getModuleName(ModuleNameUtil.ModuleNameEnum.businessIntro, language, getResources());
        // Each of the three fixed rows is bound to a blank entry that is also added to item.items,
        // so the list starts with one entry per fixed row in row order.
        ModuleItemEntry detail=getDefailDetal();
        InputView1 view=new InputView1(getContext(),language);
        view.setKeyTVVisibility(View.GONE);
        view.setDetail(detail);
        item.items.add(detail);
        addDefaultItem(view);
        detail=getDefailDetal();
        view=new InputView1(getContext(),language);
        view.setDetail(detail);
        view.setKeyTVVisibility(View.GONE);
        item.items.add(detail);
        addDefaultItem(view);
        detail=getDefailDetal();
        view=new InputView1(getContext(),language);
        view.setDetail(detail);
        view.setKeyTVVisibility(View.GONE);
        item.items.add(detail);
        addDefaultItem(view);
    }

    /**
     * Maps item.items onto rows by index. Indexes below the fixed-row count fill fixed rows. Later
     * ones reuse added rows while any remain, otherwise new rows are appended. Example:
     * 3 fixed, 2 added, 4 entries puts entry 3 in added row 0, and added row 1 is then removed.
     * With 3 fixed, 0 added and 5 entries, two rows are created.
     */
    @Override
    public void updateView() {
        // addSize is read before the loop, so rows appended during it are not counted by the
        // trimming below.
        if(item!=null){
            int defaultSize=contentLL.getChildCount();
            int addSize=addContentLL.getChildCount();
            int itemSize=item.items.size();
            InputView1 view1;
            View view;
            for(int i=0;i<itemSize;i++){
                if(defaultSize>i){
                    view=contentLL.getChildAt(i);
                    if(view instanceof AbsInputView){
                        ((AbsInputView)view).setDetail(item.items.get(i));
                    }
                }else if(defaultSize+addSize>i){
                    // Offsets past the fixed rows: with 3 fixed rows, entry 4 goes to added row 1.
                    view=addContentLL.getChildAt(i-defaultSize);
                    if(view instanceof AbsInputView){
                        ((AbsInputView)view).setDetail(item.items.get(i));
                    }
                }else{
                    view1=new InputView1(getContext(),language);
                    view1.setDeleteShow();
                    view1.setKeyTVVisibility(View.GONE);
                    view1.setDetail(item.items.get(i));
                    addContentLL.addView(view1);
                }
            }
            // With fewer entries than fixed rows, every added row is removed and the trailing
            // fixed rows get fresh blank entries. For example, with 3 fixed rows and 1 entry, rows
            // 2 and 1 are blanked and row 0 keeps entry 0. Fixed rows themselves are never
            // removed.
            if(defaultSize>itemSize){
                addContentLL.removeAllViews();
                for(int i=defaultSize-1;i>=itemSize;i--){
                    view=contentLL.getChildAt(i);
                    if(view instanceof AbsInputView){
                        ((AbsInputView)view).setDetail(getDefailDetal());

                    }
                }
            }else if(defaultSize+addSize>itemSize){
                // Removes from the end so the indexes still to be removed do not shift. With 3
                // fixed, 2 added and 3 entries, index 1 is removed and then index 0. When entries
                // outnumber all rows, nothing is trimmed because the loop above appended rows
                // instead.
                for(int i=addSize-1;i>=itemSize-defaultSize;i--){
                    addContentLL.removeViewAt(i);
                }
            }
        }
    }
}
