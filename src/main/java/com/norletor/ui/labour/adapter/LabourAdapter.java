/*
 * Adapter for the labour list: it keeps its own list of Labour items, binds each row's image,
 * text, star count and comment count, and appends more items through push. A single PopupWindow is
 * built once from the sendbox layout when the adapter is created. A popAction click listener, tied
 * to a row position, shows that window at the clicked view's screen position through showPop. Each
 * button in the popup only dismisses it.
 */
package com.norletor.ui.labour.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norletor.core.labour.Labour;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.yun2win.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LabourAdapter extends BaseAdapter
{
	private View btn_pop_down;
	private View btn_pop_commond;
	private View btn_pop_up;
	private TextView text_pop_up;
	private TextView text_pop_down;
	private  ImageView btn_pop_close;
	PopupWindow popupWindow;
    private Random random = new Random();
    private int _popPosition = 0 ;
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder
	{
		ImageView image_pic;
		TextView text_title;
		TextView text_star;
		TextView text_comment_count;
	}

	private Context _context;
	private List _list;
	private Activity _activity;

	public LabourAdapter(Activity activity, List list)
	{
		_context = activity.getBaseContext();
		_activity = activity;
		// Copies the caller's items into a new list, so later changes to that list do not reach
		// the adapter; a null list starts it empty.
		_list = new ArrayList();
		if (list != null)
			_list.addAll(list);
		initPopWindow();
	}
	
	private void initPopWindow(){
		View view = LayoutInflater.from(_context).inflate(R.layout.sendbox, null);
		popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable, here fully transparent, is set so the popup can be dismissed by
		// outside touches, which some platform versions require.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		btn_pop_close = (ImageView)view.findViewById(R.id.sendbox_delete);
		btn_pop_up = view.findViewById(R.id.sendbox_up);
		btn_pop_down=view.findViewById(R.id.sendbox_down);
		btn_pop_commond = view.findViewById(R.id.sendbox_commend);
		text_pop_up=(TextView)view.findViewById(R.id.text_pop_up);
		text_pop_down=(TextView)view.findViewById(R.id.text_pop_down);
		btn_pop_up.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});
		btn_pop_down.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});
		btn_pop_commond.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Only empties the backing list; unlike push it sends no change notification.
	 */
	public void clear()
	{
		_list.clear();
	}

	@Override
	public int getCount()
	{
		return _list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return _list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Row ids are plain positions, so they are not stable once items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reuses the recycled row when the list offers one; otherwise a new row is inflated
		// without a parent.
		if (convertView == null)
			convertView = LayoutInflater.from(_context).inflate(R.layout.labour_item, null);

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null)
		{
			viewHolder = new ViewHolder();
			viewHolder.image_pic = (ImageView) convertView.findViewById(R.id.labour_item_image);
			viewHolder.text_title = (TextView) convertView.findViewById(R.id.labour_title);
			viewHolder.text_star = (TextView) convertView.findViewById(R.id.labour_txt_star);
			viewHolder.text_comment_count = (TextView) convertView.findViewById(R.id.labour_comment_count);
			convertView.setTag(viewHolder);
		}

		Labour labour = (Labour) _list.get(position);
		viewHolder.text_title.setText(labour.getContent());
		// The comment count stays at the item's current value until LabourListActivity's
		// comment-count request sets it and refreshes the list.
		viewHolder.text_comment_count.setText(labour.getCount() + "");
		viewHolder.text_star.setText(labour.getHits() + "星");

		ImageLoaderManager.getInstance().displayWithLoading(labour.getFirstImage(), viewHolder.image_pic, R.drawable.default_pic);

		return convertView;
	}

	public void push(List list)
	{
		_list.addAll(list);
		notifyDataSetChanged();
	}
	
	
	/**
	 * Holds the row position it was built for and shows the popup at the clicked view's top-left
	 * screen corner.
	 */
	public class popAction implements View.OnClickListener{
		int position;
		public popAction(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v){
		   int location[] = new int[2];
	       v.getLocationOnScreen(location);
	       int x = location[0];
	       int y = location[1];
	       showPop(v, x, y, position);
		}
	}
	
	

	/**
	 * Records the position, shows the window, then calls update so the focusable and outside-touch
	 * settings, changed after showing, take effect.
	 */
	public void showPop(View view ,int x ,int y ,int position){
		this._popPosition = position;
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.isShowing();
		btn_pop_close.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});
	}
}
