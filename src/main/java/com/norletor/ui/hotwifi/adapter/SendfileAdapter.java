/*
 * Shows outgoing transfers as one row per receiving client: an avatar loaded from the client's
 * save path, the name, a progress summary and a status. The status comes from getProgressText. The
 * failure, success and cancellation markers get fixed labels and colours, and any other text, such
 * as a running percentage, is shown as is. The list is swapped by refreshData, which redraws, or
 * by setSocketuser, which does not.
 */
package com.norletor.ui.hotwifi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norletor.core.hotwifi.ClientTransfer;
import com.norletor.ui.common.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SendfileAdapter extends BaseAdapter {
	public List socketusers =new ArrayList();
	private Context mContext;
	private Intent intent;

	public SendfileAdapter(List users, Context mContext) {
		this.socketusers = users;
		this.mContext = mContext;
	}



/**
 * Loads the picture from disk only when external storage is mounted and the file exists; in every
 * other case it uses the bundled head image. If decodeFile cannot decode an existing file it
 * returns null, which leaves the view empty.
 */
private void bitmapimg(CircleImageView cicle,String path)
{

	    	 Bitmap bmp = null;
	    	 String state = Environment.getExternalStorageState();
	          if(state.equals(Environment.MEDIA_MOUNTED)) {
	        		 File imgFile = new  File(path);
	        		 if(imgFile.exists()) 
	        		 {
	        			 bmp = BitmapFactory.decodeFile(path); 
	        		 }
	        		 else
	        		 {
	        			 bmp = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.headimg);     			 
	        		 }		 
	        	 }   		      
	        	else
	        	{
	        		 bmp = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.headimg);
	        	}
	          cicle.setImageBitmap(bmp);
	}
	public void clearData() {
		if (socketusers!=null&&socketusers.size()>0) {
			socketusers.clear();
			socketusers = null;
		}
	}
	
	@Override
	public int getCount() {
		return socketusers.size();
	}

	@Override
	public Object getItem(int position) {
		return socketusers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(mContext, R.layout.activity_sendfile_fguser_listview_item, null);
		}
		TextView userName = view .findViewById(R.id.filename);	
		final TextView filestatus =  view.findViewById(R.id.fileotherinf);
		final CircleImageView filetypeimg = (CircleImageView)view .findViewById(R.id.sendfileimg);
		final TextView filesize = (TextView) view .findViewById(R.id.filesize);
		filetypeimg.setVisibility(View.VISIBLE);
		bitmapimg(filetypeimg,((ClientTransfer)socketusers.get(position)).getSavePath());
		// As in the client list, the first four characters of the name are dropped, so a name
		// shorter than four characters throws.
		userName.setText((((ClientTransfer)socketusers.get(position)).getClientName()).substring(4));
		filesize.setText(((ClientTransfer)socketusers.get(position)).getProgressSummary());
		if(((ClientTransfer)socketusers.get(position)).getProgressText().equals("file_fail"))
		{
			filestatus.setTextColor(Color.rgb(0xec,0x00,0x00));
			filestatus.setText("失败");
		}
		else if(((ClientTransfer)socketusers.get(position)).getProgressText().equals("file_success"))
		{
			filestatus.setTextColor(Color.rgb(0x35,0x35,0x35));
			filestatus.setText("已完成");
		}
		else if(((ClientTransfer)socketusers.get(position)).getProgressText().equals("file_cancel"))
		{
			filestatus.setTextColor(Color.rgb(0x00,0xA0,0xE9));
			filestatus.setText("已取消");
		}
		else
		{
			filestatus.setTextColor(Color.rgb(0x35, 0x35, 0x35));
			filestatus.setText(((ClientTransfer)socketusers.get(position)).getProgressText());	
		}
		return view;
	}
	public void refreshData(List users) {	
		this.socketusers = users;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list without notifying, so the ListView keeps its previous rows until
	 * notifyDataSetChanged or refreshData is called.
	 */
	public void setSocketuser(List users)
	{
		this.socketusers = users;
	}
}
