/*
 * Binds a list of RemoteStoreage rows to object_projectfile views, showing an icon, the name, a
 * shortened date and the size, and always hiding and disabling the row checkbox. The list is kept
 * by reference, so a caller that changes it must notify the adapter or set a new one, and the
 * activity sets a new one each time.
 */
package com.rd.widget.remotestoreage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletor.util.FileThumbnailLoader;
import com.rd.base.AppContext;

import java.util.List;

public class RemoteStoreageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ViewHolder viewholder;
	/**
	 * Kept by reference, not copied; a null list counts as empty in getCount.
	 */
	private List projectFiles;
	private AppContext appContext;
	/**
	 * Passed unchanged to FileThumbnailLoader for every row's icon.
	 */
	private String ownerId;

	public RemoteStoreageAdapter(AppContext appContext,List projectFiles,String ownerId) {
		this.appContext = appContext;
		this.projectFiles = projectFiles;
		mInflater = LayoutInflater.from(appContext);
		this.ownerId = ownerId;
	}

	@Override
	public int getCount() {
		return projectFiles == null ? 0 : projectFiles.size();
	}

	@Override
	public Object getItem(int position) {
		return projectFiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, since the rows carry no numeric id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewholder = new ViewHolder(this);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.object_projectfile, null);

			viewholder.tv_name = (TextView) convertView
					.findViewById(R.id.object_projectfile_tv_name);
			viewholder.tv_date = (TextView) convertView
					.findViewById(R.id.object_projectfile_tv_date);
			viewholder.img_type = (ImageView) convertView
					.findViewById(R.id.object_projectfile_img_type);
			viewholder.cb_file = (CheckBox) convertView
					.findViewById(R.id.object_projectfile_cb_file);
			viewholder.tv_size = (TextView) convertView
					.findViewById(R.id.object_projectfile_tv_size);
			// The holder is stored as the view's tag, so a recycled convertView skips the
			// findViewById lookups.
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		FileThumbnailLoader.loadIcon(viewholder.img_type, (RemoteStoreage)projectFiles.get(position),ownerId);
		
		viewholder.tv_name.setText(((RemoteStoreage)projectFiles.get(position)).getName());

		String date = ((RemoteStoreage)projectFiles.get(position)).getDate();
		// Drops the last three characters when the date is longer than three, so a 19-character
		// value shows its first 16; a value of three or fewer characters is shown whole.
		if (date.length() > 3) {
			viewholder.tv_date.setText(date.subSequence(0, date.length() - 3));
		} else {
			viewholder.tv_date.setText(date);
		}
		
		viewholder.tv_size.setText(((RemoteStoreage)projectFiles.get(position)).getSize());

		// Set on every bind, recycled views included, so no row can show a checkbox.
		viewholder.cb_file.setVisibility(View.GONE);
		viewholder.cb_file.setEnabled(false);

		return convertView;
	}

	/**
	 * Holds one row's child views, found once when the row is inflated.
	 */
	public static class ViewHolder {
		TextView tv_name;
		TextView tv_date;
		ImageView img_type;
		CheckBox cb_file;
		TextView tv_size;
		final RemoteStoreageAdapter adapter;

		public ViewHolder(RemoteStoreageAdapter adapter) {
			this.adapter = adapter;
		}
	}
}
