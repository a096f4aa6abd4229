/*
 * Binds each Contactor to an invitation row: a head image fetched by uid, the name, the latest
 * text of that person's "contactor_invite" conversation, and either an invite button or a status
 * label. Rows are recycled through a ViewHolder kept as the view tag. Every bind first resets all
 * controls, then fills them, so no state leaks from the row a view showed before. The
 * SectionIndexer methods return fixed values, so the list has no sections.
 */
package com.rd.widget.contactor;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norletor.ui.common.CircleImageView;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.base.AppContext;
import com.rd.widget.conversation.Conversation;

import java.sql.SQLException;
import java.util.List;

public class ContactorInviteListAdapter extends BaseAdapter implements SectionIndexer {

	private AppContext _context;

	/**
	 * Raw list of Contactor objects shared with the caller; may be null, in which case getCount
	 * reports 0.
	 */
	private List list = null;

	private Context parentActivity;
	private ProgressDialog dialog;
	private Handler mHandler;

	public ContactorInviteListAdapter(AppContext context, Context parentActivity, List list) {
		this._context = context;
		this.list = list;
		this.parentActivity = parentActivity;
	}

	/**
	 * Puts every control back to its default because convertView may have shown another contactor;
	 * without it an earlier invite button or status label could linger.
	 */
	private void resetControls(final ViewHolder holder, final View convertView) {
		holder.ivImage.setBackgroundResource(R.drawable.def_head_img);
		holder.tvName.setText("");
		holder.tvText.setText("");
		holder.tvText.setVisibility(View.GONE);
		holder.btnInvite.setVisibility(View.GONE);
		// Drops any click handler left from an earlier binding of this recycled view.
		holder.btnInvite.setOnClickListener(null);
		holder.tvStatus.setText("");
		holder.tvStatus.setVisibility(View.GONE);
	}

	private void setControls(final ViewHolder holder, final View convertView,
			final Contactor userContactor) {

		// The head image URL is derived from the uid; the default head image shows while it loads
		// or if it fails.
		String imgUrl = ToastUtil.getHeadUrl(userContactor.getUid());
		ImageLoaderManager.getInstance().displayWithLoading(imgUrl, holder.ivImage, R.drawable.def_head_img);
		holder.tvName.setText(userContactor.getName());
		try {
			// Finds the conversation of type "contactor_invite" with this uid; its text shows only
			// when the conversation exists and the text is not empty. On SQLException the text is
			// cleared and stays hidden from the reset.
			Conversation c = Conversation.quaryConversation_othersideid(_context, userContactor.getUid(),
					"contactor_invite");
			if (c != null && !"".equals(c.getUpdateContent())) {
				holder.tvText.setText(c.getUpdateContent());
				holder.tvText.setVisibility(View.VISIBLE);
			} else {
				holder.tvText.setVisibility(View.GONE);
			}
		} catch (SQLException e) {
			holder.tvText.setText("");
		}

		// Status decides the right-hand control: "WAITING" with source "searchby" shows the invite
		// button, "WAITING" with any other source shows "等待验证", and any other status, null
		// included, shows "已添加".
		if ("WAITING".equals(userContactor.getStatus())) {
			if ("searchby".equals(userContactor.getSource())) {
				holder.btnInvite.setVisibility(View.VISIBLE);
			} else {
				holder.tvStatus.setText("等待验证");
				holder.tvStatus.setVisibility(View.VISIBLE);
			}
		} else {
			holder.tvStatus.setText("已添加");
			holder.tvStatus.setVisibility(View.VISIBLE);
		}
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		// No null check; the list only asks for positions below getCount.
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, which the activity's click handler relies on when
		// indexing its list.
		return position;
	}

	/**
	 * The section methods return 0 or null for every input, so no fast-scroll sections are
	 * offered.
	 */
	public int getPositionForSection(int section) {
		return 0;
	}

	public int getSectionForPosition(int position) {
		return 0;
	}

	public Object[] getSections() {
		return null;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Cast happens outside the try below, so a non-Contactor element throws instead of being
		// skipped.
		final Contactor contactorUserInfo = (Contactor) list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, and the view lookups are done once here, then cached in
			// the holder tag.
			convertView = LayoutInflater.from(_context).inflate(R.layout.contactor_invite_row, null);
			holder.ivImage = (CircleImageView) convertView.findViewById(R.id.contactor_head_img);
			holder.tvName = (TextView) convertView.findViewById(R.id.contactor_name_tv);
			holder.tvText = (TextView) convertView.findViewById(R.id.contactor_text_tv);
			holder.btnInvite = (Button) convertView.findViewById(R.id.contactor_invite_btn);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.contactor_status_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Exceptions while binding are swallowed, so a failing row may show only the reset
		// defaults or part of its data.
		try {
			resetControls(holder, convertView);
			setControls(holder, convertView, contactorUserInfo);
		} catch (Exception ignore) {
		}
		return convertView;
	}

	/**
	 * Swaps in a new list and redraws; the caller's own reference to the old list is left as it
	 * was.
	 */
	public void updateListView(List list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Caches the five row views so recycled rows skip findViewById.
	 */
	static final class ViewHolder {
		CircleImageView ivImage;
		TextView tvName;
		TextView tvText;
		Button btnInvite;
		TextView tvStatus;
	}

}
