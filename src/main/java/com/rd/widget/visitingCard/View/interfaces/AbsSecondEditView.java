/*
 * Base view for a removable second-level edit row. The subclass builds its layout in initView,
 * which the constructor calls, and passes its delete button to setDeleteView. A click on that
 * button removes the row from its parent unless it is the parent's only child.
 */
package com.rd.widget.visitingCard.View.interfaces;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.common.MessageUtils;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;

/**
 * 二级编辑菜单抽象类
 */

public abstract class AbsSecondEditView extends LinearLayout {

    protected boolean isEdit = true;


    private TextView deleteTV;

    /**
     * language is set before initView, so the subclass layout sees it; the other constructor keeps
     * CH.
     */
    public AbsSecondEditView(Context context,ModuleItemNameUtil.Language language){
       super(context);
        this.language= language;
       initView(context);
    }

   public AbsSecondEditView(Context context){
       super(context);
       initView(context);
   }

    protected ModuleItemNameUtil.Language language = Language.CH;

    protected abstract void initView(Context context);


    /**
     * With a null argument no click handler is attached, so no delete action is wired.
     */
    protected void setDeleteView(TextView deleteTV){
      this.deleteTV = deleteTV;
        if(this.deleteTV!=null){
            deleteTV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove();
                }
            });
        }
    }

    // 从父布局中移除自己，最后一个不能删除
    final void remove(){
       // Nothing happens when the view is detached or its parent is not a ViewGroup. Every child
       // of the parent is counted, so with one child a toast appears and nothing is removed.
       ViewParent group = this.getParent();
       if(group!=null){
           if(group instanceof ViewGroup){
               int count = ((ViewGroup)group).getChildCount();
               if(count<=1){
                   MessageUtils.showToast(getContext(), "不能删除最后一个");
               }else {
                   ((ViewGroup) group).removeView(this);
               }
           }
       }
    }

}
