/*
 * Renders the transfer history as a chat-style list in which each WifiRecords entry appears on one
 * side or the other, depending on its direction. Both sides live in the same inflated item layout,
 * and getView shows one half and hides the other, so a recycled view can serve either direction. A
 * ViewHolder stored in the view's tag caches every lookup. Tapping a row opens the recorded file
 * through FileOpener if it still exists; otherwise it shows a message through one shared Toast.
 */
package com.norletor.ui.hotwifi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norletor.core.file2.FileOpener;
import com.norletor.core.hotwifi.WifiRecords;
import com.norletor.util.FileUtils;
import com.rd.base.AppContext;
import com.rd.common.ImageUtil;

import java.io.File;
import java.util.List;

public class WifiHostryViewAdapter extends BaseAdapter {
	interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}
	/**
	 * Parses a byte count stored as text and shows it formatted by FileUtils.formatSize. Any parse
	 * failure, including null, non-numeric text or a value beyond the long range, shows a size of
	 * zero instead.
	 */
	private void bytetosize(String filesize,TextView tvfilesize)
	{       long  tempfilesize=0;
		try 
		{
			tempfilesize = Long.valueOf(filesize);
			
		} catch (Exception e) {
			tempfilesize=0;
		}
		tvfilesize.setText(FileUtils.formatSize(tempfilesize));
	}
	/**
	 * Holds the views of both halves, since one item layout carries the left and the right block.
	 */
	class ViewHolder {
		public TextView tvSendTime;
		public TextView tvUserNamel;
		public TextView filenamel;
		public TextView tvUserNamer;
		public TextView filenamer;
		public ImageView fileiconr;
		public ImageView fileiconl;
		public TextView filesizer;
		public TextView filesizel;
		public LinearLayout hostryfrom;
		public RelativeLayout hostryto;
		public LinearLayout lihostryto;
	}

	Intent intent;
	List wifirecords;
	private LayoutInflater mInflater;
	Toast toast;
	private Context ctx;
	private static final String TAG = WifiHostryViewAdapter.class
	.getSimpleName();

	/**
	 * Leaves the list, inflater and toast unset, so getCount and getView work only after the
	 * two-argument constructor.
	 */
	public WifiHostryViewAdapter() {
	}

	public WifiHostryViewAdapter(Context context,List data) {
		this.ctx = context;
		this.wifirecords =data;
		mInflater = LayoutInflater.from(context);
		// One Toast is created up front and reused; each tap changes its text and shows it again
		// rather than making a new toast.
		toast= Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}

	public int getCount() {
		return wifirecords.size();
	}

	public Object getItem(int position) {
		return wifirecords.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Tells the ListView's recycler to keep two view types.
	 */
	public int getViewTypeCount() {		
		return 2;
	}
	final void openFile(File f) {
		FileOpener.openPath(f.getAbsolutePath());
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		WifiRecords entity = null;
		entity= (WifiRecords) wifirecords.get(position);
		// This direction marker is compared with entity.fromsign below to pick the side of the
		// row.
		String nickName = entity.getSendoraccpt();		  
		ViewHolder holder = null;
		// A fresh view gets a holder built once; a recycled view reuses the holder from its tag
		// and skips every findViewById.
		if (convertView == null) {
			convertView =mInflater.inflate(R.layout.fileassociate_chat_item,null);			
			holder = new ViewHolder();
			holder.tvSendTime = (TextView) convertView .findViewById(R.id.detai_chat_time);
			//-----左边共用部分
			//************    每一项 左布局    **************
			holder.tvUserNamel = (TextView) convertView .findViewById(R.id.detai_msgl_name);
			//发送文件名
			holder.filenamel = (TextView) convertView .findViewById(R.id.filenamel);
			//发送文件大小
			holder.filesizel = (TextView) convertView .findViewById(R.id.filesizel);
			//发送文件图标
			holder.fileiconl = (ImageView) convertView .findViewById(R.id.fileicon);
			//************       每一项  左布局    *****************
			//-----右边共用部分
			//************    每一项 右布局    **************
			holder.tvUserNamer = (TextView) convertView .findViewById(R.id.detai_msgr_name);
			//发送文件名
			holder.filenamer = (TextView) convertView .findViewById(R.id.filenamer);
			//发送文件大小
			holder.filesizer = (TextView) convertView .findViewById(R.id.filesizer);
			//发送文件图标
			holder.fileiconr = (ImageView) convertView .findViewById(R.id.filetypeimg);
			//************       每一项  右布局    *****************
			//************       整布局     *****************
			holder.hostryfrom = (LinearLayout) convertView .findViewById(R.id.hostryfrom);
			holder.hostryto = (RelativeLayout) convertView .findViewById(R.id.hostryto);
			holder.lihostryto = (LinearLayout) convertView .findViewById(R.id.lihostryto);
			//************       整布局  *****************
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The date line sits outside both halves and is set for every row.
		holder.tvSendTime.setText(entity .getCorddate());
		// When the marker equals fromsign the row uses the hostryfrom half, otherwise the hostryto
		// half. Each branch sets the visibility of both halves, because a recycled view may come
		// from a row of the other direction.
		if (nickName.equals(entity.fromsign)) {
			holder.hostryfrom.setVisibility(View.VISIBLE);	
			holder.hostryto.setVisibility(View.GONE);	
			// The label is the marker text followed directly by the other party's name, with no
			// separator.
			holder.tvUserNamel.setText(nickName + entity .getToname());
			//*********************修改apk文件名的处理*****************
			String fileName = entity .getFilename().toLowerCase();  
			if (fileName != null && ImageUtil.isApkPath(fileName)) {  
		    	// APK names are shown without their extension: "Tool.apk" becomes "Tool".
		    	holder.filenamel.setText(entity .getFilename().substring(0,entity .getFilename().lastIndexOf(".")));
		    } else {  
		    	holder.filenamel.setText(entity .getFilename());
		    }
			//*********************修改apk文件名的处理*******************
			bytetosize(entity .getFilesize(),holder.filesizel);
			// Picks the icon from the file name, using the application context rather than the
			// adapter's own context.
			ImageUtil.setFileIconWithStatus(AppContext.getAppContext(), holder.fileiconl, entity .getFilename());	
			holder.hostryfrom.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    // Reads the record by position at click time, so the path follows the list's
                    // contents at that moment.
                    String filepath = ((WifiRecords) wifirecords.get(position)).getFilepath();
                    File file = new File(filepath);
                    // The file may have been moved or deleted since the transfer; in that case the
                    // shared toast shows a file-not-found message and the opener is not called.
                    if(file.exists())
                    {
                    	openFile(file);
                    }
                    else
                    {
                    	toast.setText("文件不存在");
                    	toast.show();
                    }
                }
            });
		}
		else
		{
			holder.hostryfrom.setVisibility(View.GONE);	
            holder.hostryto.setVisibility(View.VISIBLE);                
			holder.tvUserNamer.setText(nickName + entity .getToname());
			//*********************修改apk文件名的处理****************
			holder.filenamer.setText(entity .getFilename());
			String fileName = entity .getFilename().toLowerCase();  
			if (fileName != null && ImageUtil.isApkPath(fileName)) {  
		    	holder.filenamer.setText(entity .getFilename().substring(0,entity .getFilename().lastIndexOf(".")));
		    } else {  
		    	holder.filenamer.setText(entity .getFilename());
		    }
			//*********************修改apk文件名的处理*****************
			bytetosize(entity .getFilesize(),holder.filesizer);
			ImageUtil.setFileIconWithStatus(AppContext.getAppContext(), holder.fileiconr, entity .getFilename());
			// On this side the listener is attached to the inner lihostryto layout, not to
			// hostryto itself.
			holder.lihostryto.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    intent = new Intent(Intent.ACTION_VIEW);                  
                    String filepath = ((WifiRecords) wifirecords.get(position)).getFilepath();
                    File file = new File(filepath);
                    if(file.exists())
                    {
                    	openFile(file);
                    }
                    else
                    {
                    	toast.setText("文件不存在");
                    	toast.show();
                    }                    
                }
            });
		}
		return convertView;
	}
}
