/*
 * Records that a user unliked a news article, one row per call in the newsUnlike table, stamped
 * with the day it was made. NewsArticle reads the ids back through getUnlikeIds to hide those
 * articles, and because the lookup matches today's date, an unlike only applies on the day it was
 * recorded.
 */
package com.norletor.core.news;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.norletor.util.iface.IProguardFields;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.LogUtil;
import com.rd.dbhelper.DaoManager;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

@DatabaseTable(tableName = "newsUnlike")
public class NewsArticleUnlike implements IProguardFields
{
    @DatabaseField private String dateStr;
    @DatabaseField private String newsId;
    @DatabaseField private String userId;

    public NewsArticleUnlike()
    {
    }

    public static void saveUnlike(AppContext appcontext, NewsArticleUnlike newsarticleunlike) throws SQLException
    {
        // create inserts a new row on each call; a null argument is ignored.
        if(newsarticleunlike != null)
        {
            DaoManager.getInstance(appcontext).dao_newsUnlick.create(newsarticleunlike);
        }
    }

    public static void addUnlike(AppContext appcontext, String userId, String newsId) throws SQLException
    {
        NewsArticleUnlike newsarticleunlike = new NewsArticleUnlike();
        newsarticleunlike.setNewsId(newsId);
        newsarticleunlike.setUserId(userId);
        newsarticleunlike.setDateStr(getTodayDate());
        saveUnlike(appcontext, newsarticleunlike);
    }

    public static String getTodayDate()
    {
        // Formats the current time as yyyy-MM-dd in the default time zone; the same string is
        // stored and matched.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
        return simpledateformat.format(Calendar.getInstance().getTime());
    }

    public static List queryTodayUnlikes(String uid) throws SQLException
    {
        // Filters on the login uid from AppContextAttachForStart; the LIKE pattern has no
        // wildcards, so only a dateStr equal to today's string matches.
        AppContext appcontext = AppContext.getAppContext();
        String today = getTodayDate();
        return DaoManager.getInstance(appcontext).dao_newsUnlick.queryBuilder().where().eq("userId", AppContextAttachForStart.getInstance().getLoginUid()).and().like("dateStr", today).query();
    }

    public static List getUnlikeIds(String uid)
    {
        // Returns null, not an empty list, when there are no unlikes today or the query fails; an
        // id unliked twice appears twice.
        List ids = null;
        List unlikes = null;
        try
        {
            unlikes = queryTodayUnlikes(uid);
        }
        catch(Exception exception)
        {
            LogUtil.logException(exception);
        }
        if(unlikes == null || unlikes.size() <= 0)
            return ids;
        ids = new ArrayList();
        for(Iterator iterator = unlikes.iterator(); iterator.hasNext();)
        {
            NewsArticleUnlike newsarticleunlike = (NewsArticleUnlike)iterator.next();
            if(newsarticleunlike != null)
                ids.add(newsarticleunlike.getNewsId());
        }

        return ids;
    }

    public String getNewsId()
    {
        return newsId;
    }

    public void setDateStr(String s)
    {
        dateStr = s;
    }

    public void setNewsId(String s)
    {
        newsId = s;
    }

    public void setUserId(String s)
    {
        userId = s;
    }
}
