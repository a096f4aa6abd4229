/*
 * Feeds the shared selection list to the preview Gallery, one full image per item. The list
 * reference is taken once in the constructor, so later changes made through AppContextAttach show
 * up here. getView reuses recycled views through an ImagePreviewViewHolder stored as the view's
 * tag.
 */
package com.rd.widget.conversation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norletor.util.image.ImageLoaderManager;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttach;

import java.util.List;

public class ImagePreviewAdapter extends BaseAdapter {
	
	private AppContext appContext;
	private ImagePreviewViewHolder viewHolder;
	/**
	 * Same list object that AppContextAttach returns, not a copy made here. Entries are cast to
	 * LocalFileChooser when read.
	 */
	private List choosers; 
	
	public ImagePreviewAdapter(AppContext appContext) {
		this.appContext = appContext;
		choosers=AppContextAttach.getInstance().getChooserfiles();
	}
	
	/**
	 * 设置数据
	 */
	private void setDatas(int position,View convertView, ImagePreviewViewHolder viewHolder) {
		String filepath="file://"+((LocalFileChooser)choosers.get(position)).getFpath();
		ImageLoaderManager.getInstance().displayWithLoading(filepath,viewHolder.iv_image_preview, 0);
		// This decodes the whole file on the calling thread and sets the bitmap directly.
		// BitmapFactory.decodeFile returns null for a file it cannot decode, and that null is
		// passed to setImageBitmap.
		Bitmap b=BitmapFactory.decodeFile(((LocalFileChooser)choosers.get(position)).getFpath());
		viewHolder.iv_image_preview.setImageBitmap(b);
		
	}
	
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the Gallery shows no items instead of failing.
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
		// A fresh holder is made on every call, but for a recycled view it is replaced by the one
		// stored in the tag.
		viewHolder=new ImagePreviewViewHolder(this);
		if (convertView == null) {
			convertView = LayoutInflater.from(appContext).inflate(
					R.layout.image_preview_item, null);
			// The item layout's ImageView is looked up under the id iv_file_choose.
			viewHolder.iv_image_preview=(ImageView)convertView.findViewById(R.id.iv_file_choose);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ImagePreviewViewHolder) convertView.getTag();
		}
		setDatas(position,convertView, viewHolder);
		return convertView;
	}
	
	
	
	
	
	
	
}
