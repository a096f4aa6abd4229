/*
 * Converts between a card's edit screen and its VisitingCardModule data. instantiationModule
 * builds the edit view for one module type and routes its clicks back to the CreateCardActivty.
 * getViewCardModules and getModuleWithView walk a container's children in on-screen order: the
 * first lists which module types are present, and the second gathers each view's ModuleConfig
 * entries into a new module, giving them running indexes and a language tag. The set*View methods
 * work the other way, narrowing a ModuleConfig list to one language and handing it to the matching
 * multi-entry view. getItemsFromView supports both directions by finding the first child of a
 * given type and returning its entries.
 */
package com.rd.widget.visitingCard.utils;

import android.content.res.Resources;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.base.AppContext;
import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.bean.VisitingCardModule;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.view.DatePickerDialogLyy;
import com.rd.widget.visitingCard.ChooseValuesActivity.ChooseType;
import com.rd.widget.visitingCard.CreateCardActivty;
import com.rd.widget.visitingCard.View.ModuleEditAcademicView;
import com.rd.widget.visitingCard.View.ModuleEditAddView;
import com.rd.widget.visitingCard.View.ModuleEditBaseinfoView;
import com.rd.widget.visitingCard.View.ModuleEditBusinessIntroView;
import com.rd.widget.visitingCard.View.ModuleEditCompanyHonourView;
import com.rd.widget.visitingCard.View.ModuleEditCompanyIntroView;
import com.rd.widget.visitingCard.View.ModuleEditCompanyServiceView;
import com.rd.widget.visitingCard.View.ModuleEditCompanyView;
import com.rd.widget.visitingCard.View.ModuleEditLinkView;
import com.rd.widget.visitingCard.View.ModuleEditNetStoreView;
import com.rd.widget.visitingCard.View.ModuleEditPersonalInfoView;
import com.rd.widget.visitingCard.View.ModuleEditPersonalView;
import com.rd.widget.visitingCard.View.ModuleEditProductView;
import com.rd.widget.visitingCard.View.ModuleEditRepresentativeView;
import com.rd.widget.visitingCard.View.ModuleEditSchoolView;
import com.rd.widget.visitingCard.View.ModuleEditSocialView;
import com.rd.widget.visitingCard.View.ModuleEditSupplyDemandView;
import com.rd.widget.visitingCard.View.ModuleEditWorkView;
import com.rd.widget.visitingCard.View.interfaces.AbsEditView;
import com.rd.widget.visitingCard.View.interfaces.AbsInputView;
import com.rd.widget.visitingCard.View.interfaces.InputChooseClickListener;
import com.rd.widget.visitingCard.View.interfaces.OnInputClickListener;
import com.rd.widget.visitingCard.View.interfaces.OnInputComanyListener;
import com.rd.widget.visitingCard.View.interfaces.OnInputDateClickListener;
import com.rd.widget.visitingCard.View.interfaces.OnInputImageClickListener;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.LanguageUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil.ModuleNameEnum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * <p>
 * title: CardCreateUtil.java
 * </p>
 * <p>
 * Description: 用于名片的创建和编辑
 * </p>
 */
public class CardCreateUtil {

	/**
	 * 取得CompanyView或ProduntView或SchoolView或WorkView里的数据
	 * 
	 * @param parent
	 * @param eModule
	 */
	public static ArrayList getItemsFromView(ViewGroup parent, ModuleNameEnum eModule) {
		// Stays null when the inputs are null, when no child of the requested view type exists, or
		// when eModule is anything other than work, school, product or company.
		ArrayList items = null;
		if (parent == null || eModule == null) {
			return items;
		}
		int childCount = parent.getChildCount();
		// Each branch returns the entries of the first matching child, so a second view of the
		// same type in the same parent is never read.
		if (ModuleNameEnum.work == eModule) {
			// 工作
			for (int i = 0; i < childCount; i++) {
				View child = parent.getChildAt(i);
				if (child != null && child instanceof ModuleEditWorkView) {
					return ((ModuleEditWorkView) child).getModuleItems();
				}
			}
		} else if (ModuleNameEnum.school == eModule) {
			// 学历
			for (int i = 0; i < childCount; i++) {
				View child = parent.getChildAt(i);
				if (child != null && child instanceof ModuleEditSchoolView) {
					return ((ModuleEditSchoolView) child).getModuleItems();
				}
			}
		} else if (ModuleNameEnum.product == eModule) {
			// 产品
			for (int i = 0; i < childCount; i++) {
				View child = parent.getChildAt(i);
				if (child != null && child instanceof ModuleEditProductView) {
					return ((ModuleEditProductView) child).getModuleItems();
				}
			}
		} else if (ModuleNameEnum.company == eModule) {
			// 公司
			for (int i = 0; i < childCount; i++) {
				View child = parent.getChildAt(i);
				if (child != null && child instanceof ModuleEditCompanyView) {
					return ((ModuleEditCompanyView) child).getModuleItems();
				}
			}
		}
		return items;
	}

	/**
	 * 由LinearLayout取得模板
	 * 
	 * @param parent
	 */
	public static VisitingCardModule getModuleWithView( VisitingCardModule srcModule,String userId, AbsInputView absInputView, LinearLayout parent, Language eLanguage, AppContext context) {
		// A null parent or absInputView gives an empty module, with no identity fields copied and
		// no card name set.
		VisitingCardModule module = null;
		if (parent == null || absInputView == null) {
			module = new VisitingCardModule();
			return module;
		}
		// The same language string is written onto every ModuleConfig added below, so the whole
		// module is tagged with the single language passed in.
		String language = LanguageUtil.getLanguageStr(eLanguage);
		Resources resource = parent.getResources();
		module = new VisitingCardModule();
		// When editing an existing card, the identity and timestamp fields carry over from
		// srcModule. For a new card, only a non-blank userId is used, and it is stored in id, not
		// userId.
		if (srcModule != null) {
			module.id = srcModule.id;
			module.category = srcModule.category;
			module.userId = srcModule.userId;
			module.update = srcModule.update;
			module.time = srcModule.time;
			module.myid = srcModule.myid;
		}else if (!CommonUtils.isBlank(userId)) {
			module.id = userId;
		}

		// The card name is written both to the new module and back onto srcModule, so the caller's
		// source object ends up with the same name.
		if (absInputView.getDetail() != null) {
			module.cardName = absInputView.getDetail().value;
			if(srcModule != null){
				srcModule.cardName = absInputView.getDetail().value;
			}
		}else {
			module.cardName = "";
			if (srcModule != null) {
				srcModule.cardName = "";
			}
		}
		
		int childCount = parent.getChildCount();
		ArrayList<ModuleConfig> moduleList = new ArrayList<ModuleConfig>();
		ArrayList<ModuleConfig> attributeList = new ArrayList<ModuleConfig>();
		ArrayList<ModuleConfig> classList = new ArrayList<ModuleConfig>();
		ArrayList<ModuleConfig> classinfoList = new ArrayList<ModuleConfig>();
		// Children are visited in layout order, and each entry's index is the modules size at the
		// moment it is added. As a result, index follows on-screen position.
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			// The four multi-entry view types and the base-info view are tested before the
			// AbsEditView catch-all. They are themselves AbsEditView subtypes (instantiationModule
			// assigns them to that type), so testing AbsEditView first would send them down the
			// generic path.
			if (child instanceof ModuleEditBaseinfoView) {
				ModuleEditBaseinfoView baseinfoView = (ModuleEditBaseinfoView) child;
				ModuleConfig moduleItem = baseinfoView.getModuleItem();
				if (moduleItem != null) {
					moduleItem.index = module.modules.size();
					moduleItem.language = language;
					module.modules.add(moduleItem);
				}
			} else if (child instanceof ModuleEditCompanyView) {
				// The items are found by searching the parent again for its first company view,
				// not read from this child directly. With two company views, both would contribute
				// the first one's entries.
				ArrayList companyList = getItemsFromView(parent, ModuleNameEnum.company);
				if (companyList != null) {
					// Every entry from this view shares one index, taken before any is added. For
					// example, with modules size 3 and two companies, both get index 3 while
					// modules grows to size 5.
					int index = module.modules.size();
					int companyCount = companyList.size();
					// An empty company view still adds one placeholder ModuleConfig with the
					// localized module name and module "attributeModule", so the section is kept
					// in the saved card.
					if (companyCount == 0) {
						ModuleConfig moduleConfig = new ModuleConfig();
						moduleConfig.index = index;
						moduleConfig.language = language;
						moduleConfig.name = ModuleNameUtil.getModuleName(ModuleNameEnum.company, eLanguage, resource);
						moduleConfig.module = "attributeModule";
						module.modules.add(moduleConfig);
					} else {
						for (int position = 0; position < companyCount; position++) {
							ModuleConfig companyModule = (ModuleConfig) companyList.get(position);
							if (companyModule != null) {
								companyModule.index = index;
								companyModule.language = language;
								// The list position is appended to the entry's existing name. For
								// example, entries named "company" at positions 0 and 1 become
								// "company_0" and "company_1". This changes the ModuleConfig
								// objects that the view returned.
								companyModule.name = companyModule.name + "_" + position;
								module.modules.add(companyModule);
							}
						}
					}
				}
			} else if (child instanceof ModuleEditProductView) {
				// The product, school and work branches below repeat the company logic: a
				// placeholder when the list is empty, otherwise a shared index and a "_position"
				// suffix on each name.
				ArrayList productList = getItemsFromView(parent, ModuleNameEnum.product);
				if (productList != null) {
					int index = module.modules.size();
					int productCount = productList.size();
					if (productCount == 0) {
						ModuleConfig moduleConfig = new ModuleConfig();
						moduleConfig.index = index;
						moduleConfig.language = language;
						moduleConfig.name = ModuleNameUtil.getModuleName(ModuleNameEnum.product, eLanguage, resource);
						moduleConfig.module = "attributeModule";
						module.modules.add(moduleConfig);
					} else {
						for (int position = 0; position < productCount; position++) {
							ModuleConfig productModule = (ModuleConfig) productList.get(position);
							if (productModule != null) {
								productModule.index = index;
								productModule.language = language;
								productModule.name = productModule.name + "_" + position;
								module.modules.add(productModule);
							}
						}
					}
				}
			} else if (child instanceof ModuleEditSchoolView) {
				ArrayList schoolList = getItemsFromView(parent, ModuleNameEnum.school);
				if (schoolList != null) {
					int index = module.modules.size();
					int schoolCount = schoolList.size();
					if (schoolCount == 0) {
						ModuleConfig moduleConfig = new ModuleConfig();
						moduleConfig.index = index;
						moduleConfig.language = language;
						moduleConfig.name = ModuleNameUtil.getModuleName(ModuleNameEnum.school, eLanguage, resource);
						moduleConfig.module = "attributeModule";
						module.modules.add(moduleConfig);
					} else {
						for (int position = 0; position < schoolCount; position++) {
							ModuleConfig s = (ModuleConfig) schoolList.get(position);
							if (s != null) {
								s.index = index;
								s.language = language;
								s.name = s.name + "_" + position;
								module.modules.add(s);
							}
						}
					}
				}
			} else if (child instanceof ModuleEditWorkView) {
				// As with the others, the work entries come from the first work view found in the
				// parent.
				ArrayList workList = getItemsFromView(parent, ModuleNameEnum.work);
				if (workList != null) {
					int index = module.modules.size();
					int workCount = workList.size();
					if (workCount == 0) {
						ModuleConfig moduleConfig = new ModuleConfig();
						moduleConfig.index = index;
						moduleConfig.language = language;
						moduleConfig.name = ModuleNameUtil.getModuleName(ModuleNameEnum.work, eLanguage, resource);
						moduleConfig.module = "attributeModule";
						module.modules.add(moduleConfig);
					} else {
						for (int position = 0; position < workCount; position++) {
							ModuleConfig w = (ModuleConfig) workList.get(position);
							if (w != null) {
								w.index = index;
								w.language = language;
								w.name = w.name + "_" + position;
								module.modules.add(w);
							}
						}
					}
				}
			} else if (child instanceof AbsEditView) {
				AbsEditView absEditView = (AbsEditView) child;
				ModuleConfig moduleItem = absEditView.getModuleItem();
				CardUtil.dealItem(moduleItem, eLanguage, context);
				if (moduleItem != null) {
					moduleItem.index = module.modules.size();
					moduleItem.language = language;
					module.modules.add(moduleItem);
				}
			}
		}

		return module;
	}

	/**
	 * 取得view里的名片模块信息
	 * 
	 * @param parent
	 */
	public static ArrayList getViewCardModules(LinearLayout parent) {
		// The result has one enum per recognized child in layout order, so repeated view types
		// give repeated entries.
		ArrayList<ModuleNameEnum> viewCardModules = new ArrayList<ModuleNameEnum>();
		if (parent == null) {
			return viewCardModules;
		}
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			if (child == null) {
				continue;
			}
			// The subtype checks must stay ahead of the final AbsEditView test. Any AbsEditView
			// that matches none of them, such as ModuleEditAddView, is reported as add.
			if (child instanceof ModuleEditBaseinfoView) {
				viewCardModules.add(ModuleNameEnum.baseinfo);
			} else if (child instanceof ModuleEditCompanyView) {
				viewCardModules.add(ModuleNameEnum.company);
			} else if (child instanceof ModuleEditProductView) {
				viewCardModules.add(ModuleNameEnum.product);
			} else if (child instanceof ModuleEditPersonalView) {
				viewCardModules.add(ModuleNameEnum.personal);
			} else if (child instanceof ModuleEditLinkView) {
				viewCardModules.add(ModuleNameEnum.link);
			} else if (child instanceof ModuleEditPersonalInfoView) {
				viewCardModules.add(ModuleNameEnum.personalInfo);
			} else if (child instanceof ModuleEditSocialView) {
				viewCardModules.add(ModuleNameEnum.social);
			} else if (child instanceof ModuleEditWorkView) {
				viewCardModules.add(ModuleNameEnum.work);
			} else if (child instanceof ModuleEditSchoolView) {
				viewCardModules.add(ModuleNameEnum.school);
			} else if (child instanceof ModuleEditCompanyIntroView) {
				viewCardModules.add(ModuleNameEnum.companyIntro);
			} else if (child instanceof ModuleEditNetStoreView) {
				viewCardModules.add(ModuleNameEnum.netStore);
			} else if (child instanceof ModuleEditSupplyDemandView) {
				viewCardModules.add(ModuleNameEnum.supplyDemand);
			} else if (child instanceof ModuleEditBusinessIntroView) {
				viewCardModules.add(ModuleNameEnum.businessIntro);
			} else if (child instanceof ModuleEditCompanyHonourView) {
				viewCardModules.add(ModuleNameEnum.companyHonour);
			} else if (child instanceof ModuleEditCompanyServiceView) {
				viewCardModules.add(ModuleNameEnum.companyService);
			} else if (child instanceof ModuleEditAcademicView) {
				viewCardModules.add(ModuleNameEnum.academic);
			} else if (child instanceof ModuleEditRepresentativeView) {
				viewCardModules.add(ModuleNameEnum.representative);
			} else if (child instanceof AbsEditView) {
				viewCardModules.add(ModuleNameEnum.add);
			}
		}
		return viewCardModules;
	}

	/**
	 * 实例化一个模块编辑view
	 * 
	 * @param eModuleName
	 * @param eLanguage
	 * @param createActivity
	 */
	public static AbsEditView instantiationModule(ModuleNameEnum eModuleName, Language eLanguage, final CreateCardActivty createActivity, boolean b) {
		// Any module name without its own branch, including add and null, falls through to a
		// ModuleEditAddView.
		AbsEditView absEditView = null;
		if (eModuleName == ModuleNameEnum.baseinfo) {
			absEditView = new ModuleEditBaseinfoView(createActivity, eLanguage);

			((ModuleEditBaseinfoView) absEditView).setListener(new OnInputImageClickListener() {

				@Override
				public void ImageClick(ImageView view) {
					// Tapping the base-info image hands the ImageView to the activity, which
					// changes or creates the picture.
					createActivity.changOrCreateImage(view);

				}
			});
			// The name-lookup listener is attached only for Chinese cards when b is true. In every
			// other case any existing focus listener is cleared.
			if (eLanguage == Language.CH && b) {
				absEditView.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// The listener acts only on focus loss. It reads the focused view as an
						// EditText and asks the activity to find a card by that name when the name
						// is non-blank and at least two characters long.
						if (!hasFocus) {

							String name = ((EditText) v).getText().toString();
							if (!CommonUtils.isBlank(name) && name.length() >= 2) {
								createActivity.getCardByName(name);
							}
						}

					}
				});

			} else {
				absEditView.setOnFocusChangeListener(null);
			}

		} else if (eModuleName == ModuleNameEnum.businessIntro) {
			absEditView = new ModuleEditBusinessIntroView(createActivity, eLanguage);
		} else if (eModuleName == ModuleNameEnum.company) {
			// The company view reports clicks through its own listener type, which starts the
			// company flow in the activity with the clicked view.
			absEditView = new ModuleEditCompanyView(createActivity, eLanguage);

			((ModuleEditCompanyView) absEditView).setListener(new OnInputComanyListener() {

				@Override
				public void comanyClick(View view) {
					createActivity.startCompany(view);
				}
			});
		} else if (eModuleName == ModuleNameEnum.companyHonour) {
			absEditView = new ModuleEditCompanyHonourView(createActivity, eLanguage);
		} else if (eModuleName == ModuleNameEnum.companyIntro) {
			absEditView = new ModuleEditCompanyIntroView(createActivity, eLanguage);
		} else if (eModuleName == ModuleNameEnum.companyService) {
			absEditView = new ModuleEditCompanyServiceView(createActivity, eLanguage);
		} else if (eModuleName == ModuleNameEnum.link) {
			absEditView = new ModuleEditLinkView(createActivity, eLanguage);
		} else if (eModuleName == ModuleNameEnum.netStore) {
			absEditView = new ModuleEditNetStoreView(createActivity, eLanguage);
		} else if (eModuleName == ModuleNameEnum.personal) {
			absEditView = new ModuleEditPersonalView(createActivity, eLanguage);
		} else if (eModuleName == ModuleNameEnum.personalInfo) {
			// The personal-info view gets two callbacks: a month-day date picker for date fields,
			// and a value chooser for selection fields.
			absEditView = new ModuleEditPersonalInfoView(createActivity, eLanguage);
			((ModuleEditPersonalInfoView) absEditView).setDateListener(new OnInputDateClickListener() {

				@Override
				public void dateClick(final EditText edit) {
					if (edit == null) {
						LogUtil.logWarning("dateClick view is null");
					} else {
						String date = edit.getText().toString().trim();

						// The picker starts from today. Only a value of the form "MM-dd" moves it.
						// For example, "03-15" sets MONTH to 2 (Calendar months start at 0) and
						// DAY_OF_MONTH to 15, and the year stays current.
						Calendar oldCalendar = Calendar.getInstance();
						// A non-numeric part makes parseInt throw, and the exception is only
						// logged. If the month parsed but the day did not, the calendar keeps the
						// new month and today's day.
						try {
							String[] dateString = date.split("-");
							if (dateString.length == 2) {
								oldCalendar.set(Calendar.MONTH, Integer.parseInt(dateString[0]) - 1);
								oldCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateString[1]));
							}

						} catch (Exception e) {
							LogUtil.logException(e);
						}
						// The dialog writes its chosen date back into the same EditText through
						// setResponseView, in MMdd format.
						DatePickerDialogLyy dialog = new DatePickerDialogLyy(createActivity, null, oldCalendar);
						dialog.setFormat(DatePickerDialogLyy.Format.MMdd);
						dialog.setResponseView(edit);
						dialog.show();
					}
				}
			});
			((ModuleEditPersonalInfoView) absEditView).setInputChooseClickListener(new InputChooseClickListener() {

				@Override
				public void chooseClick(View view, ChooseType type, String newName) {
					// Choice requests are forwarded only when the clicked view is a TextView,
					// since the activity fills that TextView with the chosen value.
					if (view != null && view instanceof TextView) {
						createActivity.startChooseValue((TextView) view, newName, type);
					}
				}
			});
		} else if (eModuleName == ModuleNameEnum.product) {
			// Product, school and work views share OnInputClickListener, and each starts its own
			// editor in the activity without passing the clicked view.
			absEditView = new ModuleEditProductView(createActivity, eLanguage);

			((ModuleEditProductView) absEditView).setListener(new OnInputClickListener() {

				@Override
				public void click(View view) {
					createActivity.startProduct();

				}
			});
		} else if (eModuleName == ModuleNameEnum.school) {
			absEditView = new ModuleEditSchoolView(createActivity, eLanguage);

			((ModuleEditSchoolView) absEditView).setListener(new OnInputClickListener() {

				@Override
				public void click(View view) {
					createActivity.startSchool();

				}
			});
		} else if (eModuleName == ModuleNameEnum.social) {
			absEditView = new ModuleEditSocialView(createActivity, eLanguage);
		} else if (eModuleName == ModuleNameEnum.supplyDemand) {
			// The supply-demand view uses the same choose-value forwarding as personal info.
			absEditView = new ModuleEditSupplyDemandView(createActivity, eLanguage);
			((ModuleEditSupplyDemandView) absEditView).setInputChooseClickListener(new InputChooseClickListener() {

				@Override
				public void chooseClick(View view, ChooseType type, String newName) {
					if (view != null && view instanceof TextView) {
						createActivity.startChooseValue((TextView) view, newName, type);
					}
				}
			});
		} else if (eModuleName == ModuleNameEnum.work) {
			absEditView = new ModuleEditWorkView(createActivity, eLanguage);

			((ModuleEditWorkView) absEditView).setListener(new OnInputClickListener() {

				@Override
				public void click(View view) {
					createActivity.startWork();

				}
			});
		} else if (eModuleName == ModuleNameEnum.academic) {
			absEditView = new ModuleEditAcademicView(createActivity, eLanguage);
		} else if (eModuleName == ModuleNameEnum.representative) {
			absEditView = new ModuleEditRepresentativeView(createActivity, eLanguage);
		} else {
			absEditView = new ModuleEditAddView(createActivity, eLanguage);
		}
		return absEditView;
	}

	/**
	 * 从集合中去掉非语言
	 * 
	 * @param items
	 * @param eLanguage
	 */
	private static void removeNotLanguage(List items, Language eLanguage) {
		// A null list is left untouched. A null language is treated as Chinese, so untagged calls
		// keep only Chinese entries.
		if (items != null) {
			int itemCount = items.size();
			if (eLanguage == null) {
				eLanguage = Language.CH;
			}
			// The list is walked from the end so that removing index i does not shift entries not
			// yet checked. Null entries are removed as well.
			for (int i = itemCount - 1; i >= 0; i--) {
				ModuleConfig moduleConfig = (ModuleConfig) items.get(i);
				if (moduleConfig != null) {
					// An entry is kept only if its language string maps back to the requested
					// enum. For example, with eLanguage CH, an entry whose language maps to
					// another value is dropped.
					if (eLanguage != LanguageUtil.getLanguage(moduleConfig.language)) {
						items.remove(i);
					}
				} else {
					items.remove(i);
				}
			}
		}
	}

	/**
	 * 设置公司view的值
	 * 
	 * @param items
	 * @param eLanguage
	 * @param resource
	 */
	public static void setCompanyView(ArrayList items, Language eLanguage, Resources resource, View tv, ViewGroup parent) {
		ModuleNameUtil.getModuleName(ModuleNameEnum.company, eLanguage, resource);
		// items must not be null, because size() is called without a check. Only the first
		// non-null entry is used to build the summary text for tv.
		if (items.size() > 0) {
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				Object object = iterator.next();
				ModuleConfig moduleItemConfig = (ModuleConfig) object;
				if (moduleItemConfig != null) {
					String value = "";
					// The company name is put in front and the position at the end, separated by
					// three spaces. For example, name "Acme" and position "Manager" give "Acme
					// Manager" in either entry order.
					for (Iterator iterator1 = moduleItemConfig.items.iterator(); iterator1.hasNext();) {
						Object object1 = iterator1.next();
						ModuleItemEntry entry = (ModuleItemEntry) object1;
						if (entry != null) {
							if (ItemNameUtil.getItemNameKey(ItemNamesEnum.COMPANY_NAME).equals(entry.type)) {
								value = entry.value + "   " + value;
							} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.COMPANY_POSITION).equals(entry.type)) {
								value = value + entry.value;
							}
						}
					}
					// tv is optional. When present, it receives the summary of the first company.
					if (tv != null) {
						if (tv instanceof TextView) {
							((TextView) tv).setText(value);
						}else if (tv instanceof EditText) {
							((EditText) tv).setText(value);
						}
					}
					// 只显示第一条公司信息
					break;
				}
			}
		}
		// parent must not be null. The summary above is built before language filtering, so it can
		// come from an entry of any language.
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = parent.getChildAt(i);
			if (view != null) {
				// Filtering happens in place on the caller's list. Repeating it for a second
				// company view changes nothing, because the list is already narrowed.
				if (view instanceof ModuleEditCompanyView) {
					removeNotLanguage(items, eLanguage);
					((ModuleEditCompanyView) view).setModuleItems(items);
				}
			}
		}
	}

	/**
	 * 设置产品view的值
	 * 
	 * @param items
	 * @param eLanguage
	 * @param parent
	 */
	public static void setProductView(ArrayList items, Language eLanguage, ViewGroup parent) {
		// parent must not be null. items is filtered to eLanguage in place and then given to every
		// product view in the parent.
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = parent.getChildAt(i);
			if (view != null) {
				if (view instanceof ModuleEditProductView) {
					removeNotLanguage(items, eLanguage);
					((ModuleEditProductView) view).setModuleItems(items);
				}
			}
		}
	}

	/**
	 * 设置学历view的值
	 * 
	 * @param items
	 * @param eLanguage
	 * @param parent
	 */
	public static void setSchoolView(ArrayList items, Language eLanguage, ViewGroup parent) {
		// parent must not be null. Each school view receives the same list, filtered in place to
		// eLanguage.
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = parent.getChildAt(i);
			if (view != null) {
				if (view instanceof ModuleEditSchoolView) {
					removeNotLanguage(items, eLanguage);
					((ModuleEditSchoolView) view).setModuleItems(items);
				}
			}
		}
	}

	/**
	 * 设置工作view的值
	 * 
	 * @param items
	 * @param eLanguage
	 * @param parent
	 */
	public static void setWorkView(ArrayList items, Language eLanguage, ViewGroup parent) {
		// parent must not be null. Each work view receives the same list, filtered in place to
		// eLanguage.
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = parent.getChildAt(i);
			if (view != null) {
				if (view instanceof ModuleEditWorkView) {
					removeNotLanguage(items, eLanguage);
					((ModuleEditWorkView) view).setModuleItems(items);
				}
			}
		}
	}
}
