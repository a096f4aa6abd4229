package com.rd.widget.visitingCard.utils;

import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工作经历中的职位条目。一段工作经历的 WORK_INTOR 值可以保存多个职位，格式为 JSON 数组，
 * 每个职位是一个对象 {"position":"职位","startDate":"开始","endDate":"结束"}；普通文本不含职位列表。
 */
public class WorkPositionItemUtil {

	private static final String KEY_POSITION = "position";
	private static final String KEY_START = "startDate";
	private static final String KEY_END = "endDate";

	/**
	 * 保存形式的一个职位（JSON 对象文本）
	 */
	public static class WorkItemPosition implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		public String value;

		public WorkItemPosition() {
		}

		public WorkItemPosition(String value) {
			this.value = value;
		}
	}

	/**
	 * 拆开后的一个职位：职位名称与起止时间
	 */
	public static class WorkItemDetailPosition implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		public String position;
		public String startDate;
		public String endDate;
	}

	/**
	 * 拆分 WORK_INTOR 值中的职位列表；不是职位列表的值（普通文本、空值）得到空列表。
	 */
	public static ArrayList getWorkItemPositions(String value) {
		ArrayList<WorkItemPosition> result = new ArrayList<WorkItemPosition>();
		if (CommonUtils.isBlank(value) || !value.trim().startsWith("[")) {
			return result;
		}
		try {
			JSONArray array = new JSONArray(value.trim());
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					result.add(new WorkItemPosition(obj.toString()));
				}
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		return result;
	}

	/**
	 * 解析一个职位；无法解析时返回 null。
	 */
	public static WorkItemDetailPosition getWorkItemDetailPosition(WorkItemPosition position) {
		if (position == null || CommonUtils.isBlank(position.value)) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(position.value);
			WorkItemDetailPosition detail = new WorkItemDetailPosition();
			detail.position = obj.optString(KEY_POSITION, "");
			detail.startDate = obj.optString(KEY_START, "");
			detail.endDate = obj.optString(KEY_END, "");
			return detail;
		} catch (Exception e) {
			LogUtil.logException(e);
			return null;
		}
	}

	/**
	 * 把职位写成保存形式；null 得到 null。
	 */
	public static WorkItemPosition getWorkItemPosition(WorkItemDetailPosition detail) {
		if (detail == null) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject();
			obj.put(KEY_POSITION, detail.position == null ? "" : detail.position);
			obj.put(KEY_START, detail.startDate == null ? "" : detail.startDate);
			obj.put(KEY_END, detail.endDate == null ? "" : detail.endDate);
			return new WorkItemPosition(obj.toString());
		} catch (Exception e) {
			LogUtil.logException(e);
			return null;
		}
	}

	/**
	 * 一段工作经历折成一行显示：键为“开始 ~ 结束”（结束为至今时显示“至今”），值为“公司  职位”。
	 * 没有条目的经历返回 null。
	 */
	public static ModuleItemEntry getDetail(ModuleConfig config) {
		if (config == null || config.items == null || config.items.size() == 0) {
			return null;
		}
		String start = "";
		String end = "";
		String company = "";
		String intro = "";
		for (ModuleItemEntry item : config.items) {
			if (item == null) {
				continue;
			}
			if (ItemNameUtil.getItemNameKey(ItemNamesEnum.START_TIME).equals(item.type)) {
				start = item.value == null ? "" : item.value;
			} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.END_TIME).equals(item.type)) {
				if (!CommonUtils.isBlank(item.value)) {
					end = CardUtil.isSoFar(item.value) ? "至今" : item.value;
				}
			} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.WORK_COMPANY).equals(item.type)) {
				company = item.value == null ? "" : item.value;
			} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.WORK_INTOR).equals(item.type)) {
				intro = item.value == null ? "" : item.value;
				ArrayList positions = getWorkItemPositions(intro);
				if (positions.size() > 0) {
					StringBuilder names = new StringBuilder();
					for (Object obj : positions) {
						WorkItemDetailPosition p = getWorkItemDetailPosition((WorkItemPosition) obj);
						if (p != null && !CommonUtils.isBlank(p.position)) {
							if (names.length() > 0) {
								names.append("  ");
							}
							names.append(p.position);
						}
					}
					intro = names.toString();
				}
			}
		}
		ModuleItemEntry detail = new ModuleItemEntry();
		detail.type = start + " ~ " + end;
		detail.value = company + "  " + intro;
		return detail;
	}
}
