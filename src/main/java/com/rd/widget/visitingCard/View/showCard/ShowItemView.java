/*
 * One row of a shown card: an icon, a key label, a value text and an arrow, colored from the theme
 * at inflation. setDetail shows an entry's value, marks entries that carry an action with the
 * arrow and runs that action on tap. When the show module is NOTHING or ITEM, it also adds the key
 * label and the item background. setValue(String) covers plain-text rows.
 */
package com.rd.widget.visitingCard.View.showCard;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.actions.ActionRunner;
import com.rd.actions.BeginChat;
import com.rd.bean.ModuleItemEntry;
import com.rd.common.CommonUtils;
import com.rd.widget.visitingCard.View.showCard.ShowView.ShowModule;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemName;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ThemeUtil;
import com.rd.widget.visitingCard.utils.ThemeUtil.ThemeEnum;

public class ShowItemView extends LinearLayout {

    private TextView keyTV;

    private ImageView iconIV;

    private ImageView arrowIV;

    private TextView valueTV;

    private ThemeEnum themeEnum = ThemeEnum.theme1;

    /**
     * Stays null until setShowModule is called, so it must be set before setDetail for the key
     * label and background to appear.
     */
    private ShowView.ShowModule showModule;

    /**
     * Null when the one-argument constructor is used; it is passed to ItemName.getName for the key
     * label.
     */
    private Language language;

    /**
     * Uses theme1 and no language.
     */
    public ShowItemView(Context context) {
        super(context);
        initView();
    }

    public ShowItemView(Context context, Language language, ThemeEnum themeEnum) {
        super(context);
        this.language = language;
        this.themeEnum = themeEnum;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_card_show_item, this);

        iconIV = (ImageView) findViewById(R.id.iconIV);
        arrowIV = (ImageView) findViewById(R.id.arrowIV);
        keyTV = (TextView) findViewById(R.id.keyTV);

        valueTV = (TextView) findViewById(R.id.valueTV);

        arrowIV.setBackgroundResource(ThemeUtil.getDrawable(getContext(), "card_icon_show_arrow_theme_", themeEnum));

        keyTV.setTextColor(ThemeUtil.getColor(getContext(), "show_card_key_theme_", themeEnum));
        valueTV.setTextColor(ThemeUtil.getColor(getContext(), "show_card_value_theme_", themeEnum));
    }

    // 显示条目的值，有动作时点击执行该动作
    public void setDetail(final Activity activity,final ModuleItemEntry detail) {
        if (detail != null) {
            valueTV.setText(detail.value);
            // An action makes the row tappable: the arrow is shown and, if an activity was given,
            // tapping the value runs the action by name with the entry value. For
            // actions.BeginChat, the displayed text comes from BeginChat.getDisplayText, while the
            // action still receives the raw value.
            if(!CommonUtils.isBlank(detail.action)){
                if("actions.BeginChat".equals(detail.action)){
                    valueTV.setText(BeginChat.getDisplayText(detail.value));
                }

                arrowIV.setVisibility(View.VISIBLE);
                if(activity!=null) {
                    valueTV.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ActionRunner.runActionByName(detail.action, activity, detail.value);
                        }
                    });
                }
            }

           // The key label, right-aligned value and item background apply only in these two modes;
           // a null module matches neither.
           if(ShowModule.NOTHING == showModule || ShowModule.ITEM == showModule){
               keyTV.setVisibility(View.VISIBLE);

               keyTV.setText(ItemName.getName(detail.type, language, getResources()));
               valueTV.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

               setBackgroundResource(ThemeUtil.getDrawable(getContext(), "card_icon_show_item_bg_theme_", themeEnum));
           }
        }
    }

    public void setShowModule(ShowModule showModule) {
        this.showModule = showModule;
    }

    public void setIcon(String key) {
        // Only a visible icon is themed, so after setIconUnView or a non-blank setValue(String)
        // this has no effect.
        if (iconIV != null && iconIV.getVisibility()==View.VISIBLE) {
            iconIV.setBackgroundResource(ThemeUtil.getDrawable(getContext(), key, themeEnum));
        }
    }

    public void setIconUnView() {
        iconIV.setVisibility(View.GONE);
    }

    public void setValue( String value) {
        // Blank text is ignored entirely, leaving both the icon and the previous value unchanged.
        if(!CommonUtils.isBlank(value)) {
            setIconUnView();
            valueTV.setText(value);
        }
    }

    /**
     * Sets the themed icon first, then fills the row from the entry.
     */
    public void setValue(String key,final Activity activity,final ModuleItemEntry detail) {
        setIcon(key);
        setDetail(activity,detail);
    }

}
