/*
 * Binds Note objects to rows inflated from a caller-chosen layout and reuses their views through a
 * NoteViewHolder. Each bind sets the star, reminder, location and lock icons. It adds share and
 * delete listeners that find the note through the position in the button's tag. It sets a date
 * label chosen by getSortLabel, a title and subtitle from NoteTextFormatter, a background from
 * selection state or row parity, and a thumbnail from the first attachment. selectItem,
 * deselectItem and clearSelection only change selectedItems, so the colours change on the next
 * redraw.
 */
package com.norletor.core.cloudnote.omniotes.models.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletor.R;
import com.norletor.core.LoginUtil;
import com.norletor.core.cloudnote.omniotes.utils.NoteTextFormatter;
import com.norletor.core.cloudnote.omniotes.utils.ViewThemer;
import com.norletor.core.cloudnote.omniotes.models.Attachment;
import com.norletor.core.cloudnote.omniotes.models.Note;
import com.norletor.core.cloudnote.omniotes.models.views.SquareImageView;
import com.norletor.core.file2.FileOpener;
import com.norletor.util.FileThumbnailLoader;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.common.ImageUtil;

import java.util.List;

/**
 * The adapter to draw single note item
 */
public class NoteAdapter extends BaseAdapter {

	/**
	 * Package-private so the share and delete listeners can read the clicked note. They also cast
	 * activity to ListNoteActivity.
	 */
	final List notes;
	final Activity activity;
	private LayoutInflater inflater;
	 

	private int layoutId;
	/**
	 * True only for staggered_note_item. An empty subtitle then stays INVISIBLE and keeps its
	 * space instead of being GONE.
	 */
	private boolean compact;
	/**
	 * Keys are list positions, not notes, so after removeNote a stored key marks whichever note
	 * moves into that position.
	 */
	private SparseBooleanArray selectedItems = new SparseBooleanArray();

	public NoteAdapter(Activity activity, int layoutId, List notes) {
		this.activity = activity;
		this.notes = notes;
		this.layoutId = layoutId;
		this.compact = (layoutId == R.layout.staggered_note_item);
		inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Picks the label from the sorting_column preference. creation gives the creation text. alarm
	 * gives the alarm text, or not_alarm_set when that text is empty. Any other or missing value
	 * gives the last update text.
	 */
	public static String getSortLabel(Context mContext, Note mNote) {
		String sortField = mContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS).getString("sorting_column", "");
		String sortLabel = "";
		if (sortField.equals("creation")) {
			sortLabel = mContext.getString(R.string.creation) + " " + mNote.getCreationText(mContext);
		} else if (sortField.equals("alarm")) {
			if (mNote.getAlarmText(mContext).length() == 0) {
				sortLabel = mContext.getString(R.string.not_alarm_set);
			} else {
				sortLabel = mContext.getString(R.string.alarm) + " " + mNote.getAlarmText(mContext);
			}
		} else {
			sortLabel = mContext.getString(R.string.last_update) + " " + mNote.getLastModificationText(mContext);
		}
		return sortLabel;
	}

	public Note getNote(int position) {
		return notes != null ? (Note) notes.get(position) : null;
	}

	public void clearSelection() {
		selectedItems.clear();
	}

	/**
	 * Sets the note's own checked flag, which is separate from selectedItems and triggers no
	 * redraw.
	 */
	public void setNoteChecked(int position, boolean isChecked) {
		((Note) notes.get(position)).setChecked(isChecked);
	}

	/**
	 * Removes the note by equals and redraws at once.
	 */
	public void removeNote(Note note) {
		notes.remove(note);
		notifyDataSetChanged();
	}

	public void selectItem(Integer item) {
		selectedItems.put(item, true);
	}

	public void deselectItem(Integer item) {
		selectedItems.delete(item);
	}

	@Override
	public int getCount() {
		return notes.size();
	}

	@Override
	public Object getItem(int position) {
		return getNote(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Note note = (Note) notes.get(position);
		final NoteViewHolder holder;

		if (convertView == null) {

			convertView = inflater.inflate(layoutId, parent, false);

			// The theme is applied only to freshly inflated rows, and recycled rows keep it.
			ViewThemer.applyTheme(activity, activity.getSharedPreferences("", Context.MODE_MULTI_PROCESS), convertView);
			holder = new NoteViewHolder();
			holder.rowView = convertView.findViewById(R.id.card_layout);
			holder.header = convertView.findViewById(R.id.header);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.subtitleView = (TextView) convertView.findViewById(R.id.subtitle);
			holder.dateView = (TextView) convertView.findViewById(R.id.date);
			holder.starIcon = (ImageView) convertView.findViewById(R.id.star);
			holder.reminderIcon = (ImageView) convertView.findViewById(R.id.reminder_icon);
			holder.locationIcon = (ImageView) convertView.findViewById(R.id.location_icon);
			holder.lockIcon = (ImageView) convertView.findViewById(R.id.lock);
			holder.thumbnail = (SquareImageView) convertView.findViewById(R.id.thumbnail);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
			holder.shareButton = (ImageView) convertView.findViewById(R.id.share);
			convertView.setTag(holder);
		} else {
			holder = (NoteViewHolder) convertView.getTag();
		}

		holder.starIcon.setVisibility(note.isStarred() ? View.VISIBLE : View.GONE);
		// The reminder icon needs an alarm that is both non-null and non-zero.
		holder.reminderIcon.setVisibility(note.getAlarm() != null && note.getAlarm() != 0 ? View.VISIBLE : View.GONE);
		holder.locationIcon.setVisibility(note.getLocation() != null ? View.VISIBLE : View.GONE);
		holder.lockIcon.setVisibility(note.isLocked() ? View.VISIBLE : View.GONE);
		// New listeners are made on every bind. Each reads the position from its button's tag at
		// click time.
		holder.shareButton.setTag(position);
		holder.shareButton.setOnClickListener(new NoteShareListener(this));
		holder.deleteButton.setTag(position);
		holder.deleteButton.setOnClickListener(new NoteDeleteListener(this));
		String dateString = getSortLabel(activity, note);

		holder.dateView.setText(dateString);
		// Index 0 holds the title and index 1 the content shown as subtitle.
		final Spanned[] titleAndSubtitle = NoteTextFormatter.getTitleAndContent(activity, note);

		holder.titleView.setText(titleAndSubtitle[0]);

		if (titleAndSubtitle[1].length() > 0) {
			holder.subtitleView.setText(titleAndSubtitle[1]);
			holder.subtitleView.setVisibility(View.VISIBLE);
		} else if (compact) {
			holder.subtitleView.setVisibility(View.INVISIBLE);
		} else {
			holder.subtitleView.setVisibility(View.GONE);
		}
		// Selection takes precedence. Otherwise even positions are white and odd ones off-white.
		if (selectedItems.get(position)) {
			holder.rowView.setBackgroundColor(activity.getResources().getColor(R.color.list_bg_selected));
		} else if (position % 2 == 0) {
			holder.rowView.setBackgroundColor(Color.rgb(255, 255, 255));
		} else {
			holder.rowView.setBackgroundColor(Color.rgb(249, 250, 250));
		}

		// Only the first attachment decides the thumbnail. Office files go to FileThumbnailLoader
		// with the login uid, and types that are neither office files nor images get a static type
		// icon.
		if (note.getAttachmentsList() != null && note.getAttachmentsList().size() > 0) {
			Attachment mAttachment = note.getAttachmentsList().get(0);
			String mimeType = mAttachment.getExtension();

			if (ImageUtil.isOfficeFile(mimeType)) {
				FileThumbnailLoader.loadThumbnail(holder.thumbnail, mAttachment, LoginUtil.getLoginUid2());
				holder.thumbnail.setVisibility(View.VISIBLE);
			} else if (ImageUtil.isImagePath(mimeType)) {
				 
				String uri = mAttachment.getUri().toString();
				if (uri.startsWith("http://")) {
					ImageLoaderManager.getInstance().displayWithLoading(FileOpener.buildFileUrl(LoginUtil.getLoginUid2(), mAttachment.getFileId()), holder.thumbnail, ImageUtil.getFileIcon(mimeType));
				} else {
					ImageLoaderManager.getInstance().displayWithLoading(uri, holder.thumbnail, ImageUtil.getFileIcon(mimeType));
				}

				holder.thumbnail.setVisibility(View.VISIBLE);
			} else {
				ImageUtil.setFileIcon(holder.thumbnail, mimeType);
				holder.thumbnail.setVisibility(View.VISIBLE);
			}
		} else {
			holder.thumbnail.setVisibility(View.GONE);
		}

		return convertView;
	}
}
