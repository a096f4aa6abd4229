/*
 * Builds the work-history block of an editable card, one summary row per stored work record,
 * falling back to an empty placeholder row when there are none. updateViewItems turns each record
 * into a row detail through WorkPositionItemUtil, and addContentItem attaches a click forwarder to
 * every row. The forwarder reads the listener field at click time.
 */
package com.rd.widget.visitingCard.View;

import android.content.Context;
import android.view.View;

import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.widget.visitingCard.View.interfaces.AbsEditView;
import com.rd.widget.visitingCard.View.interfaces.AbsInputView;
import com.rd.widget.visitingCard.View.interfaces.OnInputClickListener;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil.ModuleNameEnum;
import com.rd.widget.visitingCard.utils.WorkPositionItemUtil;

/**
 * 模块，这部分是比较复杂的可编辑样式
 * icon:         时间*-时间*             公司名称             职位*
 * icon:         时间*-时间*             。。。               。。。
 */
public class ModuleEditWorkView extends AbsEditView {

	public ModuleEditWorkView(Context context) {
		super(context);
	}
	/**
	 * Placeholder row, set only by setDefaultView.
	 */
	InputView2 companyView;
	public ModuleEditWorkView(Context context, Language language) {
		super(context, language);
	}
	
	@Override
	public void addContentItem(AbsInputView view) {
		// The parent adds the row, then clicks are forwarded to whatever listener is stored when
		// the click happens; they are dropped while it is null.
		super.addContentItem(view);
		
		if(view != null)
			view.setListener(new OnInputClickListener() {
				
				@Override
				public void click(View v) {
					if(listener != null)
						listener.click(v);
				}
			});
	}

	@Override
	protected void setDefaultView() {
		titleET.setVisibility(View.VISIBLE);
		titleET.setFocusable(false);
		titleET.setText(ModuleNameUtil.getModuleName(ModuleNameEnum.work,language,getResources()));
		
		companyView = new InputView2(getContext(),language);
		ModuleItemEntry item1 = new ModuleItemEntry();
		item1.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.WORK_TIME);
		companyView.setDetail(item1);
		addContentItem(companyView);
		
	}
	
	OnInputClickListener listener ;
	/**
	 * Stores the listener and, if the placeholder exists, re-wraps it with a forwarder that calls
	 * the captured parameter directly.
	 */
	public void setListener(final OnInputClickListener listener) {
		this.listener = listener;
		
		if(companyView != null)
			companyView.setListener(new OnInputClickListener() {
				
				@Override
				public void click(View v) {
					listener.click(v);
				}
			});
	}

	@Override
	public void updateView() {
		
	}

	@Override
	public void updateViewItems() {
		// Clears the rows, then adds one per record; a record for which
		// WorkPositionItemUtil.getDetail returns null is skipped.
		super.updateViewItems();
		addContentLL.removeAllViews();
		if(items != null){
			for (int i=0, length = items.size();i<length;i++) {
				ModuleConfig moduleItem = items.get(i);
				ModuleItemEntry detailItem = WorkPositionItemUtil.getDetail(moduleItem);
				if(detailItem != null){
					InputView2 view =  new InputView2(getContext(), language);
					view.setDetail(detailItem);
					addContentItem(view);
				}
			}
		}
		
		// If no record produced a row, the placeholder is shown instead.
		if(addContentLL.getChildCount() == 0)
			setDefaultView();
	}
}
