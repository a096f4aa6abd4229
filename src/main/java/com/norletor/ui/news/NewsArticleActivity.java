/*
 * Shows one news article: the article's items become an HTML page in a WebView, and the title,
 * source, date and logo views are filled in, with links to the source's list screen. onCreate gets
 * the article from a notification extra, the local store or a network fetch. initView then fills
 * the views and calls loadContent, which builds the HTML with getContent. getContent records image
 * URLs in imgsUrl and turns video and web items into marker links, which MyWebViewClient sends
 * back to showImage, openVideo and openWeb. The share hooks read title, id and pic from the intent
 * extras that initView can fill in.
 */
package com.norletor.ui.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletor.core.JsonCallback;
import com.norletor.core.LoginUtil;
import com.norletor.core.media.MediaInfo;
import com.norletor.core.news.ArticleCallback;
import com.norletor.core.news.NewsArticle;
import com.norletor.core.news.NewsItem;
import com.norletor.core.news.NewsRefreshConfig;
import com.norletor.core.share.ShareType;
import com.norletor.ui.imageShow.ImageShowActivity;
import com.norletor.ui.sns.ContainerActivity;
import com.norletor.ui.sns.articles.NewsOpen;
import com.norletor.util.JsonNode;
import com.norletor.util.ServerConfig;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.actions.ActionRunner;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppManager;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.MessageType;
import com.rd.widget.conversation.SendUtil;
import com.rd.yun2win.MainActivity;
import com.rd.yun2win.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("JavascriptInterface")
public class NewsArticleActivity extends ContainerActivity {

    /**
     * Assigned in loadContent, so it stays null until an article reaches that point;
     * MyWebViewClient makes it visible when a page finishes.
     */
    WebView         webView;
    ImageView       _toppic;

    ProgressDialog  progressDialog;
    ArrayList       pics;

    /**
     * Read from the fromNotifi extra in onCreate and onNewIntent; it changes how back and the back
     * key behave.
     */
    boolean isFromNotifi = false;

    /**
     * Marker URLs written into the generated HTML; MyWebViewClient matches the same literals by
     * prefix and hands them back to this activity instead of loading them.
     */
    private final String openImage = "http://app.example/openImage";
    private final String openVideo = "http://app.example/openVideo";
    private final String openWeb = "http://app.example/openWeb";
    /**
     * Data URLs of image items in document order, created on first use; getContent only appends to
     * it, and every image link opens the viewer on the whole list.
     */
    ArrayList imgsUrl;
    /**
     * Holds the last video marker built by getContent, or the article's original URL once its link
     * row is tapped.
     */
    String sourceURL = "";

    /**
     * Builds a full HTML page with one paragraph per non-null item, in list order; a null or empty
     * list yields an empty body.
     */
    private String getContent(List<NewsItem> items){
        StringBuffer content = new StringBuffer("<html><head><style> p{ line-height:28px; color:#333;}  </style></head><body>");
        if(items != null && items.size() != 0){
            for (NewsItem newsItem : items) {
                if(newsItem == null)
                    continue;
                if(newsItem.isImage() || "image".equals(newsItem.getType())) {
                    if (imgsUrl == null)
                        imgsUrl = new ArrayList();
                    String imgUrl = newsItem.getData();
                    imgsUrl.add(imgUrl);

                    // An optional suffix after the last '#' gives the size as "width,height", and
                    // half of each is used as CSS pixels; e.g. "pic.jpg#640,480" gives width 320
                    // and min-height 240. With no suffix, or a width that fails to parse, width
                    // stays -1 and no height is reserved.
                    int index = imgUrl.lastIndexOf("#");
                    int width = -1;
                    int height = -1;
                    if(index >= 0){
                        String pxStr = imgUrl.substring(index+1,imgUrl.length());
                        String[] sa = pxStr.split(",");
                        try{
                            width = Integer.parseInt(sa[0])/2;
                            height = Integer.parseInt(sa[1])/2;
                        }catch (Exception e){

                        }
                    }
                    // The min-height reserves vertical space in the paragraph before the image
                    // itself has loaded.
                    if(width > 0) {
                        content.append("<p align=\"center\" style=\"display: block; min-height:"+height+"px; \" >");
                    }
                    else {
                        content.append("<p align=\"center\">");
                    }
                    // Every image links to the same openImage marker, so tapping any image opens
                    // the viewer on all of imgsUrl, not only the tapped one.
                    content.append("<a href=\"" + openImage + "\">");
                    // The URL is HTML-escaped so quotes or ampersands in it cannot end the
                    // attribute early.
                    content.append("<img src=\"").append(TextUtils.htmlEncode(imgUrl)).append("\" style=\"display: block; max-width:100%; ");
                    content.append("\" >");
                    content.append("</a >");
                }else{
                    // The type "vedio" is matched literally; these items use getImageUrl as the
                    // poster and reserve 140px of height when no size suffix is present.
                    if("vedio".equals(newsItem.getType())) {
                        String imgUrl = newsItem.getImageUrl();

                        int height = 140;
                        int width = -1;
                        int index = imgUrl.lastIndexOf("#");
                        if(index >= 0){
                            String pxStr = imgUrl.substring(index+1,imgUrl.length());
                            String[] sa = pxStr.split(",");
                            try{
                                width = Integer.parseInt(sa[0])/2;
                                height = Integer.parseInt(sa[1])/2;
                            }catch (Exception e){

                            }
                        }
                        if(width > 0) {
                            content.append("<p align=\"center\" style=\"display: block; min-height:"+height+"px; \" >");
                        }
                        else {
                            content.append("<p align=\"center\" style=\"display: block; min-height:140px; \" >");
                        }

                        sourceURL = openVideo+"?value="+newsItem.getValue()+"&&type="+newsItem.getSubType();
                        content.append("<a href=\"" + TextUtils.htmlEncode(sourceURL) + "\">");
                        content.append("<img src=\"").append(TextUtils.htmlEncode(imgUrl)).append("\" style=\"display: block; max-width:100%; ");
                        content.append("\" >");
                        // A fixed play icon is pulled up over the poster by its negative top
                        // margin of 150px.
                        content.append("<img src=\"http://master.example/sns/content/images/play.png\" style=\"width:100px; margin-top:-150px;\"/>");
                        content.append("</a >");
                    } else  if("web".equals(newsItem.getType())){
                        // Once set, this stays true for the activity and lets openWeb decode
                        // openWeb marker URLs.
                        isWebContent = true;
                        String imgUrl = newsItem.getImageUrl();
                        int width = -1;
                        int height = -1;
                        int index = imgUrl.lastIndexOf("#");
                        if(index >= 0){
                            String pxStr = imgUrl.substring(index+1,imgUrl.length());
                            String[] sa = pxStr.split(",");
                            try{
                                width = Integer.parseInt(sa[0])/2;
                                height = Integer.parseInt(sa[1])/2;
                            }catch (Exception e){

                            }
                        }
                        if(width > 0) {
                            content.append("<p align=\"center\" style=\"display: block; min-height:"+height+"px; \" >");
                        }
                        else {
                            content.append("<p align=\"center\">");
                        }
                        // The link uses the same value and type layout as video markers, and
                        // openWeb splits it the same way.
                        content.append("<a href=\"" + TextUtils.htmlEncode(openWeb+"?value="+newsItem.getValue()+"&&type="+newsItem.getSubType()) + "\">");
                        content.append("<img src=\"").append(TextUtils.htmlEncode(imgUrl)).append("\" style=\"display: block; max-width:100%; ");
                        content.append("\" >");
                        content.append("</a >");
                    } else {
                        // Text data is appended without escaping, so any markup it contains is
                        // rendered as HTML.
                        content.append("<p>");
                        content.append(newsItem.getData());
                    }

                }
                // Closes the paragraph opened by whichever branch ran.
                content.append("</p>");
            }
        }
        content.append("</body></html>");
        return content.toString();
    }

    final String getHomeUrl(String url){
        if(url != null && url.startsWith("http")){

            int i = url.indexOf( "//");
            if(i > 0){
                int start = i + 2;
                i = url.indexOf("/", start);
                if(i > 0){
                    url = url.substring(0, i);
                }
            }
        }
        return url;
    }

    /**
     * Fills the views and loads the body for the given article, or finishes the activity when it
     * is null. It can run more than once on one screen: for a cached article and then the fetched
     * one, or again for a new intent.
     */
    final void initView(final NewsArticle article){

        if(article == null){
            finish();
            return;
        }

        // When the intent has no title, the article's fields are copied into extras so the toolbar
        // and the share methods, which read title, id and pic from the intent, have data; the
        // toolbar is then built from them.
        if(!getIntent().hasExtra("title")){
            getIntent().putExtra("id", article.getId());
            getIntent().putExtra("title", article.getTitle());
            getIntent().putExtra("type", article.getType());
            getIntent().putExtra("pic", article.getPic());
            getIntent().putExtra("url", NewsOpen.getUrl(article.getId()));
            this.showToolBar(getIntent());
        }
        this.setTitleSingleLine(true);
        TextView titleText = (TextView) findViewById(R.id.new_title);
        TextView dateText = (TextView) findViewById(R.id.new_date);
        TextView txtSource = (TextView) findViewById(R.id.new_source);
        TextView txtNewsLink = (TextView) findViewById(R.id.new_source_link);

        TextView txtSourceUserLaw = (TextView) findViewById(R.id.new_source_userlaw);

        titleText.setText(article.getTitle());
        txtSource.setText(article.getSource());
        txtSource.setTextColor(Color.parseColor("#f8ac59"));

        dateText.setText(ToastUtil.formatDate(article.getDateStr()));
        dateText.setTextColor(Color.parseColor("#1cc09f"));

        // The original-link row appears only when the article has a URL, and tapping it opens that
        // URL through openWeb.
        if(!CommonUtils.isBlank(article.getUrl())) {
            txtNewsLink.setVisibility(View.VISIBLE);
            txtNewsLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sourceURL = article.getUrl();
                    openWeb(sourceURL);
                }
            });
        }
        findViewById(R.id.middle_userlaw).setVisibility(View.VISIBLE);
        txtSourceUserLaw.setVisibility(View.VISIBLE);
        txtSourceUserLaw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action gets a single string holding a title and a URL separated by a comma,
                // the same shape openWeb builds for web items.
                ActionRunner.runActionByName("actions.OpenUrl", NewsArticleActivity.this, "法律声明,http://master.example/client/ArtilceShow?typeOrid=%E5%8D%8F%E8%AE%AE-%E8%BF%90%E8%90%A5%E6%94%BF%E7%AD%96");
            }
        });

        findViewById(R.id.bottom_userlaw).setVisibility(View.VISIBLE);
        findViewById(R.id.new_logo_layout).setVisibility(View.VISIBLE);

        // The logo address is built from the source name; e.g. source "Daily" gives mediaLogosUrl
        // + "Daily.jpg". The fetchMedia callback below may replace it.
        String url = ServerConfig.mediaLogosUrl + article.getSource() + ".jpg";
        ImageLoaderManager.getInstance().displayRounded(url, (ImageView) findViewById(R.id.new_logo), R.drawable.lyy_default_avatar, getResources().getDimensionPixelSize(R.dimen.table_icon_width));
        Log.i("NewsArticleActivity", url);

        TextView txtLogo = (TextView) findViewById(R.id.new_logo_text);
        txtLogo.setText("查看《"+article.getSource()+"》更多资讯");
        // The logo text and the source name both open the source's list, passing the host part of
        // the article URL as sourceUrl.
        txtLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewsArticleActivity.this, NewsListActivity.class);
                intent.putExtra("source", article.getSource());
                intent.putExtra("id", article.getSourceId());
                intent.putExtra("sourceUrl", getHomeUrl(article.getUrl()));
                startActivity(intent);
            }
        });
        txtSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewsArticleActivity.this, NewsListActivity.class);
                intent.putExtra("source", article.getSource());
                intent.putExtra("id", article.getSourceId());
                intent.putExtra("sourceUrl", getHomeUrl(article.getUrl()));
                startActivity(intent);

            }
        });

        loadContent(article);

        // Replace the logo with the media's own picture once it is fetched
        MediaInfo.fetchMedia(article.getSourceId(), new JsonCallback() {
            @Override
            public void exec(String err, JsonNode node) {
                // Runs only for a blank error and a parsed record; otherwise the logo built from
                // the source name stays. The replacement uses a fixed corner size of 20 rather
                // than the dimension resource used above.
                if(CommonUtils.isBlank(err)){
                   MediaInfo media = MediaInfo.fromRecord(node);
                    if(media != null){
                        ImageView logo = (ImageView) findViewById(R.id.new_logo);
                        ImageLoaderManager.getInstance().displayRounded(media.getPicture(), logo, R.drawable.lyy_default_avatar, 20);
                    }
                }
            }
        });
    }

    /**
     * Sets the body WebView to single-column layout with no zoom or scroll bars, attaches the two
     * clients that route marker links back here, and loads the generated HTML. With a null base
     * URL the page is loaded as about:blank.
     */
    private void loadContent(NewsArticle article){
        webView = (WebView) findViewById(R.id.new_body_content);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);

        webView.setBackgroundResource(R.color.black);
        webView.setWebChromeClient(new MyWebChromeClient(this));
        webView.setWebViewClient(new MyWebViewClient(this));

        String url = getContent(article.getNewsItems());
        // The string passed here is the whole HTML document from getContent, not a URL.
        webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
    }

    /**
     * Picks the article source in this order: a serialized article from a notification, then a
     * url-only intent that opens a web page and closes, then the local store, then a network
     * fetch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("新闻详情");
        setContentView(R.layout.activity_news_detail);

        // The four fixed image views are hidden, because images are drawn inside the WebView
        // instead.
        ImageView img1 = (ImageView)findViewById(R.id.new_body_img_1);
        ImageView img2 = (ImageView)findViewById(R.id.new_body_img_2);
        ImageView img3 = (ImageView)findViewById(R.id.new_body_img_3);
        ImageView img4 = (ImageView)findViewById(R.id.new_body_img_4);
        img1.setVisibility(View.GONE);
        img2.setVisibility(View.GONE);
        img3.setVisibility(View.GONE);
        img4.setVisibility(View.GONE);

        // A notification carries the article object itself, so no lookup happens and news sync is
        // enabled; returning here also skips setImpeachType at the end.
        if(getIntent().hasExtra("fromNotifi")){
            isFromNotifi = getIntent().getBooleanExtra("fromNotifi", false);
            if(isFromNotifi){
                NewsRefreshConfig.enableSync();
                NewsArticle article = (NewsArticle)getIntent().getSerializableExtra("news");
                initView(article);
                return;
            }
        }

        String articleId = getIntent().getStringExtra("id");
        // Without an id, a url extra is opened through openWeb and the screen closes in every
        // case; if there is no url either, an error toast is shown.
        if(CommonUtils.isBlank(articleId)) {
            String url = getIntent().getStringExtra("url");
            if(CommonUtils.isBlank(url)) {
                MessageUtils.showToast(_context, "数据错误");
            } else {
                try {
                    openWeb(getIntent().getStringExtra("url"));
                } catch (Exception e) {
                    MessageUtils.showToast(_context, "数据错误");
                }
            }
            finish();
            return;
        }

        NewsArticle article = NewsArticle.findById(AppContext.getAppContext(), articleId);
        // A cached article with empty content is shown at once under a cancelable loading dialog
        // while the full one is fetched; if nothing is cached, the fetch runs with no dialog.
        if(article == null || article.isEmptyContent()) {
            if (article != null) {
                initView(article);
                progressDialog = ProgressDialog.show(this, "", getString(R.string.loading));
                progressDialog.setCancelable(true);
            }

            NewsArticle.fetchById(articleId, new ArticleCallback() {
                @Override
                public void exec(ArrayList list) {
                    // The dialog exists only when a cached article was shown first.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                    // Only the first element is used; a null or empty result shows an error and
                    // closes the screen.
                    if (list != null && list.size() > 0 && list.get(0) != null) {
                        initView((NewsArticle)list.get(0));
                    } else {
                        MessageUtils.showToast(_context, "数据错误");
                        finish();
                    }
                }

                @Override
                public void err(String msg) {
                    MessageUtils.showToast(_context, msg);
                    finish();
                }
            });
        } else {
            initView(article);
        }

        // Reached only by the store and fetch paths, since the notification and id-less paths
        // return earlier.
        this.setImpeachType("NewsArticle");
    }

    /**
     * The toolbar close goes through onBackPressed, so the notification back handling applies to
     * it as well.
     */
    @Override
    protected void close() {
        onBackPressed();
    }

    /**
     * onBackPressed and the error paths in onCreate all call this, so each of those exits
     * refreshes the leave-word view first.
     */
    @Override
    public void finish() {
        AppContextAttach.getInstance().RefreshLeaveWordView();
        super.finish();
    }

    /**
     * Adds email and SMS to the share targets that the base class already hides.
     */
    @Override
    protected List getHides()
    {
        List hides = super.getHides();
        hides.add(ShareType.email);
        hides.add(ShareType.sms);
        return hides;
    }

    /**
     * Builds the share message from intent extras: link is filled with the title extra, and the
     * body is fixed text. Any exception is logged and null is returned.
     */
    @Override
    protected MessageModel getMessageModel() {
        MessageModel model = null;
        try {
            String subject = LoginUtil.getLoginNickname() + "给您分享了一条新闻";
            String body = "示例新闻";
            String link = getIntent().getStringExtra("title");
            String articleId = getIntent().getStringExtra("id");
            String bitmapUrl = getIntent().getStringExtra("pic");
            model = SendUtil.createMessageModel(AppContext.getAppContext(), MessageType.News, subject, body, link, articleId, bitmapUrl, false, "");
        }
        catch (Exception e)
        {
            LogUtil.logException(e);
        }
        return model;
    }

    /**
     * Returns the pic extra, which initView sets from the article when the intent had no title;
     * null when it is absent.
     */
    @Override
    protected String getShareBitmapUrl() {
        if(this.getIntent().hasExtra("pic"))
            return this.getIntent().getStringExtra("pic");
        return null;
    }

    /**
     * Back is handled here through onBackPressed; the method returns false for notification
     * launches and true otherwise, so only the latter report the key as consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            if(isFromNotifi)
                return false;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * For notification launches, this activity is popped from the app's stack and MainActivity is
     * started when the new top activity is missing or is not MainActivity. The screen finishes in
     * every case.
     */
    @Override
    public void onBackPressed() {
        if(this.isFromNotifi) {
            AppManager.getAppManager().popActivity(this);

            Activity app = AppManager.getAppManager().currentActivity();
            if (app == null || !(app instanceof MainActivity))
                startActivity(new Intent(this, MainActivity.class));
        }

        finish();
    }


    /**
     * Shows another article on the same screen: setIntent runs first because the extra checks
     * below read getIntent(), and the share methods then see the new extras. If there is no news
     * extra, initView gets null and finishes the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if(getIntent().hasExtra("fromNotifi")){
            isFromNotifi = getIntent().getBooleanExtra("fromNotifi", false);
            if(isFromNotifi)
                NewsRefreshConfig.enableSync();
        }

        NewsArticle article = (NewsArticle)intent.getSerializableExtra("news");
        _articleId = intent.getStringExtra("id");
        this.showToolBar(intent);
        this.refresh();
        this.initView(article);
    }

    /**
     * Splits a video marker back into value and type: the text after the openVideo prefix is split
     * on "&&", and each part keeps what follows its first '='. E.g. "?value=abc" and "type=lyy"
     * give value "abc" and type "lyy".
     */
    final void openVideo(String url){
        String value = null;
        String videoType = null;

        url = url.substring(url.indexOf( openVideo) + openVideo.length(), url.length());
        String[] split = url.split("&&");
        for (String param : split) {
            if(param.contains("value")){
                value = param.substring(param.indexOf( "=") + 1, param.length());
            }else  if(param.contains("type")){
                videoType = param.substring(param.indexOf( "=") + 1, param.length());
            }
        }
        openVideo(value, videoType);

    }
    private void openVideo(String value, String videoType){
        LogUtil.logError("openVideo value : "+value+"  type : "+videoType);
        if(!CommonUtils.isBlank(value)) {
            if("lyy".equals(videoType)) {
                ActionRunner.runActionByName("actions.OpenVideo", this, value.startsWith("http://")?value: ApiClient.getLyyVideo(value));
            } else {
                ToastUtil.showToast(_context, "暂时无法播放该视频。。。");
                if("youku".equals(videoType)) {

                }else if("todou".equals(videoType)) {

                }
            }
        }
    }
    /**
     * Set by getContent when it renders a web item; until then openWeb treats marker URLs as plain
     * URLs.
     */
    private boolean isWebContent = false;
    /**
     * Web item markers are split like video markers, and the value is opened through OpenUrl in a
     * string that joins a fixed title, the value and "false" with commas. Any other URL, such as
     * the article's source link or an intent url, goes to OpenUrl as is.
     */
    final void openWeb(String url){
        if(isWebContent && url != null && url.startsWith(openWeb)){
            String value = null;
            String videoType = null;

            url = url.substring(url.indexOf( openWeb) + openWeb.length(), url.length());
            String[] split = url.split("&&");
            for (String param : split) {
                if(param.contains("value")){
                    value = param.substring(param.indexOf( "=") + 1, param.length());
                }else  if(param.contains("type")){
                    videoType = param.substring(param.indexOf( "=") + 1, param.length());
                }
            }

            ActionRunner.runActionByName("actions.OpenUrl", this, "示例,"+value+",false");
        }else
            ActionRunner.runActionByName("actions.OpenUrl", this, url);
    }
    /**
     * MyWebViewClient calls this with imgsUrl, and the whole list goes to the image viewer in the
     * infos extra; a null list, as for an article with no images, does nothing.
     */
    final void showImage(ArrayList url){
        if(url != null){
            Intent intentAlertDialog = new Intent();
            intentAlertDialog.putStringArrayListExtra("infos", url);
            intentAlertDialog.setClass(this, ImageShowActivity.class);
            intentAlertDialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentAlertDialog);
        }
    }

}
