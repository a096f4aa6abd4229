/*
 * Builds the personal-info editing section of a card: a title that cannot be edited, plus four
 * fixed input rows for sex, birthday, industry and hobbies, each tagged with an item-name key.
 * setDefaultView creates the rows and keeps references to them. updateView later pushes entries
 * from the module's item list into the matching row by comparing each entry's type with those
 * keys. The listener setters attach pickers to the rows, so they have no effect until
 * setDefaultView has created the rows.
 */
package com.rd.widget.visitingCard.View;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.widget.visitingCard.View.interfaces.AbsEditView;
import com.rd.widget.visitingCard.View.interfaces.InputChooseClickListener;
import com.rd.widget.visitingCard.View.interfaces.OnInputClickListener;
import com.rd.widget.visitingCard.View.interfaces.OnInputDateClickListener;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil.ModuleNameEnum;
import com.rd.widget.visitingCard.ChooseValuesActivity.ChooseType;


public class ModuleEditPersonalInfoView extends AbsEditView {
	/**
	 * These row references stay null until setDefaultView runs, and the listener setters and
	 * updateView rely on them.
	 */
	private InputView5 sexView;
	private InputView6 birthdayView;
	private InputView2 industryView;
	private InputView2 hobbiesView;
	public ModuleEditPersonalInfoView(Context context, Language language) {
		super(context, language);
	}

	public ModuleEditPersonalInfoView(Context context) {
		super(context);
	}

	/**
	 * Forwards the date-picker callback to the birthday row; the call is ignored while that row
	 * does not exist yet.
	 */
	public void setDateListener(final OnInputDateClickListener listener) {
		if (birthdayView != null) {
			birthdayView.setListener(listener);
		}
	}

	@Override
	protected void setDefaultView() {
		titleET.setVisibility(View.VISIBLE);//设置标题可显示
		titleET.setFocusable(false);//是否可编辑
		titleET.setText(ModuleNameUtil.getModuleName(ModuleNameEnum.personalInfo, language, getResources()));//显示标题内容

		item = new ModuleConfig();
		item.module = "attributeModule";//设置模组类型
		item.name = ModuleNameUtil.getModuleName(ModuleNameEnum.personalInfo, language, getResources());//设置模组名称
		sexView = new InputView5(getContext(), language);//创建性别View
		// Each row gets an empty entry whose type is its item-name key, and that key is what
		// updateView later matches entries against.
		ModuleItemEntry detail = new ModuleItemEntry();//设置性别数据
		detail.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.PERSONALINFO_SEX);
		sexView.setDetail(detail);
		addDefaultItem(sexView);

		birthdayView = new InputView6(getContext(), language);//生日
		detail = new ModuleItemEntry();
		detail.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.PERSONALINFO_BRITHDAY);
		birthdayView.setDetail(detail );
		addDefaultItem(birthdayView);

		industryView = new InputView2(getContext(), language);
		detail = new ModuleItemEntry();
		detail.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.PERSONALINFO_INDUSTRY);
		industryView.setDetail(detail );
		addDefaultItem(industryView);

		hobbiesView = new InputView2(getContext(), language);
		detail = new ModuleItemEntry();
		detail.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.PERSONALINFO_HOBBIES);
		hobbiesView.setDetail(detail );
		addDefaultItem(hobbiesView);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void updateView() {
		if (item != null) {
			// The loop variable shadows the field item, so inside the loop item means each entry,
			// not the module config. Null entries and entries whose type matches none of the four
			// keys are skipped. If two entries carry the same key, the later one overwrites the
			// row.
			for (ModuleItemEntry item : item.items) {
				if (item != null) {
					if (ItemNameUtil.getItemNameKey(ItemNamesEnum.PERSONALINFO_SEX).equals(item.type)) {//性别
						sexView.setDetail(item);
					} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.PERSONALINFO_BRITHDAY).equals(item.type)) {//生日
						birthdayView.setDetail(item);
					} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.PERSONALINFO_INDUSTRY).equals(item.type)) {//所属行业
						industryView.setDetail(item);
					} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.PERSONALINFO_HOBBIES).equals(item.type)) {//兴趣爱好
						hobbiesView.setDetail(item);
					}
				}
			}
		}
	}

	/**
	 * The industry and hobby rows open a value chooser: a click reports the chooser type together
	 * with the row's current text, so the chooser receives the value already entered.
	 */
	public void setInputChooseClickListener(
			final InputChooseClickListener l) {
		if (industryView != null) {
			industryView.setListener(new OnInputClickListener() {
				
				@Override
				public void click(View v) {
					// Clicks from views that are not TextViews are dropped, because the current
					// value is read from the clicked view's text.
					if (l != null && v != null && v instanceof TextView) {
						l.chooseClick(v, ChooseType.industryClassify, ((TextView) v).getText().toString());
					}
				}

			});
		}
		if (hobbiesView != null) {
			hobbiesView.setListener(new OnInputClickListener() {
				
				@Override
				public void click(View v) {
					l.chooseClick(v, ChooseType.hobbiesInterests, ((TextView) v).getText().toString());
				}

			});
		}
	}
}
