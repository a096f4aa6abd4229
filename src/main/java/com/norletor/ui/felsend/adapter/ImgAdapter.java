package com.norletor.ui.felsend.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletor.ui.felsend.FeelSendActivity;
import com.norletor.ui.felsend.FeelimgchooseActivity;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.yun2win.R;

import java.util.List;

/**
 * Picture grid of the mood screens. Type 0 is the picker (FeelimgchooseActivity): entry 0 is the
 * "拍照" tile, the others are gallery paths with a check mark that follows the parallel list of
 * chosen flags; the activity handles the taps. Type 1 is the send screen (FeelSendActivity): the
 * chosen paths followed by the "添加图片" tile, which opens the picker for the remaining slots.
 */
public class ImgAdapter extends BaseAdapter {

	private final Activity activity;
	private final int type;
	private final LayoutInflater inflater;
	private List paths;
	private List chooses;
	private int imgnum;
	private TextView textview;

	public ImgAdapter(Activity activity, int type) {
		this.activity = activity;
		this.type = type;
		this.inflater = LayoutInflater.from(activity);
	}

	/** The caller's list is kept as it is; call notifyDataSetChanged after changing it. */
	public void setdate(List paths) {
		this.paths = paths;
	}

	/** Chosen flags (Boolean), one per entry of the path list. */
	public void setbool(List chooses) {
		this.chooses = chooses;
	}

	/** Number of pictures already chosen before the picker opened. */
	public void setimgnum(int imgnum) {
		this.imgnum = imgnum;
	}

	/** The picker's "完成" label. */
	public void setTextview(TextView textview) {
		this.textview = textview;
	}

	@Override
	public int getCount() {
		return paths == null ? 0 : paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.feel_img_grid, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.feel_img);
			holder.check = (ImageView) convertView.findViewById(R.id.imgchoose);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = (String) paths.get(position);
		if (type == 0) {
			if (FeelimgchooseActivity.getPhoto.equals(path)) {
				holder.image.setImageResource(R.drawable.message_more_takepicture_normal);
				holder.check.setVisibility(View.GONE);
			} else {
				ImageLoaderManager.getInstance().displayWithLoading("file://" + path, holder.image,
						R.drawable.feeling_default);
				holder.check.setVisibility(View.VISIBLE);
				boolean chosen = chooses != null && position < chooses.size()
						&& Boolean.TRUE.equals(chooses.get(position));
				holder.check.setImageResource(chosen ? R.drawable.feel_cb_click : R.drawable.feel_cb);
			}
			// No listener here: the picker's grid handles item clicks itself.
		} else {
			holder.check.setVisibility(View.GONE);
			if (FeelSendActivity.addimg.equals(path)) {
				holder.image.setImageResource(R.drawable.feeling_default_senmore_item);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, FeelimgchooseActivity.class);
						intent.putExtra("imgnum", ((FeelSendActivity) activity).imgnum());
						activity.startActivityForResult(intent, FeelSendActivity.TAKE_PHOTO);
					}
				});
			} else {
				ImageLoaderManager.getInstance().displayWithLoading("file://" + path, holder.image,
						R.drawable.feeling_default);
				convertView.setOnClickListener(null);
			}
		}
		return convertView;
	}

	static final class ViewHolder {
		ImageView image;
		ImageView check;
	}
}
