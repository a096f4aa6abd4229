/*
 * Keeps the converted, web-viewable form of a file in a local ORMLite table keyed by owner id and
 * file id, and fetches it from the server. Server replies go through parse, which drops records
 * that isVain rejects. save replaces any row with the same owner and file id, and getLocal reads
 * it back. openDocument turns a usable record into an OpenUrl action. Status 3 marks a failed
 * conversion; isVain never rejects it, so the failure reaches callers instead of the "please wait"
 * message.
 */
package com.rd.widget.conversation;

import android.app.Activity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.norletor.core.LoginUtil;
import com.norletor.core.ObjectCallback;
import com.norletor.core.JsonCallback;
import com.norletor.core.api.BaseModel;
import com.norletor.util.ToastUtil;
import com.norletor.util.JsonNode;
import com.rd.actions.OpenUrl;
import com.rd.actions.ActionRunner;
import com.rd.base.AppContext;
import com.rd.common.LogUtil;
import com.rd.common.CommonUtils;
import com.rd.dbhelper.DaoManager;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

/**
 * 文档实体
 *
 */
@SuppressWarnings("serial")
@DatabaseTable
public class DocumentHtml5 extends BaseModel implements Serializable{
	
	/**
	 * 转档状态
	 */
	@DatabaseField
	private int status;
	
	/**
	 * 网页链接
	 */
	@DatabaseField
	private String weburl;
	
	/**
	 * Pdf链接
	 */
	@DatabaseField
	private String pdfurl;
	
	/**
	 * 预览图
	 */
	@DatabaseField
	private String pic;
	
	/**
	 * 创建日期
	 */
	@DatabaseField
	private String createdate;
	
	/**
	 * 修改日期
	 */
	@DatabaseField
	private String updatedate;
	
	/**
	 * 文件MD5
	 */
	@DatabaseField
	private String filemd5;
	
	/**
	 * 文件id
	 */
	@DatabaseField
	private String fileid;
	
	/**
	 *  文档类型
	 */
	@DatabaseField
	private String fileExt;
	
	/**
	 * 用户UID
	 */
	@DatabaseField
	private String ownerId;

	/**
	 * ORMLite builds query results through a no-argument constructor, and parse also uses it.
	 */
	public DocumentHtml5() {
	}

	/**
	 * The converted document of a file message: owner, file id and the extension of fileName,
	 * with the conversion results (status, web url, pdf, preview...) taken from the local copy when
	 * one was saved. limitMinutes is the message's read-and-burn limit, which the document itself
	 * does not keep.
	 */
	public DocumentHtml5(String ownerId, String fileId, String fileName, String limitMinutes) {
		this.ownerId = ownerId;
		this.fileid = fileId;
		// "report.pdf" gives "pdf" and "a." gives an empty string; a name without a dot leaves
		// fileExt null.
		if (fileName != null && fileName.lastIndexOf('.') >= 0) {
			this.fileExt = fileName.substring(fileName.lastIndexOf('.') + 1);
		}
		// This reads the database, so each construction runs a query.
		DocumentHtml5 local = getLocal(ownerId, fileId);
		if (local != null) {
			this.status = local.status;
			this.weburl = local.weburl;
			this.pdfurl = local.pdfurl;
			this.pic = local.pic;
			this.createdate = local.createdate;
			this.updatedate = local.updatedate;
			this.filemd5 = local.filemd5;
			if (local.fileExt != null) {
				this.fileExt = local.fileExt;
			}
		}
	}

	
	/**
	 * Removes every row with this owner and file id. Returns true when doc is null or the delete
	 * succeeds, and false only on SQLException.
	 */
	public static boolean delete(DocumentHtml5 doc){
		boolean flg = true;
		if(doc!=null){
			try {
				DeleteBuilder dbuilder = DaoManager.getInstance(AppContext.getAppContext()).dao_documentHtml5.deleteBuilder();
				dbuilder.where().eq("ownerId", doc.getOwnerId()).and().eq("fileid", doc.getFileid());
				dbuilder.delete();
			} catch (SQLException e) {
				e.printStackTrace();
				flg = false;
			}
		}
		return flg;
	}
	
	/**
	 * 获取html5文档
	 * @param uid
	 * @param fileId
	 * @param callback
	 */
	public static void getDocumentHtml5(String uid,String fileId, final ObjectCallback callback) {
		// The reply is handed to the callback but not stored; callers that want a local copy call
		// save. With a null callback the reply is ignored.
		getnoteRequest("File", "GetDocumentHtml5").addParam("uid", uid).addParam("fileId", fileId).send(new JsonCallback(){
			public void exec(String error, JsonNode jn) {
				if(callback != null){
					if(CommonUtils.isBlank(error)){
						DocumentHtml5 doc = DocumentHtml5.parse(jn);
						// A null or incomplete document is reported as still converting, not as an
						// error.
						if(doc == null || doc.isVain()){
							callback.err("正在转档，请稍后...");
						}else{
							callback.back(doc);
						}
					} else {
						callback.err(error);
					}
				}
			}
		});
	}
	
	/**
	 * 获取本地文档
	 */
	public static DocumentHtml5 getLocal(String ownerId,String fileId){
		// A null fileId returns null without querying.
		if(fileId == null) return null;
		DocumentHtml5 doc = null;
		QueryBuilder builder = DaoManager.getInstance(AppContext.getAppContext()).dao_documentHtml5.queryBuilder();
		try {
			List<DocumentHtml5> docs = builder.where().eq("ownerId", ownerId).and().eq("fileid",fileId).query();
			if(docs !=null && docs.size()>0){
				doc = docs.get(0);
				// An incomplete stored row counts as a miss, so callers fetch from the server
				// again.
				if(doc.isVain()){
					doc = null;
				} else {
					LogUtil.logError("getLocal : "+ownerId+" "+fileId);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Returns null on SQLException as well as when nothing matches.
		return doc;
	}
	
	/**
	 * 打开html5文档
	 * @param activity
	 * @param document
	 * @param name
	 */
	public static boolean openDocument(Activity activity,DocumentHtml5 document,String name){
		// Returns true only when an OpenUrl action was started; each failure case shows a toast
		// instead.
		boolean flg = false;
		if(activity!=null){
			if(document==null){
				ToastUtil.showErrorToast(activity, "打开对象不存在");
			}else if(document.getStatus() == 3){ //转档失败
				ToastUtil.showErrorToast(activity, "文档被加密或者文件格式错误，转档失败！");
			}else if(CommonUtils.isBlank(document.weburl)){
				ToastUtil.showErrorToast(activity, "打开对象不存在");
			} else {
				LogUtil.logError("doc pic : "+document.getPic());
				LogUtil.logError("doc url : "+document.getWeburl());
				String doc_url = document.getWeburl();
				StringBuilder urlsb = new StringBuilder(doc_url);
				String splits = "?";
				if(doc_url.indexOf("?")>=0){
					splits = "&";
				}
				doc_url = urlsb.append(splits).append("k=").append(LoginUtil.getLoginUid2()).toString();
				// The action receives the title, URL and "false" joined by commas into one string.
				ActionRunner.runActionClass(OpenUrl.class, activity,name+","+doc_url+",false");
				flg = true;
			}
		}
		return flg;
	}
	
	
	/**
	 * 解析返回值
	 * @param jn
	 * @return
	 */
	public static DocumentHtml5 parse(JsonNode jn){
		// Returns null for a null or empty node, or when the fields fail isVain. ownerId is not
		// read from the reply, so it must be set before save.
		DocumentHtml5 doc = null;
		if(jn!=null && !jn.isEmpty()){
			DocumentHtml5 document = new DocumentHtml5();
			document.setStatus(jn.getInt("Status"));
			document.setWeburl(jn.getString("WebUrl"));
			document.setPdfurl(jn.getString("PdfUrl"));
			document.setPic(jn.getString("Pic"));
			document.setCreatedate(jn.getString("CreateDate"));
			document.setUpdatedate(jn.getString("CreateDate"));
			document.setFilemd5(jn.getString("FileMd5"));
			document.setFileid(jn.getString("FileId"));
			document.setFileExt(jn.getString("FileExt"));
			if(!document.isVain()){
				doc = document;
			}
		}
		return doc;
	}
	
	/**
	 * Deleting first leaves one row per owner and file id. An incomplete document still removes
	 * the old row but stores nothing.
	 */
	public static void save(DocumentHtml5 document){
		if(document!=null){
			delete(document);
			if(!document.isVain()){
				try {
					DaoManager.getInstance(AppContext.getAppContext()).dao_documentHtml5.create(document);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}
	

	public String getCreatedate() {
		return createdate;
	}

	public String getFileExt() {
		return fileExt;
	}

	public String getFileid() {
		return fileid;
	}

	public String getFilemd5() {
		return filemd5;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getPdfurl() {
		return pdfurl;
	}

	public String getPic() {
		return pic;
	}

	public int getStatus() {
		return status;
	}

	public String getUpdatedate() {
		return updatedate;
	}

	public String getWeburl() {
		return weburl;
	}
	
	public boolean isTranFail(){
		return this.status == 3;
	}
	
	/**
	 * Status 3 is never incomplete. Otherwise a blank file id, preview image or web URL marks the
	 * record incomplete; for example, status 1 with an empty Pic counts as incomplete.
	 */
	public boolean  isVain() {
		if(this.status == 3){
			return false;
		}
		if(CommonUtils.isBlank(this.getFileid())||CommonUtils.isBlank(this.getPic())||CommonUtils.isBlank(this.getWeburl())   ){
			return true;
		}
		return false;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public void setFilemd5(String filemd5) {
		this.filemd5 = filemd5;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setPdfurl(String pdfurl) {
		this.pdfurl = pdfurl;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUpdatedate(String updatedate) {
		this.updatedate = updatedate;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}
 
	
	
	
}
