/*
 * Fills gridview_item cells with Attachment objects and caches each cell's views in a
 * GridViewHolder kept in the view tag. getView sets the caption. An attachment whose URI starts
 * with http shows its name and an empty size field. A local one gets a title derived from its
 * length or file name when its extension is empty, or its name when the extension is not .jpeg,
 * .jpg or .png. loadThumbnail then gives image attachments to ImageLoaderManager, either as a
 * local URI or as a URL built by FileOpener from the login uid and file id.
 */
package com.norletor.core.cloudnote.omniotes.models.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norletor.R;
import com.norletor.core.LoginUtil;
import com.norletor.core.cloudnote.omniotes.models.Attachment;
import com.norletor.core.cloudnote.omniotes.models.listeners.AttachingFileListener;
import com.norletor.core.cloudnote.omniotes.models.views.ExpandableHeightGridView;
import com.norletor.core.cloudnote.omniotes.models.views.SquareImageView;
import com.norletor.core.cloudnote.omniotes.utils.titles.AttachmentTitles;
import com.norletor.core.file2.FileOpener;
import com.norletor.util.image.ImageLoaderManager;
import com.neopixl.pixlui.components.textview.TextView;
import com.rd.common.ImageUtil;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class AttachmentGridAdapter extends BaseAdapter {

	private Activity activity;
	private List attachments = new ArrayList();
	private AttachingFileListener listener;
	private LayoutInflater inflater;

	private ExpandableHeightGridView gridView;

	/**
	 * Only extensions accepted by ImageUtil.isImagePath get a thumbnail, and the same extension
	 * picks the placeholder icon shown while loading.
	 */
	@SuppressLint("NewApi")
	private void loadThumbnail(GridViewHolder holder, Attachment mAttachment) {
		String mimeType = mAttachment.getExtension();
		if (ImageUtil.isImagePath(mimeType)) {
			String uri = mAttachment.getUri().toString();
			// This prefix also matches https. Remote images, like local files that FileOpener does
			// not report as ready, come from the URL built from the login uid and file id, not
			// from the stored URI.
			if (uri.startsWith("http")) {
				ImageLoaderManager.getInstance().displayWithLoading(FileOpener.buildFileUrl(LoginUtil.getLoginUid2(), mAttachment.getFileId()), holder.thumbnailView, ImageUtil.getFileIcon(mimeType));
			} else {
				// Prefer the local copy when it is available
				if (FileOpener.isFileReady(new File(URI.create(uri)).getAbsolutePath()))
				{
					// File(URI) accepts only file: URIs, so the readiness check above throws for
					// other local schemes. The loader is given the original URI string, not the
					// absolute path.
					ImageLoaderManager.getInstance().displayWithLoading(uri, holder.thumbnailView, ImageUtil.getFileIcon(mimeType));
				} else {
					ImageLoaderManager.getInstance().displayWithLoading(FileOpener.buildFileUrl(LoginUtil.getLoginUid2(), mAttachment.getFileId()), holder.thumbnailView, ImageUtil.getFileIcon(mimeType));
				}
			 
			}
		}
	}

	public AttachmentGridAdapter(Activity activity, List attachments, ExpandableHeightGridView listView) {
		this.activity = activity;
		this.attachments = attachments;
		this.gridView = listView;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Casts the raw list element, so the list must hold only Attachment objects. An index outside
	 * 0..getCount()-1 throws from List.get.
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
		final GridViewHolder holder;
		// Only fresh cells are inflated and have their views looked up. A recycled cell reuses the
		// holder from its tag, so the text and visibility set below must cover every case or the
		// previous item's values stay.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gridview_item, parent, false);
			holder = new GridViewHolder(this);
			holder.thumbnailView = (SquareImageView) convertView.findViewById(R.id.gridview_item_thumbnail);
			holder.titleView = (TextView) convertView.findViewById(R.id.gridview_item_title);
			holder.sizeView = (TextView) convertView.findViewById(R.id.gridview_item_size);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}

		Uri mUri = mAttachment.getUri();
		if (mUri != null && mUri.toString().startsWith("http")) {
			
			
			holder.sizeView.setText("");
			holder.sizeView.setVisibility(View.VISIBLE);
			holder.titleView.setText(mAttachment.getName());
			holder.titleView.setVisibility(View.VISIBLE);
			// The size view's id becomes the item position. The holder keeps the reference, so
			// recycled cells never look this view up by its layout id again.
			holder.sizeView.setId(position);
		} else {
			holder.sizeView.setVisibility(View.GONE);
			// Only an empty, non-null extension derives a title. A positive length goes to
			// AttachmentTitles.getTitle. Otherwise the last path segment is cut at its first dot,
			// so .../rec.01.m4a gives rec.
			if (mAttachment.getExtension() != null && mAttachment.getExtension().equals("")) {
				String titleFromNote = "";
				if (mAttachment.getLength() > 0) {
					titleFromNote = AttachmentTitles.getTitle(activity, mAttachment.getLength());
				} else {
					titleFromNote = AttachmentTitles.getTitleFromName(activity, mAttachment.getUri().getLastPathSegment().split("\\.")[0], "");
				}
				
				
				// If AttachmentTitles returns null, the name is used, then the generic attachment
				// string.
				if (titleFromNote == null) {
					if (mAttachment.getName() != null) {
						titleFromNote = mAttachment.getName();
					} else {
						titleFromNote = activity.getString(R.string.attachment);
					}
				}
				holder.titleView.setText(titleFromNote);
				holder.titleView.setVisibility(View.VISIBLE);
			} else {
				holder.titleView.setVisibility(View.GONE);
			}
			// The match is exact and case-sensitive with the leading dot, so .pdf or .JPG shows
			// the name. The image extensions and the empty case keep the earlier choice.
			if (mAttachment.getExtension() != null && !mAttachment.getExtension().equals(".jpeg") && !mAttachment.getExtension().equals(".jpg") && !mAttachment.getExtension().equals(".png") && !mAttachment.getExtension().equals("")) {
				holder.titleView.setText(mAttachment.getName());
				holder.titleView.setVisibility(View.VISIBLE);
			}
		}
		if (mAttachment != null) {
			loadThumbnail(holder, mAttachment);
		}

		return convertView;
	}
}
