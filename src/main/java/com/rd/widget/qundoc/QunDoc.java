/*
 * Holds one shared document's metadata, parsed from server JSON, and wraps the document API calls.
 * Most static methods build a Handler on the calling thread, run the ApiClient call on
 * TaskExecutor's pool, then post what 0 with the result or -1 with AppException's message, so the
 * ObjectCallback runs back on the caller's thread. query and saveDescription block the thread that
 * calls them, so they belong on a worker thread. parse and parseList turn JSON nodes into
 * instances, and query also fills chapters and editors.
 */
package com.rd.widget.qundoc;

import android.os.Handler;
import android.os.Message;

import com.norletor.core.ObjectCallback;
import com.norletor.core.api.CommentPage;
import com.norletor.core.docmeta.EditRecord;
import com.norletor.util.JsonNode;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.bean.BaseBean;
import com.rd.common.LogUtil;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *
 * 文件名：QunDoc.java
 *
 * 描述： 文档实体对象
 *
 */
public class QunDoc extends BaseBean implements Serializable,Cloneable{

	/**
	 * The string fields start as empty strings, so their getters return null only after a setter
	 * is given null.
	 */
	private String  id="";
	private String  title="";
	private String  creator="";
	private String  creatorname="";
	private String  createtime="";
	private String  status="";
	private String  type="";
	private String description = "";
	private String  cover="";
	/**
	 * The counters default to 0 when no value is set.
	 */
	private int    up;//点赞数
	private int    sharecount; //分享数
	private int    hot;//热度
	private int     commentcount;//评论数
	/**
	 * Filled by parse with EditRecord entries, sorted by their natural order; public and
	 * raw-typed, so callers can change it directly.
	 */
	public ArrayList editerList = new ArrayList();
	//是否选中
	private String selector= "false";
	// chapters and editors are filled by query only
	private List chapters = new ArrayList();
	/**
	 * Being transient, it is skipped by Java serialization, and a deserialized copy holds null
	 * here because field initializers do not run on deserialization.
	 */
	private transient List editors = new ArrayList();

	@Override
	public QunDoc clone() throws CloneNotSupportedException {
		// Object.clone is shallow: the clone shares the editerList, chapters and editors lists
		// with the original.
		return (QunDoc)super.clone();
	}

	public int getCommentcount() {
		return commentcount;
	}

	public String getCover() {
		return cover;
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

	public String getDescription() {
		return description;
	}

	public int getHot() {
		return hot;
	}

	public String getId() {
		return id;
	}

	public String getSelector() {
		return selector;
	}

	public int getSharecount() {
		return sharecount;
	}

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public int getUp() {
		return up;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}
	public void setCover(String cover) {
		this.cover = cover;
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
	public void setDescription(String description) {
		this.description = description;
	}
	public void setHot(int hot) {
		this.hot = hot;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setSelector(String selector) {
		this.selector = selector;
	}
	public void setSharecount(int sharecount) {
		this.sharecount = sharecount;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUp(int up) {
		this.up = up;
	}

	public static void QunDoc_ClickComment(final String qundocId,final String content,final String type,final ObjectCallback callBack) {
		// The no-argument Handler binds to the calling thread's Looper, so this must be called on
		// a thread that has one, and the callback then runs on that thread.
		final Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(msg.what==0){
					// The boolean result was autoboxed by obtainMessage, so the cast to Boolean
					// matches.
					if( callBack!=null) callBack.back((Boolean)msg.obj);
				}else if(msg.what==-1){
					if( callBack!=null) callBack.err((String)msg.obj);
				}
			};
		};
		TaskExecutor.getInstance().execute(new Runnable(){
			public void run() {
				try {
					// The network call blocks, which is why it runs on the pool thread and not on
					// the caller's.
					boolean isSucceed=ApiClient.QunDoc_ClickComment(qundocId,content,type);
					if(handler!=null) handler.sendMessage(handler.obtainMessage(0,isSucceed));
				} catch (Exception e) {
					LogUtil.logException(e);
					if(handler!=null) handler.sendMessage(handler.obtainMessage(-1, AppException.getMsg(e)));
				}
			}
		});
	}
	public static void QunDoc_ClickShare(final String qundocid, final String type) {
		TaskExecutor.getInstance().execute(new Runnable(){
			public void run() {
				try {
					// No callback and no result; a failure here is only logged.
					ApiClient.QunDoc_ClickShare(qundocid,type);
				} catch (Exception e) {
				  LogUtil.logException(e);
				}
			}
		});
	}
	public static void QunDoc_ClickUp(final String templetId,final ObjectCallback callBack) {
		final Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(msg.what==0){
					// The int from ApiClient.qundocClickUP arrives boxed as an Integer.
					if( callBack!=null) callBack.back((Integer)msg.obj);
				}else if(msg.what==-1){
					if( callBack!=null) callBack.err((String)msg.obj);
				}
			};
		};
		TaskExecutor.getInstance().execute(new Runnable(){
			public void run() {
				try {
					int cout=ApiClient.qundocClickUP(templetId);
					if(handler!=null) handler.sendMessage(handler.obtainMessage(0,cout));
				} catch (Exception e) {
					LogUtil.logException(e);
					if(handler!=null) handler.sendMessage(handler.obtainMessage(-1, AppException.getMsg(e)));
				}
			}
		});
	}
	public static void QunDoc_GetComments(final String qundocId,final int pageindex,final int pagesize,final ObjectCallback callBack) {
		final Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if(msg.what==0){
					if( callBack!=null) callBack.back((CommentPage)msg.obj);
				}else if(msg.what==-1){
					if( callBack!=null) callBack.err((String)msg.obj);
				}
			};
		};
		TaskExecutor.getInstance().execute(new Runnable(){
			public void run() {
				try {
					// pageindex and pagesize go to the API unchanged.
					CommentPage docCommentlist=ApiClient.QunDoc_GetComments(qundocId,pageindex,pagesize);
					if(handler!=null) handler.sendMessage(handler.obtainMessage(0,docCommentlist));
				} catch (Exception e) {
					LogUtil.logException(e);
					if(handler!=null) handler.sendMessage(handler.obtainMessage(-1, AppException.getMsg(e)));
				}
			}
		});
	}

	public static void QunDoc_StoreDescription(final String docId, final String content,
			final ObjectCallback cb) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					if (cb != null) {
						// The store call returns nothing, so success is reported as a plain true.
						cb.back(true);
					}
				} else if (msg.what == -1) {
					if (cb != null) {
						cb.err((String) msg.obj);
					}
				}
			}
		};
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					ApiClient.QunDoc_StoreDescription(AppContext.getAppContext(), docId, content);
					// sendEmptyMessage is enough because what 0 carries no payload here.
					if (handler != null) handler.sendEmptyMessage(0);
				} catch (Exception e) {
					LogUtil.logException(e);
					if (handler != null) handler.sendMessage(handler.obtainMessage(-1,
							AppException.getMsg(e)));
				}
			}
		});
	}

	public List getChapters() {
		return chapters;
	}

	/**
	 * The people editing the document, as QunDocRecordActivity$EditorObject entries.
	 */
	public List getEditors() {
		return editors;
	}

	/**
	 * Loads a document with its chapters (qundocchapters_get: {qundoc, chapters, editors}) on the
	 * caller's worker thread for the user uid. handler gets what 1 with the QunDoc, or with null
	 * when the document has no chapters left; what 3 with the error message on failure.
	 */
	public static void query(String uid, String qundocid, Handler handler) {
		try {
			// Runs synchronously, so the caller's thread waits for the response.
			JsonNode node = ApiClient.qunDocChaptersGet(AppContext.getAppContext(), qundocid);
			List<JsonNode> chapterNodes = node.get("chapters").asList();
			QunDoc doc = null;
			// With no chapters, doc stays null, and the qundoc and editors nodes are never read.
			if (chapterNodes.size() > 0) {
				JsonNode docNode = node.get("qundoc");
				if (docNode.isObject()) {
					doc = parse(docNode);
				} else {
					doc = new QunDoc();
					doc.setId(qundocid);
				}
				for (JsonNode item : chapterNodes) {
					doc.chapters.add(QunDocChapter.parse(item));
				}
				// Chapters are ordered by ascending chapter index whatever order the server sent;
				// for example, indexes 2, 0, 1 come out as 0, 1, 2.
				Collections.sort(doc.chapters, new Comparator() {
					public int compare(Object a, Object b) {
						return ((QunDocChapter) a).getChapterIndex() - ((QunDocChapter) b).getChapterIndex();
					}
				});
				// Editors come from the top-level editors array, separate from the editorlist that
				// parse puts into editerList.
				for (JsonNode item : node.get("editors").asList()) {
					QunDocRecordActivity$EditorObject editor = new QunDocRecordActivity$EditorObject();
					editor.id = item.getString("id");
					editor.name = item.getString("name");
					doc.editors.add(editor);
				}
			}
			// what 1 is sent both for a loaded document and for the null no-chapters case, so the
			// handler must check for null.
			handler.sendMessage(handler.obtainMessage(1, doc));
		} catch (Exception e) {
			LogUtil.logException(e);
			handler.sendMessage(handler.obtainMessage(3, AppException.getMsg(e)));
		}
	}

	/**
	 * Stores the description of a document; runs on the caller's worker thread. A failure is only
	 * logged.
	 */
	public static void saveDescription(String qundocid, String description) {
		try {
			ApiClient.QunDoc_StoreDescription(AppContext.getAppContext(), qundocid, description);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	public static QunDoc parse(JsonNode node){
		QunDoc item = new QunDoc();
		item.setId(node.get("id").asText());
		// Only the title is URL-decoded; for example "a%20b" becomes "a b", and URLDecoder also
		// turns '+' into a space.
		item.setTitle(URLDecoder.decode(node.get("title").asText()));
		item.setCreator(node.get("creator").asText());
		item.setCreatorName(node.get("creatorname").asText());
		item.setCreateTime(node.get("createtime").asText());
		item.setStatus(node.get("status").asText());
		item.setType(node.getString("type"));
		item.setCover(node.getString("cover"));
		item.setUp(node.getInt("up"));
		item.setSharecount(node.getInt("sharecount"));
		item.setHot(node.getInt("hot"));
		item.setDescription(node.getString("description"));
		item.setCommentcount(node.getInt("commentcount"));
		List<JsonNode> editlist=node.getArray("editorlist");
		if(item.editerList == null){
			item.editerList = new ArrayList();
		}
		for(JsonNode editmodel:editlist){
			item.editerList.add(new EditRecord(editmodel));
		}
		// Sorting the raw list relies on EditRecord being Comparable; otherwise this throws
		// ClassCastException.
		Collections.sort(item.editerList);
		return item;
	}

	public static List parseList(JsonNode source){
		 List list = new ArrayList();
		 // Expects the documents under a list array; each goes through parse, and the server order
		 // is kept.
		 for(JsonNode docNode:source.get("list").asList()){
			QunDoc item = parse(docNode);
			list.add(item);
		 }
		 return list;
  }
	public static void qunDocStore(final List chapters, final String editplace,final String editdevice ,final String _qundocid, final String qunid, final String type,final String status,final ObjectCallback callBack){
		final Handler handler = new Handler(){
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					if(msg.what==0){
						if( callBack!=null) callBack.back((JsonNode)msg.obj);
					}else if(msg.what==-1){
						if( callBack!=null) callBack.err((String)msg.obj);
					}
				};
			};
		TaskExecutor.getInstance().execute(new Runnable(){
				// The three strings are built on the pool thread before the store call, so a large
				// chapter list does not hold up the caller.
				public void run() {
					// 章节的编号、标题、内容分别拼接为带分隔符的字符串后提交
					String chapterIdStr = "";
					String chapterTitleStr = "";
					String chapterContentStr = "";
						// Ids, titles and contents go into three parallel strings, and every
						// entry, the last one included, carries its trailing separator. For
						// example, ids 3 and 7 give "3,7,", and a title "a b" gives "a%20b$_t_$,".
						// An empty chapter list sends three empty strings. A null title or
						// content goes as an empty entry, so the three stay in step.
						for(QunDocChapter chapter:(List<QunDocChapter>) chapters){
							chapterIdStr += chapter.getChapterId()+",";
							try {
								// URLEncoder writes a space as '+' and a literal '+' as "%2B", so
								// this replacement changes only the spaces.
								String s1 = URLEncoder.encode(chapter.getChapterTitle() == null ? "" : chapter.getChapterTitle()).replaceAll("\\+", "%20");
								chapterTitleStr += s1+"$_t_$,";
								String s2 = URLEncoder.encode(chapter.getChapterContent() == null ? "" : chapter.getChapterContent()).replaceAll("\\+", "%20");
								chapterContentStr +=s2+"$_c_$,";
							} catch (Exception e) {
							}
						}
					try {
							// All other arguments are forwarded unchanged. The JsonNode returned
							// by the server is passed to the callback as it is.
							JsonNode qunDoc=ApiClient.qunDocStore(AppContext.getAppContext(),_qundocid,chapterIdStr,chapterTitleStr,chapterContentStr ,editplace,editdevice,qunid,type,status);
							if(handler!=null) handler.sendMessage(handler.obtainMessage(0,qunDoc));
					 } catch (Exception e) {
							LogUtil.logException(e);
							if(handler!=null) handler.sendMessage(handler.obtainMessage(-1, AppException.getMsg(e)));
					}
				}
			});
	}
	public static void qundocShare(final String qunid,final String qundocid, final String qundoctype,final String totype, final ObjectCallback callBack) {
		final Handler handler = new Handler(){
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					if(msg.what==0){
						if( callBack !=null) callBack.back((Boolean)msg.obj);
					}else if(msg.what==-1){
						if( callBack !=null) callBack.err((String)msg.obj);
					}
				};
			};
		TaskExecutor.getInstance().execute(new Runnable(){
				public void run() {
					try {
						// The boolean result is boxed as a Boolean, matching the cast in
						// handleMessage.
						boolean succeed=ApiClient.qunDocShare(AppContext.getAppContext(),qunid,qundocid,qundoctype,totype);
						if(handler!=null) handler.sendMessage(handler.obtainMessage(0,succeed));
					} catch (Exception e) {
						LogUtil.logException(e);
						if(handler!=null) handler.sendMessage(handler.obtainMessage(-1, AppException.getMsg(e)));
					}
				}
			});
	}
	public static void send(final String qundocId,final ObjectCallback callBack) {
		final Handler handler = new Handler(){
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					if(msg.what==0){
						if( callBack!=null) callBack.back((Boolean)msg.obj);
					}else if(msg.what==-1){
						if( callBack != null) callBack.err((String)msg.obj);
					}
				}
			};
		TaskExecutor.getInstance().execute(new Runnable(){
				public void run() {
					try {
						// Like the other wrappers, a thrown exception becomes what -1 carrying
						// AppException's message, not a false result.
						boolean isSucceed=ApiClient.qundocSend(qundocId);
						if(handler!=null) handler.sendMessage(handler.obtainMessage(0,isSucceed));
					} catch (Exception e) {
						LogUtil.logException(e);
						if(handler !=null) handler.sendMessage(handler.obtainMessage(-1, AppException.getMsg(e)));
					}
				}
			});
	}
}
