/*
 * Grid adapter for the chooser screen. Each cell shows a thumbnail (an image via the loader, or a
 * video frame) plus a mark toggle. Tapping the toggle adds the entry to or removes it from the
 * shared selection list and updates the static counter label. The cap is 9 for images and 1 for
 * videos, taken from the type of the last cell drawn. Tapping an image thumbnail opens it full
 * screen in HeadSculptureActivity.
 */
package com.rd.widget.conversation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norletor.util.image.ImageLoaderManager;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.MediaUtils;
import com.rd.common.MessageUtils;
import com.rd.yun2win.HeadSculptureActivity;

import java.util.List;

public class LocalFileChooserAdapter extends BaseAdapter{
	
	/**
	 * Reset by setdatas on every cell drawn: 9 for an image, 1 otherwise. The toggle checks
	 * against the value left by the last cell drawn.
	 */
	int maxfilecount=1;
	List choosers;
	Activity activity;
	AppContext appContext;
	private LayoutInflater mInflater;
	
	public LocalFileChooserAdapter() {
	}
	
	public LocalFileChooserAdapter(AppContext appContext,Activity activity, List choosers) {
		mInflater = LayoutInflater.from(appContext);
		this.appContext = appContext;
		this.choosers = choosers;
		this.activity=activity;
		// Constructing an adapter empties the shared selection list, so a new adapter starts with
		// nothing selected.
		AppContextAttach.getInstance().getChooserfiles().clear();
	}
	
	@Override
	public int getCount() {
		return choosers!=null?choosers.size():0;
	}
	
	@Override
	public Object getItem(int position) {
		return choosers.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocalFileChooserViewHolder chooserViewHolder;
		if (convertView == null) {
			chooserViewHolder=new LocalFileChooserViewHolder(this);
			convertView = mInflater.inflate(R.layout.gv_localfile_chooser_item, null);
			chooserViewHolder.iv_localfile_file=(ImageView)convertView.findViewById(R.id.iv_localfile_file);
			chooserViewHolder.iv_localfile_chooser=(ImageView)convertView.findViewById(R.id.iv_localfile_chooser);
			convertView.setTag(chooserViewHolder);
		} else {
			chooserViewHolder = (LocalFileChooserViewHolder) convertView.getTag();
		}
		// Binding and listener setup share one try, and any exception is dropped, so the cell is
		// returned even if binding fails.
		try {
			setdatas(position,convertView,chooserViewHolder);
			// Listeners are set again on each bind because recycled cells move between positions,
			// and each listener captures its own position.
			onChooserClick(position,convertView,chooserViewHolder);
		} catch (Exception e) {
		}
		return convertView;
	}
	
	
	
	private void onChooserClick(final int position,View convertView, final LocalFileChooserViewHolder chooserViewHolder){
		chooserViewHolder.iv_localfile_chooser.setOnClickListener(new View.OnClickListener() {

        	@SuppressWarnings("unchecked")
			@Override
        	public void onClick(View v) {
        		LocalFileChooser chooser=(LocalFileChooser)choosers.get(position);
        		if(chooser.getIschooser()==0){
        			// With images the cap is 9: when 9 entries are already marked, tapping a tenth
        			// sees 9 >= 9, shows the toast and changes nothing.
        			if(AppContextAttach.getInstance().getChooserfiles().size()>=maxfilecount){
        				if(chooser.getType().equals("image")){
        					MessageUtils.showToast(appContext, "最多可同时发送9张图片...");
        				}else{
        					MessageUtils.showToast(appContext, "最多可同时发送1个视频...");
        				}
        				return;
        			}
        			chooser.setIschooser(1);
        			AppContextAttach.getInstance().getChooserfiles().add(chooser);
        		}else{
        			AppContextAttach.getInstance().getChooserfiles().remove(chooser);
        			chooser.setIschooser(0);
        		}
        		// Taking the entry out and putting it back at the same position keeps the grid
        		// order unchanged.
        		choosers.remove(position);
        		choosers.add(position,chooser);
        		int count=AppContextAttach.getInstance().getChooserfiles().size();
				// The label shows the new count against the cap, for example "3/9". It goes
				// through the static field that LocalFileChooserActivity.onDestroy sets to null.
				LocalFileChooserActivity.tv_file_count.setText(new StringBuilder(String.valueOf(count)).append("/").append(maxfilecount).toString());
        		notifyDataSetChanged();
        	}
        });
		
		chooserViewHolder.iv_localfile_file.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only image thumbnails open a preview; tapping a video thumbnail does nothing.
				if(((LocalFileChooser)choosers.get(position)).getType().equals("image")){
					LocalFileChooser chooser=(LocalFileChooser)choosers.get(position);
					// 打开头像预览界面
		    		Intent intent=new Intent();
		    		intent.setClass(appContext, HeadSculptureActivity.class);
		    		Bundle imagebundle = new Bundle();
		    		imagebundle.putString("mode", "view");
		    		imagebundle.putString("loadType", "filepath");
		    		imagebundle.putString("filepath", chooser.getFpath());
		    		intent.putExtras(imagebundle);
		    		activity.startActivity(intent);
		    		}
			}
		});
		
	}
	
	
	private void setdatas(int position,View convertView,LocalFileChooserViewHolder chooserViewHolder){
		if(((LocalFileChooser)choosers.get(position)).getType().equals("image")){
			maxfilecount=9;
			String filepath="file://"+((LocalFileChooser)choosers.get(position)).getFpath();
			ImageLoaderManager.getInstance().displayWithLoading(filepath,chooserViewHolder.iv_localfile_file, 0);
		}else{
			maxfilecount=1;
			// Videos get a frame thumbnail built from the file path through the content resolver
			// instead of going through the image loader.
			Bitmap thumb=MediaUtils.getVideoThumbnailByPath(appContext,appContext.getContentResolver(),((LocalFileChooser)choosers.get(position)).getFpath());
			chooserViewHolder.iv_localfile_file.setImageBitmap(thumb);
		}
		
		if(((LocalFileChooser)choosers.get(position)).getIschooser()==0){
			chooserViewHolder.iv_localfile_chooser.setBackgroundResource(R.drawable.image_focus_nor);
		}else{
			chooserViewHolder.iv_localfile_chooser.setBackgroundResource(R.drawable.chat_image_download_failed);
		}
	}
	
	
	

	
	
	
}
