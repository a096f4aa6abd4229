package com.norletor.core.favourite;

import com.norletor.core.JsonCallback;
import com.norletor.core.LoginUtil;
import com.norletor.core.api.Article;
import com.norletor.core.api.BaseModel;
import com.norletor.util.JsonNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One article in the logged-in user's favourites (收藏), with the date it was added.
 */
public class Favourite extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Page pageIndex (0-based) of pageSize favourites of the logged-in user, newest first. The
	 * answer is a page {Max, Items:[{Id, Date, Article:{...}}]}.
	 */
	public static void loadFavourites(int pageIndex, int pageSize, JsonCallback callback) {
		getRequest("Favourite", "GetFavourites").addParam("uid", LoginUtil.getLoginUid2())
				.addParam("pageIndex", pageIndex).addParam("pageSize", pageSize).post(callback);
	}

	/**
	 * The entries of a page's "Items"; a null or empty node gives an empty list.
	 */
	public static List parseFavourites(JsonNode root) {
		List favourites = new ArrayList();
		if (root == null || root.isEmpty()) {
			return favourites;
		}
		List items = root.getList("Items");
		if (items != null) {
			for (JsonNode item : (List<JsonNode>) items) {
				Favourite favourite = new Favourite();
				favourite.setDate(item.getString("Date"));
				JsonNode aNode = item.getChild("Article");
				if (aNode != null) {
					favourite.article = Article.parseArticle(aNode);
				}
				favourites.add(favourite);
			}
		}
		return favourites;
	}

	private Article article;

	public Article getArticle() {
		return article;
	}
}
