/*
 * Shows each QunDoc as a two-row list item: the creator's head image and name, the title, a "by:"
 * line and a last-edit line. The last-edit line names the final entry of editerList with its time,
 * or the creator and creation time when that list is missing or empty.
 */
package com.rd.widget.qundoc;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norletor.core.docmeta.EditRecord;
import com.norletor.ui.common.listViewItem.Head2RowHolder;
import com.norletor.util.ToastUtil;
import com.rd.base.AppContext;

import java.util.List;

public class QunDocListAdapter extends BaseAdapter {

	private Head2RowHolder viewholder;
	private AppContext appContext;
	private LayoutInflater mInflater;
	private List list; 

	public QunDocListAdapter(
			AppContext appContext,List list) {
		this.appContext=appContext;
		this.list = list;
		this.mInflater = LayoutInflater.from(appContext);
	}
	
	
	/**
	 * Keeps characters 5 to 15 of a timestamp, so "yyyy-MM-dd HH:mm:ss" becomes "MM-dd HH:mm";
	 * strings shorter than 16 characters are returned unchanged.
	 */
	public static String getTimeMMddHHmm(String timedata){
		if(timedata.length()>=16){
			return timedata.substring(5, 16);
		}else{
			return timedata;
		}
		
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewholder=new Head2RowHolder();
		// Text size and colour are set only on freshly inflated rows; recycled rows keep them and
		// take their holder from the view's tag.
		if (convertView == null) {
			convertView = viewholder.getView(mInflater) ;
			viewholder.tv2_1.setTextSize(TypedValue.COMPLEX_UNIT_PX,appContext.getResources().getDimensionPixelSize(R.dimen.BigBottomNavTextSize));
			viewholder.tv1_2.setTextColor(Color.parseColor("#1cc09f"));
		} else {
			viewholder = (Head2RowHolder)convertView.getTag();  
		}
		QunDoc qundoc=(QunDoc)list.get(position);
		String creatorname=qundoc.getCreatorName();
		String editname;
		String edittime;
		if(qundoc.editerList!=null&&qundoc.editerList.size()>0){
			// The last entry of the list counts as the latest edit.
			EditRecord er=(EditRecord)qundoc.editerList.get(qundoc.editerList.size()-1);
			editname=er.userName;
			edittime=er.editTime;
			editname=editname+" "+getTimeMMddHHmm(edittime)+" 最后编辑";
		}else{
			editname=creatorname+" "+getTimeMMddHHmm(qundoc.getCreateTime())+" 最后编辑";
		}
		viewholder.setValue(ToastUtil.getHead(qundoc.getCreator()),qundoc.getCreatorName(), qundoc.getTitle(), "by:"+creatorname,editname, null);
		return convertView;
	}

}
