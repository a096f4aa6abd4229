/*
 * Builds the SNS requests that act on articles (sharing, comments, votes, favourites, posting and
 * batch loading) and turns a JSON node into an Article that holds counts and display fields. Every
 * request goes through BaseModel.getRequest, which joins the configured SNS API base with a
 * controller and an action. Replies come back through the JsonCallback passed in, except share,
 * which passes null. Most calls send the signed-in user from LoginUtil.getLoginUid2, while share,
 * addHomeComment and addComment take the uid from the caller. The date field lives in BaseModel,
 * so parsed articles are formatted through BaseModel's getters.
 */
package com.norletor.core.api;

import com.norletor.core.JsonCallback;
import com.norletor.core.LoginUtil;
import com.norletor.core.labour.Labour;
import com.norletor.ui.sns.articles.BigNewsOpen;
import com.norletor.ui.sns.articles.NewsOpen;
import com.norletor.util.JsonNode;
import com.norletor.util.ToastUtil;
import com.rd.common.CommonUtils;

import java.io.Serializable;
import java.util.List;

public class Article extends BaseModel implements Serializable {

	private static final long serialVersionUID = -7994293804477151201L;
	/**
	 * Type value that getTypeLabel maps to "其他"; any other non-blank type not matched before this
	 * check falls through to "新闻".
	 */
	public static final String TYPE = "其他";

	public static void share(String uid, String id) {
		// Passes null as the callback, so no reply or error is handed back to the caller from
		// here.
		getRequest("Article", "Share").addParam("uid", uid).addParam("articleId", id).upload(null);
	}

	public static void addHomeComment(String uid, String text, JsonCallback callback) {
		getRequest("Comments", "AddHomePageCommand").addParam("uid", uid).addParam("content", text).upload(callback);
	}

	public static void addComment(String uid, String id, String text, JsonCallback callback) {
		getRequest("Comments", "Add").addParam("uid", uid).addParam("articleId", id).addParam("content", text)
				.upload(callback);
	}


	public static void upvote(String id,JsonCallback upCallback) {
		getRequest("Article", "Up").addParam("uid", LoginUtil.getLoginUid2()).addParam("articleId", id).upload(upCallback);
	}

	public static void downvote(String id,JsonCallback downCallback) {
		getRequest("Article", "Down").addParam("uid", LoginUtil.getLoginUid2()).addParam("articleId", id).upload(downCallback);
	}

	public static void postArticle(String id, String title, String pic, String type, String url, JsonCallback callback) {
		// The post id goes into the action path ("PostArticle/" + id) rather than into a
		// parameter, and name and upic are read from the login state instead of being passed in.
		getRequest("Article", "PostArticle/" + id).addParam("uid", LoginUtil.getLoginUid2())
				.addParam("name", LoginUtil.getLoginDisplayName()).addParam("upic", LoginUtil.getEncodedLoginUid())
				.addParam("title", title).addParam("pic", pic).addParam("url", url).addParam("type", type)
				.upload(callback);
	}

	/**
	 * Joins the ids with a trailing comma, so ["7","9"] becomes "7,9,", and an empty list sends an
	 * empty string. The raw list is cast to List<String>, so a non-String element throws
	 * ClassCastException in the loop. The reply goes through DelegateCallback, which forwards it
	 * unchanged.
	 */
	public static void loadArticles(List ids, JsonCallback callback) {
		String allIds = "";
		for (String cc : (List<String>) ids) {
			allIds += (cc + ",");
		}
		getRequest("Article", "GetArticles").addParam("ids", allIds).post(new DelegateCallback(callback));
	}

	public static void favourite(String id, JsonCallback callback) {
		getRequest("Favourite", "Add").addParam("uid", LoginUtil.getLoginUid2()).addParam("articleId", id)
				.upload(callback);
	}

	public static void unfavourite(String id, JsonCallback callback) {
		getRequest("Favourite", "Delete").addParam("uid", LoginUtil.getLoginUid2()).addParam("articleId", id)
				.upload(callback);
	}

	public static void checkFavourite(String id, JsonCallback callback) {
		getRequest("Favourite", "Is").addParam("uid", LoginUtil.getLoginUid2()).addParam("articleId", id)
				.upload(callback);
	}

	/**
	 * Returns null for an empty node, so callers such as Comment.parseComment may store a null
	 * article; nn itself must not be null. Counts are read with getInt and the other fields with
	 * getString, using the server's capitalised keys.
	 */
	public static Article parseArticle(JsonNode nn) {
		Article article = null;
		if (nn.isEmpty() == false) {
			article = new Article();
			article.setDate(nn.getString("Date"));
			article.setTitle(nn.getString("Title"));
			article.setPic(nn.getString("Pic"));
			article.setId(nn.getString("Id"));
			article.setType(nn.getString("Type"));
			article.setUrl(nn.getString("Url"));
			article.setUp(nn.getInt("Up"));
			article.setDown(nn.getInt("Down"));
			article.setViewCount(nn.getInt("ViewCount"));
			article.setCommentCount(nn.getInt("CommentCount"));
		}
		return article;
	}

	public static void publishArticle(String id, String title, String pic, String type, String url,
			JsonCallback callback) {
		// Cuts long titles to their first 50 characters, so a 60-character title is sent as
		// characters 0 to 49; null or shorter titles pass through unchanged. Unlike postArticle,
		// the id is sent as a parameter and no user fields are added.
		String newTitle = (title != null && title.length() > 50) ? title.substring(0, 50) : title;
		getRequest("Article", "Post").addParam("id", id).addParam("title", newTitle).addParam("pic", pic)
				.addParam("type", type).addParam("url", url).upload(callback);
	}

	protected int up;
	protected int down;
	protected int viewCount;
	protected int commentCount;
	protected String pic;
	protected String title;
	protected String id;
	protected String type;
	protected String url;


	public Article() {
	}

	public void setUp(int up) {
		this.up = up;
	}

	public void setDown(int down) {
		this.down = down;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPic() {
		return pic;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public int getUp() {
		return up;
	}

	public int getDown() {
		return down;
	}

	public int getCommentCount() {
		return commentCount;
	}

	/**
	 * Checks in this order: a blank type gives "", Labour.typeName gives "劳资问答", a
	 * NewsOpen.isMatchType match or BigNewsOpen.TYPE gives "新闻", and TYPE gives "其他". Any other
	 * non-blank type also gives "新闻".
	 */
	public String getTypeLabel() {
		return CommonUtils.isBlank(type) ? ""
				: Labour.typeName.equals(type) ? "劳资问答" : NewsOpen.isMatchType(type) ? "新闻"
						: (ToastUtil.isEqual(BigNewsOpen.TYPE, type) ? "新闻" : (ToastUtil.isEqual(TYPE, type) ? "其他" : "新闻"));
	}
}
