/*
 * Stores visiting cards in the ORMLite table cardmodule and rebuilds their in-memory form. A card
 * comes either from a server map through parseFromMap or from a stored row whose jsonStr is
 * decoded by parseJson. Both paths then run fillFromModules and addWorkDetails and sort the
 * modules with IndexComparator. save serializes the card into jsonStr with toJson before writing,
 * because modules and the derived name, company and position fields are not columns. Every query
 * and delete is scoped to the value getLoginUpperUid returns, stored in myid.
 */
package com.rd.bean;

import lombok.SneakyThrows;

import android.content.res.Resources;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.norletor.util.JsonNode;
import com.norletor.util.iface.IProguardFields;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.dbhelper.DaoManager;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.LanguageUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil.ModuleNameEnum;
import com.rd.widget.visitingCard.utils.WorkPositionItemUtil;
import com.rd.widget.visitingCard.utils.WorkPositionItemUtil.WorkItemDetailPosition;
import com.rd.widget.visitingCard.utils.WorkPositionItemUtil.WorkItemPosition;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@DatabaseTable(tableName = "cardmodule")
public class VisitingCardModule extends BaseBean implements IProguardFields {
	private static final long serialVersionUID = -2912676136446182426L;
	/**
	 * Holds the toJson snapshot written by save. parseJson reads it back, and it is the only
	 * stored source of modules.
	 */
	@DatabaseField
	public String jsonStr;
	@DatabaseField
	public String id;// 模版id
	@DatabaseField
	public String category;
	@DatabaseField
	public String cardName;// 模版名称
	@DatabaseField
	public boolean update;
	/**
	 * Owner of the card; loadLocalCards and loadOtherCards split rows by comparing it with the
	 * current login uid.
	 */
	@DatabaseField
	public String userId;
	public String userName;
	public String headPic;
	public String companyName;
	/**
	 * Set from the current login on parse and save, and used as a filter by every query and delete
	 * here, so each login only sees its own rows.
	 */
	@DatabaseField
	public String myid;
	@DatabaseField
	public String time;
	@DatabaseField
	public String theme;
	@DatabaseField
	public String language;
	public String status = "normal";

	public String position;

	/**
	 * Not a column. It is filled from the map's data list or from jsonStr, and parseJson appends
	 * to it without clearing it first.
	 */
	public List<ModuleConfig> modules = new ArrayList<ModuleConfig>();

	public String getId() {
		return id;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCardName() {
		return cardName;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Builds a card from a server map. Scalar keys are copied, myid comes from the current login
	 * rather than the map, and each data element becomes a ModuleConfig; then the derived fields
	 * are filled and the modules sorted.
	 */
	public static VisitingCardModule parseFromMap(AppContext context,
			JsonNode map) {
		VisitingCardModule instance = new VisitingCardModule();
		instance.id = map.getString("id");
		instance.cardName = map.getString("cardName");
		instance.update = map.get("update").asBoolean();
		instance.myid = AppContextAttachForStart.getInstance()
				.getLoginUpperUid();
		instance.time = map.getString("time");
		instance.category = map.getString("category");
		instance.userId = map.getString("userId");
		instance.theme = map.getString("theme");
		instance.language = map.getString("language");

		List datas = map.get("data").asList();
		// Stops at the first null or empty element, so entries after it are not read.
		if (datas != null && datas.size() > 0) {
			for (Object data : datas) {
				if (data == null || ((JsonNode) data).isEmpty()) {
					break;
				} else {
					instance.modules.add(ModuleConfig.parse(((JsonNode) data),
							context.getResources()));
				}
			}
		}
		// Null resources make both helpers skip. The sort runs last so that configs inserted by
		// addWorkDetails are placed by the comparator too.
		fillFromModules(instance, context.getResources());
		addWorkDetails(instance, context.getResources());
		IndexComparator comparator = new IndexComparator();
		Collections.sort(instance.modules, comparator);
		return instance;
	}

	/**
	 * 加载当前用户的名片数据
	 */
	@SneakyThrows
	public static List loadLocalCards(AppContext context) {
		// Selects rows stored under the current login whose owner is that same login, i.e. the
		// user's own cards, and rebuilds each row's modules from jsonStr. SneakyThrows lets
		// SQLException escape without being declared.
		List result = DaoManager.getInstance(context).dao_cardmodule
				.queryBuilder()
				.where()
				.eq("myid",
						AppContextAttachForStart.getInstance()
								.getLoginUpperUid()).and()
				.eq("userId",// 拥有者
						AppContextAttachForStart.getInstance()
								.getLoginUpperUid()).query();
		if (result != null) {
			for (VisitingCardModule bean : (List<VisitingCardModule>) result) {
				VisitingCardModule.parseJson(bean, context.getResources());
			}
		}
		return result;
	}

	/**
	 * Replaces any stored row with the same id for this login: the old row is deleted first.
	 * jsonStr is taken from toJson before userId is upper-cased, so the snapshot keeps the
	 * caller's casing while the column holds upper-case.
	 */
	@SneakyThrows
	public static void save(AppContext context, VisitingCardModule instance) {
		if (instance != null) {
			deleteById(context, instance.getId());
			instance.jsonStr = toJson(instance);
			instance.userId = instance.userId.toUpperCase();
			instance.myid = AppContextAttachForStart.getInstance()
					.getLoginUpperUid();
			DaoManager.getInstance(context).dao_cardmodule.create(instance);
		}
	}

	/**
	 * Deletes only rows matching both the id and the current login; a null id does nothing.
	 */
	@SneakyThrows
	public static void deleteById(AppContext context, String id) {
		if (id != null) {
			DeleteBuilder deleteBuilder = DaoManager.getInstance(context).dao_cardmodule
					.deleteBuilder();
			deleteBuilder.where().eq("id", id).and()
					.eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid());
			DaoManager.getInstance(context).dao_cardmodule.delete(deleteBuilder
					.prepare());
		}
	}

	/**
	 * Saves each card in list order. Each save deletes and recreates its row, so a repeated
	 * non-null id keeps the last card.
	 */
	public static void saveAll(AppContext context, List instances) {
		if (instances != null) {
			for (VisitingCardModule instance : (List<VisitingCardModule>) instances) {
				save(context, instance);
			}
		}
	}

	/**
	 * Blanks the card, module and item ids to the empty string and resets every module index to 0,
	 * skipping null modules and items.
	 */
	public static void clearIds(VisitingCardModule card) {
		if (card != null) {
			card.id = "";
			for (ModuleConfig config : card.modules) {
				if (config != null) {
					config.id = "";
					config.index = 0;
					for (ModuleItemEntry item : config.items) {
						if (item != null) {
							item.id = "";
						}
					}
				}
			}
		}
	}

	/**
	 * Copies name and head picture from the base-info module, and company name and position from
	 * the company module. Only modules whose language resolves to the card's language count, and
	 * names are compared with the localized module name for that language (a company module's name
	 * carries its number after "_", as the editor saves it). If several items match,
	 * the last one wins. Null resources leave these fields untouched.
	 */
	public static void fillFromModules(VisitingCardModule instance,
			Resources resource) {
		if (resource != null) {
			if (instance != null && instance.modules != null) {
				Language cardLanguage = LanguageUtil
						.getLanguage(instance.language);
				for (ModuleConfig module : instance.modules) {
					if (module != null
							&& cardLanguage == LanguageUtil
									.getLanguage(module.language)) {
						if ("attributeModule".equals(module.module)) {
							if (ModuleNameUtil.getModuleName(
									ModuleNameEnum.baseinfo,
									cardLanguage,
									resource).equals(module.name)) {
								if (module.items != null) {
									for (ModuleItemEntry item : module.items) {
										if (item != null) {
											if (ItemNameUtil
													.getItemNameKey(ItemNameUtil.ItemNamesEnum.BASEINFO_NAME)
													.equals(item.type)) {
												instance.userName = item.value;
											} else if (ItemNameUtil
													.getItemNameKey(ItemNameUtil.ItemNamesEnum.BASEINFO_HEAD)
													.equals(item.type)) {
												instance.headPic = item.value;
											}
										}
									}
								}
							} else if (ModuleNameUtil.getModuleName(
									ModuleNameEnum.company,
									cardLanguage,
									resource).equals(String.valueOf(module.name).replaceFirst("_\\d+$", ""))) {
								if (module.items != null) {
									for (ModuleItemEntry item : module.items) {
										if (item != null) {
											if (ItemNameUtil
													.getItemNameKey(
															ItemNameUtil.ItemNamesEnum.COMPANY_NAME)
													.equals(item.type)) {
												instance.companyName = item.value;
											} else if (ItemNameUtil
													.getItemNameKey(
															ItemNameUtil.ItemNamesEnum.COMPANY_POSITION)
													.equals(item.type)) {
												instance.position = item.value;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 加载单个名片数据
	 */
	public static VisitingCardModule loadById(AppContext context, String id) throws SQLException {
		// queryForFirst returns null when no row matches, and then no parsing runs.
		VisitingCardModule result = (VisitingCardModule) DaoManager.getInstance(context).dao_cardmodule
				.queryBuilder().where().eq("id", id).and()
				.eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid())
				.queryForFirst();
		if (result != null) {
			VisitingCardModule.parseJson(result, context.getResources());
		}
		return result;

	}

	/**
	 * 将名片转换为json字符串
	 */
	public static String toJson(VisitingCardModule card) {
		// Serializes the card into the layout parseJson reads: top-level scalars, a data array of
		// modules, and an item array inside each module. A null card yields the empty string.
		String result = "";
		if (card != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("id", card.id);
				json.put("cardName", card.cardName);
				json.put("update", card.update);
				json.put("id", card.id);
				json.put("time", card.time);
				json.put("category", card.category);
				json.put("userId", card.userId);
				json.put("theme", card.theme);
				json.put("language", card.language);

				JSONArray configs = new JSONArray();
				for (ModuleConfig config : card.modules) {
					if (config != null) {
						JSONObject configJson = new JSONObject();
						configJson.put("name", config.name);
						configJson.put("module", config.module);
						configJson.put("index", config.index);
						configJson.put("id", config.id);
						configJson.put("language", config.language);

						JSONArray items = new JSONArray();
						for (ModuleItemEntry item : config.items) {
							if (item != null) {
								JSONObject itemJson = new JSONObject();
								itemJson.put("id", item.id);
								itemJson.put("title", item.title);
								itemJson.put("type", item.type);
								itemJson.put("value", item.value);
								itemJson.put("action", item.action);
								items.put(itemJson);
							}
						}
						configJson.put("item", items);
						configs.put(configJson);
					}
				}
				json.put("data", configs);
			} catch (Exception ex) {
				LogUtil.logException(ex);
			}
			result = json.toString();
		}
		return result;
	}

	/**
	 * 加载当前登录保存的全部名片（自己的和收到的）
	 */
	public static List queryAll(AppContext context) throws SQLException {
		// Returns all rows stored under the current login, own and received alike, each with
		// modules rebuilt from jsonStr.
		List result = DaoManager.getInstance(context).dao_cardmodule
				.queryBuilder()
				.where()
				.eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid())
				.query();
		if (result != null) {
			for (VisitingCardModule bean : (List<VisitingCardModule>) result) {
				VisitingCardModule.parseJson(bean, context.getResources());
			}
		}
		return result;
	}

	/**
	 * 加载其他用户的名片数据
	 * 
	 * @return List<VisitingCardModule>
	 */
	public static List loadOtherCards(AppContext context) throws SQLException {
		// Returns rows stored under the current login whose owner differs from that login, i.e.
		// received cards.
		List result = DaoManager.getInstance(context).dao_cardmodule
				.queryBuilder()
				.where()
				.eq("myid", AppContextAttachForStart.getInstance().getLoginUpperUid())
				.and()
				.ne("userId", // 拥有者不为当前用户
						AppContextAttachForStart.getInstance().getLoginUpperUid())
				.query();
		if (result != null) {
			for (VisitingCardModule bean : (List<VisitingCardModule>) result) {
				VisitingCardModule.parseJson(bean, context.getResources());
			}
		}
		return result;
	}

	/**
	 * 保存所有名片列表
	 */
	public static void saveAllCards(AppContext context, List instances) {
		// Runs the same per-card save as saveAll, in list order.
		if (instances != null) {
			for (VisitingCardModule instance : (List<VisitingCardModule>) instances) {
				VisitingCardModule.save(context, instance);
			}
		}
	}

	/**
	 * Restores fields from jsonStr, overwriting only the keys the JSON contains; a blank jsonStr
	 * leaves the bean untouched. Any parse error is logged and swallowed, so a bean can be left
	 * half-filled.
	 */
	public static void parseJson(VisitingCardModule bean, Resources resource) {
		if (bean != null && !CommonUtils.isBlank(bean.jsonStr)) {
			try {
				JSONObject json = new JSONObject(bean.jsonStr);
				if (json.has("id")) {
					bean.id = json.getString("id");
				}
				if (json.has("category")) {
					bean.category = json.getString("category");
				}
				if (json.has("cardName")) {
					bean.cardName = json.getString("cardName");
				}
				if (json.has("update")) {
					bean.update = json.getBoolean("update");
				}
				if (json.has("userId")) {
					bean.userId = json.getString("userId");
				}
				// toJson writes no myid key, so the myid column value normally stays.
				if (json.has("myid")) {
					bean.myid = json.getString("myid");
				}
				if (json.has("time")) {
					bean.time = json.getString("time");
				}
				if (json.has("theme")) {
					bean.theme = json.getString("theme");
				}
				if (json.has("language")) {
					bean.language = json.getString("language");
				}
				if (json.has("data")) {
					JSONArray datas = json.getJSONArray("data");
					if (datas != null && datas.length() > 0) {
						for (int i = 0; i < datas.length(); i++) {
							JSONObject data = datas.getJSONObject(i);
							// Modules are appended to the existing list, so parsing the same bean
							// twice doubles its modules.
							bean.modules.add(ModuleConfig.parseJson(data,
									resource));
						}
					}
				}
				fillFromModules(bean, resource);
				addWorkDetails(bean, resource);
				IndexComparator comparator = new IndexComparator();
				Collections.sort(bean.modules, comparator);
			} catch (Exception ex) {
				LogUtil.logException(ex);
			}
		}
	}

	// 按职位拆分工作经历条目
	private static void addWorkDetails(VisitingCardModule instance,
			Resources resource) {
		// Walks modules from the end. Inserting a new config at i pushes the current one to i+1,
		// and the next step visits i-1, so inserted configs are never rescanned.
		if (resource != null && instance != null && instance.modules != null) {
			for (int i = instance.modules.size() - 1; i >= 0; i--) {
				ModuleConfig config = instance.modules.get(i);
				// A work module matches by either its Chinese or its English localized name,
				// whatever the card's language.
				if (config != null
						&& "attributeModule".equals(config.module)
						&& (ModuleNameUtil.getModuleName(
								ModuleNameEnum.work, Language.CH, resource)
								.equals(config.name) || ModuleNameUtil
								.getModuleName(ModuleNameEnum.work,
										Language.EN, resource).equals(
										config.name))) {
					if (config.items != null) {
						// Items are also scanned backwards, so the START_TIME and END_TIME entries
						// appended to this module land above j and are not revisited.
						for (int j = config.items.size() - 1; j >= 0; j--) {
							ModuleItemEntry item = config.items.get(j);
							if (item != null
									&& ItemNameUtil
											.getItemNameKey(ItemNameUtil.ItemNamesEnum.WORK_INTOR)
											.equals(item.type)) {
								int count = 0;
								// The position list is derived once from the original item.value,
								// so rewriting item.value below does not change this loop.
								for (WorkItemPosition position : (ArrayList<WorkItemPosition>) WorkPositionItemUtil
										.getWorkItemPositions(item.value)) {
									if (position != null) {
										WorkItemDetailPosition detail = WorkPositionItemUtil
												.getWorkItemDetailPosition(position);
										// Positions with a null detail or blank position text are
										// skipped and do not advance count.
										if (detail != null
												&& !CommonUtils
														.isBlank(detail.position)) {
											// count counts the kept positions: the first rewrites
											// this module, and each later one gets its own module.
											// For example, two positions give the original module
											// with position one plus its start and end times, and
											// one inserted module with position two, its times and
											// a copy of the company entry.
											if (count != 0) {
												// The new module copies index, language, module and
												// name, and holds this position's entries below.
												ModuleConfig newConfig = new ModuleConfig();
												newConfig.index = config.index;
												newConfig.language = config.language;
												newConfig.module = config.module;
												newConfig.name = config.name;
												ModuleItemEntry entryPosition = new ModuleItemEntry();
												entryPosition.type = ItemNameUtil
														.getItemNameKey(ItemNameUtil.ItemNamesEnum.WORK_INTOR);
												entryPosition.value = detail.position;
												newConfig.items
														.add(entryPosition);
												ModuleItemEntry entryStartTime = new ModuleItemEntry();
												entryStartTime.type = ItemNameUtil
														.getItemNameKey(ItemNameUtil.ItemNamesEnum.START_TIME);
												entryStartTime.value = detail.startDate;
												newConfig.items
														.add(entryStartTime);
												ModuleItemEntry entryEndTime = new ModuleItemEntry();
												entryEndTime.type = ItemNameUtil
														.getItemNameKey(ItemNameUtil.ItemNamesEnum.END_TIME);
												entryEndTime.value = detail.endDate;
												newConfig.items.add(entryEndTime);
												// Adds a copy of the last WORK_COMPANY entry of the
												// module; nothing is added if the module has none.
												for (int k = config.items
														.size() - 1; k >= 0; k--) {
													ModuleItemEntry entry = config.items
															.get(k);
													if (entry != null
															&& ItemNameUtil
																	.getItemNameKey(ItemNameUtil.ItemNamesEnum.WORK_COMPANY)
																	.equals(entry.type)) {
														ModuleItemEntry entryCompany = new ModuleItemEntry();
														entryCompany.type = entry.type;
														entryCompany.value = entry.value;
														newConfig.items
																.add(entryCompany);
														break;
													}
												}
												// Each insert at i lands before the original module
												// and before configs inserted for earlier positions,
												// so before sorting the later positions come first.
												instance.modules.add(i,
														newConfig);
											} else {
												// The existing description item now holds only the
												// first position's text.
												item.value = detail.position;
												ModuleItemEntry entryStartTime = new ModuleItemEntry();
												entryStartTime.type = ItemNameUtil
														.getItemNameKey(ItemNameUtil.ItemNamesEnum.START_TIME);
												entryStartTime.value = detail.startDate;
												config.items
														.add(entryStartTime);
												ModuleItemEntry entryEndTime = new ModuleItemEntry();
												entryEndTime.type = ItemNameUtil
														.getItemNameKey(ItemNameUtil.ItemNamesEnum.END_TIME);
												entryEndTime.value = detail.endDate;
												config.items.add(entryEndTime);
											}
											count++;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
