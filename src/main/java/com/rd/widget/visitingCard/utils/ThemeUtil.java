/*
 * Maps each ThemeEnum to the string stored for it and to Android resources named as a prefix plus
 * a 1-based number, resolved at run time through Resources.getIdentifier. A theme's position in
 * ThemeEnum gives that number, so enum order and resource names must stay in step. The string map
 * and both image id arrays are built lazily on first use and kept in static fields for every later
 * call.
 */
package com.rd.widget.visitingCard.utils;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.rd.common.LogUtil;
import com.rd.common.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/** 主题工具类 */
public class ThemeUtil {
  /**
   * Stored string per theme, paired with its enum constant in initMap.
   */
  private static final String THEME_1 = "theme1";
  private static final String THEME_2 = "theme2";
  private static final String THEME_3 = "theme3";
  private static final String THEME_4 = "theme4";
  private static final String THEME_5 = "theme5";
  private static final String THEME_6 = "theme6";
  private static final String THEME_7 = "theme7";
  private static final String THEME_8 = "theme8";
  private static final String THEME_9 = "theme9";
  private static final String THEME_10 = "theme10";
  private static final String THEME_11 = "theme11";
  private static final String THEME_12 = "theme12";

  /**
   * Built once by initMap, from ThemeEnum keys to the strings above.
   */
  private static Map themeMap;
  /**
   * Drawable ids for "theme_corwflow_" 1 to N, filled on the first call with a non-null context;
   * an entry is 0 when its drawable is missing.
   */
  private static int[] themeImgIds;

  /**
   * 获取颜色值
   * 
   * @param prefix 标记值
   * @param themeEnum 对应theme
   */
  public static int getColor(Context ctx, String prefix, ThemeEnum themeEnum) {
    // The suffix depends on prefix: the title hint color always uses 1, the name and position
    // shadows use 1 for theme1 and 2 otherwise, and any other prefix uses index plus 1, so theme3
    // gives prefix + 3. A name with no color resource gives id 0, getColor throws, the error is
    // logged and 0 returns, as it does for a null context.
    String colorName;
    int colorId;
    int colorValue = 0;
    if (ctx != null) {
      Resources res = ctx.getResources();
      int index = getThemeIndex(themeEnum);
      //TODO 修改配置时，这里一定要特殊处理！
      if ("show_card_title_hint_theme_".equals(prefix)) {
        colorName = prefix + 1;
        colorId = res.getIdentifier(colorName, "color", ctx.getPackageName());
      }
      else if ("head_name_tx_shadow_theme_".equals(prefix)
          || "head_position_tx_shadow_theme_".equals(prefix)) {
        if (index == 0) {
          colorName = prefix + 1;
        } else {
          colorName = prefix + 2;
        }
        colorId = res.getIdentifier(colorName, "color", ctx.getPackageName());
      } 
      else {
        colorName = prefix + (index + 1);
        colorId = res.getIdentifier(colorName, "color", ctx.getPackageName());
      }
      try {
        colorValue = res.getColor(colorId);
      } catch (Exception e) {
        LogUtil.logError("getColor form "+colorName+" id is : "+colorId);
        LogUtil.logException(e);
      }
    }
    return colorValue;
  }

  /**
   * 获取drawable 的Id
   */
  public static int getDrawable(Context ctx, String prefix, ThemeEnum themeEnum) {
    // Both background prefixes use index plus 1, the icon item background uses 1 for theme1 and 2
    // otherwise, the head background always 2, and any other prefix always 1; the result is 0 for
    // a null context or a missing drawable.
    String drawable_tag;
    int drawable_res_id = 0;
    if (ctx != null) {
      Resources res = ctx.getResources();
      int index = getThemeIndex(themeEnum);
      if ("card_show_bg_1_theme_".equals(prefix) || "card_show_item_title_bg_theme_".equals(prefix)) {
        drawable_tag = prefix + (index + 1);
        drawable_res_id = res.getIdentifier(drawable_tag, "drawable", ctx.getPackageName());

      } else if ("card_icon_show_item_bg_theme_".equals(prefix)) {
        if (index == 0) {

          drawable_tag = prefix + (index + 1);

        } else {

          drawable_tag = prefix + 2;
        }
        drawable_res_id = res.getIdentifier(drawable_tag, "drawable", ctx.getPackageName());

      } else {

        if ("card_show_head_bg_1_theme_".equals(prefix)) {

          drawable_tag = prefix + 2;
          drawable_res_id = res.getIdentifier(drawable_tag, "drawable", ctx.getPackageName());
        } else {
          drawable_tag = prefix + 1;
          drawable_res_id = res.getIdentifier(drawable_tag, "drawable", ctx.getPackageName());

        }
      }
    }
    return drawable_res_id;
  }

  /**
   * 获取对应theme类型
   */
  public static ThemeEnum getTheme(String theme) {
    // Reverse lookup through the map; a blank or unmatched string falls back to theme1.
    initMap();
    ThemeEnum themeEnum = ThemeEnum.theme1;
    if (!CommonUtils.isBlank(theme)) {
      for (ThemeEnum value : ThemeEnum.values()) {
        if (theme.equals((String)themeMap.get(value))) {
          themeEnum = value;
          break;
        }
      }
    }
    return themeEnum;
  }

  public static int getThemeImgId(Context ctx, int index) {
    initThemeImgIds(ctx);
    // An index past the end falls back to the first theme's image.
    return index >= themeImgIds.length ? themeImgIds[0] : themeImgIds[index];
  }

  public static int getThemeImgId(Context ctx, ThemeEnum theme) {
    return getThemeImgId(ctx, getThemeIndex(theme));
  }

  /**
   * Small-image counterpart of themeImgIds, built from "theme_corwflow_small_" names.
   */
  private static int[] themeImgSmallIds;

  public static final int[] getThemeImgIds(Context ctx) {
    initThemeImgIds(ctx);
    // Hands out the cached array itself, so a caller writing into it changes what later calls
    // return.
    return themeImgIds;
  }

  public static int getThemeImgSmallId(Context ctx, int index) {
    initThemeImgSmallIds(ctx);
    return index >= themeImgSmallIds.length ? themeImgSmallIds[0] : themeImgSmallIds[index];
  }

  public static int getThemeImgSmallId(Context ctx, ThemeEnum theme) {
    return getThemeImgSmallId(ctx, getThemeIndex(theme));
  }

  public static final int[] getThemeImgSmallIds(Context ctx) {
    initThemeImgSmallIds(ctx);
    return themeImgSmallIds;
  }

  /**
   * Gives the enum position, 0 for theme1 up to 11 for theme12; null gives 0 and so acts like
   * theme1.
   */
  public static int getThemeIndex(ThemeEnum theme) {
    int index = 0;
    if (theme != null) {
      ThemeEnum themes[] = ThemeEnum.values();
      for (int i = themes.length - 1; i >= 0; i--) {
        if (theme == themes[i]) {
          index = i;
          break;
        }
      }
    }
    return index;
  }

  /**
   * A null theme, or one not in the map, yields "theme1".
   */
  public static String getThemeStr(ThemeEnum theme) {
    initMap();
    String ret = "theme1";
    if (theme == null) {
      ret = "theme1";
    } else if (themeMap.containsKey(theme)) {
      ret = (String) themeMap.get(theme);
    }
    return ret;
  }

  private static void initMap() {
    if (themeMap == null) {
      themeMap = new HashMap();
      themeMap.put(ThemeEnum.theme1, THEME_1);
      themeMap.put(ThemeEnum.theme2, THEME_2);
      themeMap.put(ThemeEnum.theme3, THEME_3);
      themeMap.put(ThemeEnum.theme4, THEME_4);
      themeMap.put(ThemeEnum.theme5, THEME_5);
      themeMap.put(ThemeEnum.theme6, THEME_6);
      themeMap.put(ThemeEnum.theme7, THEME_7);
      themeMap.put(ThemeEnum.theme8, THEME_8);
      themeMap.put(ThemeEnum.theme9, THEME_9);
      themeMap.put(ThemeEnum.theme10, THEME_10);
      themeMap.put(ThemeEnum.theme11, THEME_11);
      themeMap.put(ThemeEnum.theme12, THEME_12);
    }
  }

  /**
   * Builds the array once; a null context leaves it unbuilt so a later call with a context can
   * fill it.
   */
  private static void initThemeImgIds(Context ctx) {
    if (ctx != null) {
      Resources res = ctx.getResources();
      if (themeImgIds == null) {
        int length = ThemeEnum.values().length;
        themeImgIds = new int[length];
        for (int i = 0; i < length; i++) {
          themeImgIds[i] =
              res.getIdentifier("theme_corwflow_" + (i + 1), "drawable", ctx.getPackageName());
        }
      }
    }
  }

  private static void initThemeImgSmallIds(Context ctx) {
    if (ctx != null) {
      Resources res = ctx.getResources();
      if (themeImgSmallIds == null) {
        int length = ThemeEnum.values().length;
        themeImgSmallIds = new int[length];
        for (int i = 0; i < length; i++) {
          themeImgSmallIds[i] =
              res.getIdentifier("theme_corwflow_small_" + (i + 1), "drawable", ctx.getPackageName());
        }
      }
    }
  }

  /**
   * Background and text color follow the theme index, while the hint color always uses suffix 1 as
   * fixed in getColor.
   */
  public static void setItemTitle(TextView tv, ThemeEnum themeEnum) {
    if (tv != null) {
      tv.setBackgroundResource(getDrawable(tv.getContext(), "card_show_item_title_bg_theme_",
          themeEnum));
      tv.setTextColor(getColor(tv.getContext(), "show_card_title_theme_", themeEnum));
      tv.setHintTextColor(getColor(tv.getContext(), "show_card_title_hint_theme_", themeEnum));
    }
  }

  /** 主题的枚举*/
  public enum ThemeEnum {
    /**
     * Order fixes each theme's index and so the number on its resources; reordering constants
     * changes which resources a theme uses but not its stored string.
     */
    theme1, theme2, theme3, theme4, theme5, theme6, theme7, theme8, theme9, theme10, theme11, theme12
  }
}
