/*
 * Shows a list of FileInfo entries in the shared cloud-storage row layout, in one of two
 * presentations fixed at construction by MOVE_SEARCH. MOVE rows show only the name and a folder
 * icon; SEARCH rows also show date, size and a thumbnail from FileThumbnailLoader. The list is
 * used exactly as given, with no visibility filtering, and the row checkbox is hidden on every
 * row.
 */
package com.norletor.ui.cloudstorage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletor.core.file.FileInfo;
import com.norletor.util.FileThumbnailLoader;

import java.util.List;

public class MoveFileAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List data;
	/**
	 * Fixed by the constructor; getView branches on it for every row.
	 */
	private MOVE_SEARCH model;
	@Override
	public int getCount() {
		// Null data, as passed by SearchFileActivity before its first search, gives zero rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getPosition(Object o) {
        return data.indexOf(o);
    }
	private Context context;
	

	public MoveFileAdapter(Context context, List data, MOVE_SEARCH model) {
		this.data=data;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.model=model;
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       
       
        ViewHolder holder;
        
        FileInfo fileInfo = (FileInfo) data.get(position);
       
        // A holder is created only when a view is inflated and stored as its tag; recycled views
        // reuse it.
        if (convertView == null) {
        	holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_list_cloudstorage, null);

            holder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_filename);
            holder.tv_date = (TextView) convertView
                    .findViewById(R.id.tv_fileDate);
            holder.img_type= (ImageView) convertView
                    .findViewById(R.id.img_type);
            holder.cb_file=(CheckBox) convertView.findViewById(R.id.cb_file);
            holder.tv_size=(TextView) convertView.findViewById(R.id.tv_size);
           
            convertView.setTag(holder);
        }else{
        	holder = (ViewHolder) convertView.getTag();
        }
        
     
        // Done on every call, since selection is never offered here and a recycled view must not
        // show a checkbox.
        holder.cb_file.setEnabled(false);
        holder.cb_file.setVisibility(View.GONE);
        
        holder.tv_name.setText(fileInfo.getName());
        // MOVE hides date and size, and rows of either mode can both come from recycled views, so
        // the SEARCH branch sets them visible again.
        if(model.equals(MOVE_SEARCH.MOVE)){
        	holder.tv_date.setVisibility(View.GONE);
        	holder.tv_size.setVisibility(View.GONE);
        	holder.img_type.setBackgroundResource(R.drawable.icon_file);
        }else{
        	// The date string is shown as stored, without the minute formatting
        	// CloudStorageAdapter applies.
        	holder.tv_date.setText(fileInfo.getDate());
        	holder.tv_size.setText(fileInfo.getSize());
        	holder.tv_date.setVisibility(View.VISIBLE);
        	holder.tv_size.setVisibility(View.VISIBLE);
        	FileThumbnailLoader.load(holder.img_type, fileInfo);
        }
        
        return convertView;
    }

    public List getData() {
		return data;
	}

	public void setData(List data) {
		// Only swaps the reference; the caller must call notifyDataSetChanged, as
		// SearchFileActivity does after each search.
		this.data = data;
	}

	public enum MOVE_SEARCH {
		MOVE, SEARCH;
	}

	public class ViewHolder {
	    TextView tv_name;
	    TextView tv_date;
	    TextView tv_size;
	    ImageView img_type;
	    CheckBox cb_file;

		public ViewHolder() {
		}
	}
	
}
