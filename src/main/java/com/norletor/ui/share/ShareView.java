/*
 * Shows every channel from ShareChannels as a grid, minus those whose key matches a hidden
 * ShareType, and runs the tapped channel's share with the given Activity and ShareContent.
 * setValue must be called before the grid is used. It stores the hidden list before building the
 * adapter, because the adapter reads that list while it is constructed.
 */
package com.norletor.ui.share;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletor.core.share.ShareChannel;
import com.norletor.core.share.ShareChannels;
import com.norletor.core.share.ShareContent;
import com.norletor.core.share.ShareType;

import java.util.List;

/***************************************************************************
 ** 分享视图
 ***************************************************************************/
public class ShareView extends GridView
{

	public ShareView(Context context)
	{
		super(context);
	}

	public ShareView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ShareView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	List hideItems;

	public void setValue(final Activity activity, final ShareContent shareContext, List items, final ItemClick click)
	{
		hideItems = items;
		setAdapter(new MyAdapter(this));

		setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView< ? > parent, View view, int position, long id)
			{
				// The tapped channel shares first; the optional callback then learns which channel
				// was used, which ShareDialog uses to dismiss itself.
				ShareChannel item = (ShareChannel) ((Adapter) parent.getAdapter()).getItem(position);
				item.share(activity, shareContext);
				if (click != null)
				{
					click.itemClick(item);
				}
			}
		});
	}

	public interface ItemClick
	{
		void itemClick(ShareChannel key);
	}

	static class MyAdapter extends BaseAdapter
	{

		List _items;

		public MyAdapter(final ShareView shareView)
		{
			this.shareView = shareView;
			_items = ShareChannels.getAll();
			// Each hidden type removes at most the first channel whose key equals its toString().
			// Breaking right after remove also leaves the for-each loop before its iterator can
			// see the changed list.
			for (Object t : shareView.hideItems)
			{
				for (Object t2 : _items)
				{
					if (((ShareChannel) (t2)).getKey().equals(((ShareType) (t)).toString()))
					{
						_items.remove(t2);
						break;
					}
				}
			}
		}

		@Override
		public int getCount()
		{
			return _items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return _items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				// Rows are inflated only when no recycled view is given; title and icon are set
				// again on every call.
				convertView = LayoutInflater.from(shareView.getContext()).inflate(R.layout.dlg_item, null);
			}
			ShareChannel sc = (ShareChannel) _items.get(position);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.share_dlg_item_icon);
			TextView textView = (TextView) convertView.findViewById(R.id.share_dlg_item_text);
			textView.setText(sc.getTitle());
			imageView.setImageBitmap(sc.getIcon(shareView.getContext()));
			return convertView;
		}

		final ShareView shareView;
	}

}
