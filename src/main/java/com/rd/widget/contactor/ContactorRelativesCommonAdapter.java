/*
 * Backs a list of contacts in which each row can be toggled between two states by tapping. Each
 * Contactor carries its selection as the status string "true" or "false". getView reads that
 * status to pick the selector drawable. A tap flips the status in the shared list and calls
 * notifyDataSetChanged, so every visible row is rebound. The adapter keeps the caller's list
 * reference, so the activity that passed it in sees the same status changes when it later scans
 * the list.
 */
package com.rd.widget.contactor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletor.ui.common.CircleImageView;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.base.AppContext;

import java.util.List;

public class ContactorRelativesCommonAdapter extends BaseAdapter {
	private ViewHolder viewholder;
	private AppContext appContext;
	/**
	 * Raw list shared with the caller; each element is cast to Contactor on every access.
	 */
	List contactors;
	private LayoutInflater mInflater;
	private Activity activity;

	public ContactorRelativesCommonAdapter(AppContext ct, Activity a,
			List<Contactor> cts) {
		appContext = ct;
		contactors = cts;
		activity = a;
		mInflater = LayoutInflater.from(ct);
	}

	/**
	 * Rebinds the row's click listener to position i. It runs on every getView call, so a recycled
	 * view toggles the contact it now shows, not the one it was created for. Any status other than
	 * "false", including null, becomes "false" on tap.
	 */
	private void setItemClick(final int i, View v, ViewHolder holder) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("false".equals(((Contactor) contactors.get(i))
						.getStatus())) {
					((Contactor) contactors.get(i)).setStatus("true");
				} else {
					((Contactor) contactors.get(i)).setStatus("false");
				}
				// Redraws every visible row so the selector image matches the new status.
				ContactorRelativesCommonAdapter.this.notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return contactors == null ? 0 : contactors.size();
	}

	@Override
	public Object getItem(int i) {
		return contactors.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Ids are list positions, so they change if the list is reordered.
		return i;
	}

	@Override
	public View getView(final int i, View v, ViewGroup vg) {
		// A fresh holder is made on each call, but when the view is recycled it is replaced by the
		// one stored in the view's tag.
		this.viewholder = new ViewHolder();
		if (v == null) {
			v = mInflater.inflate(R.layout.contactor_listitem_common, null);
			viewholder.iv_head = ((CircleImageView) v
					.findViewById(R.id.iv_contactor_common_head));
			viewholder.tv_circleName = ((TextView) v
					.findViewById(R.id.tv_circleName));
			viewholder.tv_name = ((TextView) v
					.findViewById(R.id.tv_contactor_common_name));
			viewholder.iv_selector = ((ImageView) v
					.findViewById(R.id.iv_contactor_common_selector));
			v.setTag(viewholder);
		} else {
			viewholder = ((ViewHolder) v.getTag());
		}
		String name = ((Contactor) contactors.get(i)).getName();
		if ((name != null) && (!name.equals(""))) {
			// Shows the last character of the name as the avatar caption; for a three-character
			// name, the third character is shown. A null or empty name leaves the caption
			// untouched.
			String mycircle = name.charAt(name.length() - 1) + "";
			viewholder.tv_circleName.setText(mycircle);
		}
		// Loads the avatar from a URL derived from the contact's uid and shows the default
		// drawable while loading.
		ImageLoaderManager
				.getInstance()
				.displayWithLoading(
						ToastUtil.getHeadUrl(((Contactor) contactors.get(i))
								.getUid()), viewholder.iv_head,
						R.drawable.uparrow_participant_default);
		viewholder.tv_name.setText(((Contactor) contactors.get(i)).getName());
		// Status "false" selects contact_selector_on; any other value selects
		// contact_selector_off.
		if ("false".equals(((Contactor) contactors.get(i)).getStatus())) {
			viewholder.iv_selector
					.setBackgroundResource(R.drawable.contact_selector_on);
		} else {
			viewholder.iv_selector
					.setBackgroundResource(R.drawable.contact_selector_off);
		}
		viewholder.iv_selector.setVisibility(View.VISIBLE);
		setItemClick(i, v, viewholder);
		return v;
	}

	/**
	 * Caches a row's child views in the view tag, so findViewById runs only when a row is
	 * inflated.
	 */
	public class ViewHolder {
		CircleImageView iv_head;
		TextView tv_circleName;
		TextView tv_name;
		private TextView tv_state;
		ImageView iv_selector;
	}
}
