/*
 * Builds an article's detail from a JSON node: its id and content, plus an AttachmentRef for each
 * element of the attachments array and an ArticleRef for each element of the articles array, kept
 * in node order.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetail {
	public String id;
	public String content;
	public List attachments;
	public List articles;
	public ArticleDetail() {
		this.attachments = new ArrayList();
		this.articles = new ArrayList();
	}
	
	public static ArticleDetail parse(JsonNode node){
		ArticleDetail detail = new ArticleDetail();
		detail.id = node.get("id").asString();
		detail.content = node.get("content").asString();
		detail.attachments.clear();
		detail.articles.clear();
		// Each element is cast to JsonNode, so the array must hold nodes; only id, type and name
		// are copied per attachment.
		List attachments = node.get("attachments").asList();
		for (Object object : attachments) {
			JsonNode jNode = (JsonNode)object;
			AttachmentRef att = new AttachmentRef();
			att.id = jNode.get("id").asString();
			att.type = jNode.get("type").asString();
			att.name = jNode.get("name").asString();
			detail.attachments.add(att);
		}
		// Article references keep only id and name.
		List articles = node.get("articles").asList();
		for (Object object : articles) {
			JsonNode jNode = (JsonNode)object;
			ArticleRef news = new ArticleRef();
			news.id = jNode.get("id").asString();
			news.name = jNode.get("name").asString();
			detail.articles.add(news);
		}
		return detail;
	}
}
