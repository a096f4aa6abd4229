/*
 * Builds the social-account block of an editable card, with three fixed rows for WeChat, Sina and
 * QQ plus extra rows for any other entries. setDefaultView creates the fixed rows and a fresh
 * module config, and updateView later copies stored entries into them. updateView needs
 * setDefaultView to have run first, because it writes into the fixed-row fields.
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
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil.ModuleNameEnum;


/**
 * 模块，这部分是比较复杂的可编辑样式
 * Title:                                    如社会经营
 * icon:         标题                            内容
 * icon:         标题                            内容
 * icon:         标题                            内容
 */
public class ModuleEditSocialView extends AbsEditView {

	public ModuleEditSocialView(Context context) {
		super(context);
	}

	public ModuleEditSocialView(Context context, Language language) {
		super(context, language);
	}
	
	/**
	 * Ignores the passed view and adds a new blank InputView instead; setLeastOne(false) is set on
	 * it, as on the extra rows built in updateView.
	 */
	@Override
	public void addContentItem(AbsInputView view) {
		InputView header = new InputView(getContext(),language);
		header.setLeastOne(false);
		addContentLL.addView(header);
	}

	/**
	 * Fixed rows for WeChat, Sina and QQ, in that order; they are null until setDefaultView runs.
	 */
	AbsInputView view1,view2,view3;
	@Override
	protected void setDefaultView() {
		titleET.setVisibility(View.VISIBLE);
		titleET.setFocusable(false);
		titleET.setText(ModuleNameUtil.getModuleName(ModuleNameEnum.social,language,getResources()));
		addTV.setVisibility(View.VISIBLE);
		
		item = new ModuleConfig();
		item.module = "attributeModule";
		item.name = ModuleNameUtil.getModuleName(ModuleNameEnum.social, language, getResources());
		
		view1 = new InputView1(getContext(),language);
		ModuleItemEntry item1 = new ModuleItemEntry();
		item1.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.SOCIAL_WEI_CHAT);
		view1.setDetail(item1);
		addDefaultItem(view1);
		
		view2 = new InputView1(getContext(),language);
		ModuleItemEntry item2 = new ModuleItemEntry();
		item2.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.SOCIAL_SINA);
		view2.setDetail(item2);
		addDefaultItem(view2);
		
		view3 = new InputView1(getContext(),language);
		ModuleItemEntry item3 = new ModuleItemEntry();
		item3.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.SOCIAL_QQ);
		view3.setDetail(item3);
		addDefaultItem(view3);
	}

	@Override
	public void updateView() {
		// Clears addContentLL, then walks the config's entries: the three known types overwrite
		// the details of their fixed rows, and any other type becomes a new InputView appended to
		// addContentLL.
		if(item != null){
			addContentLL.removeAllViews();
			for (ModuleItemEntry itemEntry : item.items) {
				if(itemEntry != null){
					// A second entry of the same known type replaces the first in the same row, so
					// only the last one is shown.
					if(ItemNameUtil.getItemNameKey(ItemNamesEnum.SOCIAL_WEI_CHAT).equals(itemEntry.type)){
						view1.setDetail(itemEntry);
					}else if(ItemNameUtil.getItemNameKey(ItemNamesEnum.SOCIAL_SINA).equals(itemEntry.type)){
						view2.setDetail(itemEntry);
					}else if(ItemNameUtil.getItemNameKey(ItemNamesEnum.SOCIAL_QQ).equals(itemEntry.type)){
						view3.setDetail(itemEntry);
					}else{
						InputView header = new InputView(getContext(),language);
						header.setLeastOne(false);
						header.setDetail(itemEntry);
						addContentLL.addView(header);
					}
				}
			}
		}
	}

	
	private OnInputImageClickListener listener;
}
