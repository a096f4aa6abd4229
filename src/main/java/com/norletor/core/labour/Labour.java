/*
 * Serializable item holding a title, content, link, count, hits and image URLs, plus static
 * loaders. Each loader hands a ValueSupplier task and a ResultCallback adapter to
 * ToastUtil.execute. The adapter turns the ProductItem2 result into Labour objects or JSON for the
 * caller's callback.
 */
package com.norletor.core.labour;

import com.norletor.core.JsonCallback;
import com.norletor.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Labour implements Serializable {

	public static String typeName = "Labour";
	private String title;
	private String content;
	private String url;
	private int count;
	private int hits;
	private List images = new ArrayList();

	public static void loadTop20(int page, int pageSize, LabourListCallback callback)
	{
		ToastUtil.execute(new LabourTop20Task(), new LabourTop20Callback(callback));

	}

	public static void searchLabours(String name,final LabourListCallback callback)
	{
		// The search result goes through LabourDetailCallback, which wraps the single item in a
		// one-element list.
		ToastUtil.execute(new LabourKeywordTask(name), new LabourDetailCallback(callback));
	}

	public static void loadLabourContent(String labourName, JsonCallback callback)
	{
		ToastUtil.execute(new LabourKeywordQueryTask(labourName), new LabourJsonCallback(callback));
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getTitle()
	{
		return this.title;
	}

	public String getContent()
	{
		return this.content;
	}

	public void addImage(String url)
	{
		this.images.add(url);
	}

	public List getImages()
	{
		return this.images;
	}

	public String getFirstImage()
	{
		// Returns an empty string rather than null when there are no images.
		if ((this.images != null) && (this.images.size() > 0)) {
			return (String)this.images.get(0);
		}
		return "";
	}

	public String getUrl()
	{
		return this.url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public int getCount()
	{
		return this.count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public int getHits()
	{
		return this.hits;
	}

	public void setHits(int hits)
	{
		this.hits = hits;
	}
}
