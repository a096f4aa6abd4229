/*
 * Feeds a list of Group objects to a list view, showing each group's name and member count.
 * updateListView swaps the backing list and asks the view to redraw. Rows reuse inflated views
 * through a ViewHolder stored as the view's tag.
 */
package com.rd.widget.contactor;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.base.AppContext;

import java.util.List;

/**
 * 联系人 GroupAdapter
 *
 */
public class GroupAdapter extends BaseAdapter 
{

	
	private List groupdata;
	private Handler mHandler;
	private AppContext mContext;
	private LayoutInflater mInflater;
	private View tempview;
	private ViewHolder viewholder;
	private Group tempgroupdata;
	
	public void updateListView(List groupdata) {
		this.groupdata = groupdata;
		notifyDataSetChanged();
	}

	class ViewHolder{
		ImageView ivSelectedIcon;
		TextView tv_name;          //组名称
		TextView tv_size;          //组成员数量
	}
	
   public GroupAdapter(AppContext mContext, List groupdata1) { 
	   this.mContext = mContext;
	   groupdata=groupdata1;
	   mInflater = LayoutInflater.from(mContext);
   }

   @Override
   public int getCount() { 
	   // A null list shows as empty instead of throwing.
	   return groupdata==null?0:groupdata.size(); 
   }

   @Override
   public Object getItem(int position) {
	   return groupdata.get(position); 
   }

   @Override
   public long getItemId(int position) { 
	   // The position doubles as the id, so ids shift whenever the list changes.
	   return position; 
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) 
   { 	   
	   // A fresh holder is made on each call, but it is replaced by the tagged one when a recycled
	   // view arrives.
	   viewholder=new ViewHolder();
	   if (convertView == null)
	   { 
		   convertView = mInflater.inflate(R.layout.group, null);
		   viewholder.ivSelectedIcon=(ImageView)convertView.findViewById(R.id.ivSelectedIcon);
		   viewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		   viewholder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);		   
		   convertView.setTag(viewholder); 
	   }
	   else
	   {
		   viewholder = (ViewHolder) convertView.getTag();
	   }
		    
	   // Any error while binding a row, such as a non-Group element, is swallowed, and the row
	   // keeps the text it had before.
	   try {
		   viewholder.tv_name.setText(((Group)groupdata.get(position)).getName());
		   // Shows the count in brackets, so a size of "5" gives "(5人)".
		   viewholder.tv_size.setText("("+((Group)groupdata.get(position)).getSize()+"人)");
	   } catch (Exception e) {
	   }
	   return convertView; 
	   
   } 

}
