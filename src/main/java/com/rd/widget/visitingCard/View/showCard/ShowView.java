/*
 * Base display for one card module: a themed title above a content area that receives child views.
 * setModule adds one ShowItemView per entry and picks a themed icon key for each. getIcon chooses
 * the key by module and entry type, and getIconByIndex rotates dot icons when no specific icon
 * applies. setModules instead fills the content area with one education or work item view per
 * ModuleConfig. setShowModule and setActivity need to be called before either fill method, because
 * the display mode chooses the background and both the mode and the activity are handed to each
 * item.
 */
package com.rd.widget.visitingCard.View.showCard;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.common.CommonUtils;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil;
import com.rd.widget.visitingCard.utils.ThemeUtil;
import com.rd.widget.visitingCard.utils.ThemeUtil.ThemeEnum;

import java.util.List;

/**
 * 详细展示界面中的某个模块名片+item的父类控件
 * 
 */
public class ShowView extends LinearLayout {
	/**
	 * 当前模块的显示形式：单个的模块视图、模块列表
	 * 
	 */
	public enum ShowModule {
		/**
		 * NOTHING keeps setShowModule open, so it can still accept a real mode later.
		 */
		NOTHING,// 当前没有item被连接入view
		ITEM,// 单个模块
		LIST// 模块列表
	}

	/**
	 * 当前语言，默认中文
	 */
	private Language language = Language.CH;
	/**
	 * 当前主题
	 */
	private ThemeEnum themeEnum = ThemeEnum.theme1;
	/**
	 * 标题控件
	 */
	protected TextView titleTV;
	/**
	 * 名片内容区,用于装新建的内容，N多child
	 */
	protected LinearLayout contentLL;
	protected Activity activity;
	/**
	 * Chooses the content background and is passed to each ShowItemView; stays null until
	 * setShowModule is called.
	 */
	protected ShowModule mShowModulue;

	/**
	 * 获取图标
	 */
	private String getIcon(ModuleConfig mc, ModuleItemEntry entry) {
		if (mc == null || entry == null)
			return "";
		// The module is identified by comparing its name with the module name localised for the
		// current language.
		if (ModuleNameUtil.getModuleName(
				ModuleNameUtil.ModuleNameEnum.link, language,
				this.getResources()).equals(mc.name)) {// 联系方式
			return ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_LYY)
					.equals(entry.type) ? "card_icon_lyy_theme_" :

			ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_ADDRESS).equals(
					entry.type) ? "card_icon_map_theme_" :

			ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_MAIL).equals(
					entry.type) ? "card_icon_mail_theme_" :

			ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_MOBILE_PHONE)
					.equals(entry.type) ? "card_icon_mobile_phone_theme_" :

			ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_NET_ADDRESS)
					.equals(entry.type) ? "card_icon_website_theme_" :

			ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_PHONE).equals(
					entry.type) ? "card_icon_phone_theme_" : "card_icon_none_theme_";
		}
		if (ModuleNameUtil.getModuleName(
				ModuleNameUtil.ModuleNameEnum.personalInfo, language,
				this.getResources()).equals(mc.name)) {// 个人信息

			return ItemNameUtil.getItemNameKey(ItemNamesEnum.PERSONALINFO_BRITHDAY)
					.equals(entry.type) ? "card_icon_brithday_theme_" :

			ItemNameUtil.getItemNameKey(ItemNamesEnum.PERSONALINFO_HOBBIES).equals(
					entry.type) ? "card_icon_hobbies_theme_" :

			ItemNameUtil.getItemNameKey(ItemNamesEnum.PERSONALINFO_INDUSTRY).equals(
					entry.type) ? "card_icon_industry_theme_" :

			ItemNameUtil.getItemNameKey(ItemNamesEnum.PERSONALINFO_SEX)
					.equals(entry.type) ? "card_icon_sex_theme_" :

			"card_icon_none_theme_";
		}
		if (ModuleNameUtil.getModuleName(
				ModuleNameUtil.ModuleNameEnum.social, language,
				this.getResources()).equals(mc.name)) {// 社交平台

			return ItemNameUtil.getItemNameKey(ItemNamesEnum.SOCIAL_QQ)
					.equals(entry.type) ? "card_icon_qq_theme_" :

			ItemNameUtil.getItemNameKey(ItemNamesEnum.SOCIAL_SINA).equals(
					entry.type) ? "card_icon_sina_theme_" :

			ItemNameUtil.getItemNameKey(ItemNamesEnum.SOCIAL_WEI_CHAT)
					.equals(entry.type) ? "card_iconwechat_theme_" :

			"card_icon_none_theme_";
		}
		return "";
	}

	/**
	 * Cycles through three dot icons: indexes 0, 3 and 6 get dot_1, 1 and 4 get dot_2, 2 and 5 get
	 * dot_3; a negative index gives "".
	 */
	private String getIconByIndex(int index) {
		if (index >= 0) {
			if (index % 3 == 0)
				return "card_icon_show_dot_1_theme_";
			if (index % 3 == 1)
				return "card_icon_show_dot_2_theme_";
			if (index % 3 == 2)
				return "card_icon_show_dot_3_theme_";

		}
		return "";
	}

	public ShowView(Context context) {
		super(context);
		initView();
	}

	public ShowView(Context context, Language language, ThemeEnum themeEnum) {
		super(context);
		this.language = language;
		this.themeEnum = themeEnum;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.show_base, this);
		titleTV = (TextView) findViewById(R.id.tv_edit_item_subtitle);
		contentLL = (LinearLayout) findViewById(R.id.ll_edit_linear_content);
		// Unlike the item views, no value colour is applied here; only the title is themed.
		ThemeUtil.setItemTitle(titleTV, themeEnum);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setModule(ModuleConfig mc) {
		if (mc == null || mc.items == null)
			return;
		// 设置标题
		titleTV.setText(mc.name);
		// The themed item background is applied only in LIST mode, so the mode must already be set
		// when this runs.
		if (mShowModulue == ShowModule.LIST)
			this.contentLL.setBackgroundResource(ThemeUtil.getDrawable(
					this.getContext(), "card_icon_show_item_bg_theme_", themeEnum));

		// Counts only entries that receive a dot icon, so the dots rotate from dot_1 without gaps
		// even when entries with specific icons sit between them.
		int positonInMC = 0;
		// 内容区
		for (Object item : mc.items) {
			if (item == null)
				continue;
			ModuleItemEntry ditem = (ModuleItemEntry) item;

			ShowItemView sv = new ShowItemView(getContext(), language,
					themeEnum);
			// The mode is passed to the item before setValue fills it.
			sv.setShowModule(mShowModulue);
			String iconEnumName = getIcon(mc, ditem);
			if (CommonUtils.isBlank(iconEnumName)) {
				// 没有对应图标时按序号轮换圆点图标
				sv.setValue(getIconByIndex(positonInMC), activity, ditem);
				positonInMC++;
			} else
				sv.setValue(iconEnumName, activity, ditem);
			// Children are appended without clearing the existing ones, so each call adds more
			// rows.
			contentLL.addView(sv);
		}
	}

	/**
	 * 显示学习经历或工作经历的模块列表
	 * 
	 * @param list
	 * @param isSchool true为学习经历，否则为工作经历
	 */
	public void setModules(List list, boolean isSchool) {
		// The background is set before the empty check, so an empty or null list still gets it in
		// LIST mode.
		if (mShowModulue == ShowModule.LIST)
			this.contentLL
					.setBackgroundResource(R.drawable.common_box_middle_bg);
		if (list == null || list.size() <= 0)
			return;
		boolean setTitle = false;
		if (isSchool) {
			// The list is cast unchecked to ModuleConfig and null elements are skipped. The title
			// comes from the first module that has a non-blank name.
			for (ModuleConfig mc : (List<ModuleConfig>) list) {
				if (mc == null)
					continue;
				if (!setTitle && !CommonUtils.isBlank(mc.name)) {
					// 设置标题
					titleTV.setText(mc.name);
					setTitle = true;
				}
				ShowSchoolItemView sv = new ShowSchoolItemView(getContext(),
						language, themeEnum);
				sv.setModule(mc);
				// The tag keeps the module on its child view so the config can be recovered from
				// that view.
				sv.setTag(mc);
				contentLL.addView(sv);
			}
		} else {
			for (ModuleConfig mc : (List<ModuleConfig>) list) {
				if (mc == null)
					continue;
				if (!setTitle && !CommonUtils.isBlank(mc.name)) {
					// 设置标题
					titleTV.setText(mc.name);
					setTitle = true;
				}
				ShowWorkItemView sv = new ShowWorkItemView(getContext(),
						language, themeEnum);
				sv.setModule(mc);
				sv.setTag(mc);
				contentLL.addView(sv);
			}
		}
	}

	public void setShowModule(ShowModule mShowModulue) {
		// The mode can be set only once: after ITEM or LIST is stored, later calls are ignored.
		if (this.mShowModulue == null || this.mShowModulue == ShowModule.NOTHING)
			this.mShowModulue = mShowModulue;
	}
}
