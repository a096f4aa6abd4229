/*
 * Models a news article that is built from JSON, cached in the local news table through ORMLite,
 * and filtered against the articles the logged-in user unliked today. JSON lists go through
 * parseList and fromJson, which build articles, hand them to saveLocalList and then drop those
 * sharing keywords with unliked ones. Queries read cached rows back and call loadItems to rebuild
 * the keyword list, newsItems and picNum, which have no table columns. Per-programa fetch dates
 * live in preferences: saveCache stores a date under the programa id and adds the id to a saved
 * set, and fetchByPrograma sends that date only when the id is in the set.
 */
package com.norletor.core.news;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.norletor.core.JsonCallback;
import com.norletor.core.api.Article;
import com.norletor.core.api.BaseModel;
import com.norletor.util.PrefsUtil;
import com.norletor.util.TaskExecutor;
import com.norletor.util.iface.IProguardFields;
import com.norletor.util.JsonNode;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.LogUtil;
import com.rd.common.CommonUtils;
import com.rd.dbhelper.DaoManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * Rows map to the news table with id as primary key, so saving an article whose id already exists
 * replaces that row.
 */
@DatabaseTable(tableName = "news")
public class NewsArticle extends Article implements IProguardFields, Comparable {

    private static final int LOCAL_NEWS_MAX = 500;
    @DatabaseField protected int commentCount;
    @DatabaseField protected String dateStr;
    @DatabaseField protected int down;
    @DatabaseField protected boolean emptyContent;
    @DatabaseField(id = true) protected String id;
    @DatabaseField protected boolean isRecommend;
    protected ArrayList kewWords;
    /**
     * Raw JSON array text of the keywords; the LIKE queries match substrings of this text, so a
     * pattern for one keyword also hits longer keywords that contain it.
     */
    @DatabaseField
    protected String keyWordStr;
    /**
     * Raw JSON text of the Contents array, which loadItems parses into newsItems.
     */
    @DatabaseField protected String newsContent;
    protected ArrayList newsItems;
    @DatabaseField protected String pic;
    protected int picNum;
    @DatabaseField protected String source;
    @DatabaseField protected String sourceId;
    @DatabaseField protected String title;
    @DatabaseField protected String type;
    @DatabaseField protected int up;
    @DatabaseField protected String url;
    @DatabaseField protected int viewCount;
    /**
     * Type values that the combined programa query matches; NEWS_TYPE joins the same four names
     * and serves as that programa's id and as the types parameter of requestBySourceDefault.
     */
    public static final String NEWS_Feature = "专栏";
    public static final String NEWS_Finance = "财经";
    public static final String NEWS_Internet = "互联网";
    public static final String NEWS_LAW = "法制日报,法制晚报,法律文章";
    public static final String NEWS_TYPE = "财经,互联网,科技,专栏";
    public static final String NEWS_Technology = "科技";
    /**
     * Preference keys: newsLastTime holds the last saved date, newsProgramaKey the set of programa
     * ids that have a saved date.
     */
    private static final String newsLastTime = "newsLastTime";
    private static final String newsProgramaKey = "newsProgramaKey";

    /**
     * Starts with empty lists and zero images so fromJson and loadItems can append directly.
     */
    public NewsArticle() {
        picNum = 0;
        newsItems = new ArrayList();
        kewWords = new ArrayList();
    }

    /**
     * Runs a raw count(*) and parses the first column of its first row; any failure is logged and
     * yields 0.
     */
    public static int queryLocalCount(AppContext appcontext) {
        int count = 0;
        try {
            count = Integer.parseInt(((String[])DaoManager.getInstance(appcontext).dao_news.queryRaw("select count(*) from news", new String[0]).getResults().get(0))[0]);
            LogUtil.logInfo((new StringBuilder()).append("news local has ").append(count).append("条记录").toString());
        }
        catch(Exception exception) {
            LogUtil.logException(exception);
            LogUtil.logError("news local queryLocalNum err ");
        }
        return count;
    }

    /**
     * Puts newer dates first: when dateStr differs it returns -1 if this article is not before the
     * other and 1 otherwise, and a null argument or equal dateStr gives 0. For example, this
     * article one day later than the other gives -1, so a sort puts it ahead.
     */
    public int compareDate(NewsArticle newsarticle) {
        if(newsarticle != null && !dateStr.equals(newsarticle.getDateStr()))
            return !getDate().before(newsarticle.getDate()) ? -1 : 1;
        else
            return 0;
    }

    /**
     * Removes from the list the articles sharing more than one keyword with the given article
     * and returns the number of local articles matching its keywords (at least 1).
     */
    public static int filterByKeyWords(List list, NewsArticle newsarticle) {
        int count;
        // An empty list or an article without keywords returns 0 without querying the table.
        if(list == null || list.size() == 0)
            return 0;
        if(newsarticle == null || newsarticle.getKeyWords() == null || newsarticle.getKeyWords().size() == 0)
            return 0;
        // Walks from the last index down so that removing index i never shifts an entry still to
        // be visited.
        for(int i = -1 + list.size(); i >= 0; i--) {
            Object obj = list.get(i);
            if(obj == null)
                continue;
            NewsArticle other = (NewsArticle)obj;
            // An article without keywords is skipped, and the scan goes on to lower indexes.
            if(other.getKeyWords() == null || other.getKeyWords().size() == 0)
                continue;
            // counts grows by one for every equal pair, so duplicate keywords count more than
            // once; [a, b, c] against [b, c, d] gives 2 and removes that entry, while [a, b]
            // against [b, x] gives 1 and keeps it.
            int counts = 0;
            for(Iterator kewwordsIterator = newsarticle.getKeyWords().iterator(); kewwordsIterator.hasNext();) {
                String keyword = (String)kewwordsIterator.next();
                if(keyword != null) {
                    Iterator keywordsIterator2 = other.getKeyWords().iterator();
                    while(keywordsIterator2.hasNext()) {
                        String otherKeyword = (String)keywordsIterator2.next();
                        if(keyword.equals(otherKeyword))
                            counts++;
                    }
                }
            }

            if(counts > 1)
                list.remove(i);
        }

        // The count comes from the local table, not from the list; a zero result is raised to 1.
        count = countKeyWordMatches(AppContext.getAppContext(), newsarticle);
        if(count == 0)
            count = 1;
        return count;
    }

    /**
     * Returns null for a null or empty node, and also when content is expected but no item could
     * be parsed, so callers must skip null results.
     */
    public static NewsArticle fromJson(JsonNode node) {
        NewsArticle article = null;
        if(node == null || node.isEmpty())
            return article;
        article = new NewsArticle();
        article.setEmptyContent(node.getBoolean("EmptyContent"));
        if(!article.isEmptyContent()) {
            List nodes = node.getList("Contents");
            if(nodes != null) {
                for(Iterator node1Iterator = nodes.iterator(); node1Iterator.hasNext();) {
                    JsonNode itemNode = (JsonNode)node1Iterator.next();
                    NewsItem newsitem = NewsItem.fromMessage(itemNode);
                    if(newsitem != null) {
                        // picNum counts only image items, while every non-null item is kept.
                        if(newsitem.isImage())
                            article.setPicNum(1 + article.getPicNum());
                        article.getNewsItems().add(newsitem);
                    }
                }
            }
            if(article.getNewsItems() == null || article.getNewsItems().size() == 0)
                return null;
        }
        // A KeyWords value that is not a JSON array is logged and leaves the keyword list empty or
        // partial, but the article is still returned.
        try {
            JSONArray jsonarray = new JSONArray(node.getString("KeyWords"));
            for(int i = 0; i < jsonarray.length(); i++) {
                String keyword = jsonarray.getString(i);
                article.getKeyWords().add(keyword);
            }
        }
        catch(Exception exception) {
            LogUtil.logException(exception);
        }
        // dateStr is the form derived by BaseModel.getDateStr; the queries sort and page on it.
        article.setDateStr(BaseModel.getDateStr(node.getString("Date")));
        article.setDate(node.getString("Date"));
        article.setTitle(node.getString("Title"));
        article.setPic(node.getString("Pic"));
        article.setId(node.getString("Id"));
        article.setType(node.getString("Type"));
        article.setUrl(node.getString("Url"));
        article.setUp(node.getInt("Up"));
        article.setDown(node.getInt("Down"));
        article.setViewCount(node.getInt("ViewCount"));
        article.setCommentCount(node.getInt("CommentCount"));
        article.setSource(node.getString("Source"));
        article.setSourceId(node.getString("SourceId"));
        // The raw Contents and KeyWords strings are stored so loadItems can rebuild the lists from
        // a cached row.
        article.setNewsContent(node.getString("Contents"));
        article.setKeyWordStr(node.getString("KeyWords"));
        article.setRecommend(node.getBoolean("IsRecommend"));
        return article;
    }

    /**
     * Looks up by primary key and fills its lists through loadItems; no row or a failed query
     * gives null.
     */
    public static NewsArticle findById(AppContext appcontext, String id) {
        List list;
        try
        {
            list = DaoManager.getInstance(appcontext).dao_news.queryForEq("id", id);
            if(list != null && list.size() > 0) {
                NewsArticle article = (NewsArticle)list.get(0);
                if(article != null)
                    loadItems(article);
                return article;
            }
        }
        catch(Exception exception)
        {
            LogUtil.logException(exception);
        }
        return null;
    }

    /**
     * Reads one page of cached articles for a programa, newest dateStr first, leaving out ids the
     * login user unliked today; a failed query returns null.
     */
    public static List queryByPrograma(AppContext appcontext, String beforeDateStr, int pageSize, NewsPrograma newsprograma) {
        List list;
        if(newsprograma == null)
            newsprograma = NewsPrograma.createTechPrograma();
        QueryBuilder querybuilder = DaoManager.getInstance(appcontext).dao_news.queryBuilder();
        // false makes the order descending.
        querybuilder.orderBy("dateStr", false);
        try {
            Where where = querybuilder.where();
            Where where1 = null;
            // The literal equals NEWS_TYPE, the combined programa, which matches the four type
            // values; any other programa matches its name inside keyWordStr, or wrapped in square
            // brackets inside title or source.
            if("财经,互联网,科技,专栏".equals(newsprograma.getId()))
            {
                where = where.eq("type", NEWS_Feature).or().eq("type", NEWS_Finance).or().eq("type", NEWS_Technology).or().eq("type", NEWS_Internet);
                where1 = where;
            } else {
                String name = newsprograma.getName();
                where = where.like("keyWordStr",(new StringBuilder()).append("%").append(name).append("%").toString()).or().like("title",(new StringBuilder()).append("%[").append(name).append("]%").toString()).or().like("source",(new StringBuilder()).append("%[").append(name).append("]%").toString());
                where1 = where;
            }
            list = NewsArticleUnlike.getUnlikeIds(AppContextAttachForStart.getInstance().getLoginUid());
            if(list != null && list.size() > 0) {
                where1 = where1.and().notIn("id", list);
            }
            // Paging keeps only rows with dateStr strictly less than beforeDateStr, so passing the
            // last row's dateStr continues the list, and rows sharing that exact value are
            // skipped.
            if(!CommonUtils.isBlank(beforeDateStr))
                where1.and().lt("dateStr", beforeDateStr);
            // Sizes up to 10 become 20: 5 or 10 gives 20, while 15 stays 15.
            if(pageSize <= 10)
                pageSize = 20;
            querybuilder.limit(pageSize);
            list = querybuilder.query();
            if(list != null) {
                NewsArticle article;
                // The update clause calls loadItems for every element, null ones included, which
                // loadItems ignores.
                for(Iterator newsArticleIterator = list.iterator(); newsArticleIterator.hasNext(); loadItems(article)) {
                    article = (NewsArticle)newsArticleIterator.next();
                    if(article == null)
                        continue;
                }
            }
        }
        catch(Exception exception )
        {
            list = null;
            LogUtil.logException(exception);
        }
        return list;
    }

    /**
     * Parses keyWordStr and newsContent into the keyword list, newsItems and picNum. It appends to
     * the existing lists and adds to picNum, so each call adds the parsed entries again.
     */
    public static void loadItems(NewsArticle newsarticle) {
        if(newsarticle != null)
        {
            if(!CommonUtils.isBlank(newsarticle.keyWordStr)) {
                try {
                    JSONArray jsonarray = new JSONArray(newsarticle.keyWordStr);
                    for(int i = 0; i < jsonarray.length(); i++) {
                        String keyword = jsonarray.getString(i);
                        newsarticle.getKeyWords().add(keyword);
                    }
                } catch(Exception exception) {
                    LogUtil.logException(exception);
                }
            }
            // A keyword parse failure is only logged, so the content is still parsed here.
            if(!CommonUtils.isBlank(newsarticle.newsContent))
                try {
                    JSONArray jsonarray1 = new JSONArray(newsarticle.newsContent);
                    if(newsarticle.newsItems == null) {
                        newsarticle.newsItems = new ArrayList();
                    }

                    for(int j = 0; j < jsonarray1.length(); j++) {
                        new NewsItem();
                        jsonarray1.getJSONObject(j);
                        NewsItem newsitem = NewsItem.fromMessage(new JsonNode(jsonarray1.getJSONObject(j).toString()));
                        // An item counts as an image if isImage() says so or its type is exactly
                        // "image".
                        if(newsitem.isImage() || "image".equals(newsitem.getType()))
                            newsarticle.setPicNum(1 + newsarticle.getPicNum());
                        newsarticle.newsItems.add(newsitem);
                    }

                } catch (Exception exception1) {
                    // A failure partway keeps the items added before it.
                    LogUtil.logError("************************setNewsItems()  设置新闻项出错了.....");
                    LogUtil.logException(exception1);
                }
        }
    }

    /**
     * A null programa falls back to the tech programa; the saved date for its id, or an empty
     * string if none, goes to requestLatest with the id as types.
     */
    public static void fetchByPrograma(NewsPrograma newsprograma, ArticleCallback articlecallback) {
        NewsPrograma programa = newsprograma;
        if(programa == null)
            programa = NewsPrograma.createTechPrograma();
        String programaId = programa.getId();
        String latestTime = loadProgramaDate(programaId);
        requestLatest(latestTime, programaId, articlecallback);
    }

    /**
     * Deletes up to count rows. The subquery has no ORDER BY, so which rows go is decided by the
     * database's own row order.
     */
    public static void deleteLocal(AppContext appcontext, int count) {
        try {
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append("delete from news where id in ");
            stringbuilder.append("(select id from news limit 0,");
            // count goes into LIMIT 0,count, so 0 deletes nothing.
            stringbuilder.append(count);
            stringbuilder.append(")");
            // The executeRaw result, the number of rows changed, is logged.
            LogUtil.logError((new StringBuilder()).append("deleteLocal delete : ").append(DaoManager.getInstance(appcontext).dao_news.executeRaw(stringbuilder.toString(), new String[0])).toString());
        } catch(Exception exception) {
            LogUtil.logError("deleteLocal err");
            LogUtil.logWarningException(exception);
        }
    }

    /**
     * createOrUpdate inserts or replaces by id; a null article is ignored, and SQL errors reach
     * the caller.
     */
    public static void saveLocal(AppContext appcontext, NewsArticle newsarticle) throws SQLException {
        if(newsarticle != null)
            DaoManager.getInstance(appcontext).dao_news.createOrUpdate(newsarticle);
    }

    /**
     * Hands the list to ArticleCacheTask through TaskExecutor instead of writing it here.
     */
    public static void saveLocalList(AppContext appcontext, List list) {
        TaskExecutor.getInstance().execute(new ArticleCacheTask(list, appcontext));
    }

    /**
     * Same as requestBySource with the four-type NEWS_TYPE list.
     */
    public static void requestBySourceDefault(String source, int pageIndex, int pageSize, JsonCallback callback) {
        requestBySource(source, NEWS_TYPE, pageIndex, pageSize, callback);
    }

    /**
     * The local unlike row is written first so local queries exclude the article; a failure there
     * is logged and the server post still goes out.
     */
    public static void sendUnlike(String newsId, JsonCallback callback) {
        try {
            NewsArticleUnlike.addUnlike(AppContext.getAppContext(), AppContextAttachForStart.getInstance().getLoginUid(), newsId);
        }
        catch(Exception exception) {
            LogUtil.logException(exception);
        }
        getRequest("NewsArticle", (new StringBuilder()).append("UnLike/").append(newsId).toString()).addParam("uid", AppContextAttachForStart.getInstance().getLoginUid()).post(callback);
    }

    /**
     * The reply goes through SingleArticleCallback, which wraps the caller's callback.
     */
    public static void fetchById(String id, ArticleCallback articlecallback) {
        getRequest("NewsArticle", "Get").addParam("id", id).addParam("uid", AppContextAttachForStart.getInstance().getLoginUid()).get(new SingleArticleCallback(articlecallback));
    }

    public static void requestBySource(String source, String types, int pageIndex, int pageSize, JsonCallback callback) {
        getRequest("NewsArticle", "GetArticlesBySource").addParam("types", types).addParam("source", source).addParam("pageIndex", Integer.valueOf(pageIndex)).addParam("pageSize", Integer.valueOf(pageSize)).get(callback);
    }

    public static void requestLatest(String latestTime, String types, ArticleCallback articlecallback) {
        // ArticleSearchCallback receives the programa types along with the caller's callback.
        getRequest("Subscribe", "GetLatestNewsArtilce").addParam("latestTime", latestTime).addParam("types", types).get(new ArticleSearchCallback(types, articlecallback));
    }

    /**
     * Filters freshList in place once per unliked article; the counts filterByKeyWords returns are
     * discarded, but each call still runs its local count query. Either list being null does
     * nothing.
     */
    public static void mergeFilter(List freshList, List unliked) {
        if(freshList == null || unliked == null)
            return;
        for(Iterator newsArticleIterator = unliked.iterator(); newsArticleIterator.hasNext(); filterByKeyWords(freshList, (NewsArticle)newsArticleIterator.next())){}
    }

    /**
     * True once saveProgramaKey has added the id to the preference set.
     */
    public static boolean isProgramaSaved(String programaId) {
        return PrefsUtil.getStringSet(AppContext.getAppContext(), newsProgramaKey, new HashSet()).contains(programaId);
    }

    /**
     * Counts the local articles containing at least two of the first keywords of the given article.
     */
    private static int countKeyWordMatches(AppContext appcontext, NewsArticle newsarticle) {
        int num = 0;
        // Fewer than two keywords give 0 without a query.
        if(newsarticle == null || newsarticle.getKeyWords() == null || newsarticle.getKeyWords().size() <= 1) {
            return num;
        }
        LogUtil.logWarning((new StringBuilder()).append("getkeyWordFiterNum fiter : ").append(newsarticle.keyWordStr).toString());
        QueryBuilder querybuilder = DaoManager.getInstance(appcontext).dao_news.queryBuilder();
        String firstKeyword;
        String secondKeyword;
        try
        {
            Where where = querybuilder.where();
            // With exactly two keywords, both must appear in keyWordStr.
            if(newsarticle.getKeyWords().size() == 2) {
                firstKeyword = (String)newsarticle.getKeyWords().get(0);
                secondKeyword = (String)newsarticle.getKeyWords().get(1);
                where.like("keyWordStr", (new StringBuilder()).append("%").append(firstKeyword).append("%").toString()).and().like("keyWordStr", (new StringBuilder()).append("%").append(secondKeyword).append("%").toString());
            }
            // With three or more, only the first three are used, and a row matches if it contains
            // any two of them: first and second, second and third, or first and third.
            if(newsarticle.getKeyWords().size() > 2) {
                String first = (String)newsarticle.getKeyWords().get(0);
                String second = (String)newsarticle.getKeyWords().get(1);
                String third = (String)newsarticle.getKeyWords().get(2);
                where.or(where.like("keyWordStr", (new StringBuilder()).append("%").append(first).append("%").toString()).and().like("keyWordStr", (new StringBuilder()).append("%").append(second).append("%").toString()), where.like("keyWordStr", (new StringBuilder()).append("%").append(second).append("%").toString()).and().like("keyWordStr", (new StringBuilder()).append("%").append(third).append("%").toString()), where.like("keyWordStr", (new StringBuilder()).append("%").append(first).append("%").toString()).and().like("keyWordStr", (new StringBuilder()).append("%").append(third).append("%").toString()));
            }
            querybuilder.setWhere(where);
            List list = querybuilder.query();
            if(list != null && list.size() > 0) {
                Iterator iterator = list.iterator();
                while(iterator.hasNext()) {
                    NewsArticle match = (NewsArticle)iterator.next();
                    LogUtil.logWarning((new StringBuilder()).append("getkeyWordFiterNum : ").append(match.keyWordStr).toString());
                }

                // The result is the number of matching rows; a failed query leaves 0.
                num = list.size();
            }
        }
        catch(Exception exception) {
            LogUtil.logException(exception);
        }
        return num;
    }

    /**
     * Saves the node's Date for the programa; a null or empty node changes nothing.
     */
    static void saveFromJson(String programaId, JsonNode newsNode) {
        if(newsNode != null && !newsNode.isEmpty())
            saveCache(programaId, newsNode.getString("Date"));
    }

    /**
     * Three writes: add the id to the saved set, store the date as the global last time, and store
     * it under the programa id itself, where loadProgramaDate reads it back.
     */
    private static void saveCache(String programaId, String date) {
        saveProgramaKey(programaId);
        saveLastTime(date);
        PrefsUtil.putString(AppContext.getAppContext(), programaId, date);
    }

    /**
     * A null node or a missing Items list gives null; otherwise entries that fromJson rejects are
     * dropped.
     */
    static ArrayList parseList(JsonNode node) {
        ArrayList arraylist = null;
        if(node == null)
            return arraylist;
        List newsList = node.getList("Items");
        if(newsList == null) {
            arraylist = null;
            return arraylist;
        }
        arraylist = new ArrayList();
        NewsArticle article;
        for(Iterator articleIterator = newsList.iterator(); articleIterator.hasNext(); ) {
            JsonNode articleNode = (JsonNode)articleIterator.next();
            article = fromJson(articleNode);
            if(article != null) {
                arraylist.add(article);
            }
        }
        // The full list is cached before filtering, so articles removed below are still saved
        // locally.
        if(arraylist.size() > 0) {
            saveLocalList(AppContext.getAppContext(), arraylist);
        }
        // Removes articles sharing more than one keyword with any article the user unliked today.
        mergeFilter(arraylist, queryUnliked(AppContextAttachForStart.getInstance().getLoginUid()));
        return arraylist;
    }

    /**
     * Loads cached articles, newest first, whose id the user unliked today and whose dateStr
     * contains today's date string; returns null when there are no unlikes or the query throws.
     */
    public static List queryUnliked(String uid) {
        List list2;
        List list;
        QueryBuilder querybuilder = DaoManager.getInstance(AppContext.getAppContext()).dao_news.queryBuilder();
        querybuilder.orderBy("dateStr", false);
        try {
            list = NewsArticleUnlike.getUnlikeIds(uid);
            if(list != null && list.size() > 0) {
                Where where = querybuilder.where();
                where.in("id", list);
                String today = NewsArticleUnlike.getTodayDate();
                if(!CommonUtils.isBlank(today))
                    where.and().like("dateStr", (new StringBuilder()).append("%").append(today).append("%").toString());
                List list1 = querybuilder.query();
                list2 = list1;
                if(list2 != null) {
                    NewsArticle article;
                    for(Iterator iterator = list2.iterator(); iterator.hasNext(); loadItems(article)) {
                        article = (NewsArticle)iterator.next();
                        if(article == null)
                            continue;
                    }

                }
            } else {
                list2 = null;
            }
        } catch(Exception exception) {
            list2 = null;
        }

        return list2;
    }

    private static void saveLastTime(String date) {
        PrefsUtil.putString(AppContext.getAppContext(), newsLastTime, date);
    }

    private static void saveProgramaKey(String programaId) {
        // Read, add, write back: a new id grows the set by one, and a repeated id leaves it
        // unchanged.
        Set set = PrefsUtil.getStringSet(AppContext.getAppContext(), newsProgramaKey, new HashSet());
        set.add(programaId);
        PrefsUtil.putStringSet(AppContext.getAppContext(), newsProgramaKey, set);
    }

    private static String loadProgramaDate(String programaId) {
        // An id missing from the set yields an empty string, even if a value is stored under that
        // key.
        if(isProgramaSaved(programaId))
            return PrefsUtil.getString(AppContext.getAppContext(), programaId, "");
        else
            return "";
    }

    public ArrayList getNewsItems() {
        // Creates the list on demand, so callers never get null.
        if(newsItems == null)
            newsItems = new ArrayList();
        return newsItems;
    }

    @Override
    public void setUp(int upSize) {
        up = upSize;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    @Override
    public int compareTo(Object obj) {
        // Casts to NewsArticle, so comparing with any other type throws ClassCastException.
        return compareDate((NewsArticle)obj);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getPic() {
        return pic;
    }

    public ArrayList getKeyWords() {
        if(kewWords == null)
            kewWords = new ArrayList();
        return kewWords;
    }

    public void setEmptyContent(boolean emptyContent) {
        this.emptyContent = emptyContent;
    }

    @Override
    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    @Override
    public void setDown(int down) {
        this.down = down;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    @Override
    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPicNum(int picNum) {
        this.picNum = picNum;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public void setKeyWordStr(String keyWordStr) {
        this.keyWordStr = keyWordStr;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getDateStr() {
        return dateStr;
    }

    @Override
    public int getUp() {
        return up;
    }

    @Override
    public int getDown() {
        return down;
    }

    @Override
    public int getCommentCount() {
        return commentCount;
    }

    public int getPicNum() {
        return picNum;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    @Override
    public String getId() {
        return id;
    }

    public boolean isEmptyContent() {
        return emptyContent;
    }
}
