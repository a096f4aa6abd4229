/*
 * Binds the editable list of choices on the vote-creation screen. Each row shows a 1-based index,
 * an EditText that writes its text back into the VoteSelection at that position, and a delete
 * icon. Deletion is not done here: a tap posts message 101 with the position to
 * VoteCreateActivity.refreshHandler, and only when more than two choices exist. Otherwise a toast
 * refuses it.
 */
package com.rd.widget.conversation.vote;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.base.AppContext;
import com.rd.common.MessageUtils;

import java.util.List;

public class VoteSelectionAdapter extends BaseAdapter {
	AppContext appContext;
	List selections;
	private LayoutInflater mInflater;
	private ViewHolder viewholder;

	public VoteSelectionAdapter(AppContext w, List selections) {
		super();
		this.appContext = w;
		this.selections = selections;
		this.mInflater = LayoutInflater.from(w);
	}

	@Override
	public int getCount() {
		return selections == null ? 0 : selections.size();
	}

	@Override
	public Object getItem(int position) {
		return selections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewholder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.vote_selection, null);
			viewholder.tv_index = (TextView) convertView
					.findViewById(R.id.tv_index);
			viewholder.et_selection = (EditText) convertView
					.findViewById(R.id.et_selection);
			viewholder.iv_delete = (ImageView) convertView
					.findViewById(R.id.iv_delete);
			viewholder.v_divider = convertView
					.findViewById(R.id.v_divider);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// The old watcher must be removed and the text set before the new watcher is attached, so
		// the order of these two calls matters.
		setVoteSelectionCreate(position, convertView, viewholder);
		setVoteSelectionOnClick(position, convertView, viewholder);
		return convertView;
	}

	/**
	 * 生成投票选项
	 * 
	 * @param position
	 * @param v
	 * @param holder
	 */
	private void setVoteSelectionCreate(int position, View v,
			ViewHolder holder) {
		viewholder.tv_index.setText((position + 1) + " :");
		// Detaching the watcher from this recycled row before setText stops the text change from
		// being written into the item the row showed before.
		if (holder.watcher != null) {
			holder.et_selection.removeTextChangedListener(holder.watcher);
		}
		viewholder.et_selection.setText(((VoteSelection) selections
				.get(position)).getName());
		// The active delete icon appears only when more than two choices exist; with two or fewer
		// the greyed icon matches the toast the click shows.
		if (selections.size() > 2) {
			viewholder.iv_delete.setBackgroundResource(R.drawable.vote_delete);
		} else {
			viewholder.iv_delete
					.setBackgroundResource(R.drawable.vote_delete_g);
		}
	}

	/**
	 * 设置投票选项点击事件
	 * 
	 * @param position
	 * @param v
	 * @param holder
	 */
	private void setVoteSelectionOnClick(final int position, View v,
			ViewHolder holder) {
		// Saves every keystroke at once into the item at this position, so the list always holds
		// the current text.
		holder.watcher = new TextWatcher() {
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				((VoteSelection) selections.get(position)).setName(cs
						.toString());
			}

			public void beforeTextChanged(CharSequence cs, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable cs) {

			}

		};
		holder.et_selection.addTextChangedListener(holder.watcher);
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selections.size() > 2) {
					if (VoteCreateActivity.refreshHandler != null) {
						Message msg = new Message();
						msg.what = 101;
						msg.obj = position;
						// Sends what 101 with obj set to the boxed row position; nothing is sent
						// when the handler is null.
						VoteCreateActivity.refreshHandler.sendMessage(msg);
					}
				} else {
					MessageUtils.showToast(appContext, "投票选项不能低于2项!");
				}
			}
		});
	}

	public class ViewHolder {
		TextView tv_index;
		EditText et_selection;
		ImageView iv_delete;
		View v_divider;
		/**
		 * Holds the watcher attached to this row's EditText, so it can be removed when the row is
		 * reused.
		 */
		TextWatcher watcher;
	}
}
