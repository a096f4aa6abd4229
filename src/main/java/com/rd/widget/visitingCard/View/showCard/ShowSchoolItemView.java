/*
 * Shows one education entry on a card: start time, end time, the school name with an education
 * description in parentheses, and the major. initView inflates the item layout and gives all four
 * text views the theme's value colour. setModule then walks the module's entries and routes each
 * one to a view by its type. Both constructors store language and theme before initView, so the
 * colour follows the theme that was passed in.
 */
package com.rd.widget.visitingCard.View.showCard;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.common.CommonUtils;
import com.rd.widget.visitingCard.utils.CardUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ThemeUtil;
import com.rd.widget.visitingCard.utils.ThemeUtil.ThemeEnum;

/**
 * 单个学校教育经历的控件显示
 * 
 */
public class ShowSchoolItemView extends LinearLayout {
	/**
	 * 当前语言，默认中文
	 */
	private Language language = Language.CH;
	/**
	 * 当前主题
	 */
	private ThemeEnum themeEnum = ThemeEnum.theme1;
	/**
	 * 名片内容区,用于装新建的内容，N多child
	 */
	protected LinearLayout contentLL;
	/**
	 * 开始时间
	 */
	protected TextView start;
	/**
	 * 结束时间
	 */
	protected TextView end;
	/**
	 * 学校教育
	 */
	protected TextView schoolEducation;
	/**
	 * 专业
	 */
	protected TextView major;

	public ShowSchoolItemView(Context context) {
		super(context);
		initView();
	}

	public ShowSchoolItemView(Context context, Language language,
			ThemeEnum themeEnum) {
		super(context);
		this.language = language;
		this.themeEnum = themeEnum;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.show_school_item, this);
		contentLL = (LinearLayout) findViewById(R.id.ll_edit_linear_content);
		start = (TextView) findViewById(R.id.tv_start);
		end = (TextView) findViewById(R.id.tv_end);
		schoolEducation = (TextView) findViewById(R.id.tv_school_education);
		major = (TextView) findViewById(R.id.tv_major);

		// Uses the same value colour key as the other show views, so this item's text matches the
		// rest of the card.
		int color = ThemeUtil.getColor(getContext(),
				"show_card_value_theme_", themeEnum);
		start.setTextColor(color);
		end.setTextColor(color);
		schoolEducation.setTextColor(color);
		major.setTextColor(color);
	}

	public void setModule(ModuleConfig mc) {
		// A null module or a null entry list leaves every field as inflated.
		if (mc == null || mc.items == null)
			return;
		{
			// 内容区
			String schoolAndEducation = "";
			boolean schoolSet = false;
			boolean eduSet = false;
			for (Object item : mc.items) {
				if (item == null)
					continue;
				ModuleItemEntry ditem = (ModuleItemEntry) item;
				if (ItemNameUtil.getItemNameKey(ItemNamesEnum.START_TIME)
						.equals(ditem.type)) {
					// A "~" is appended so the start reads as the first half of a range, for
					// example "2010-09~".
					start.setText(ditem.value + "~");
				} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.END_TIME)
						.equals(ditem.type)) {
					if(!CommonUtils.isBlank(ditem.value)){
						// Values that CardUtil.isSoFar accepts are shown as 至今; a blank end value
						// leaves the end text untouched.
						if (CardUtil.isSoFar(ditem.value)) {
							end.setText("至今");
						} else {
							end.setText(ditem.value);
						}
					}
				} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.SCHOOL_NAME)
						.equals(ditem.type)) {
					// Only the first school name and the first description are used; later
					// duplicates of either type are ignored.
					if (!schoolSet) {
						schoolAndEducation = ditem.value + schoolAndEducation;
						schoolSet = true;
					}

				}else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.SCHOOL_INTOR)
						.equals(ditem.type)) {
					if (!eduSet) {
						schoolAndEducation = schoolAndEducation + "(" + ditem.value + ")";
						eduSet = true;
					}

				}else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.SCHOOL_MAJOR)
						.equals(ditem.type)) {
					major.setText(ditem.value);
				}
			}
			// Set once after the loop; with neither a name nor a description present, the text
			// becomes the empty string.
			schoolEducation.setText(schoolAndEducation);
		}
	}

}
