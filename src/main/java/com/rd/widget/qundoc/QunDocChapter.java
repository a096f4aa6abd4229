/*
 * Holds one chapter of a shared document as the server describes it, and wraps the server calls
 * that read, lock, store, reorder and export chapters. Every instance built from server data goes
 * through parse: a single chapter from getQunDocChapter, a batch from parseList, or the state
 * snapshot in updateChapters. The Handler-based calls each post at most one message, and when a
 * call fails replyError picks its what code. beginEdit overwrites the lock fields with the granted
 * lock before handing the chapter out, and instances sort by descending version through compareTo.
 */
package com.rd.widget.qundoc;

import android.os.Build;
import android.os.Handler;

import com.norletor.core.LoginUtil;
import com.norletor.util.JsonNode;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.bean.BaseBean;
import com.rd.common.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class QunDocChapter extends BaseBean implements Cloneable,Comparable  {
	private String id = "";// 主键
	private String chapterid = "";// 章节ID
	private String qundocid = "";// qundocid
	private String chaptertitle = "";// 章节标题
	private String chaptercontent = "";// 章节内容
	private int chapterindex = -1;// 顺序号
	private String creator = "";// 创建者
	private String creatorname = "";// 创建姓名
	private String createtime = "";// 创建时间
	private int version = -1;// 版本号
	private String status = "";// 状态
	private String chaptertype = "";// 类型
	private Boolean locked = false;// 是否锁定
	private String lockedby = "";// 锁定者
	private String lockedbyname = "";// 锁定者姓名
	private String lockedtime = "";// 锁定日期
	private String updatetime = "";// 更新时间
	private int versioncount = 0;// 总共版本个数
	/**
	 * editplace is sent with uploadOnly, but editdevice is only read by parse; uploads always send
	 * the current device() instead.
	 */
	private String editplace = "";
	private String editdevice = "";
	private String lockingplace = "";
	private String lockingdevice = "";

	/**
	 * Compares field by field and returns true only when both chapters are non-null and these all
	 * match: id, chapter id, document id, title, content, index, creator, creator name, creation
	 * time, version and type. Status, the lock fields, update time, version count and the edit
	 * place and device are ignored. A null field in c gives false even when d's is null too. Being
	 * static with two parameters, it does not override Object.equals and applies only where called
	 * by name.
	 */
	public static Boolean equals(QunDocChapter c, QunDocChapter d) {
		if (c != null && d != null) {
			if (c.getId() != null && c.getId().equals(d.getId())) {
				if (c.getChapterId() != null
						&& c.getChapterId().equals(d.getChapterId())) {
					if (c.getQunDocId() != null
							&& c.getQunDocId().equals(d.getQunDocId())) {
						if (c.getChapterTitle() != null
								&& c.getChapterTitle().equals(
										d.getChapterTitle())) {
							if (c.getChapterContent() != null
									&& c.getChapterContent().equals(
											d.getChapterContent())) {
								if (c.getChapterIndex() == d.getChapterIndex()) {
									if (c.getCreator() != null
											&& c.getCreator().equals(
													d.getCreator())) {
										if (c.getCreatorName() != null
												&& c.getCreatorName().equals(
														d.getCreatorName())) {
											if (c.getCreateTime() != null
													&& c.getCreateTime()
															.equals(d.getCreateTime())) {
												if (c.getVersion() == d
														.getVersion()) {
													if (c.getChapterType() != null
															&& c.getChapterType().equals(d
																	.getChapterType())) {

														return true;
													} else {
														return false;
													}
												} else {
													return false;
												}
											} else {
												return false;
											}
										} else {
											return false;
										}
									} else {
										return false;
									}

								} else {
									return false;
								}
							} else {
								return false;
							}
						} else {
							return false;
						}
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}

		} else {
			return false;
		}

	}

	/**
	 * Fetches one chapter and returns null when the response is null, empty or has exist false;
	 * otherwise it parses the "chapter" object. An AppException passes through unchanged and keeps
	 * the server's message. Any other failure, including a parse error, becomes a plain Exception
	 * carrying only a fixed message.
	 */
	public static QunDocChapter getQunDocChapter(String qundocid,
			String chapterid) throws Exception {
		try {
			JsonNode data = ApiClient.qundocChapterGet(AppContext.getAppContext(),qundocid,chapterid);
			if(data!=null&&!data.isEmpty()&&data.getBoolean("exist")){
				return QunDocChapter.parse(data.get("chapter")) ;
			}else{
				return null;
			}
			
		} catch (AppException e) {
			throw e;
		} catch (Exception e) {
			throw new Exception("数据错误！");
		}

	}

	/**
	 * Builds a chapter from one chapter object of the server's JSON, copying every field. Callers
	 * pass the "chapter" object of a single read or one element of a "list" or "chapters" array.
	 */
	public static QunDocChapter parse(JsonNode modeJson) {
		QunDocChapter pageData = new QunDocChapter();
		pageData.setId(modeJson.get("id").asString());
		pageData.setChapterId(modeJson.get("chapterid").asString());
		pageData.setQunDocId(modeJson.get("qundocid").asString());
		pageData.setChapterTitle(modeJson.get("chaptertitle").asString());
		// Content is read into a local first so the style prefix can be added before it is stored.
		// The test for the exact style text stops the prefix from doubling when content that
		// already contains it is parsed again.
		String str = modeJson.get("chaptercontent").asString();
		// tables need a cell style to render with borders and padding
		if(str.contains("<table")&&!str.contains("<style>td{padding: 5px 10px; border: 1px solid #ccc;}</style>")){
		// For example "<table><tr><td>a</td></tr></table>" becomes the style element followed by
		// that table; content without "<table" is kept as it is.
		str= "<style>td{padding: 5px 10px; border: 1px solid #ccc;}</style>"+ str;
		}
		pageData.setChapterContent(str);
		pageData.setChapterIndex(modeJson.get("chapterindex").asInt());
		pageData.setCreator(modeJson.get("creator").asString());
		pageData.setCreatorName(modeJson.get("creatorname").asString());
		pageData.setCreateTime(modeJson.get("createtime").asString());
		pageData.setVersion(modeJson.get("version").asInt());
		pageData.setStatus(modeJson.get("status").asString());
		pageData.setChapterType(modeJson.get("chaptertype").asString());
		pageData.setLocked(modeJson.get("locked").asBoolean());
		pageData.setLockedBy(modeJson.get("lockedby").asString());
		pageData.setLockedByName(modeJson.get("lockedbyname").asString());
		pageData.setLockedTime(modeJson.get("lockedtime").asString());
		pageData.setUpdateTime(modeJson.get("updatetime").asString());
		pageData.setVersionCount(modeJson.get("versioncount").asInt());
		pageData.setEditplace(modeJson.getString("editplace"));
		pageData.setEditdevice(modeJson.getString("editdevice"));
		pageData.setLockingdevice(modeJson.getString("lockingdevice"));
		pageData.setLockingplace(modeJson.getString("lockingplace"));
		return pageData;
	}

	/**
	 * Parses the "list" array of json into a raw List of chapters in the array's order; an empty
	 * array gives an empty list.
	 */
	public static List parseList(JsonNode json) {
		List list = new ArrayList();
		List<JsonNode> jlist = json.get("list").asList();
		for (JsonNode jo : jlist) {
			list.add(QunDocChapter.parse(jo));
		}
		return list;
	}

	/*
	 * The calls below run on the caller's worker thread and answer through handler with one
	 * message: what 1 and the result on success; otherwise the server's message as obj, with what
	 * 2 for "@lock" (and "@outline" where a store was refused), 4 for "@not exists", 5 for
	 * "@version" and 3 for any other failure.
	 */
	private static void replyError(Handler handler, Exception e, int outlineCode) {
		// Logs the failure, then maps the server message to a what code. outlineCode lets each
		// caller decide how "@outline" is reported: beginEdit, uploadOnly and create pass 2, while
		// the reorder and export calls pass 3, where it looks the same as a generic failure.
		LogUtil.logException(e);
		String msg = AppException.getMsg(e);
		int what = 3;
		if ("@lock".equals(msg)) {
			what = 2;
		} else if ("@outline".equals(msg)) {
			what = outlineCode;
		} else if ("@not exists".equals(msg)) {
			what = 4;
		} else if ("@version".equals(msg)) {
			what = 5;
		}
		// The message string rides along as obj in every case, so receivers can show or test it
		// whatever the code.
		handler.sendMessage(handler.obtainMessage(what, msg));
	}

	/**
	 * Joins brand and model with a space. When both are blank the joined string is a single space,
	 * which trims to empty, so "Android" is used instead.
	 */
	private static String device() {
		String device = Build.BRAND + " " + Build.MODEL;
		return device.trim().length() == 0 ? "Android" : device;
	}

	/**
	 * Gives back the edit lock without letting a failure escape, so beginEdit's own reply or
	 * rethrown error is still delivered; a failure here is only logged.
	 */
	private static void cancelEdit(AppContext ac, String qundocid, String chapterid) {
		try {
			ApiClient.qunDocChapterCancelEdit(ac, qundocid, chapterid);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	/**
	 * Asks for the edit lock of a chapter. When someone else holds it the answer is 2 with the
	 * holder's name. Once granted, the chapter is read back; a chapter that no longer exists gives
	 * 4 and one whose version moved past the given one gives 5 (the lock is given back). Otherwise
	 * 1 with the chapter carrying the lock details.
	 */
	public static void beginEdit(String qundocid, String chapterid, int version, Handler handler) {
		AppContext ac = AppContext.getAppContext();
		try {
			// The lock request sends an empty edit place and the current device name.
			JsonNode node = ApiClient.qunDocChapterBeginEdit(ac, qundocid, chapterid, "", device());
			// "locked" true in the reply means someone else holds the lock, so nothing was granted
			// and there is nothing to release.
			if (node.getBoolean("locked")) {
				handler.sendMessage(handler.obtainMessage(2, node.getString("lockedbyname")));
				return;
			}
			QunDocChapter chapter;
			// From here on the lock is held, so a failed read releases it before the error goes on
			// to replyError.
			try {
				chapter = getQunDocChapter(qundocid, chapterid);
			} catch (Exception e) {
				cancelEdit(ac, qundocid, chapterid);
				throw e;
			}
			if (chapter == null) {
				cancelEdit(ac, qundocid, chapterid);
				handler.sendMessage(handler.obtainMessage(4, "@not exists"));
				return;
			}
			// A negative version skips the staleness check. For example, version 3 against a
			// server chapter at version 4 releases the lock and answers 5, while -1 accepts any
			// version.
			if (version >= 0 && chapter.getVersion() != version) {
				// Unlike cancelEdit, this release call is not guarded: if it throws, the outer
				// catch answers through replyError instead of sending 5.
				ApiClient.qunDocChapterCancelEdit(ac, qundocid, chapterid);
				handler.sendMessage(handler.obtainMessage(5, "@version"));
				return;
			}
			// The read-back chapter takes the lock fields of the grant: the current login as
			// holder, and the name, time, place and device from the lock reply.
			chapter.setLocked(true);
			chapter.setLockedBy(LoginUtil.getLoginUid2());
			chapter.setLockedByName(node.getString("lockedbyname"));
			chapter.setLockedTime(node.getString("lockedtime"));
			chapter.setLockingplace(node.getString("lockingplace"));
			chapter.setLockingdevice(node.getString("lockingdevice"));
			handler.sendMessage(handler.obtainMessage(1, chapter));
		} catch (Exception e) {
			replyError(handler, e, 2);
		}
	}

	/**
	 * With blank chapterIds asks for the reorder lock of the document; otherwise stores the order
	 * given as ";"-separated chapter ids.
	 */
	public static void adjustChapter(String qundocid, String chapterIds, Handler handler) {
		AppContext ac = AppContext.getAppContext();
		try {
			Object result;
			// Null or "" selects the lock request; any other text, such as "a;b;c;", is sent as
			// the new order. Either way the what 1 reply carries whatever the chosen call
			// returned, so the type of obj depends on the branch.
			if (chapterIds == null || chapterIds.length() == 0) {
				result = ApiClient.qunDocChapterBeginAdjust(ac, qundocid);
			} else {
				result = ApiClient.qunDocChapterAdjust(ac, qundocid, chapterIds);
			}
			handler.sendMessage(handler.obtainMessage(1, result));
		} catch (Exception e) {
			replyError(handler, e, 3);
		}
	}

	/**
	 * Stores the new order of the chapters, one id per entry; answers 1 with the reordered list.
	 */
	public static void confirmVerAdjustOnly(String qundocid, Object[] chapterIds, Handler handler) {
		// Joins the ids with a trailing separator, so {"a", "b"} gives "a;b;". Each element goes
		// through its string form. An empty array sends "" to the store call rather than asking
		// for the lock as adjustChapter would.
		StringBuilder ids = new StringBuilder();
		for (Object id : chapterIds) {
			ids.append(id).append(";");
		}
		try {
			List chapters = ApiClient.qunDocChapterAdjust(AppContext.getAppContext(), qundocid,
					ids.toString());
			handler.sendMessage(handler.obtainMessage(1, chapters));
		} catch (Exception e) {
			replyError(handler, e, 3);
		}
	}

	/**
	 * Stores the chapter's title and content; answers 1 with the chapter as stored.
	 */
	public static void uploadOnly(AppContext context, String qundocid, QunDocChapter chapter,
			Handler handler) {
		try {
			// The content is trimmed before storing, and the device sent is always this device.
			// The content must not be null, or the call fails before any request and is reported
			// through replyError.
			QunDocChapter stored = ApiClient.qunDocChapterStore(context, qundocid,
					chapter.getChapterId(), chapter.getChapterType(), chapter.getChapterTitle(),
					chapter.getChapterContent().trim(), chapter.getEditplace(), device());
			handler.sendMessage(handler.obtainMessage(1, stored));
		} catch (Exception e) {
			replyError(handler, e, 2);
		}
	}

	/**
	 * Adds a new, empty chapter of chapterType to the document under a fresh id (chapter is the one
	 * being edited; it stays as it is), recording the place and device of the edit; answers 1 with
	 * the new chapter as stored.
	 */
	public static void create(String qundocid, QunDocChapter chapter, String chapterType,
			String editPlace, String editDevice, Handler handler) {
		try {
			// Each call draws a random UUID, so repeated calls add separate chapters. Title and
			// content are sent empty, and an empty editDevice is replaced by this device's name.
			QunDocChapter stored = ApiClient.qunDocChapterStore(AppContext.getAppContext(), qundocid,
					UUID.randomUUID().toString(), chapterType, "", "", editPlace,
					editDevice.length() == 0 ? device() : editDevice);
			handler.sendMessage(handler.obtainMessage(1, stored));
		} catch (Exception e) {
			replyError(handler, e, 2);
		}
	}

	/**
	 * Exports the document into the cloud-storage folder target ("" is the root folder).
	 */
	public static void linkDoc(String qundocid, String target, Handler handler) {
		try {
			ApiClient.qunDocExport(AppContext.getAppContext(), qundocid, target);
			// The reply carries the document id rather than any result of the export.
			handler.sendMessage(handler.obtainMessage(1, qundocid));
		} catch (Exception e) {
			replyError(handler, e, 3);
		}
	}

	/**
	 * Reads the current state of every chapter of the document and answers 2 with a map from
	 * chapter id to QunDocChapter_Status. Failures are only logged.
	 */
	public static void updateChapters(String qundocid, Handler handler) {
		try {
			JsonNode node = ApiClient.qunDocChaptersGet(AppContext.getAppContext(), qundocid);
			// Keys are chapter ids, so if two entries share one, the later entry wins.
			Map<String, QunDocChapter_Status> statuses = new HashMap<String, QunDocChapter_Status>();
			for (JsonNode item : node.get("chapters").asList()) {
				QunDocChapter chapter = parse(item);
				statuses.put(chapter.getChapterId(), new QunDocChapter_Status(chapter));
			}
			// With a null handler the server is still read and parsed, but no reply is posted.
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(2, statuses));
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	/**
	 * Makes a shallow copy. This class's fields are Strings, a Boolean and ints, all immutable, so
	 * the copy's fields can be changed without touching the original.
	 */
	@Override
	public QunDocChapter clone() throws CloneNotSupportedException {
		return (QunDocChapter) super.clone();
	}

	/**
	 * Casts before comparing, so an argument that is not a chapter throws ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {
		return compareTo((QunDocChapter) another);
	}

	/**
	 * Sorts by descending version: this at 5 against another at 3 gives 3 - 5 = -2, so the newer
	 * chapter comes first.
	 */
	public int compareTo(QunDocChapter another) {
		return (another.getVersion() - this.version);
	}

	public String getChapterContent() {
		return chaptercontent;
	}

	public String getChapterId() {
		return chapterid;
	}

	public int getChapterIndex() {
		return chapterindex;
	}

	public String getChapterTitle() {
		return chaptertitle;
	}

	public String getChapterType() {
		return chaptertype;
	}

	public String getCreateTime() {
		return createtime;
	}

	public String getCreator() {
		return creator;
	}

	public String getCreatorName() {
		return creatorname;
	}

	public String getEditdevice() {
		return editdevice;
	}

	public String getEditplace() {
		return editplace;
	}

	public String getId() {
		return id;
	}

	public Boolean getLocked() {
		return locked;
	}

	public String getLockedBy() {
		return lockedby;
	}

	public String getLockedByName() {
		return lockedbyname;
	}

	public String getLockedTime() {
		return lockedtime;
	}

	public String getLockingdevice() {
		return lockingdevice;
	}

	public String getLockingplace() {
		return lockingplace;
	}

	public String getQunDocId() {
		return qundocid;
	}

	public String getStatus() {
		return status;
	}

	public String getUpdateTime() {
		return updatetime;
	}

	/**
	 * The version feeds the staleness check in beginEdit and the ordering in compareTo.
	 */
	public int getVersion() {
		return version;
	}

	public int getVersionCount() {
		return versioncount;
	}

	/**
	 * Stores the content as given; only parse adds the table style prefix.
	 */
	public void setChapterContent(String chaptercontent) {
		this.chaptercontent = chaptercontent;
	}

	public void setChapterId(String chapterid) {
		this.chapterid = chapterid;
	}

	public void setChapterIndex(int chapterindex) {
		this.chapterindex = chapterindex;
	}

	public void setChapterTitle(String chaptertitle) {
		this.chaptertitle = chaptertitle;
	}

	public void setChapterType(String chaptertype) {
		this.chaptertype = chaptertype;
	}

	public void setCreateTime(String createtime) {
		this.createtime = createtime;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setCreatorName(String creatorname) {
		this.creatorname = creatorname;
	}

	public void setEditdevice(String editdevice) {
		this.editdevice = editdevice;
	}

	public void setEditplace(String editplace) {
		this.editplace = editplace;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLocked(Boolean locked) {
		this.locked = locked;
	}

	public void setLockedBy(String lockedby) {
		this.lockedby = lockedby;
	}

	public void setLockedByName(String lockedbyname) {
		this.lockedbyname = lockedbyname;
	}

	public void setLockedTime(String lockedtime) {
		this.lockedtime = lockedtime;
	}

	public void setLockingdevice(String lockingdevice) {
		this.lockingdevice = lockingdevice;
	}

	public void setLockingplace(String lockingplace) {
		this.lockingplace = lockingplace;
	}

	public void setQunDocId(String qundocid) {
		this.qundocid = qundocid;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUpdateTime(String updatetime) {
		this.updatetime = updatetime;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setVersionCount(int versioncount) {
		this.versioncount = versioncount;
	}

}
