/*
 * Shows a shared article: it reads the id, title, pics and url extras, puts the title in the
 * header text, and loads the url in the LyyWebView. The window title set first is then replaced by
 * the url itself, and getShareBitmapUrl gives ContainerActivity a fixed image address for sharing.
 */
package com.norletor.ui.sns;

import android.os.Bundle;
import android.widget.TextView;

import com.rd.yun2win.LyyWebView;

import java.util.ArrayList;

public class ShareArticleActivity extends ContainerActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("生意起点分享");
        setContentView(R.layout.activity_shareticle);
        String id=this.getIntent().getStringExtra("id");
        String title=this.getIntent().getStringExtra("title");
        pics=this.getIntent().getStringArrayListExtra("pics");

        TextView tTableTitle = (TextView) findViewById(R.id.shareArticleTitle);
        TextView tSubTitle=(TextView)findViewById(R.id.shareArticleSubTitle);



        tTableTitle.setText(title);
        String url= this.getIntent().getStringExtra("url");

        LyyWebView web = (LyyWebView) findViewById(R.id.shareArticleWebView);
     this.setTitle(url);

   web.loadUrl(url);
    }

    /**
     * Returns the same image address for every article, whatever the extras say.
     */
    @Override
    protected String getShareBitmapUrl() {
        return "http://media.example/Content/articles/bs/1.jpg";
    }

    ArrayList pics;

}
