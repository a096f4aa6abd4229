/*
 * Header block of a shown card: it displays the avatar, the name with a second name in
 * parentheses, the position and the first company, plus a collapsible list of all companies. Theme
 * colors and background are applied once, at inflation, from the ThemeEnum passed in, so the theme
 * must be given to the constructor. setHeadItem fills the name and avatar from the base-info
 * module, and setCompanys fills the company fields. cleanCompany empties the company list before a
 * refill.
 */
package com.rd.widget.visitingCard.View.showCard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norletor.core.LoginUtil;
import com.norletor.core.file2.FileOpener;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.base.AppContext;
import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.common.CommonUtils;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil.ModuleNameEnum;
import com.rd.widget.visitingCard.utils.ThemeUtil;
import com.rd.widget.visitingCard.utils.ThemeUtil.ThemeEnum;

import java.util.List;

public class HeadView extends LinearLayout {

    private ImageView headiV;

    private TextView nameTV, positionTV, companyTV,nameTV2;

    private LinearLayout headRoot;

    LinearLayout companyLL;

    private ThemeEnum themeEnum = ThemeEnum.theme1;

    private Language language = Language.CH;

    /**
     * Both constructors ignore the passed context and inflate with the application context from
     * AppContext.
     */
    public HeadView(Context context) {
        super(AppContext.getAppContext());
        initView();
    }

    /**
     * Language and theme are stored before initView, which reads the theme for colors; the
     * one-argument constructor uses CH and theme1.
     */
    public HeadView(Context context, Language language, ThemeEnum themeEnum) {
        super(AppContext.getAppContext());
        this.language = language;
        this.themeEnum = themeEnum;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_module_head, this);

        headiV = (ImageView) findViewById(R.id.headIV);
        nameTV = (TextView) findViewById(R.id.nameTV);
        nameTV2 = (TextView) findViewById(R.id.nameTV2);
        positionTV = (TextView) findViewById(R.id.positionTV);
        companyTV = (TextView) findViewById(R.id.companyTV);
        companyLL = (LinearLayout) findViewById(R.id.companyLL);

        headRoot = (LinearLayout) findViewById(R.id.headRoot);



        // ThemeUtil resolves each prefix together with themeEnum into a resource id, so each theme
        // needs a matching drawable and colors.
        headRoot.setBackgroundResource(ThemeUtil.getDrawable(getContext(), "card_show_head_bg_1_theme_", themeEnum));
        nameTV.setTextColor(ThemeUtil.getColor(getContext(), "head_name_tx_theme_", themeEnum));
        nameTV2.setTextColor(ThemeUtil.getColor(getContext(), "head_name_tx_theme_", themeEnum));
        positionTV.setTextColor(ThemeUtil.getColor(getContext(), "head_position_tx_theme_", themeEnum));
        companyTV.setTextColor(ThemeUtil.getColor(getContext(), "head_company_tx_theme_", themeEnum));

    }

    public void setHeadBg(int resId) {
        headRoot.setBackgroundResource(resId);
    }

    /**
     * Each company becomes a ShowItemView row with the default theme, reading "name | position".
     * Because of the separator, the text is never blank, so setValue always applies it, even when
     * both parts are empty.
     */
    private void addCompany(String companyName, String position, String sizeUrl) {
        ShowItemView itemView = new ShowItemView(getContext());
        itemView.setValue(companyName + " | " + position);
        companyLL.addView(itemView);
    }


    /**
        * 简介:设置头部> 公司
     */
    public void setCompanys(List companys) {
        // Null configs and configs without items are skipped and are not counted in totalCount.
        if(companys!=null){
            boolean isSet = false;
            int totalCount = 0;
            ModuleConfig item;
            for (int i = 0; i < companys.size(); i++) {
                item = (ModuleConfig) companys.get(i);
                if (item != null) {

                    if(item.items==null||item.items.size()<1){
                        continue;
                    }
                    totalCount++;
                    // 公司名称
                    String companyName = "";
                    // 职位
                    String position = "";
                    // 公司Logo
                    String sizeUrl = "";

                    ModuleItemEntry entry;
                    // When several entries share a type, the last one wins; types are compared
                    // with the keys from ItemNameUtil.getItemNameKey.
                    for (int key = 0; key < item.items.size(); key++) {
                        entry = item.items.get(key);
                        if (ItemNameUtil.getItemNameKey(ItemNamesEnum.COMPANY_NAME).equals(entry.type)) {
                            companyName = entry.value;
                        } else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.COMPANY_POSITION).equals(entry.type)) {
                            position = entry.value;
                        } else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.COMPANY_LOGO).equals(entry.type)) {
                            sizeUrl = entry.value;
                        }
                    }
                    // Only the first shown company fills positionTV and companyTV; every shown
                    // company, the first included, also gets a row in companyLL.
                    if(!isSet) {
                        positionTV.setText(position);

                        isSet = true;

                        // The ">>" marker uses the raw list size, which counts skipped configs,
                        // while the toggle below uses totalCount. Example: with a list of two
                        // whose second config has no items, ">>" is shown but no click handler is
                        // attached.
                        if (companys.size() > 1) {
                            companyTV.setText(companyName + " >>");
                        } else {
                            companyTV.setText(companyName);
                        }
                    }

                    addCompany(companyName, position, sizeUrl);
                }
            }

            // With more than one shown company, tapping the company name toggles companyLL between
            // visible and gone. Calling setCompanys again appends more rows unless cleanCompany
            // ran first.
            if(totalCount>1) {
                companyTV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 如果公司显示隐藏
                        companyLL.setVisibility((companyLL.getVisibility() == VISIBLE) ? GONE : VISIBLE);
                    }
                });
            }
        }
    }

    public void cleanCompany(){
        companyLL.removeAllViews();
    }


    /**
     * Returns true when item is an attributeModule whose name equals the localized base-info
     * module name, even if it has no items; any other item leaves the views untouched.
     */
    public boolean setHeadItem(ModuleConfig item){
        boolean isSet = false;
        if (item != null && "attributeModule".equals(item.module)) {
            if (ModuleNameUtil.getModuleName(ModuleNameEnum.baseinfo, language, getResources()).equals(item.name)) {
                isSet = true;
                ModuleItemEntry entry;
                if (item.items != null) {
                    for (int key = 0; key < item.items.size(); key++) {
                        entry = item.items.get(key);
                        if (ItemNameUtil.getItemNameKey(ItemNamesEnum.BASEINFO_HEAD).equals(entry.type)) {
                            String value = entry.value;
                            // Values not starting with "http" are treated as file references and
                            // turned into a URL with the logged-in user's id. The image is shown
                            // rounded, with headphoto as the placeholder.
                            if(!value.startsWith("http")) {
                                value = FileOpener.buildFileUrl(LoginUtil.getLoginUid2(), value);
                            }
                            ImageLoaderManager.getInstance().displayRounded(value, headiV, R.drawable.headphoto, 5);
                        } else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.BASEINFO_NAME).equals(entry.type)) {
                            // With CH, BASEINFO_NAME goes to nameTV and BASEINFO_EN_NAME, in
                            // parentheses, to nameTV2; with any other language the two swap. Blank
                            // values leave nameTV2 unchanged.
                            if (Language.CH == language) {
                                nameTV.setText(entry.value);
                            } else {
                                if (!CommonUtils.isBlank(entry.value)) {
                                    nameTV2.setText("（" + entry.value + "）");
                                }
                            }
                        } else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.BASEINFO_EN_NAME).equals(entry.type)) {

                            if (Language.CH == language) {
                                if (!CommonUtils.isBlank(entry.value)) {
                                    nameTV2.setText("（" + entry.value + "）");
                                }
                            } else {
                                nameTV.setText(entry.value);
                            }
                        }
                    }
                }
            }
        }
        return isSet;
    }

}
