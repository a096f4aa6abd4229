/*
 * Splits a visiting card's module list into Chinese attribute, English attribute and other groups,
 * joins such groups back into one card, and edits modules in place: merging, clearing ids, setting
 * tap actions on contact items and checking required fields. Modules are told apart by the
 * "attributeModule" tag and by the language LanguageUtil resolves. Built-in modules are recognized
 * by comparing names with localized names read from Resources, so a module matches only in the
 * language passed in. Modules are moved between cards by reference, so an edit through one card
 * shows in every card that holds the same object.
 */
package com.rd.widget.visitingCard.utils;

import android.content.Context;
import android.content.res.Resources;

import com.rd.actions.BeginChat;
import com.rd.base.AppContext;
import com.rd.bean.VisitingCardModule;
import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.common.MessageUtils;
import com.rd.common.CommonUtils;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.LanguageUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil.ModuleNameEnum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CardUtil {

  /**
   * Reuses card with its modules cleared, or creates a new one, then appends the modules of card1,
   * card2 and card3 in that order with each group reversed; for example card1 [A, B] and card2 [C]
   * give [B, A, C]. Null source cards or lists add nothing.
   */
  public static VisitingCardModule cardAssemble(VisitingCardModule card,
      VisitingCardModule card1, VisitingCardModule card2, VisitingCardModule card3) {
    VisitingCardModule ret = card;
    if (ret == null) {
      ret = new VisitingCardModule();
    }
    if (ret.modules == null) {
      ret.modules = new ArrayList<>();
    } else {
      ret.modules.clear();
    }
    cardAssemble(ret, card1);
    cardAssemble(ret, card2);
    cardAssemble(ret, card3);
    return ret;
  }

  /**
   * Walks from last to first, so each source list lands reversed; null entries are skipped.
   */
  private static void cardAssemble(VisitingCardModule card, VisitingCardModule card1) {
    if (card != null && card.modules != null && card1 != null && card1.modules != null) {
      for (int i = card1.modules.size() - 1; i >= 0; i--) {
        ModuleConfig mc = card1.modules.get(i);
        if (mc != null) {
          card.modules.add(mc);
        }
      }
    }
  }

  public static VisitingCardModule[] cardResolve(VisitingCardModule card) {
    return cardResolve(card, false);
  }

  /**
   * Returns slots ordered Chinese attributes, English attributes, other modules. A slot stays null
   * when no module falls into it, and the whole result is null when the card or its list is
   * missing. Any language not resolved as EN goes to the Chinese slot. Ids are cleared on Chinese
   * and other modules always, and on English modules only when the flag is true; this changes the
   * input card's own modules.
   */
  public static VisitingCardModule[] cardResolve(VisitingCardModule card,
      boolean isOnlyAttributeModuleVerifyModuleItemId) {
    VisitingCardModule[] rets = null;
    if (card != null && card.modules != null) {
      VisitingCardModule rongyu = null;
      VisitingCardModule attributeModuleEN = null;
      VisitingCardModule attributeModuleCH = null;
      for (ModuleConfig mc : card.modules) {
        if (mc != null) {
          if ("attributeModule".equals(mc.module)) {
            if (Language.EN == LanguageUtil.getLanguage(mc.language)) {
              if (attributeModuleEN == null) {
                attributeModuleEN = new VisitingCardModule();
              }
              if (isOnlyAttributeModuleVerifyModuleItemId) {
                removItemId(mc);
              }
              attributeModuleEN.modules.add(mc);
            } else {
              if (attributeModuleCH == null) {
                attributeModuleCH = new VisitingCardModule();
              }
              removItemId(mc);
              attributeModuleCH.modules.add(mc);
            }
          } else {
            if (rongyu == null) {
              rongyu = new VisitingCardModule();
            }
            removItemId(mc);
            rongyu.modules.add(mc);
          }
        }
      }
      rets = new VisitingCardModule[] {attributeModuleCH, attributeModuleEN, rongyu};
    }
    return rets;
  }

  /**
   * Passes only when some non-blank item of the name type and some non-blank item of the company
   * name type exist across all modules. Otherwise it shows one toast for the first missing field,
   * name before company, and returns false. A null card, list or context returns false with no
   * toast.
   */
  public static boolean checkItemRequired(VisitingCardModule card, Language ln, Context ctx) {
    boolean isPass = false;
    if (card != null && card.modules != null && ctx != null) {
      if (ln == null) {
        ln = Language.CH;
      }

      boolean isxnp = false;
      boolean iszw = false;
      for (ModuleConfig mc : card.modules) {
        if (mc != null && mc.items != null) {
          for (ModuleItemEntry moduleItem : mc.items) {
            if (moduleItem != null) {
              if (ItemNameUtil.getItemNameKey(ItemNamesEnum.BASEINFO_NAME).equals(moduleItem.type)) {
                // 判断姓名是否为空
                if (!CommonUtils.isBlank(moduleItem.value)) {
                  isxnp = true;
                }
              } else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.COMPANY_NAME)
                  .equals(moduleItem.type)) {
                // 判断职位是否为空
                if (!CommonUtils.isBlank(moduleItem.value)) {
                  iszw = true;
                }
              }
            }
          }
        }
      }
      if (!isxnp) {
        MessageUtils.showToast(ctx, "请输入姓名！");
      } else if (!iszw) {
        MessageUtils.showToast(ctx, "请输入公司职位！");
      } else {
        isPass = true;
      }
    }
    return isPass;
  }

  /**
   * Only attribute modules named like the localized link or net store module for ln are touched.
   * In the link module, phone and mobile items get a call action, net address opens a URL, mail
   * gets a mail action, address gets none, and the chat item gets the chat action plus a value
   * from BeginChat. If no chat item exists, one is built and inserted first. Every non-null net
   * store item gets the open-URL action.
   */
  public static void dealItem(ModuleConfig moduleConfig, Language ln, AppContext ctx) {
    if (moduleConfig != null && ctx != null) {
      Resources res = ctx.getResources();
      if ("attributeModule".equals(moduleConfig.module)) {
        if (ModuleNameUtil.getModuleName(ModuleNameEnum.link, ln, res).equals(moduleConfig.name)) {
          boolean isAddLyy = false;
          for (ModuleItemEntry moduleItem : moduleConfig.items) {
            if (moduleItem != null) {
              if (ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_PHONE).equals(moduleItem.type)
                  || ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_MOBILE_PHONE)
                      .equals(moduleItem.type)) {
                moduleItem.action = "actions.CallTo";
              } else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_NET_ADDRESS)
                  .equals(moduleItem.type)) {
                moduleItem.action = "actions.OpenUrl";
              } else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_ADDRESS)
                  .equals(moduleItem.type)) {
                // 地址不设置动作
              } else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_MAIL).equals(moduleItem.type)) {
                moduleItem.action = "actions.MailTo";
              } else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_LYY)
                  .equals(moduleItem.type)) {
                moduleItem.action = "actions.BeginChat";
                moduleItem.value = BeginChat.getChatValue(ctx);
                isAddLyy = true;
              }
            }
          }
          if (!isAddLyy) {
            ModuleItemEntry mie = new ModuleItemEntry();
            mie.action = "actions.BeginChat";
            mie.type = ItemNameUtil.getItemNameKey(ItemNamesEnum.LINK_LYY);
            mie.value = BeginChat.getChatValue(ctx);
            moduleConfig.items.add(0, mie);
          }
        } else if (ModuleNameUtil.getModuleName(ModuleNameEnum.netStore, ln, res)
            .equals(moduleConfig.name)) {
          for (ModuleItemEntry moduleItem : moduleConfig.items) {
            if (moduleItem != null) {
              moduleItem.action = "actions.OpenUrl";
            }
          }
        }
      }
    }
  }

  /**
   * Lists each distinct module name enum of the attribute modules in language ln once, in
   * first-seen order.
   */
  public static ArrayList getCardModulesByCard(VisitingCardModule card, Language ln, Resources res) {
    ArrayList<ModuleNameEnum> rets = new ArrayList<>();
    for (ModuleConfig moduleConfig : card.modules) {
      if (moduleConfig != null && LanguageUtil.getLanguage(moduleConfig.language) == ln
          && "attributeModule".equals(moduleConfig.module)) {
        ModuleNameEnum mne = ModuleNameUtil.getModuleNameEnum(moduleConfig.name, ln, res);
        boolean isContained = false;
        for (ModuleNameEnum value : rets) {
          if (mne == value) {
            isContained = true;
            break;
          }
        }
        if (!isContained) {
          rets.add(mne);
        }
      }
    }
    return rets;
  }

  /**
   * True when the name is blank or matches none of the built-in module names in ln, so it names a
   * custom module; any match gives false.
   */
  public static boolean isAddModule(String moduleName, Language ln, Resources res) {
    boolean ret = true;
    if (!CommonUtils.isBlank(moduleName)) {
      for (ModuleNameEnum mne : ModuleNameEnum.values()) {
        if (ModuleNameUtil.getModuleName(mne, ln, res).equals(moduleName)) {
          ret = false;
          break;
        }
      }
    }
    return ret;
  }

  /**
   * Prefix match, so a company, school, work or product module name followed by any suffix still
   * counts; null gives false.
   */
  private static boolean isCWSPModuleName(String moduleName, Language ln, Resources res) {
    return moduleName != null && (moduleName
        .startsWith(ModuleNameUtil.getModuleName(ModuleNameEnum.company, ln, res))
        || moduleName
            .startsWith(ModuleNameUtil.getModuleName(ModuleNameEnum.school, ln, res))
        || moduleName.startsWith(ModuleNameUtil.getModuleName(ModuleNameEnum.work, ln, res))
        || moduleName
            .startsWith(ModuleNameUtil.getModuleName(ModuleNameEnum.product, ln, res)));
  }

  /**
   * Parses "yyyy-MM" to the first of that month at midnight and compares it with day 0 of this
   * month, which a lenient Calendar rolls to the last day of the previous month at the current
   * time. So this month or later gives true and last month gives false; unparseable or null input
   * is caught and gives false.
   */
  public static boolean isSoFar(String str) {
    boolean ret = false;
    try {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
      Date parse = sdf.parse(str);
      Calendar cal = Calendar.getInstance();
      cal.setTime(parse);
      Calendar instance = Calendar.getInstance();
      int y = instance.get(Calendar.YEAR);
      int m = instance.get(Calendar.MONTH);
      instance.set(y, m, 0);
      if (!cal.before(instance)) {
        ret = true;
      }
    } catch (Exception e) {}
    return ret;
  }

  /**
   * Walks card_temp from the end and takes only attribute modules in ln (CH when null). Company,
   * school, work or product prefixed modules are always appended, so several may coexist. Any
   * other module replaces the first equal-named module in card, which moves it to the end, or is
   * appended when none matches.
   */
  public static void mergeCard(VisitingCardModule card, VisitingCardModule card_temp,
      Language ln, Resources res) {
    if (card != null && card.modules != null) {
      if (card_temp != null && card_temp.modules != null) {
        if (ln == null) {
          ln = Language.CH;
        }
        for (int i = card_temp.modules.size() - 1; i >= 0; i--) {
          ModuleConfig moduleConfig = card_temp.modules.get(i);
          if (moduleConfig != null && LanguageUtil.getLanguage(moduleConfig.language) == ln
              && "attributeModule".equals(moduleConfig.module)) {
            if (isCWSPModuleName(moduleConfig.name, ln, res)) {
              card.modules.add(moduleConfig);
            } else {
              boolean isDelete = false;
              for (ModuleConfig moduleConfig_temp : card.modules) {
                if (moduleConfig_temp != null && moduleConfig.name.equals(moduleConfig_temp.name)) {
                  // Breaking right after the removal ends the for-each before its iterator sees
                  // the changed list and throws ConcurrentModificationException.
                  card.modules.remove(moduleConfig_temp);
                  card.modules.add(moduleConfig);
                  isDelete = true;
                  break;
                }
              }
              if (!isDelete) {
                card.modules.add(moduleConfig);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Clears the module id and each item id to an empty string in place.
   */
  private static void removItemId(ModuleConfig mc) {
    if (mc != null) {
      mc.id = "";
      if (mc.items != null) {
        for (ModuleItemEntry mie : mc.items) {
          if (mie != null) {
            mie.id = "";
          }
        }
      }
    }
  }

}
