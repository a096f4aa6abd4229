/*
 * Shows a list of GroupMember objects by name. It reuses the group row layout and fills only its
 * name view. Recycled rows keep their ViewHolder in the view's tag.
 */
package com.rd.widget.contactor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.base.AppContext;

import java.util.List;

/**
 * 联系人 GroupingAdapter
 *
 */
public class GroupingAdapter extends BaseAdapter 
{

	
	private List groupingdata;
	private AppContext appContext;
	private android.content.Context mContext;
	private LayoutInflater mInflater;
	
	class ViewHolder{
		TextView tv_name;          //成员名称
	}
	
   public GroupingAdapter(android.content.Context mContext, List groupingdata,AppContext ac) { 
	   this.mContext = mContext;
	   this.groupingdata=groupingdata;      
	   this.mInflater = LayoutInflater.from(mContext);
	   this.appContext = ac;
   }

   @Override
   public int getCount() { 
	   // A null list shows as empty.
	   return groupingdata==null?0:groupingdata.size(); 
   }

   @Override
   public Object getItem(int position) {
	   return groupingdata.get(position); 
   }

   @Override
   public long getItemId(int position) { 
	   return position; 
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) 
   { 	   
	   // This holder is replaced by the tagged one when a recycled view is passed in.
	   ViewHolder viewholder=new ViewHolder();
	   if (convertView == null)
	   { 
		   convertView = mInflater.inflate(R.layout.group, null);   	   
		   viewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
	   		   
		   convertView.setTag(viewholder); 
	   }
	   else
	   {
		   viewholder = (ViewHolder) convertView.getTag();
	   }
	   // Nothing catches errors here, unlike GroupAdapter's binding, so a non-GroupMember element
	   // throws ClassCastException.
	   viewholder.tv_name.setText(((GroupMember)groupingdata.get(position)).getName());
	   return convertView; 
	   
   } 

}
