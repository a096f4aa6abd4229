/*
 * Binds each Vote to a Head2_1RowHolder row: the creator's avatar URL and name, the title, the
 * creator with a shortened creation time, and a status label. The label reads 进行中 in green while
 * Vote.isVotable accepts the dateline, and 已截止 in red otherwise.
 */
package com.rd.widget.conversation.vote;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norletor.ui.common.listViewItem.Head2_1RowHolder;
import com.norletor.util.ToastUtil;
import com.rd.base.AppContext;

import java.util.List;

/**
 * 
 * 
 * 投票列表适配器
 *
 */
public class VoteListAdapter extends BaseAdapter {
	
	private List votes;
	private LayoutInflater mInflater;
	private Head2_1RowHolder viewholder;

	public VoteListAdapter(AppContext appContext ,List votes) {
		this.votes = votes;
		this.mInflater = LayoutInflater.from(appContext);
	}
	
	@Override
	public int getCount() {
		return votes == null ? 0 : votes.size();
	}

	@Override
	public Object getItem(int pos) {
		return votes.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		
		viewholder = new Head2_1RowHolder();
		View view = null;
		
		// New rows are built by Head2_1RowHolder.getView; recycled rows read their holder back
		// from the view's tag.
		if(convertView==null){			
			view = viewholder.getView(mInflater);
		}else{
			view = convertView;
			viewholder = (Head2_1RowHolder) view.getTag();	
		}

		Vote vote = (Vote) votes.get(pos);
		
		String shortdate = "";

		String shortDateTime = ((Vote ) votes.get(pos)).getCreatetime();

		// getCreatetime must be non-null. The last 9 characters are dropped, so a 19-character
		// value keeps its first 10; values of 9 characters or fewer are shown whole.
		if (shortDateTime.length() > 9) {
			shortdate = shortDateTime.substring(0, shortDateTime.length() - 9);
		} else {
			shortdate = shortDateTime;
		}

		
		viewholder.setValue(ToastUtil.getHeadUrl(vote.getCreator()), vote.getCreatorName(), vote.getTitle(), vote.getCreatorName()+"   "+shortdate, "");

		if(Vote.isVotable(vote.getDateline())){
			
			viewholder.tv2_0.setText("进行中");
			viewholder.tv2_0.setTextColor(Color.parseColor("#1cc09f"));
			
		}else{
			viewholder.tv2_0.setText("已截止");
			viewholder.tv2_0.setTextColor(Color.parseColor("#df5644"));
		}
		
		return view;
	}
}
