/*
 * Builds the education block of an editable card, turning each stored school record into one
 * read-only summary row and falling back to a single empty placeholder row when there are none.
 * setDefaultView creates the placeholder, and updateViewItems rebuilds rows from the inherited
 * items list. Every row goes through addContentItem, which forwards its clicks to the listener
 * stored by setListener. The listener field is read at click time, so rows added before
 * setListener still report to a listener set later.
 */
package com.rd.widget.visitingCard.View;

import android.content.Context;
import android.view.View;

import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.widget.visitingCard.View.interfaces.AbsEditView;
import com.rd.widget.visitingCard.View.interfaces.AbsInputView;
import com.rd.widget.visitingCard.View.interfaces.OnInputClickListener;
import com.rd.widget.visitingCard.utils.CardUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil.ModuleNameEnum;


/**
 * 模块，这部分是比较复杂的可编辑样式
 * Title:                                 一个可动态添加内容的模块样式，如学校经历
 * icon:         时间*-时间*             学校名称             学历*
 * icon:         时间*-时间*             学校名称             学历*
 */
public class ModuleEditSchoolView extends AbsEditView {

	/**
	 * Placeholder row, set only by setDefaultView; it stays null until then, so a setListener call
	 * made earlier only stores the listener.
	 */
	InputView2 companyView;
	public ModuleEditSchoolView(Context context) {
		super(context);
	}

	public ModuleEditSchoolView(Context context, Language language) {
		super(context, language);
	}

	/**
	 * The parent adds the row first, then a wrapper is attached that looks up the listener field
	 * on each click; clicks are dropped while no listener is set.
	 */
	@Override
	public void addContentItem(AbsInputView view) {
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

	/**
	 * Used when there are no school records: shows the localized school module name as a
	 * non-focusable title plus one empty row whose type is the school-time key.
	 */
	@Override
	protected void setDefaultView() {
		titleET.setVisibility(View.VISIBLE);
		titleET.setFocusable(false);
		titleET.setText(ModuleNameUtil.getModuleName(ModuleNameEnum.school,language,getResources()));
		
		companyView = new InputView2(getContext(), language);
		
		ModuleItemEntry item1 = new ModuleItemEntry();
		item1.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.SCHOOL_TIME);
		companyView.setDetail(item1);
		addContentItem(companyView);
		
	}
	
	OnInputClickListener listener;
	/**
	 * Stores the listener and re-wraps the placeholder row if it exists; rows from updateViewItems
	 * already read this field through addContentItem.
	 */
	public void setListener(OnInputClickListener listener) {
		this.listener = listener;
		if(companyView != null)
			companyView.setListener(new OnInputClickListener() {
				@Override
				public void click(View v) {
					if(ModuleEditSchoolView.this.listener != null)
						ModuleEditSchoolView.this.listener.click(v);
				}
			});
	}

	@Override
	public void updateView() {
		 // Only logs; school rows are rebuilt in updateViewItems instead.
		 LogUtil.logError("updateView....");
	}

	@Override
	public void updateViewItems() {
		super.updateViewItems();
		// Clears the old rows so repeated calls don't stack duplicates.
		addContentLL.removeAllViews();
		if(items != null){
			for (int i=0, length = items.size();i<length;i++) {
				ModuleConfig moduleItem = items.get(i);
				if(moduleItem != null){
					// Each record is merged into one row: type gathers the time range and value
					// gathers the name and intro, starting from empty strings so the
					// concatenations never see null.
					ModuleItemEntry detailItem = new ModuleItemEntry();
					detailItem.type = "";
					detailItem.value = "";
					for (ModuleItemEntry item : moduleItem.items) {
						if(item !=null){
							if(ItemNameUtil.getItemNameKey(ItemNamesEnum.START_TIME).equals(item.type)){
								 // Start time is prepended, so the field order doesn't matter: end
								 // "2014.06" then start "2010.09" gives "2010.09 ~ 2014.06", the
								 // same as the reverse order.
								 detailItem.type = item.value + " ~ " +detailItem.type; 
							}else if(ItemNameUtil.getItemNameKey(ItemNamesEnum.END_TIME).equals(item.type)){
								// A blank end time appends nothing, leaving for example "2010.09 ~
								// ".
								if(!CommonUtils.isBlank(item.value)){
									// An end time that CardUtil.isSoFar accepts is shown as the
									// literal "至今" instead of its raw value.
									if(CardUtil.isSoFar(item.value)){
										detailItem.type = detailItem.type  + "至今";
									}else{
										detailItem.type = detailItem.type + item.value;
									}
								}
							}else if(ItemNameUtil.getItemNameKey(ItemNamesEnum.SCHOOL_NAME).equals(item.type)){
								// Name is prepended and intro appended, so name "X" and intro "Y"
								// give "X(Y)" in either order.
								detailItem.value = item.value + detailItem.value;
							}else if(ItemNameUtil.getItemNameKey(ItemNamesEnum.SCHOOL_INTOR).equals(item.type)){
								detailItem.value =  detailItem.value + "(" +item.value + ")";
							}
						}
					}
					InputView2 view =  new InputView2(getContext(), language);
					view.setDetail(detailItem);
					addContentItem(view);
				}
			}
		}
		
		// If no record produced a row, the placeholder is shown so the block is never empty.
		if(addContentLL.getChildCount() == 0)
			setDefaultView();
	}

}
