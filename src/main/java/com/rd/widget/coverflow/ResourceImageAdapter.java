package com.rd.widget.coverflow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * CoverFlow 的图片适配器：每项显示一个 drawable 资源，大小为 width x height 像素。
 */
@SuppressWarnings("deprecation")
public class ResourceImageAdapter extends BaseAdapter {
	private final Context context;
	private int[] resourceIds = new int[0];
	private float width = 0;
	private float height = 0;

	public ResourceImageAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	/**
	 * 设置要显示的图片资源，并刷新
	 */
	public void setResources(int[] resourceIds) {
		this.resourceIds = resourceIds == null ? new int[0] : resourceIds;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return resourceIds.length;
	}

	@Override
	public Object getItem(int position) {
		return Integer.valueOf(resourceIds[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		imageView.setLayoutParams(new Gallery.LayoutParams(
				width > 0 ? (int) width : Gallery.LayoutParams.WRAP_CONTENT,
				height > 0 ? (int) height : Gallery.LayoutParams.WRAP_CONTENT));
		imageView.setImageResource(resourceIds[position]);
		return imageView;
	}
}
