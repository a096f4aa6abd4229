/*
 * Shows one labour Q&A article from the values in the launching intent, which LabourListActivity
 * fills in from a tapped item. onCreate reads the id, title, star count and image URLs, binds the
 * header and up to four images, then fetches the article body asynchronously with loadContent. The
 * body is rewritten from HTML and rendered in a web view. The pics list read in onCreate is also
 * used by getShareBitmapUrl, so sharing uses the article's first image.
 */
package com.norletor.ui.labour;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletor.core.labour.Labour;
import com.norletor.core.share.ShareType;
import com.norletor.core.JsonCallback;
import com.norletor.ui.sns.ContainerActivity;
import com.norletor.util.ToastUtil;
import com.norletor.util.JsonNode;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.yun2win.LyyWebView;
import com.rd.yun2win.R;

import java.util.ArrayList;
import java.util.List;

public class LabourArticleActivity extends ContainerActivity
{
	/**
	 * Image URLs from the intent's "pics" extra; may be null when the extra is absent, so every
	 * use checks for null first.
	 */
	ArrayList pics;
    
    @Override
	protected String getShareBitmapUrl()
    {
    	// Returns null when there are no pictures, so no share image URL is offered.
    	if (pics != null && pics.size() > 0)
    		return (String) pics.get(0);
    	return null;
    }
    
    @Override
	protected List getHides()
    {
    	// Supplies the email and SMS share types to the container through its getHides override.
    	List list = new ArrayList();
    	list.add(ShareType.email);
    	list.add(ShareType.sms);
    	return list;
    }
    
    ImageView _toppic;
	private void loadContent(String id)
	{
		// The callback runs when the content request finishes; on error it only shows a toast and
		// leaves the web view empty.
		Labour.loadLabourContent(id, new JsonCallback()
		{
			@Override
			public void exec(String error, JsonNode json)
			{
				if (!ToastUtil.isSuccess(error))
				{
					ToastUtil.showToast(_context, error);
					return;
				}
				LyyWebView webView = (LyyWebView) findViewById(R.id.labour_content);
				webView.setVerticalScrollBarEnabled(false);
				webView.setVerticalScrollbarOverlay(false);
				webView.setHorizontalScrollBarEnabled(false);
				webView.setHorizontalScrollbarOverlay(false);
				String content = json.getString("content");
				// Swaps the leading <html><p ...> for a head with a fixed paragraph style plus an
				// opening <body><p>; for example "<html><p align=center><font
				// color=red>Hi</font></p></html>" ends up as
				// "<html><head><style>…</style></head><body><p>Hi</p></body></html>" after the
				// next three replacements.
				content = content.replaceAll("<html><p[^>]*>", "<html><head><style> p{ line-height:28px; color:#333;} </style></head><body><p>");
				// Strips font tags with any attributes so their colors and sizes do not override
				// the injected paragraph style.
				content = content.replaceAll("<font[^>]*>", "");
				content = content.replaceAll("</font>", "");
				content = content.replaceAll("</html>", "</body></html>");
				// A null base URL with inline data means relative links in the content have no
				// base to resolve against.
				webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("劳资问答");

		setContentView(R.layout.labour_article);

		String id = getIntent().getStringExtra("id");
		String title = getIntent().getStringExtra("title");
		// Defaults to 1 when the caller passes no "star" extra.
		int star = getIntent().getIntExtra("star", 1);
		pics = getIntent().getStringArrayListExtra("pics");

		TextView labour_title = (TextView) findViewById(R.id.labour_title);
		TextView labour_txt_star = (TextView) findViewById(R.id.labour_txt_star);

		ImageView image1 = (ImageView) findViewById(R.id.labour_detail_pic1);
		ImageView image2 = (ImageView) findViewById(R.id.labour_detail_pic2);
		ImageView image3 = (ImageView) findViewById(R.id.labour_detail_pic3);
		ImageView image4 = (ImageView) findViewById(R.id.labour_detail_pic4);

		// Each slot is filled only if the list has that many entries; unfilled ImageViews keep
		// whatever the layout gives them.
		if (pics != null && pics.size() > 0) ImageLoaderManager.getInstance().displayWithLoading((String) pics.get(0), image1, R.drawable.default_pic);
		if (pics != null && pics.size() > 1) ImageLoaderManager.getInstance().displayWithLoading((String) pics.get(1), image2, R.drawable.default_pic);
		if (pics != null && pics.size() > 2) ImageLoaderManager.getInstance().displayWithLoading((String) pics.get(2), image3, R.drawable.default_pic);
		if (pics != null && pics.size() > 3) ImageLoaderManager.getInstance().displayWithLoading((String) pics.get(3), image4, R.drawable.default_pic);

		_toppic = image1;

		labour_title.setText(title);
		labour_txt_star.setText(star + "星");

		// The id is the value the list screen put under "id", which it takes from the item's
		// getTitle.
		loadContent(id);
	}
}
