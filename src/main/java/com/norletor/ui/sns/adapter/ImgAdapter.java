/*
 * Shows image thumbnails from a list of ArrayMaps supplied through setdate, where each map holds a
 * "smallpath" and a "bigpath". Each cell loads its smallpath thumbnail. Tapping one opens
 * GalleryActivity with the bigpath of every item, in list order, plus the tapped index.
 */
package com.norletor.ui.sns.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norletor.ui.sns.GalleryActivity;
import com.norletor.util.image.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class ImgAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Shared across calls and reassigned on each getView; the click listener reads the clicked
     * view's tag rather than this field.
     */
    ViewHolder holder = null;
    Context mContext;
    List mappaths;
    /**
     * One Intent is reused for every click; its class and extras are overwritten each time before
     * starting.
     */
    Intent intent= new Intent();

    public ImgAdapter(Context c) {
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        // With no data set the count is 0, so getView is not called before setdate.
        return mappaths == null ? 0 : mappaths.size();
    }

    @Override
    public Object getItem(int position) {

        return mappaths == null ? null : mappaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.sns_btspose_list_item_img,null);
            holder.img_head = (ImageView) convertView.findViewById(R.id.sns_btspose_img_tb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


                ArrayMap map = (ArrayMap) mappaths.get(position);
                String smallurl=(String) map.get("smallpath");
                ImageLoaderManager.getInstance().displayWithLoading(smallurl, holder.img_head, R.drawable.sns_image_normal);
        // Stores the position on the image view so the click handler takes its index from the view
        // that was clicked, which stays correct when rows are recycled.
        holder.img_head.setTag(position);

        holder.img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> gallery_images = new ArrayList<String>();
                // Rebuilds the full list of large images on every click, in the same order as the
                // positions, so a tap on position 3 opens the fourth bigpath.
                for (int i = 0; i < mappaths.size() ; i++){
                    ArrayMap m = (ArrayMap) mappaths.get(i);
                    String m1=(String)m.get("bigpath");
                    gallery_images.add(m1);
                }
                intent.setClass(mContext, GalleryActivity.class);
                intent.putStringArrayListExtra("gallery_images", gallery_images);

                int click = (Integer) v.getTag();
                intent.putExtra("gallery_clicked_image", click);
                // Needed for starting an activity when mContext is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Keeps the reference only and does not call notifyDataSetChanged, so the caller has to
     * refresh the view.
     */
    public void setdate(List maps){
        this.mappaths=maps;

    }

    final class ViewHolder {
        public ImageView img_head;
    }

}
