/*
 * Creates or edits a visiting card on Android by stacking one editor view per card module inside a
 * vertical layout, with separate Chinese and English variants, a module picker, a theme picker and
 * a save action backed by ApiVisitingCard. Loading and saving run on TaskExecutor threads, which
 * write shared fields such as visitingCardModule, cardCH, cardEN, currentLanguage and theme, then
 * post integer-coded messages to handler, which does the UI work on the main thread. Edit mode
 * runs getLocalData, then message 10005, then getNetCard, then message 10007. Create mode runs the
 * module chooser, then onActivityResult, then doCreateCard and saveOrGetId. Before a language
 * switch, a save, a merge or a new module order, the visible views are read back into the current
 * language card through CardCreateUtil.getModuleWithView, so typed edits are carried over.
 */
package com.rd.widget.visitingCard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.LoginUtil;
import com.norletor.core.file2.FileOpener;
import com.norletor.util.ServerConfig;
import com.norletor.util.TaskExecutor;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.api.ApiContract;
import com.rd.api.ApiVisitingCard;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.IndexComparator;
import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.bean.MyVisitingCard;
import com.rd.bean.VisitingCardModule;
import com.rd.common.CommonUtils;
import com.rd.common.ImageUtil;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.ProgressDialogUtil;
import com.rd.common.ReflectionInvoker;
import com.rd.common.ResultCallback;
import com.rd.widget.coverflow.CoverFlow;
import com.rd.widget.view.ImageObtainDialog;
import com.rd.widget.view.ImageObtainDialog.ImageObtainType;
import com.rd.widget.visitingCard.ChooseValuesActivity.ChooseType;
import com.rd.widget.visitingCard.View.InputView1;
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
import com.rd.widget.visitingCard.View.interfaces.AbsInputView;
import com.rd.widget.visitingCard.utils.CardCreateCoverflowUtil;
import com.rd.widget.visitingCard.utils.CardCreateCoverflowUtil.ThemeChoose;
import com.rd.widget.visitingCard.utils.CardCreateUtil;
import com.rd.widget.visitingCard.utils.CardUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.LanguageUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil.ModuleNameEnum;
import com.rd.widget.visitingCard.utils.ThemeUtil;
import com.rd.widget.visitingCard.utils.ThemeUtil.ThemeEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen that owns the card being edited, and hosts the callbacks (image pick, value pick,
 * company, product, school and work editors) that module views reach through their activity
 * reference.
 */
public class CreateCardActivty extends BaseActivity {

	private RelativeLayout rootRL;
	/**
	 * root holds the module editor views and is cleared and refilled on every rebuild;
	 * cardnameRoot holds only the card-name input, so that input survives rebuilds.
	 */
	private LinearLayout root, cardnameRoot;
	/**
	 * Card-name input whose detail is a ModuleItemEntry of type "名片名称"; save stops with a toast
	 * when its detail is null.
	 */
	private AbsInputView cardName;
	/**
	 * The Application cast to AppContext in onCreate, passed to every API call, toast and local
	 * save.
	 */
	AppContext context;
	private Resources resources;
	/**
	 * Card id taken from the launching intent in edit mode, and null in create mode; together with
	 * visitingCardModule it decides whether the module chooser opens for create or for edit.
	 */
	String cardId;
	/**
	 * Raw list of ModuleNameEnum values returned by the module chooser, or derived from views or a
	 * merged card; initWithModules uses its order to decide which modules appear and where, and
	 * null means no order has been chosen.
	 */
	private ArrayList cardModules;

	/**
	 * Language parts of the card, filled from CardUtil.cardResolve indices 0, 1 and 2, and joined
	 * again by CardUtil.cardAssemble in save.
	 */
	VisitingCardModule cardCH, cardEN, cardOther;

	/**
	 * Intent extra keys written by setIntent and setCreateIntent; onCreate checks the card id key
	 * first, so it wins if both are present.
	 */
	private static final String INTENT_CARDID = "cardId";
	private static final String INTENT_CREATE = "cardCreate";

	/**
	 * Whole card being edited. Its id is the server id once cardSave has returned. Background
	 * tasks replace or mutate it and the main thread reads it.
	 */
	VisitingCardModule visitingCardModule;

	/**
	 * Theme picker container, carousel and large preview, handed to CardCreateCoverflowUtil when
	 * it is first built.
	 */
	private RelativeLayout themeRL;
	private CoverFlow coverFlow;

	private ImageView themeBigIV;

	/**
	 * Progress dialog opened by saveOrGetId; handler dismisses it on any incoming message.
	 */
	ProgressDialog dialog;

	/**
	 * Built lazily by initCoverflowUtil, which every caller runs first because the field starts
	 * out null.
	 */
	CardCreateCoverflowUtil cardCreateCoverflowUtil;

	
	/**
	 * Request codes for the module chooser; a cancelled create-mode chooser closes this screen,
	 * while an edit-mode chooser only re-renders.
	 */
	private final int create_choose_reqCode = 10023;
	private final  int edit_choose_reqCode = 10024; 

	/**
	 * Language of the views now shown in root; it starts as CH and is overwritten by loaded cards
	 * and by switchLanguage.
	 */
	ModuleItemNameUtil.Language currentLanguage = ModuleItemNameUtil.Language.CH;
	/**
	 * Selected theme, set by the coverflow callback and by loaded cards, and written into the card
	 * as a string by save.
	 */
	ThemeEnum theme = ThemeEnum.theme1;

	/**
	 * True only when launched with the create extra; passed to every module view built through
	 * CardCreateUtil.instantiationModule.
	 */
	private boolean isCreat = false;
	/**
	 * Set after the first preset lookup by name returns without throwing; from then on
	 * getCardByName returns false and starts no request.
	 */
	boolean hasGetPreset = false;

	public CreateCardActivty() {
		super();
	}

	/**
	 * Main-thread receiver for the background results. 10001 means an id was fetched for a new
	 * card, 10002 that fetching it failed, 10003 that a save succeeded, 10004 that a save failed,
	 * 10005 that the local load finished (obj holds the isLead flag), 10006 that the network load
	 * failed, 10007 that the network load finished, 10008 that an import found no data, and 10009
	 * that a preset card arrived.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissing before the switch means every message, including the error codes and
			// 10001, closes the dialog that saveOrGetId opened.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (msg.what == 10001) {
			} else if (msg.what == 10002) {
				if (msg.obj instanceof String) {
					MessageUtils.showToast(context, (String) msg.obj);
				}
				finish();
			} else if (msg.what == 10003) {
				// After the server save, the full card is cached locally and a MyVisitingCard
				// summary marked as default is stored under the login upper uid; failures here are
				// only logged, so the result is still returned.
				MessageUtils.showToast(context, "名片保存成功");
				try {
					VisitingCardModule.save(context, visitingCardModule);
					MyVisitingCard myVisitingCard = new MyVisitingCard();
					myVisitingCard.id = visitingCardModule.id;
					myVisitingCard.name = visitingCardModule.cardName;
					myVisitingCard.isDefault = true;
					myVisitingCard.myid = AppContextAttachForStart
							.getInstance().getLoginUpperUid();
					myVisitingCard.headPic = visitingCardModule.headPic;
					MyVisitingCard.save(context, myVisitingCard);
				} catch (Exception e) {
					LogUtil.logException(e);
				}
				Intent intent = new Intent();

				// The new id goes back under "msg", the same key this activity reads from the
				// result of its own 10002 import request.
				intent.putExtra("msg", visitingCardModule.id);
				setResult(RESULT_OK, intent);
				finish();
			} else if (msg.what == 10004) {
				if (msg.obj instanceof String) {
					MessageUtils.showToast(context, (String) msg.obj);
				}
			} else if (msg.what == 10005) {// getLocal

				// obj is the isLead flag boxed by getLocalData; a null obj skips all the handling
				// below.
				Object obj = msg.obj;
				if (obj != null) {
					boolean lead = (Boolean) obj;
					// Import path: render the imported local copy at once, then refresh from the
					// network with isLead true, so the fetched copy also drops its ids and keeps
					// this card's id.
					if (lead) {
						if (visitingCardModule != null) {
							initModuleByCard(currentLanguage);
							getNetCard(visitingCardModule, cardId, true);
						}
					} else { // 编辑名片

						// Nothing loaded and no id means the card is new: start with an empty card
						// and ask the server for an id.
						if (visitingCardModule == null
								&& CommonUtils.isBlank(cardId)) { // 可能新建名片
							visitingCardModule = new VisitingCardModule();
							saveOrGetId(visitingCardModule);
						} else { // 编辑名片
							// Edit path: show the carousel at the loaded theme's index, render
							// local data at once if any, then fetch the network copy using the
							// local card's id and time when a local card exists.
							initCoverflowUtil();
							cardCreateCoverflowUtil
									.showCoverFlow(ThemeUtil
											.getThemeIndex(theme));
							if (visitingCardModule != null) {
								initModuleByCard(currentLanguage);

							}
							getNetCard(visitingCardModule, cardId, false);
						}

					}
				}

			} else if (msg.what == 10006) {
				if (msg.obj instanceof String) {
					MessageUtils.showToast(context, (String) msg.obj);
				}
			} else if (msg.what == 10007) {// 获取网络名片成功

				// Network refresh done; the same rendering as the edit path is repeated with the
				// fields the background task set, then the card is cached locally and any cache
				// error is ignored.
				initCoverflowUtil();
				cardCreateCoverflowUtil
						.showCoverFlow(ThemeUtil.getThemeIndex(theme));
				if (visitingCardModule != null) {
					initModuleByCard(currentLanguage);
				}

				try {
					VisitingCardModule.save(context, visitingCardModule);
				} catch (Exception e) {
				}

			} else if (msg.what == 10008) {// getLocal

				// getLocalData sends 10008 only for an import with no id and no local card, so the
				// screen reports the data error and closes.
				Object obj = msg.obj;
				if (obj != null) {
					boolean lead = (Boolean) obj;
					if (!lead) {

						MessageUtils.showToast(context, "数据出错！");
						finish();
					}
				}

			} else if (msg.what == 10009) {// 获取网络名片成功(自动创建名片)

				// Preset card from getCardByName; it is merged into whichever language is
				// currently shown.
				Object obj = msg.obj;
				if (obj instanceof VisitingCardModule) {
					VisitingCardModule fetchedCard = (VisitingCardModule) obj;
					mergeCard(fetchedCard);
				}

			}
		};
	};

	/**
	 * Acts only when both the card and cardModules exist, and then replaces a null modules list
	 * with an empty one; an existing list is left as it is.
	 */
	private void checkCard(VisitingCardModule card) {
		if (card != null && cardModules != null) {
			if (card.modules == null) {
				card.modules = new ArrayList();
			}
		}
	}

	/**
	 * Returns true unconditionally, so onBackPressed always asks for confirmation whenever the
	 * theme picker is hidden.
	 */
	private boolean checkNeedSave() {

		return true;
	};

	/**
	 * Writes a copy bounded to 240 by 240 into the temp directory under the same file name, for
	 * example "/x/DCIM/a.jpg" gives tempDirPath plus "a.jpg"; with no slash, lastIndexOf gives -1
	 * and the whole path is used as the name. If compression reports failure, the original path is
	 * returned and uploaded as it is.
	 */
	private String compression(String uploadFile) {
		String compressedFile = ServerConfig.tempDirPath
				+ uploadFile
						.substring(uploadFile.lastIndexOf("/") + 1,
								uploadFile.length());
		if (ImageUtil.compressImageFile(uploadFile, compressedFile, 240, 240)) {
			return compressedFile;
		}
		return uploadFile;
	}

	/**
	 * 创建名片
	 */
	private void doCreateCard(VisitingCardModule cardModule) {
		// Blank create: empty card, request an id, build blank views in the chosen module order,
		// and select the first theme.
		if (cardModule == null) {
			visitingCardModule = new VisitingCardModule();

			saveOrGetId(visitingCardModule);

			initModuleByConfig(cardModules);
			initCoverflowUtil();
			cardCreateCoverflowUtil.showCoverFlow(0);
		} else {
			// Template create: clearing the id makes saveOrGetId fetch a new id for this card
			// rather than save over the template.
			cardModule.id = "";
			visitingCardModule = cardModule;

			saveOrGetId(visitingCardModule);

			// The blank views added here are cleared again by initWithModules, which ends in
			// initModuleByCard and its removeAllViews; the rendered result is the template's
			// Chinese part ordered by cardModules.
			initModuleByConfig(cardModules);
			initCoverflowUtil();
			cardCreateCoverflowUtil.showCoverFlow(ThemeUtil
					.getThemeIndex(ThemeUtil.getTheme(cardModule.theme)));
			// The resolved array is read as Chinese, English and other at indices 0 to 2; when it
			// is null the three fields keep their old values, and a null cardCH renders nothing.
			VisitingCardModule[] vcms = CardUtil.cardResolve(visitingCardModule, true);
			if (vcms != null) {
				cardCH = vcms[0];
				cardEN = vcms[1];
				cardOther = vcms[2];
			}
			initWithModules(cardCH, currentLanguage);
		}
	}

	/**
	 * 编辑名片
	 */
	private void doEditCard() {

		// Loads the local copy on a worker thread; the rest of edit start-up continues in handler
		// message 10005 with lead false.
		getLocalData(cardId, false);

	}

	/**
	 * Entry with an empty value, used for the blank name input in onCreate.
	 */
	private ModuleItemEntry getCardNameDetail() {
		return getCardNameDetail("");
	}

	/**
	 * Wraps a card name in the entry type the name input view expects.
	 */
	private ModuleItemEntry getCardNameDetail(String name) {
		ModuleItemEntry mie = new ModuleItemEntry();

		mie.type = "名片名称";
		mie.value = name;

		return mie;
	}

	/**
	 * Loads the local card by id on the normal executor pool. With isLead false it splits the card
	 * into languages and adopts its language and theme. With isLead true (import) it clears the
	 * loaded card's ids and reconciles it with the current card. Every path except the no-data
	 * import ends with message 10005, and exceptions are logged before that message is sent.
	 */
	private void getLocalData(final String id, final boolean isLead) {
		TaskExecutor.getInstance().executeNormal(new Runnable() {

			@Override
			public void run() {
				try {
					VisitingCardModule vcm = VisitingCardModule.loadById(
							context, id);
					if (isLead) {
						// Clearing ids makes the imported content save as this card instead of as
						// the source card.
						VisitingCardModule.clearIds(vcm);
						if (visitingCardModule == null) {
							// No current card but an id was given: adopt the loaded card and stamp
							// it with that id.
							if (!CommonUtils.isBlank(id)) {
								visitingCardModule = vcm;
								visitingCardModule.id = id;
							} else {
								if (vcm == null) {
									handler.sendMessage(handler.obtainMessage(
											10008, isLead));
									return;
								}

								visitingCardModule = vcm;

							}

						} else {
							if (vcm != null) {
								// A current card exists, so its id is kept on the imported content
								// before the content replaces it.
								vcm.id = visitingCardModule.id;
								visitingCardModule = vcm;
							}
						}
					} else if (vcm != null) {
						VisitingCardModule[] vcms = CardUtil.cardResolve(vcm);
						if (vcms != null) {
							cardCH = vcms[0];
							cardEN = vcms[1];
							cardOther = vcms[2];
						}
						currentLanguage = LanguageUtil.getLanguage(vcm.language);
						theme = ThemeUtil.getTheme(vcm.theme);
						visitingCardModule = vcm;
					}

				} catch (Exception e) {
					LogUtil.logException(e);
				}
				handler.sendMessage(handler.obtainMessage(10005, isLead));

			}
		});

	}

	/**
	 * Fetches the server copy in the background, using the card's id and time when a card is
	 * given, otherwise cardid with an empty time. Only the first returned card is used, and a null
	 * first element ends the task without sending a message. An empty or null list leaves the
	 * fields as they were but still sends 10007, so the handler renders what it already has.
	 * Exceptions send 10006 with AppException's message.
	 */
	final void getNetCard(final VisitingCardModule card, final String cardid,
			final boolean isLead) {
		TaskExecutor.getInstance().executeInBackground(new Runnable() {

			@Override
			public void run() {

				String cardId1 = card == null ? cardid : card.id;
				String time = card == null ? "" : card.time;
				try {
					List<VisitingCardModule> vcml = ApiVisitingCard.cardGet(
							context, cardId1, time);
					if (vcml != null && vcml.size() > 0) {

						VisitingCardModule vcm = vcml.get(0);
						if (vcm == null)
							return;
						if (isLead) {
							// For an import, the fetched card drops its ids and takes the current
							// card's id, so a save updates this card.
							VisitingCardModule.clearIds(vcm);
							if (visitingCardModule != null) {
								vcm.id = visitingCardModule.id;
							}

						}
						VisitingCardModule[] vcms = CardUtil.cardResolve(vcm);
						if (vcms != null) {
							cardCH = vcms[0];
							cardEN = vcms[1];
							cardOther = vcms[2];
						}

						currentLanguage = LanguageUtil.getLanguage(vcm.language);
						theme = ThemeUtil.getTheme(vcm.theme);
						visitingCardModule = vcm;
					}

					handler.sendEmptyMessage(10007);
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(10006,
							AppException.getMsg(e)));
				}
			}
		});

	}

	/**
	 * Idempotent lazy setup; the callback writes through CreateCardActivty.this because the
	 * parameter named theme shadows the field.
	 */
	final void initCoverflowUtil() {
		if (cardCreateCoverflowUtil == null) {
			cardCreateCoverflowUtil = new CardCreateCoverflowUtil(context,
					themeRL, coverFlow, themeBigIV);
			cardCreateCoverflowUtil
					.setThemeChoose(new ThemeChoose() {

						@Override
						public void choose(ThemeEnum theme) {
							CreateCardActivty.this.theme = theme;
						}
					});

		}
	}

	/**
	 * Rebuilds root from one language card. Modules are sorted in place by index and their names
	 * are localized in place, and only "attributeModule" entries produce views. Each entry is
	 * matched by comparing its name with getModuleName for the given language (null means CH), and
	 * names with no match get a ModuleEditAddView. Base info is forced to the top, and company
	 * goes just under base info or at the top. Company, product, school and work can repeat, so
	 * one view collects all of their entries.
	 */
	private void initModuleByCard(VisitingCardModule card,
			final ModuleItemNameUtil.Language language, final String cardNameStr) {
		if (card == null)
			return;
		cardName.setDetail(getCardNameDetail(cardNameStr));
		root.removeAllViews();
		IndexComparator ic = new IndexComparator();
		// The index values that initWithModules assigns decide the order of the views added below.
		Collections.sort(card.modules, ic);
		ArrayList companys = new ArrayList();
		ArrayList schools = new ArrayList();
		ArrayList works = new ArrayList();
		ArrayList products = new ArrayList();
		ModuleItemNameUtil.Language lag = language == null ? ModuleItemNameUtil.Language.CH
				: language;
		for (ModuleConfig moduleConfig : card.modules) {
			// Names are turned into display form using each module's own language, so the equals
			// checks below compare like with like.
			moduleConfig.name = ModuleConfig.localizeName(moduleConfig.name,
					ModuleItemNameUtil.LanguageUtil
							.getLanguage(moduleConfig.language), resources);
			if (moduleConfig != null
					&& "attributeModule".equals(moduleConfig.module)) {
				if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
						ModuleNameEnum.baseinfo, lag, resources).equals(
						moduleConfig.name)) {
					ModuleEditBaseinfoView mebv = (ModuleEditBaseinfoView) CardCreateUtil
							.instantiationModule(ModuleNameEnum.baseinfo, lag,
									this, isCreat);

					mebv.setModuleItem(moduleConfig);
					// Inserted at position 0 no matter where it sorts, so base info always heads
					// the list.
					root.addView(mebv, 0);

				} else if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
						ModuleNameEnum.companyService, lag, resources).equals(
						moduleConfig.name)) {
					ModuleEditCompanyServiceView mecsv = (ModuleEditCompanyServiceView) CardCreateUtil
							.instantiationModule(ModuleNameEnum.companyService,
									lag, this, isCreat);

					mecsv.setModuleItem(moduleConfig);
					root.addView(mecsv);
				} else if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
						ModuleNameEnum.businessIntro, lag, resources).equals(
						moduleConfig.name)) {
					ModuleEditBusinessIntroView mebiv = (ModuleEditBusinessIntroView) CardCreateUtil
							.instantiationModule(ModuleNameEnum.businessIntro,
									lag, this, isCreat);

					mebiv.setModuleItem(moduleConfig);
					root.addView(mebiv);
				} else if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
						ModuleNameEnum.companyHonour, lag, resources).equals(
						moduleConfig.name)) {
					ModuleEditCompanyHonourView mechv = (ModuleEditCompanyHonourView) CardCreateUtil
							.instantiationModule(ModuleNameEnum.companyHonour,
									lag, this, isCreat);

					mechv.setModuleItem(moduleConfig);
					root.addView(mechv);
				} else if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
						ModuleNameEnum.companyIntro, lag, resources).equals(
						moduleConfig.name)) {
					ModuleEditCompanyIntroView mecv = (ModuleEditCompanyIntroView) CardCreateUtil
							.instantiationModule(ModuleNameEnum.companyIntro,
									lag, this, isCreat);

					mecv.setModuleItem(moduleConfig);
					root.addView(mecv);
				} else if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
						ModuleNameEnum.company, lag, resources).equals(
						moduleConfig.name)) {
					ModuleEditCompanyView mecv = null;
					// A new company view is built whenever the collected list is still empty; a
					// config joins the list only when it has items, so for example three company
					// configs with items give one view holding all three.
					if (companys.size() == 0) {
						mecv = (ModuleEditCompanyView) CardCreateUtil
								.instantiationModule(ModuleNameEnum.company,
										lag, this, isCreat);
						// The view is first seeded from this single config; the final pass below
						// gives it the full collected list.
						mecv.setModuleItem(ModuleEditCompanyView
								.getItemWithCompany(moduleConfig, lag,
										resources));

						if (root.getChildCount() == 0) {
							root.addView(mecv);
						} else if (root.getChildAt(0) instanceof ModuleEditBaseinfoView) {
							root.addView(mecv, 1);
						} else {
							root.addView(mecv, 0);
						}
					}

					if (moduleConfig.items != null
							&& moduleConfig.items.size() > 0)
						companys.add(moduleConfig);

				} else if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
						ModuleNameEnum.netStore, lag, resources).equals(
						moduleConfig.name)) {
					ModuleEditNetStoreView menv = (ModuleEditNetStoreView) CardCreateUtil
							.instantiationModule(ModuleNameEnum.netStore, lag,
									this, isCreat);

					menv.setModuleItem(moduleConfig);
					root.addView(menv);
				} else if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
						ModuleNameEnum.product, lag, resources).equals(
						moduleConfig.name)) {
					ModuleEditProductView mepv = null;
					if (products.size() == 0) {
						mepv = (ModuleEditProductView) CardCreateUtil
								.instantiationModule(ModuleNameEnum.product,
										lag, this, isCreat);
						// The list is still empty at this point; it is filled as later product
						// configs are seen, and the final pass sets it again.
						mepv.setModuleItems(products);
						root.addView(mepv);
					}

					if (moduleConfig.items != null
							&& moduleConfig.items.size() > 0)
						products.add(moduleConfig);

				} else if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
						ModuleNameEnum.school, lag, resources).equals(
						moduleConfig.name)) {

					ModuleEditSchoolView msv = null;
					if (schools.size() == 0) {
						msv = (ModuleEditSchoolView) CardCreateUtil
								.instantiationModule(ModuleNameEnum.school,
										lag, this, isCreat);
						msv.setModuleItems(schools);
						root.addView(msv);
					}
					if (moduleConfig.items != null
							&& moduleConfig.items.size() > 0)
						schools.add(moduleConfig);

				} else if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
						ModuleNameEnum.social, lag, resources).equals(
						moduleConfig.name)) {

					ModuleEditSocialView mesv = (ModuleEditSocialView) CardCreateUtil
							.instantiationModule(ModuleNameEnum.social, lag,
									this, isCreat);

					mesv.setModuleItem(moduleConfig);
					root.addView(mesv);
				} else if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
						ModuleNameEnum.supplyDemand, lag, resources).equals(
						moduleConfig.name)) {

					ModuleEditSupplyDemandView mesdv = (ModuleEditSupplyDemandView) CardCreateUtil
							.instantiationModule(ModuleNameEnum.supplyDemand,
									lag, this, isCreat);

					mesdv.setModuleItem(moduleConfig);
					root.addView(mesdv);
				} else if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
						ModuleNameEnum.work, lag, resources).equals(
						moduleConfig.name)) {

					ModuleEditWorkView mewv = null;
					if (works.size() == 0) {
						mewv = (ModuleEditWorkView) CardCreateUtil
								.instantiationModule(ModuleNameEnum.work, lag,
										this, isCreat);
						mewv.setModuleItems(works);
						root.addView(mewv);
					}
					if (moduleConfig.items != null
							&& moduleConfig.items.size() > 0)
						works.add(moduleConfig);

				} else if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
						ModuleNameEnum.link, lag, resources).equals(
						moduleConfig.name)) {

					ModuleEditLinkView melv = (ModuleEditLinkView) CardCreateUtil
							.instantiationModule(ModuleNameEnum.link, lag,
									this, isCreat);

					melv.setModuleItem(moduleConfig);
					root.addView(melv);
				} else if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
						ModuleNameEnum.personal, lag, resources).equals(
						moduleConfig.name)) {

					ModuleEditPersonalView mepv = (ModuleEditPersonalView) CardCreateUtil
							.instantiationModule(ModuleNameEnum.personal, lag,
									this, isCreat);

					mepv.setModuleItem(moduleConfig);
					root.addView(mepv);
				} else if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
						ModuleNameEnum.personalInfo, lag, resources).equals(
						moduleConfig.name)) {

					ModuleEditPersonalInfoView mepiv = (ModuleEditPersonalInfoView) CardCreateUtil
							.instantiationModule(ModuleNameEnum.personalInfo,
									lag, this, isCreat);

					mepiv.setModuleItem(moduleConfig);
					root.addView(mepiv);
				} else if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
						ModuleNameEnum.representative, lag, resources).equals(
						moduleConfig.name)) {

					ModuleEditRepresentativeView merv = (ModuleEditRepresentativeView) CardCreateUtil
							.instantiationModule(
									ModuleNameEnum.representative, lag, this,
									isCreat);

					merv.setModuleItem(moduleConfig);
					root.addView(merv);
				} else if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
						ModuleNameEnum.academic, lag, resources).equals(
						moduleConfig.name)) {

					ModuleEditAcademicView meav = (ModuleEditAcademicView) CardCreateUtil
							.instantiationModule(ModuleNameEnum.academic, lag,
									this, isCreat);

					meav.setModuleItem(moduleConfig);
					root.addView(meav);
				} else {

					ModuleEditAddView meav = (ModuleEditAddView) CardCreateUtil
							.instantiationModule(ModuleNameEnum.add, lag, this,
									isCreat);

					meav.setModuleItem(moduleConfig);
					root.addView(meav);
				}

			}
		}

		// Second pass: the repeating views get their complete lists, which are only known once
		// every module has been visited.
		int size = root.getChildCount();
		for (int i = 0; i < size; i++) {
			View view = root.getChildAt(i);
			if (view != null) {
				if (view instanceof ModuleEditWorkView) {
					((ModuleEditWorkView) view).setModuleItems(works);
				} else if (view instanceof ModuleEditSchoolView) {
					((ModuleEditSchoolView) view).setModuleItems(schools);
				} else if (view instanceof ModuleEditProductView) {
					((ModuleEditProductView) view).setModuleItems(products);
				} else if (view instanceof ModuleEditCompanyView) {
					((ModuleEditCompanyView) view).setModuleItems(companys);
				}
			}
		}
	}

	/**
	 * Picks cardEN for English and cardCH for everything else, with the language forced to CH.
	 * Both variants show visitingCardModule's single cardName, so visitingCardModule must be
	 * non-null.
	 */
	final void initModuleByCard(final ModuleItemNameUtil.Language language) {

		if (language == ModuleItemNameUtil.Language.EN) {
			initModuleByCard(cardEN, language, visitingCardModule.cardName);
		} else {
			initModuleByCard(cardCH, ModuleItemNameUtil.Language.CH,
					visitingCardModule.cardName);
		}
	}

	/**
	 * Appends a blank view for each non-null ModuleNameEnum in list order without clearing root
	 * first; switchLanguage clears root before calling, and in doCreateCard a later rebuild
	 * replaces these views.
	 */
	private void initModuleByConfig(List moduleNames) {
		if (moduleNames != null) {
			for (ModuleNameEnum m : (List<ModuleNameEnum>) moduleNames) {
				ModuleNameEnum moduleName = m;
				if (moduleName != null) {
					View view = CardCreateUtil.instantiationModule(moduleName,
							currentLanguage, this, isCreat);
					root.addView(view);
				}
			}
		}
	}

	/**
	 * Builds a card whose modules follow cardModules. For each chosen enum it moves the matching
	 * config out of card2show into the new card and assigns its index, or creates an empty
	 * attribute module when none matches. Configs whose enum was not chosen are left in card2show
	 * and are not rendered. Without card2show or cardModules, card2show is rendered directly.
	 * Every caller passes currentLanguage.
	 */
	private void initWithModules(VisitingCardModule card2show,
			ModuleItemNameUtil.Language language) {
		if (card2show == null || cardModules == null) {
			initModuleByCard(card2show, currentLanguage,
					visitingCardModule.cardName);
			return;
		}
		VisitingCardModule card = new VisitingCardModule();
		card.cardName = card2show.cardName;
		// Names are localized before matching, because the matching below compares them with
		// getModuleName output for the given language.
		for (ModuleConfig moduleConfig : card2show.modules) {
			moduleConfig.name = ModuleConfig.localizeName(moduleConfig.name,
					ModuleItemNameUtil.LanguageUtil
							.getLanguage(moduleConfig.language), resources);
		}

		for (ModuleNameEnum mne : (ArrayList<ModuleNameEnum>) cardModules) {
			if (ModuleNameEnum.baseinfo == mne) {// 基本信息
				boolean hasl = false;
				// Scanning backwards lets remove(i) run without skipping the next entry; base info
				// stops at the first match.
				for (int i = card2show.modules.size() - 1; i >= 0; i--) {
					ModuleConfig mc = card2show.modules.get(i);
					if (mc == null
							|| !"attributeModule".equals(mc.module))
						continue;
					if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
							ModuleNameEnum.baseinfo, language, resources)
							.equals(mc.name)) {
						// Base info is fixed at index 0 and company at 1. The other modules take
						// the running size, so for the order base info, company, link, work with
						// two work configs and no link config, the indexes are 0, 1, 2 (a new
						// empty link) and then 3 and 4.
						mc.index = 0;
						card.modules.add(mc);
						card2show.modules.remove(i);
						hasl = true;
						break;
					}
				}

				if (!hasl) {
					card.modules.add(ModuleConfig.createAttribute(mne, 0,
							language, resources));
				}
			} else if (ModuleNameEnum.company == mne) {// 企业信息
				boolean hasl = false;
				// Company has no break, so every matching company config moves across, keeping the
				// repeated entries that initModuleByCard groups.
				for (int i = card2show.modules.size() - 1; i >= 0; i--) {
					ModuleConfig mc = card2show.modules.get(i);
					if (mc == null
							|| !"attributeModule".equals(mc.module))
						continue;
					if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
							ModuleNameEnum.company, language, resources)
							.equals(mc.name)) {
						card.modules.add(mc);
						mc.index = 1;
						card2show.modules.remove(i);
						hasl = true;
					}
				}

				if (!hasl) {
					card.modules.add(ModuleConfig.createAttribute(mne, 1,
							language, resources));
				}
			} else if (ModuleNameEnum.product == mne) {// 产品展示
				boolean hasl = false;
				// Product, like company, work and school, takes every match; the single-instance
				// modules below stop at the first.
				for (int i = card2show.modules.size() - 1; i >= 0; i--) {
					ModuleConfig mc = card2show.modules.get(i);
					if (mc == null
							|| !"attributeModule".equals(mc.module))
						continue;
					if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
							ModuleNameEnum.product, language, resources)
							.equals(mc.name)) {
						mc.index = card.modules.size();
						card.modules.add(mc);
						card2show.modules.remove(i);
						hasl = true;
					}
				}

				if (!hasl) {
					card.modules.add(ModuleConfig.createAttribute(mne,
							card.modules.size(), language, resources));
				}
			} else if (ModuleNameEnum.personal == mne) {// 个人简介
				boolean hasl = false;
				for (int i = card2show.modules.size() - 1; i >= 0; i--) {
					ModuleConfig mc = card2show.modules.get(i);
					if (mc == null
							|| !"attributeModule".equals(mc.module))
						continue;
					if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
							ModuleNameEnum.personal, language, resources)
							.equals(mc.name)) {
						mc.index = card.modules.size();
						card.modules.add(mc);
						card2show.modules.remove(i);
						hasl = true;
						break;
					}
				}

				if (!hasl) {
					card.modules.add(ModuleConfig.createAttribute(mne,
							card.modules.size(), language, resources));
				}
			} else if (ModuleNameEnum.link == mne) {// 联系方式
				boolean hasl = false;
				for (int i = card2show.modules.size() - 1; i >= 0; i--) {
					ModuleConfig mc = card2show.modules.get(i);
					if (mc == null
							|| !"attributeModule".equals(mc.module))
						continue;
					if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
							ModuleNameEnum.link, language, resources).equals(
							mc.name)) {
						mc.index = card.modules.size();
						card.modules.add(mc);
						card2show.modules.remove(i);
						hasl = true;
						break;
					}
				}

				if (!hasl) {
					card.modules.add(ModuleConfig.createAttribute(mne,
							card.modules.size(), language, resources));
				}
			} else if (ModuleNameEnum.personalInfo == mne) {// 个人信息
				boolean hasl = false;
				for (int i = card2show.modules.size() - 1; i >= 0; i--) {
					ModuleConfig mc = card2show.modules.get(i);
					if (mc == null
							|| !"attributeModule".equals(mc.module))
						continue;
					if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
							ModuleNameEnum.personalInfo, language, resources)
							.equals(mc.name)) {
						mc.index = card.modules.size();
						card.modules.add(mc);
						card2show.modules.remove(i);
						hasl = true;
						break;
					}
				}

				if (!hasl) {
					card.modules.add(ModuleConfig.createAttribute(mne,
							card.modules.size(), language, resources));
				}
			} else if (ModuleNameEnum.social == mne) {// 个人联系方式
				boolean hasl = false;
				for (int i = card2show.modules.size() - 1; i >= 0; i--) {
					ModuleConfig mc = card2show.modules.get(i);
					if (mc == null
							|| !"attributeModule".equals(mc.module))
						continue;
					if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
							ModuleNameEnum.social, language, resources).equals(
							mc.name)) {
						mc.index = card.modules.size();
						card.modules.add(mc);
						card2show.modules.remove(i);
						hasl = true;
						break;
					}
				}

				if (!hasl) {
					card.modules.add(ModuleConfig.createAttribute(mne,
							card.modules.size(), language, resources));
				}
			} else if (ModuleNameEnum.work == mne) {// 工作背景
				boolean hasl = false;
				for (int i = card2show.modules.size() - 1; i >= 0; i--) {
					ModuleConfig mc = card2show.modules.get(i);
					if (mc == null
							|| !"attributeModule".equals(mc.module))
						continue;
					if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
							ModuleNameEnum.work, language, resources).equals(
							mc.name)) {
						mc.index = card.modules.size();
						card.modules.add(mc);
						card2show.modules.remove(i);
						hasl = true;
					}
				}

				if (!hasl) {
					card.modules.add(ModuleConfig.createAttribute(mne,
							card.modules.size(), language, resources));
				}
			} else if (ModuleNameEnum.school == mne) {// 教育背景
				boolean hasl = false;
				for (int i = card2show.modules.size() - 1; i >= 0; i--) {
					ModuleConfig mc = card2show.modules.get(i);
					if (mc == null
							|| !"attributeModule".equals(mc.module))
						continue;
					if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
							ModuleNameEnum.school, language, resources).equals(
							mc.name)) {
						mc.index = card.modules.size();
						card.modules.add(mc);
						card2show.modules.remove(i);
						hasl = true;
					}
				}

				if (!hasl) {
					card.modules.add(ModuleConfig.createAttribute(mne,
							card.modules.size(), language, resources));
				}
			} else if (ModuleNameEnum.companyIntro == mne) {// 企业简介
				boolean hasl = false;
				for (int i = card2show.modules.size() - 1; i >= 0; i--) {
					ModuleConfig mc = card2show.modules.get(i);
					if (mc == null
							|| !"attributeModule".equals(mc.module))
						continue;
					if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
							ModuleNameEnum.companyIntro, language, resources)
							.equals(mc.name)) {
						mc.index = card.modules.size();
						card.modules.add(mc);
						card2show.modules.remove(i);
						hasl = true;
						break;
					}
				}

				if (!hasl) {
					card.modules.add(ModuleConfig.createAttribute(mne,
							card.modules.size(), language, resources));
				}
			} else if (ModuleNameEnum.netStore == mne) {// 网上商店
				boolean hasl = false;
				for (int i = card2show.modules.size() - 1; i >= 0; i--) {
					ModuleConfig mc = card2show.modules.get(i);
					if (mc == null
							|| !"attributeModule".equals(mc.module))
						continue;
					if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
							ModuleNameEnum.netStore, language, resources)
							.equals(mc.name)) {
						mc.index = card.modules.size();
						card.modules.add(mc);
						card2show.modules.remove(i);
						hasl = true;
						break;
					}
				}

				if (!hasl) {
					card.modules.add(ModuleConfig.createAttribute(mne,
							card.modules.size(), language, resources));
				}
			} else if (ModuleNameEnum.supplyDemand == mne) {// 求购/供应
				boolean hasl = false;
				for (int i = card2show.modules.size() - 1; i >= 0; i--) {
					ModuleConfig mc = card2show.modules.get(i);
					if (mc == null
							|| !"attributeModule".equals(mc.module))
						continue;
					if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
							ModuleNameEnum.supplyDemand, language, resources)
							.equals(mc.name)) {
						mc.index = card.modules.size();
						card.modules.add(mc);
						card2show.modules.remove(i);
						hasl = true;
						break;
					}
				}

				if (!hasl) {
					card.modules.add(ModuleConfig.createAttribute(mne,
							card.modules.size(), language, resources));
				}
			} else if (ModuleNameEnum.businessIntro == mne) {// 业务介绍
				boolean hasl = false;
				for (int i = card2show.modules.size() - 1; i >= 0; i--) {
					ModuleConfig mc = card2show.modules.get(i);
					if (mc == null
							|| !"attributeModule".equals(mc.module))
						continue;
					if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
							ModuleNameEnum.businessIntro, language, resources)
							.equals(mc.name)) {
						mc.index = card.modules.size();
						card.modules.add(mc);
						card2show.modules.remove(i);
						hasl = true;
						break;
					}
				}
				if (!hasl) {
					card.modules.add(ModuleConfig.createAttribute(mne,
							card.modules.size(), language, resources));
				}
			} else if (ModuleNameEnum.companyHonour == mne) {// 企业荣誉
				boolean hasl = false;
				for (int i = card2show.modules.size() - 1; i >= 0; i--) {
					ModuleConfig mc = card2show.modules.get(i);
					if (mc == null
							|| !"attributeModule".equals(mc.module))
						continue;
					if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
							ModuleNameEnum.companyHonour, language, resources)
							.equals(mc.name)) {
						mc.index = card.modules.size();
						card.modules.add(mc);
						card2show.modules.remove(i);
						hasl = true;
						break;
					}
				}
				if (!hasl) {
					card.modules.add(ModuleConfig.createAttribute(mne,
							card.modules.size(), language, resources));
				}
			} else if (ModuleNameEnum.companyService == mne) {// 品质服务
				boolean hasl = false;
				for (int i = card2show.modules.size() - 1; i >= 0; i--) {
					ModuleConfig mc = card2show.modules.get(i);
					if (mc == null
							|| !"attributeModule".equals(mc.module))
						continue;
					if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
							ModuleNameEnum.companyService, language, resources)
							.equals(mc.name)) {
						mc.index = card.modules.size();
						card.modules.add(mc);
						card2show.modules.remove(i);
						hasl = true;
						break;
					}
				}
				if (!hasl) {
					card.modules.add(ModuleConfig.createAttribute(mne,
							card.modules.size(), language, resources));
				}
			} else if (ModuleNameEnum.academic == mne) {// 学术服务
				boolean hasl = false;
				for (int i = card2show.modules.size() - 1; i >= 0; i--) {
					ModuleConfig mc = card2show.modules.get(i);
					if (mc == null
							|| !"attributeModule".equals(mc.module))
						continue;
					if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
							ModuleNameEnum.academic, language, resources)
							.equals(mc.name)) {
						mc.index = card.modules.size();
						card.modules.add(mc);
						card2show.modules.remove(i);
						hasl = true;
						break;
					}
				}
				if (!hasl) {
					card.modules.add(ModuleConfig.createAttribute(mne,
							card.modules.size(), language, resources));
				}
			} else if (ModuleNameEnum.representative == mne) {
				boolean hasl = false;
				for (int i = card2show.modules.size() - 1; i >= 0; i--) {
					ModuleConfig mc = card2show.modules.get(i);
					if (mc == null
							|| !"attributeModule".equals(mc.module))
						continue;
					if (ModuleItemNameUtil.ModuleNameUtil.getModuleName(
							ModuleNameEnum.representative, language, resources)
							.equals(mc.name)) {
						mc.index = card.modules.size();
						card.modules.add(mc);
						card2show.modules.remove(i);
						hasl = true;
						break;
					}
				}
				if (!hasl) {
					card.modules.add(ModuleConfig.createAttribute(mne,
							card.modules.size(), language, resources));
				}
			} else if (ModuleNameEnum.add == mne) {
				boolean hasl = false;

				for (int i = card2show.modules.size() - 1; i >= 0; i--) {
					ModuleConfig mc = card2show.modules.get(i);
					if (mc == null
							|| !"attributeModule".equals(mc.module))
						continue;
					// Custom modules are recognised by CardUtil.isAddModule rather than by an
					// exact name match.
					if (CardUtil.isAddModule(mc.name, language, resources)) {
						mc.index = card.modules.size();
						card.modules.add(mc);
						card2show.modules.remove(i);
						hasl = true;
						break;
					}
				}
				if (!hasl) {
					card.modules.add(ModuleConfig.createAttribute(mne,
							card.modules.size(), language, resources));
				}
			}
		}

		// The name shown comes from visitingCardModule, not from the copied card2show.cardName.
		initModuleByCard(card, currentLanguage, visitingCardModule.cardName);
	}

	/**
	 * A null or module-less preset is ignored. Otherwise the on-screen edits are captured into the
	 * current language card, the preset is merged into it, cardModules is derived from the result
	 * so the merged modules are kept, and the screen is re-rendered when the merged card has
	 * modules.
	 */
	final void mergeCard(VisitingCardModule mergedCard) {
		if (mergedCard == null || mergedCard.modules == null
				|| mergedCard.modules.size() <= 0)
			return;
		if (currentLanguage == ModuleItemNameUtil.Language.EN) {
			cardEN = CardCreateUtil.getModuleWithView(visitingCardModule,
					cardId, cardName, root, currentLanguage, context);

			CardUtil.mergeCard(cardEN, mergedCard, currentLanguage, resources);

			cardModules = CardUtil.getCardModulesByCard(cardEN,
					currentLanguage, resources);
			if (cardEN != null && cardEN.modules != null
					&& cardEN.modules.size() > 0) {
				initWithModules(cardEN, currentLanguage);
			}
		} else {
			cardCH = CardCreateUtil.getModuleWithView(visitingCardModule,
					cardId, cardName, root, currentLanguage, context);

			CardUtil.mergeCard(cardCH, mergedCard, currentLanguage, resources);
			cardModules = CardUtil.getCardModulesByCard(cardCH,
					currentLanguage, resources);
			if (cardCH != null && cardCH.modules != null
					&& cardCH.modules.size() > 0) {
				initWithModules(cardCH, currentLanguage);
			}
		}

	}

	/**
	 * Saving needs a name detail and a loaded card. The current language's views are captured and
	 * checked for required items, stopping if the check fails. Then the language, the joined
	 * language parts, the theme and the fields filled from modules are written onto
	 * visitingCardModule before it is sent. With an id already present, saveOrGetId shows
	 * "正在保存..." and success ends in handler message 10003.
	 */
	private void save() {
		if (cardName.getDetail() == null) {

			MessageUtils.showToast(context, "请输入名片名称！");
			return;
		}

		if (visitingCardModule == null) {
			MessageUtils.showToast(context, "数据出错！");
			return;
		}

		if (currentLanguage == ModuleItemNameUtil.Language.EN) {
			cardEN = CardCreateUtil.getModuleWithView(visitingCardModule,
					cardId, cardName, root, currentLanguage, context);
			if (!CardUtil.checkItemRequired(cardEN, currentLanguage, context)) {
				return;
			}

			if (cardModules != null) {
				// The other language's card is given a non-empty module list only when a module
				// order exists.
				checkCard(cardCH);
			}
		} else {
			cardCH = CardCreateUtil.getModuleWithView(visitingCardModule,
					cardId, cardName, root, currentLanguage, context);

			if (!CardUtil.checkItemRequired(cardCH, currentLanguage, context)) {
				return;
			}

			if (cardModules != null) {
				checkCard(cardEN);
			}
		}

		visitingCardModule.language = LanguageUtil
				.getLanguageStr(currentLanguage);

		// cardAssemble's result replaces the field, so the theme and fill steps act on the
		// assembled card.
		visitingCardModule = CardUtil.cardAssemble(visitingCardModule, cardCH,
				cardEN, cardOther);

		visitingCardModule.theme = ThemeUtil.getThemeStr(theme);

		VisitingCardModule.fillFromModules(visitingCardModule, resources);

		saveOrGetId(visitingCardModule);
	}

	/**
	 * Sends the card to cardSave on a background thread; the dialog says saving when the card has
	 * an id and loading when it is only getting one. Whether the current card lacks an id decides
	 * the outcome. When it lacks one, the returned id is stored on it and 10001 is sent. Otherwise
	 * the passed card becomes current with the returned id and 10003 is sent. On failure, 10002
	 * (closing the screen) is sent when the current card has no id, and 10004 (toast only)
	 * otherwise.
	 */
	final void saveOrGetId(final VisitingCardModule cardmodule) {
		if (cardmodule != null && !CommonUtils.isBlank(cardmodule.id)) {
			dialog = ProgressDialogUtil.show(this, "正在保存...");
		} else {
			dialog = ProgressDialogUtil.show(this, "正在加载...");
		}

		TaskExecutor.getInstance().executeInBackground(new Runnable() {

			@Override
			public void run() {
				try {
					String id = ApiVisitingCard.cardSave(context, cardmodule);
					if (visitingCardModule == null
							|| CommonUtils.isBlank(visitingCardModule.id)) {
						visitingCardModule.id = id;
						visitingCardModule.language = LanguageUtil
								.getLanguageStr(currentLanguage);
						LogUtil.logError("cardid : " + id);

						if (handler != null) {
							handler.sendEmptyMessage(10001);
						}
					} else {
						if (handler != null) {

							// The passed card replaces the field, so the assembled card from save
							// is what handler 10003 caches locally.
							visitingCardModule = cardmodule;
							visitingCardModule.id = id;
							handler.sendEmptyMessage(10003);
						}
					}
				} catch (Exception e) {
					if (visitingCardModule != null
							&& CommonUtils.isBlank(visitingCardModule.id)) {
						handler.sendMessage(handler.obtainMessage(10002,
								AppException.getMsg(e)));
					} else {
						handler.sendMessage(handler.obtainMessage(10004,
								AppException.getMsg(e)));
					}
					LogUtil.logException(e);

				}
			}
		});
	}

	/**
	 * Marks an intent so onCreate opens the module chooser in create mode.
	 */
	public static void setCreateIntent(Intent intent) {
		if (intent != null) {
			intent.putExtra(INTENT_CREATE, true);
		}
	}

	/**
	 * Marks an intent for edit mode; a null id is not written, which leaves the create or error
	 * path in onCreate.
	 */
	public static void setIntent(Intent intent, String cardId) {

		if (intent != null && cardId != null) {
			intent.putExtra(INTENT_CARDID, cardId);
		}
	}

	/**
	 * With no id and no loaded card the chooser opens fresh for create; otherwise it is seeded
	 * with the modules now shown in root.
	 */
	private void startModuleChoose() {

		if (CommonUtils.isBlank(cardId) && visitingCardModule == null) {// 创建

			startModuleChooseForCreate();
		} else {// 编辑
			startModuleChoose(CardCreateUtil.getViewCardModules(root));
		}
	}

	private void startModuleChoose(ArrayList modules) {
		Intent intent = new Intent(this, CardModuleChooseActivity.class);
		// The false flag passed to CardModuleChooseActivity.setIntent marks this as the edit
		// launch, as against the create launch below.
		CardModuleChooseActivity.setIntent(intent, modules, false);
		startActivityForResult(intent, edit_choose_reqCode);
	}

	private void startModuleChooseForCreate() {
		Intent intent = new Intent(this, CardModuleChooseActivity.class);
		// The create launch passes "isCreate" and expects "modules" and an optional "CARD"
		// template back.
		intent.putExtra("isCreate", true);
		startActivityForResult(intent, create_choose_reqCode);
	}

	/**
	 * Captures the shown views into the current language card, flips the language, and renders the
	 * other card. If the other card does not exist yet, root is cleared and blank views are built
	 * in the same module order; for example, editing Chinese with cardEN null shows empty English
	 * editors for the same modules. A null cardModules is first derived from the views so the
	 * order survives.
	 */
	private void switchLanguage() {
		if (ModuleItemNameUtil.Language.EN == currentLanguage) {
			cardEN = CardCreateUtil.getModuleWithView(visitingCardModule,
					cardId, cardName, root, currentLanguage, context);
			currentLanguage = ModuleItemNameUtil.Language.CH;

			if (cardModules == null) {
				cardModules = CardCreateUtil.getViewCardModules(root);
			}

			if (cardCH == null) {
				root.removeAllViews();
				initModuleByConfig(cardModules);
			} else {
				initWithModules(cardCH, currentLanguage);
			}

		} else {

			cardCH = CardCreateUtil.getModuleWithView(visitingCardModule,
					cardId, cardName, root, currentLanguage, context);
			currentLanguage = ModuleItemNameUtil.Language.EN;

			if (cardModules == null) {
				cardModules = CardCreateUtil.getViewCardModules(root);
			}

			if (cardEN == null) {
				root.removeAllViews();
				initModuleByConfig(cardModules);
			} else {
				initWithModules(cardEN, currentLanguage);
			}
		}
	}

	/**
	 * Shows the local file at once, then uploads it via the reflective storage_upload call with a
	 * loading indicator. A String result is stored as the view's tag. A null result shows the
	 * previous tag image again, building a URL with the login uid when the tag is not an http
	 * address, or clears the background when there is no tag, and then toasts the failure.
	 */
	private void uploadImage(final ImageView view, String ownerID,
			String uploadFile) {
		LogUtil.logError("uploadFile is" + uploadFile);
		ImageLoaderManager.getInstance().getImageLoader()
				.displayImage(uploadFile, view);

		ReflectionInvoker.invokeWithLoading(this, ApiContract.class,
				"storage_upload", new Object[] { context, ownerID,
						new File(uploadFile) }, new ResultCallback() {

					@Override
					public void callBack(Object result) {
						try {
							if (result == null) {
								Object old = view.getTag();
								if (old != null && old instanceof String) {
									String old_head = (String) old;
									old_head = old_head.startsWith("http") ? old_head
											: FileOpener.buildFileUrl(
													LoginUtil.getLoginUid2(),
													old_head);
									ImageLoaderManager.getInstance()
											.displayWithLoading(old_head, view,
													R.drawable.icon_head);
								} else {

									view.setBackgroundResource(R.color.transparent);
								}

								MessageUtils.showToast(context, "上传失败");
							} else if (result instanceof String) {
								view.setTag(result);
								LogUtil.logError("uploadFile id is"
										+ (String) result);

							}
						} catch (Exception e) {
							LogUtil.logException(e);
						}
					}
				});
	}

	/**
	 * Targets of the callbacks still running: chooseIV receives the cropped upload,
	 * chooseValueTextView the picked value, and companyView the company editor's result.
	 */
	private ImageView chooseIV;
	private ImageObtainDialog imageObtainDialog;
	private TextView chooseValueTextView;
	private View companyView;

	/**
	 * Remembers which image view to fill, then offers camera or gallery; the pick and crop results
	 * come back through onActivityResult.
	 */
	public void changOrCreateImage(ImageView iv) {
		this.chooseIV = iv;

		imageObtainDialog = new ImageObtainDialog(this, new ImageObtainType[] {
				ImageObtainType.camera, ImageObtainType.photo });
		imageObtainDialog.show();
	}

	/**
	 * Starts a single background lookup of a preset card by name and returns true, or returns
	 * false once a lookup has completed. The flag is set inside the task after the call returns,
	 * even when no card comes back, so it stays false while the request is in flight. A found card
	 * goes to handler message 10009 for merging.
	 */
	public boolean getCardByName(final String name) {
		if (hasGetPreset) {
			return false;
		} else {

			TaskExecutor.getInstance().executeInBackground(new Runnable() {

				@Override
				public void run() {
					try {
						VisitingCardModule vcm = ApiVisitingCard
								.getCardByName(context, name);
						hasGetPreset = true; 

						if (handler != null && vcm != null) {
							handler.sendMessage(handler.obtainMessage(10009,
									vcm));
						}
					} catch (Exception e) {
						LogUtil.logException(e);
					}
				}
			});

			return true;
		}
	}

	/**
	 * Only RESULT_OK results are handled, except that cancelling the create-mode chooser closes
	 * the screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {

			if (imageObtainDialog != null) {
				// A picked image goes to cropping first; only the cropped result is compressed and
				// uploaded, with the card id as owner.
				if (ImageObtainDialog.isImageObtailResult(requestCode)) {
					String[] result = imageObtainDialog.dealIntent(requestCode,
							data);
					if (result != null && result.length > 0) {
						imageObtainDialog.startCropImage(this, result[0]);
					}
				} else if (ImageObtainDialog.isCropImage(requestCode)) {
					String[] result = imageObtainDialog.dealIntent(requestCode,
							data);
					if (result != null && result.length > 0) {

						String uploadFile = compression(result[0]);
						uploadImage(chooseIV, visitingCardModule.id, uploadFile);
					}
				}
			}

			// Request 10001 is the value picker; its "value" is written into the text view
			// remembered by startChooseValue.
			if (requestCode == 10001) {
				if (chooseValueTextView != null) {
					if (data != null) {
						String chooseV = data.getStringExtra("value");
						chooseValueTextView.setText(chooseV);
					}
				}

			} else if (requestCode == 10002) {

				// Import result: the chosen card id is loaded locally as a lead, which keeps this
				// card's id.
				if (data != null) {
					String cardId = data.getStringExtra("msg");
					getLocalData(cardId, true);
				}
			} else if (10 == requestCode) {
				if (data != null) {
					try {
						ArrayList companyItems = (ArrayList) data
								.getSerializableExtra("items");

						CardCreateUtil.setCompanyView(companyItems,
								currentLanguage, resources, companyView, root);

					} catch (Exception e) {
						LogUtil.logException(e);
					}
				}
			} else if (11 == requestCode) {
				if (data != null) {
					try {
						ArrayList schoolItems = (ArrayList) data
								.getSerializableExtra("items");
						CardCreateUtil.setSchoolView(schoolItems,
								currentLanguage, root);

					} catch (Exception e) {
						LogUtil.logException(e);
					}
				}
			} else if (12 == requestCode) {
				if (data != null) {
					try {
						ArrayList workItems = (ArrayList) data
								.getSerializableExtra("items");

						CardCreateUtil.setWorkView(workItems, currentLanguage,
								root);

					} catch (Exception e) {
						LogUtil.logException(e);
					}
				}
			} else if (15 == requestCode) {
				if (data != null) {
					try {
						ArrayList products = (ArrayList) data
								.getSerializableExtra("items");

						CardCreateUtil.setProductView(products,
								currentLanguage, root);

					} catch (Exception e) {
						LogUtil.logException(e);
					}
				}
			} else if (create_choose_reqCode == requestCode) {
				// The chooser's module list replaces cardModules before doCreateCard builds views
				// from it.
				cardModules = (ArrayList) data.getSerializableExtra("modules");
				VisitingCardModule cardCreate = null;
				if (data.hasExtra("CARD")) {
					cardCreate = (VisitingCardModule) data
							.getSerializableExtra("CARD");
				}
				doCreateCard(cardCreate);
			} else if (edit_choose_reqCode == requestCode) {
				// New module order in edit mode: the on-screen edits are captured first so the
				// rebuild keeps them.
				cardModules = (ArrayList) data.getSerializableExtra("modules");
				if (ModuleItemNameUtil.Language.EN == currentLanguage) {
					cardEN = CardCreateUtil.getModuleWithView(
							visitingCardModule, cardId, cardName, root,
							currentLanguage, context);

					initWithModules(cardEN, currentLanguage);
				} else {

					cardCH = CardCreateUtil.getModuleWithView(
							visitingCardModule, cardId, cardName, root,
							currentLanguage, context);

					initWithModules(cardCH, currentLanguage);
				}
			}
		} else if (resultCode == RESULT_CANCELED) {
			if (create_choose_reqCode == requestCode) {// create
				this.finish();// 关闭该页面
			}
		}
	}

	/**
	 * While the theme picker is showing, this does nothing. Otherwise a confirm dialog asks before
	 * leaving without saving, and confirming closes the screen.
	 */
	@Override
	public void onBackPressed() {
		initCoverflowUtil();
		if (!cardCreateCoverflowUtil.isThemeShow()) {
			if (checkNeedSave()) {

				new AlertDialog.Builder(this)
						.setTitle("确定放弃保存该名片...")
						.setIcon(R.drawable.card_mycard_normal)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();

			} else {
				finish();
			}
		}

	}

	/**
	 * Sets up the action bar and views, puts the card-name input at the top, then picks the mode
	 * from the intent extras. A card id starts edit mode and the create flag opens the module
	 * chooser; neither of them, or any exception, closes the screen with an error toast.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		//改变标题栏背景
		BitmapDrawable bd = (BitmapDrawable)getResources().getDrawable(R.drawable.title_background);
		getSupportActionBar().setBackgroundDrawable(bd);
		//改变底部标题栏背景
		BitmapDrawable bottombd = (BitmapDrawable)getResources().getDrawable(R.drawable.title_background);
		getSupportActionBar().setSplitBackgroundDrawable(bottombd);
		
		setContentView(R.layout.card_create_edit_activity);
		rootRL = (RelativeLayout) findViewById(R.id.rootRL);
		root = (LinearLayout) findViewById(R.id.root);
		cardnameRoot = (LinearLayout) findViewById(R.id.cardnameRoot);
		coverFlow = (CoverFlow) findViewById(R.id.coverflow);
		themeRL = (RelativeLayout) findViewById(R.id.themeRL);
		themeBigIV = (ImageView) findViewById(R.id.themeBigIV);
		context = (AppContext) getApplication();
		resources = getResources();
		// The name input is built with the starting language and is not rebuilt when the language
		// changes.
		cardName = new InputView1(this, currentLanguage);
		cardName.setDetail(getCardNameDetail());
		cardnameRoot.addView(cardName);
		Intent intent = getIntent();
		try {
			if (intent.hasExtra(INTENT_CARDID)) {
				cardId = intent.getStringExtra(INTENT_CARDID);
				doEditCard();

			} else if (intent.hasExtra(INTENT_CREATE)) {
				isCreat = true;
				startModuleChoose();
			} else {
				MessageUtils.showToast(context, "数据错误，无法创建名片！");
				finish();
			}
		} catch (Exception e) {
			MessageUtils.showToast(context, "数据错误，无法创建名片！");
			finish();
		}
	}

	/**
	 * Adds the language switch, module choice and save items; 2 is the always-show action flag.
	 * onOptionsItemSelected identifies these items by their title text, so the titles must match
	 * there.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("中英切换").setVisible(true)
				.setIcon(R.drawable.language_switch).setShowAsAction(2);
		menu.add("模块选择").setVisible(true).setIcon(R.drawable.choose_model_icon)
				.setShowAsAction(2);
		;
		MenuItem mi = menu.add("保存").setVisible(true);
		mi.setIcon(R.drawable.sc).setShowAsAction(2);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Ignores every item, home included, while the theme picker is showing. Other items are
	 * dispatched by title, and home is dispatched by item id. It always returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menu) {
		initCoverflowUtil();
		if (!cardCreateCoverflowUtil.isThemeShow()) {
			String title = menu.getTitle().toString();
			if ("保存".equals(title)) {
				save();
			} else if ("导入".equals(title)) {
				startActivityForResult(new Intent(CreateCardActivty.this,
						MyCardListActivity.class), 10002);
			} else if ("模块选择".equals(title)) {
				startModuleChoose();
			} else if ("中英切换".equals(title)) {
				switchLanguage();
			}

			switch (menu.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;

			}
		}

		return true;
	}

	/**
	 * Remembers the text view to fill and opens the value picker with type, field name and
	 * language; the result arrives as request 10001.
	 */
	public void startChooseValue(TextView tv, String fieldName,
			ChooseType type) {
		this.chooseValueTextView = tv;
		Intent intent = new Intent(this, ChooseValuesActivity.class);
		ChooseValuesActivity.setIntent(intent, type, fieldName, currentLanguage);
		startActivityForResult(intent, 10001);
	}

	/**
	 * Sends the company items now in the views plus the language; result 10 rebuilds them into the
	 * remembered company view.
	 */
	public void startCompany(View view) {
		this.companyView = view;
		Intent intent = new Intent(this, CompanyEditActivity.class);
		ArrayList items = CardCreateUtil.getItemsFromView(root,
				ModuleNameEnum.company);

		intent.putExtra("items", items);
		intent.putExtra("language", currentLanguage);
		startActivityForResult(intent, 10);
	}

	/**
	 * Also passes the card id, falling back to cardId when no card is loaded; result 15 updates
	 * the product views.
	 */
	public void startProduct() {
		Intent intent = new Intent(this, ProductEditActivity.class);
		ArrayList items = CardCreateUtil.getItemsFromView(root,
				ModuleNameEnum.product);
		intent.putExtra("items", items);
		intent.putExtra("language", currentLanguage);
		intent.putExtra("cardid", visitingCardModule == null ? cardId
				: visitingCardModule.id);
		startActivityForResult(intent, 15);
	}

	/**
	 * Sends the school items now in the views; result 11 writes the edited list back.
	 */
	public void startSchool() {
		Intent intent = new Intent(this, SchoolEditActivity.class);
		ArrayList items = CardCreateUtil.getItemsFromView(root,
				ModuleNameEnum.school);
		intent.putExtra("items", items);
		intent.putExtra("language", currentLanguage);
		startActivityForResult(intent, 11);
	}

	/**
	 * Sends the work items now in the views; result 12 writes the edited list back.
	 */
	public void startWork() {
		Intent intent = new Intent(this, WorkEditActivity.class);
		ArrayList items = CardCreateUtil.getItemsFromView(root,
				ModuleNameEnum.work);

		intent.putExtra("items", items);
		intent.putExtra("language", currentLanguage);
		startActivityForResult(intent, 12);
	}

}
