/*
 * Lists labour Q&A items and opens LabourArticleActivity for the tapped one. onCreate attaches an
 * empty adapter and calls getList, which fetches items and pushes them into the adapter.
 * getCommentCount then requests comment counts for those same items and writes each count back
 * into its Labour object. Because the adapter's push keeps references to these objects, a single
 * notifyDataSetChanged is enough to show the counts.
 */
package com.norletor.ui.labour;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norletor.core.JsonCallback;
import com.norletor.core.api.Article;
import com.norletor.core.labour.Labour;
import com.norletor.core.labour.LabourListCallback;
import com.norletor.ui.labour.adapter.LabourAdapter;
import com.norletor.ui.sns.BaseActivity;
import com.norletor.util.ToastUtil;
import com.norletor.util.JsonNode;
import com.rd.yun2win.R;

import java.util.ArrayList;
import java.util.List;

public class LabourListActivity extends BaseActivity
{
	Activity _activity;
	ListView _list;
	LabourAdapter _adapter;

	/**
	 * Uses each item's getTitle as the article id both for the request and for matching results
	 * back to items.
	 */
	final void getCommentCount(final List labours)
	{
		List ids = new ArrayList();
		for (Object obj : labours)
		{
			Labour labour = (Labour) obj;
			ids.add(labour.getTitle());
		}
		Article.loadArticles(ids, new JsonCallback()
		{
			@Override
			public void exec(String error, JsonNode json)
			{
				if (!ToastUtil.isSuccess(error))
				{
					ToastUtil.showToast(_activity, error);
					return;
				}

				// Each result's "Id" is matched against the items with a linear scan; a result
				// that matches no item is ignored, and when several items share a title only the
				// first gets the count.
				for (JsonNode node : json.getList("result"))
				{
					String id = node.getString("Id");
					int count = node.getInt("CommentCount");
					for (Object obj : labours)
					{
						Labour labour = (Labour) obj;
						if (ToastUtil.isEqual(id, labour.getTitle()))
						{
							labour.setCount(count);
							break;
						}
					}
				}
				// The Labour objects changed above are the same ones the adapter holds, so
				// refreshing the views shows the new counts.
				_adapter.notifyDataSetChanged();
			}
		});
	}

	public void getList()
	{
		// Calls loadTop20 with 0 and 20; the items are appended, so calling getList again would
		// add them a second time.
		Labour.loadTop20(0, 20, new LabourListCallback()
		{
			@Override
			public void exec(String error, List list)
			{
				if (!ToastUtil.isSuccess(error))
				{
					ToastUtil.showToast(_activity, error);
					return;
				}
				_adapter.push(list);
				// The count request starts only after the items are in the adapter, since it needs
				// the same list to update.
				getCommentCount(list);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.labour_list);
		setTitle("劳资问答");

		_activity = this;

		_list = (ListView) findViewById(R.id.labour_list);
		_adapter = new LabourAdapter(this, new ArrayList());
		_list.setAdapter(_adapter);
		getList();

		_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Reads the item through the adapter, so the position maps straight into the
				// adapter's list.
				Labour labour = (Labour) parent.getAdapter().getItem(position);
				Intent intent = new Intent(LabourListActivity.this, LabourArticleActivity.class);
				// The extras use mismatched accessors: "id" carries getTitle, "title" carries
				// getContent and "star" carries getHits, which is how LabourArticleActivity reads
				// them back.
				intent.putExtra("id", labour.getTitle());
				intent.putExtra("title", labour.getContent());
				intent.putExtra("type", Labour.typeName);
				intent.putExtra("pic", labour.getFirstImage());
				intent.putExtra("url", labour.getUrl());
				intent.putExtra("star", labour.getHits());
				intent.putStringArrayListExtra("pics", (ArrayList<String>) labour.getImages());
				startActivity(intent);
			}
		});
	}
}
