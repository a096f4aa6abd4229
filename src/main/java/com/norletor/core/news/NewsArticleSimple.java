/*
 * Handles search entries, which carry a description on top of the article fields: searchNews sends
 * a search request, and parseSimpleList and parseSimple turn a JSON Items list into objects.
 * Unlike fromJson, parsing fills only the flat fields, so the keyword list, newsItems and picNum
 * stay empty, and nothing is cached or filtered against unlikes.
 */
package com.norletor.core.news;

import com.norletor.core.ObjectCallback;
import com.norletor.core.api.BaseModel;
import com.norletor.util.JsonNode;
import com.rd.base.attach.AppContextAttachForStart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Search result entry of the news list.
 */
public class NewsArticleSimple extends NewsArticle
{
    private String desc;

    public static void searchNews(String key, int pageIndex, int pageSize, ObjectCallback objectcallback)
    {
        // Nothing is sent when the callback is null; otherwise the login uid is added and the
        // reply goes to a SimpleArticleCallback around the caller's callback.
        if(objectcallback != null)
        {
            getRequest("NewsArticle", "Search").addParam("key", key).addParam("pageIndex", Integer.valueOf(pageIndex)).addParam("pageSize", Integer.valueOf(pageSize)).addParam("uid", AppContextAttachForStart.getInstance().getLoginUid()).get(new SimpleArticleCallback(objectcallback));
        }
    }

    /**
     * A null or empty node gives null; any other node yields an object even if fields are missing.
     * Contents and KeyWords are kept only as raw strings.
     */
    public static NewsArticleSimple parseSimple(JsonNode node)
    {
        NewsArticleSimple simpleArticle = null;
        if(node != null && !node.isEmpty())
        {
            simpleArticle = new NewsArticleSimple();
            simpleArticle.setDateStr(BaseModel.getDateStr(node.getString("Date")));
            simpleArticle.setDate(node.getString("Date"));
            simpleArticle.setTitle(node.getString("Title"));
            simpleArticle.setPic(node.getString("Pic"));
            simpleArticle.setId(node.getString("Id"));
            simpleArticle.setType(node.getString("Type"));
            simpleArticle.setUrl(node.getString("Url"));
            simpleArticle.setUp(node.getInt("Up"));
            simpleArticle.setDown(node.getInt("Down"));
            simpleArticle.setViewCount(node.getInt("ViewCount"));
            simpleArticle.setCommentCount(node.getInt("CommentCount"));
            simpleArticle.setSource(node.getString("Source"));
            simpleArticle.setSourceId(node.getString("SourceId"));
            simpleArticle.setNewsContent(node.getString("Contents"));
            simpleArticle.setKeyWordStr(node.getString("KeyWords"));
            simpleArticle.setRecommend(node.getBoolean("IsRecommend"));
            simpleArticle.setDesc(node.getString("Desc"));
        }
        return simpleArticle;
    }

    /**
     * A null node or missing Items gives null rather than an empty list; null entries from
     * parseSimple are skipped.
     */
    public static ArrayList parseSimpleList(JsonNode node)
    {
        ArrayList simpleList = null;
        if(node == null) return simpleList;
        List itmes = node.getList("Items");
        if(itmes == null) return simpleList;
        simpleList = new ArrayList();
        for(Iterator newsArticleSimpleIterator = itmes.iterator(); newsArticleSimpleIterator.hasNext();)
        {
            JsonNode item = (JsonNode)newsArticleSimpleIterator.next();
            NewsArticleSimple newsArticleSimple = parseSimple(item);
            if(newsArticleSimple != null)
                simpleList.add(newsArticleSimple);
        }

        return simpleList;
    }

    public void setDesc(String s)
    {
        desc = s;
    }

    public String getDesc()
    {
        return desc;
    }
}
