/*
 * Adapts a list of vote options to rows in two modes picked by type: "voting" shows a selection
 * flag on each row and toggles it on tap, while any other type shows a result bar and count for
 * each option. It reads shared static state from VoteActivity (the vote, votemax, votetotal and
 * voteResultIsCheckable). Each option is matched by list index to the entry at the same index in
 * vote.getVoteResult(). In result mode a check button opens a dialog listing that option's voters
 * through VoterInfoAdapter.
 */
package com.rd.widget.conversation.vote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rd.base.AppContext;
import com.rd.common.MessageUtils;

import java.text.NumberFormat;
import java.util.List;

public class VoteOptionsAdapter extends BaseAdapter {
	AppContext appContext;
	/**
	 * Elements are cast to Vote.Option wherever they are read, so every element must be one.
	 */
	List options;
	private LayoutInflater mInflater;
	private ViewHolder viewholder;
	String type;
	private Activity activity;

	public VoteOptionsAdapter(AppContext w,Activity activity, List options,
			String type) {
		super();
		this.appContext = w;
		this.options = options;
		this.mInflater = LayoutInflater.from(w);
		this.type = type;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return options == null ? 0 : options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * voting：投票状态，其他：投票结果
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A freshly inflated row stores its holder as the view tag, and a recycled row takes its
		// holder back from that tag, so each row looks up its child views only once.
		viewholder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.vote_options, null);
			viewholder.iv_flag = (ImageView) convertView
					.findViewById(R.id.iv_flag);
			viewholder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewholder.tv_check = (TextView) convertView
					.findViewById(R.id.tv_check);
			viewholder.ll_vote_percent = (LinearLayout) convertView
					.findViewById(R.id.ll_vote_percent);
			viewholder.tv_percent_bg = (TextView) convertView
					.findViewById(R.id.tv_percent_bg);
			viewholder.tv_percent_color = (TextView) convertView
					.findViewById(R.id.tv_percent_color);
			viewholder.tv_percent_number = (TextView) convertView
					.findViewById(R.id.tv_percent_number);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		setVoteSelection(position, convertView, viewholder);
		return convertView;
	}

	/**
	 * Counts the options selected by taps in this adapter; only the row click listener changes it,
	 * and it is checked against VoteActivity.votemax.
	 */
	int votemaxtemp = 0;

	/**
	 * 设置投票按钮样式
	 * 
	 * @param position
	 * @param v
	 * @param holder
	 */
	private void setVoteSelection(final int position, View v,
			ViewHolder holder) {
		// Stays 1 (single choice) when the vote is null or its max count is not a number, because
		// the parse exception is swallowed.
		int maxChoise = 1;
		try {
			maxChoise = Integer.parseInt(VoteActivity.vote.getMaxChoiseCount());
		} catch (Exception e) {
		}
		if (((Vote.Option) options.get(position)).isSelect()) {
			// A selected option gets one icon when several choices are allowed and another when
			// only one is allowed; an unselected option always gets the same third icon.
			if (maxChoise > 1) {
				viewholder.iv_flag.setBackgroundResource(R.drawable.vote_duor);
			} else {
				viewholder.iv_flag.setBackgroundResource(R.drawable.vote_duox);
			}

		} else {
			viewholder.iv_flag.setBackgroundResource(R.drawable.vote_weix);
		}

		viewholder.tv_name.setText(((Vote.Option) options.get(position))
				.getOptionText());
		if ("voting".equals(type)) {
			viewholder.iv_flag.setVisibility(View.VISIBLE);
			viewholder.tv_check.setVisibility(View.GONE);
			viewholder.ll_vote_percent.setVisibility(View.GONE);
		} else {
			viewholder.iv_flag.setVisibility(View.GONE);
			viewholder.ll_vote_percent.setVisibility(View.VISIBLE);
			if (VoteActivity.voteResultIsCheckable) {
				viewholder.tv_check.setVisibility(View.VISIBLE);
			} else {
				viewholder.tv_check.setVisibility(View.GONE);
			}
			// 设置进度条背景

			setVotePercentBackGround(position, v, viewholder);
			setVotePercentBackColor(position, v, viewholder);
		}
		setVoteControlsClick(position, v, viewholder);
	}

	/**
	 * 设置投票按钮，投票结果按钮点击事件
	 * 
	 * @param position
	 * @param v
	 * @param viewholder
	 */
	private void setVoteControlsClick(final int position, View v,
			ViewHolder viewholder) {
		// The listener is replaced on every bind, so it always holds the current position, and it
		// does nothing outside voting mode.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("voting".equals(type)) {
					if (((Vote.Option) options.get(position)).isSelect()) {
						((Vote.Option) options.get(position)).setSelect(false);
						votemaxtemp--;
					} else {
						// Refuses a new selection once the limit is reached: with votemax 2 and
						// two options already picked, a third tap only shows the toast.
						if (votemaxtemp < VoteActivity.votemax) {
							((Vote.Option) options.get(position)).setSelect(true);
							votemaxtemp++;
						} else {
							MessageUtils.showToast(appContext, "该投票最多可选 "
									+ VoteActivity.votemax + " 项!");
						}
					}
					// Redraws every row so the flag icons match the new selection state.
					notifyDataSetChanged();
				}
			}
		});
		viewholder.tv_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				voterCheck(position);
			}
		});
	}

	/**
	 * The dialog opens only when the result at this position has a non-empty user list; a missing
	 * result or any other exception leaves the screen unchanged.
	 */
	final void voterCheck(int position) {
		View view = LayoutInflater.from(appContext).inflate(
				R.layout.vote_info, null);
		final ListView lv_voter_info = (ListView) view
				.findViewById(R.id.lv_voter_info);
		RelativeLayout rl_noinfo = (RelativeLayout) view
				.findViewById(R.id.rl_noinfo);

		((TextView) view.findViewById(R.id.textView1)).setVisibility(View.GONE);
		rl_noinfo.setVisibility(View.GONE);
		
		try {
			List users = ((Vote.voteResult) VoteActivity.vote.getVoteResult()
					.get(position)).getUsers();
			if (users != null && users.size() > 0) {
				lv_voter_info.setAdapter(new VoterInfoAdapter(appContext, activity, users));
				new AlertDialog.Builder(activity)
				.setTitle("" + "投票人员列表!")
				.setView(view)
				.setPositiveButton("关闭",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 设置进度条背景
	 * 
	 * @param position
	 * @param v
	 * @param viewholder
	 */
	private void setVotePercentBackGround(int position, View v,
			ViewHolder viewholder) {
		try {
			// Sets the background bar to 70% of the screen width, so a 1080 px screen gives a 756
			// px bar; a failure, such as a parent that is not a RelativeLayout, keeps the width
			// from the layout file.
			int screenWidth = activity.getWindowManager()
					.getDefaultDisplay().getWidth();
			RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) viewholder.tv_percent_bg
					.getLayoutParams();
			params.width = (int) (screenWidth * 0.7);
			viewholder.tv_percent_bg.setLayoutParams(params);
		} catch (Exception e) {
		}
	}

	/**
	 * 设置进度条背景背景颜色
	 * 
	 * @param position
	 * @param v
	 * @param viewholder
	 */
	private void setVotePercentBackColor(int position, View v,
			ViewHolder viewholder) {
		try {
			RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) viewholder.tv_percent_bg
					.getLayoutParams();
			// The share is this option's count divided by the total vote count: 3 of 12 votes
			// gives 0.25, so a 756 px background yields a 189 px coloured bar of the same height.
			double dd = (double) Integer
					.parseInt(((Vote.voteResult) VoteActivity.vote.getVoteResult()
							.get(position)).getCount()) / VoteActivity.votetotal;
			int width = (int) (params.width * dd);
			int height = params.height;
			RelativeLayout.LayoutParams params2 = (android.widget.RelativeLayout.LayoutParams) viewholder.tv_percent_color
					.getLayoutParams();
			params2.width = width;
			params2.height = height;
			viewholder.tv_percent_color.setLayoutParams(params2);
			viewholder.tv_percent_color.setBackgroundColor(Color
					.parseColor(Vote.votePercentColor(position)));
			// Shows the raw count followed by the percentage, for example "3(25.0%)" for 3 of 12
			// votes in an English locale.
			String text = ((Vote.voteResult) VoteActivity.vote.getVoteResult().get(
					position)).getCount()
					+ "("
					+ getPercentFormat(dd, 3, 1) + ")";
			viewholder.tv_percent_number.setText(text);
		} catch (Exception e) {
		}
	}

	private String getPercentFormat(double value, int integerdigits,
			int fractiondigits) {
		// The percent format multiplies by 100, keeps at most integerdigits digits before the
		// point and at least fractiondigits after it, so 1.0 formats as "100.0%".
		NumberFormat nff = NumberFormat.getPercentInstance();
		nff.setMaximumIntegerDigits(integerdigits);// 小数点前保留几位
		nff.setMinimumFractionDigits(fractiondigits);// 小数点后保留几位
		return nff.format(value);
	}

	public class ViewHolder {
		ImageView iv_flag;
		TextView tv_name, tv_check;
		LinearLayout ll_vote_percent;
		TextView tv_percent_bg, tv_percent_color, tv_percent_number;
	}
}
