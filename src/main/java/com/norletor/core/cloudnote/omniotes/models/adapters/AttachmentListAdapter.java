/*
 * Fills listview_item rows with Attachment objects and caches their views in an
 * AttachmentListHolder kept in the view tag. Each bind shows the top divider only on the first row
 * and the bottom divider only on the last. It writes the size through showFileSize and shows the
 * name, without its extension for audio files. It sets an empty action label and has
 * FileThumbnailLoader draw the icon using the basePath given to the constructor.
 */
package com.norletor.core.cloudnote.omniotes.models.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norletor.R;
import com.norletor.core.cloudnote.omniotes.models.Attachment;
import com.norletor.core.cloudnote.omniotes.models.listeners.AttachingFileListener;
import com.norletor.core.cloudnote.omniotes.models.views.ExpandableHeightListView;
import com.norletor.core.cloudnote.omniotes.models.views.SquareImageView;
import com.norletor.util.FileThumbnailLoader;
import com.neopixl.pixlui.components.textview.TextView;
import com.rd.common.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class AttachmentListAdapter extends BaseAdapter {

	private Activity activity;
	private List attachments = new ArrayList();
	private AttachingFileListener listener;
	private LayoutInflater inflater;

	private ExpandableHeightListView listView;

	private String basePath;

	/**
	 * Cuts at the last dot: song.mp3 gives song, a.b.mp3 gives a.b, and .mp3 gives an empty
	 * string. Null, empty or dot-free names come back unchanged.
	 */
	private String removeExtension(String filename) {
		if (null != filename && filename.length() > 0) {
			int i = filename.lastIndexOf('.');

			if (i > -1 && i < filename.length()) {
				return filename.substring(0, i);
			}
		}
		return filename;
	}

	// Shows the size with at most one decimal digit
	private void showFileSize(long charCount, TextView tv) {
		// Truncates rather than rounds, and appends no unit because kb is empty in every branch.
		// From 1024^3 bytes up the value is in GiB. From 104857 bytes, about a tenth of a MiB, it
		// is in MiB, so 524288 gives 5 tenths and shows 0.5. Below that it is in KiB, so 1536
		// gives 15 tenths and shows 1.5, while 2048 gives 20 and shows 2.
		String kb;
		String s;
		if (charCount >= 1024L * 1024L * 1024L) {
			kb = "";
			long tenths = charCount * 10 / (1024L * 1024L * 1024L);
			long decimal = tenths % 10;
			s = decimal == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + decimal;
		} else if (charCount >= 104857L) {
			kb = "";
			long tenths = charCount * 10 / 1048576L;
			long decimal = tenths % 10;
			s = decimal == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + decimal;
		} else {
			kb = "";
			long tenths = charCount * 10 / 1024;
			long decimal = tenths % 10;
			s = decimal == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + decimal;
		}
		s = s + kb;
		tv.setText(s);
	}

	private void loadIcon(ImageView iv, Attachment mAttachment) {
		FileThumbnailLoader.loadThumbnail(iv, mAttachment, basePath);
	}

	public AttachmentListAdapter(Activity activity, List attachments, ExpandableHeightListView listView, String basePath) {
		this.activity = activity;
		this.attachments = attachments;
		this.listView = listView;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.basePath = basePath;
	}

	/**
	 * Casts the raw list element, so the list must hold only Attachment objects.
	 */
	public Attachment getAttachment(int index) {
		return (Attachment) attachments.get(index);
	}

	public void setListener(AttachingFileListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return attachments.size();
	}

	@Override
	public Object getItem(int position) {
		return getAttachment(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Attachment mAttachment = (Attachment) attachments.get(position);
		final AttachmentListHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_item, parent, false);
			holder = new AttachmentListHolder(this);
			holder.thumbnailView = (SquareImageView) convertView.findViewById(R.id.gridview_item_thumbnail);
			holder.nameView = (TextView) convertView.findViewById(R.id.gridview_item_title);
			holder.actionView = (TextView) convertView.findViewById(R.id.gridview_item_size);
			holder.sizeView = (TextView) convertView.findViewById(R.id.listview_item_size);
			holder.topDivider = (TextView) convertView.findViewById(R.id.color_separator);
			holder.bottomDivider = (TextView) convertView.findViewById(R.id.color_separator2);
			convertView.setTag(holder);
		} else {
			holder = (AttachmentListHolder) convertView.getTag();
		}

		// Dividers depend only on position and are reset on every bind, since rows are recycled. A
		// one-item list shows both dividers.
		if (position == 0) {
			holder.topDivider.setVisibility(View.VISIBLE);
		} else {
			holder.topDivider.setVisibility(View.GONE);
		}
		if (attachments != null && position == attachments.size() - 1) {
			holder.bottomDivider.setVisibility(View.VISIBLE);
		} else {
			holder.bottomDivider.setVisibility(View.GONE);
		}

		Uri mUri = mAttachment.getUri();

		showFileSize(mAttachment.getSize(), holder.sizeView);
		// Audio is detected from the extension, but the suffix is stripped from the name, so a
		// name without a dot is shown whole.
		if (ImageUtil.isAudioPath(mAttachment.getExtension())) {
			holder.nameView.setText(removeExtension(mAttachment.getName()));
		} else {
			holder.nameView.setText(mAttachment.getName());
		}
		holder.nameView.setVisibility(View.VISIBLE);
		// Every branch sets an empty, visible action label. Only remote non-office attachments
		// also get the item position as the action view's id.
		if (mUri != null && mUri.toString().startsWith("http")) {
			if (ImageUtil.isOfficeFile(mAttachment.getName())) {
				holder.actionView.setText("");
				holder.actionView.setVisibility(View.VISIBLE);
			} else {
				holder.actionView.setText("");
				holder.actionView.setId(position);
				holder.actionView.setVisibility(View.VISIBLE);
			}
		} else {
			holder.actionView.setText("");
			holder.actionView.setVisibility(View.VISIBLE);
		}
		loadIcon(holder.thumbnailView, mAttachment);

		return convertView;
	}
}
