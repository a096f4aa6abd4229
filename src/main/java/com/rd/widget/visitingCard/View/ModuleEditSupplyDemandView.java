/*
 * Builds the supply-and-demand block of an editable card from exactly two fixed rows, each limited
 * to 70 characters. setDefaultView creates the rows and a fresh module config,
 * setInputChooseClickListener routes row clicks to a chooser callback tagged supply or demand, and
 * updateView fills the rows from stored entries. The other two methods need setDefaultView to have
 * run first, since the row fields are null until then.
 */
package com.rd.widget.visitingCard.View;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.widget.visitingCard.ChooseValuesActivity.ChooseType;
import com.rd.widget.visitingCard.View.interfaces.AbsEditView;
import com.rd.widget.visitingCard.View.interfaces.InputChooseClickListener;
import com.rd.widget.visitingCard.View.interfaces.OnInputClickListener;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil.ModuleNameEnum;


/**
 * 模块，这部分是比较复杂的可编辑样式
 * Title:                                      如供求信息
 * icon:         标题                            供应*
 * icon:         标题                            需求*
 */
public class ModuleEditSupplyDemandView extends AbsEditView {

	public ModuleEditSupplyDemandView(Context context) {
		super(context);
	}

	public ModuleEditSupplyDemandView(Context context, Language language) {
		super(context, language);
	}
	
	/**
	 * Supply row and demand row; both are null until setDefaultView runs.
	 */
	private InputView2 view1, view2;
	@Override
	protected void setDefaultView() {
		titleET.setVisibility(View.VISIBLE);
		titleET.setFocusable(false);
		titleET.setText(ModuleNameUtil.getModuleName(ModuleNameEnum.supplyDemand,language,getResources()));
		
		item = new ModuleConfig();
		item.module = "attributeModule";
		item.name = ModuleNameUtil.getModuleName(ModuleNameEnum.supplyDemand, language, getResources());
		
		view1 = new InputView2(getContext(),language);
		// Caps each row at 70 characters.
		view1.setMaxLength(70);
		ModuleItemEntry item1 = new ModuleItemEntry();
		item1.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.SUPPLYDEMAND_SUPPLY);
		view1.setDetail(item1);
		
		addDefaultItem(view1);
		
		view2 = new InputView2(getContext(),language);
		view2.setMaxLength(70);
		ModuleItemEntry item2 = new ModuleItemEntry();
		item2.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.SUPPLYDEMAND_DEMAND);
		view2.setDetail(item2);
		
		addDefaultItem(view2);
		
	}
	
	private InputChooseClickListener listener;
	/**
	 * Called before setDefaultView, neither row exists and nothing is wired. The parameter, not
	 * the field, is captured by both wrappers.
	 */
	public void setInputChooseClickListener (final InputChooseClickListener listener){
		if(view1 != null)
			view1.setListener(new OnInputClickListener() {
				
				@Override
				public void click(View v) {
					// Supply clicks are forwarded only for a non-null TextView with a listener
					// present, passing the view's current text as the value already chosen.
					if(listener != null && v != null && v instanceof TextView){
						listener.chooseClick(v, ChooseType.supply,((TextView)v).getText().toString());
					}
				}
			});
		if(view2 != null)
			view2.setListener(new OnInputClickListener() {
				
				@Override
				public void click(View v) {
					// Demand clicks pass ChooseType.demand and the view's text the same way, but
					// without the null and type checks of the supply wrapper.
					listener.chooseClick(v, ChooseType.demand,((TextView)v).getText().toString());
				}
			});
	}

	@Override
	public void updateView() {
		// Clears addContentLL, then copies the supply and demand entries into the two fixed rows;
		// entries of any other type are skipped, and a repeated type leaves the last one shown.
		if(item != null){
			addContentLL.removeAllViews();
			for (ModuleItemEntry itemEntry : item.items) {
				if(itemEntry != null){
					if(ItemNameUtil.getItemNameKey(ItemNamesEnum.SUPPLYDEMAND_SUPPLY).equals(itemEntry.type)){
						view1.setDetail(itemEntry);
					}else if(ItemNameUtil.getItemNameKey(ItemNamesEnum.SUPPLYDEMAND_DEMAND).equals(itemEntry.type)){
						view2.setDetail(itemEntry);
					}
				}
			}
		}
	}
}
