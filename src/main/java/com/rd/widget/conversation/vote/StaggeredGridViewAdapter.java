/*
 * Binds vote options to the cells of an image grid. getView inflates the voteitem_image layout, or
 * reuses a recycled cell and the holder tagged on it, and then passes that holder to
 * setVoteImageSelection. That method sets the option text and loads the option picture through
 * ImageLoaderManager. In "voting" mode it shows a selection marker, and in any other mode it shows
 * a result count. It reads the static VoteActivity.vote for the maximum choice count and the
 * results, so that field must be loaded before any cell is bound.
 */
package com.rd.widget.conversation.vote;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletor.core.LoginUtil;
import com.norletor.core.file2.FileOpener;
import com.norletor.util.image.ImageLoaderManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rd.base.AppContext;
import com.rd.widget.conversation.vote.loader.ImageLoader;
import com.rd.widget.conversation.vote.views.ScaleImageView;

import java.util.List;

/**
 * 九宫格图形投票控件适配器
 */
public class StaggeredGridViewAdapter extends BaseAdapter {
	/**
	 * Raw list whose elements are cast to Vote.Option at each use; a null list makes getCount
	 * return 0.
	 */
	private List options;
	private LayoutInflater mInflater;
	/**
	 * Holder of the cell being bound. getView assigns it just before setVoteImageSelection, which
	 * writes through this field.
	 */
	private ViewHolder viewholder;
	private AppContext appContext;
	private ImageLoader mLoader;
	/**
	 * "voting" shows selection markers; any other value hides them and shows vote counts instead.
	 */
	private String type;
	private Activity activity;
	private int votemaxtemp = 0;
	/**
	 * Chooses even (0) or odd (anything else) entries of the vote result list; only the second
	 * constructor sets it, so the first leaves it at 0.
	 */
	private int side = 0;

	public StaggeredGridViewAdapter(AppContext appContext, Activity activity,
			List options, String type) {
		this.appContext = appContext;
		this.options = options;
		this.mInflater = LayoutInflater.from(appContext);
		this.type = type;
		this.activity = activity;
		this.mLoader = new ImageLoader(appContext);
	}

	/**
	 * Leaves activity null; only this constructor sets side.
	 */
	public StaggeredGridViewAdapter(AppContext appContext, List options, String type,
			int side) {
		this.appContext = appContext;
		this.options = options;
		this.mInflater = LayoutInflater.from(appContext);
		this.type = type;
		this.side = side;
		this.mLoader = new ImageLoader(appContext);
	}

	/**
	 * Uses the same placeholder drawable for the loading, empty-URI and failure states.
	 */
	private DisplayImageOptions getOptions() {
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.vote_image_bg_normal)
				.showImageForEmptyUri(R.drawable.vote_image_bg_normal)
				.showImageOnFail(R.drawable.vote_image_bg_normal).build();

		return displayImageOptions;
	}
	
	/**
	 * 图片投票控件的选择状态显示控制
	 */
	private void setVoteImageSelection(int position, View v, ViewHolder viewholder) {
		
		this.viewholder.tv_name.setText(((Vote.Option)options.get(position)).getOptionText());
		// The URL combines the login uid with the option's image name; the placeholder stays until
		// loading ends.
		ImageLoaderManager.getInstance().displayWithOptions(
				FileOpener.buildFileUrl(LoginUtil.getLoginUid2(), ((Vote.Option)options.get(position)).getOptionImage()),
				viewholder.iv_image, R.drawable.vote_image_bg_normal, 0,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Re-lays out the image view once its image has finished loading.
						if (view != null) {
							view.requestLayout();
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		
		// Falls back to 1 when the count is missing or not numeric, so a selected option then gets
		// the single-choice marker.
		int voteMax = 1;
		try {
			voteMax = Integer.parseInt(VoteActivity.vote.getMaxChoiseCount());
		} catch (Exception ex) {
		}
			// Selected with more than one allowed choice gives the "more" marker; selected with
			// one choice gives "yes"; unselected gives "no".
			if (((Vote.Option)options.get(position)).isSelect()) {
				if (voteMax > 1)
					this.viewholder.iv_state
							.setBackgroundResource(R.drawable.vote_bg_markflag_more);
				else
					this.viewholder.iv_state
							.setBackgroundResource(R.drawable.vote_bg_markflag_yes);
			} else {
				this.viewholder.iv_state
						.setBackgroundResource(R.drawable.vote_bg_markflag_no);
			}
		if ("voting".equals(type)) {
			this.viewholder.tv_count.setText("");
			this.viewholder.tv_count.setVisibility(View.GONE);
			this.viewholder.iv_state.setVisibility(View.VISIBLE);
		} else {
			if (side == 0) { // side 为 0 时取投票结果中的偶数下标项
				// With position 2, side 0 reads result entry 4 and side 1 reads entry 5.
				this.viewholder.tv_count.setText(((Vote.voteResult) VoteActivity.vote
						.getVoteResult().get(position * 2)).getCount());
			} else { // 否则取奇数下标项
				this.viewholder.tv_count.setText(((Vote.voteResult) VoteActivity.vote
						.getVoteResult().get(position * 2 + 1)).getCount());
			} 

			this.viewholder.tv_count.setVisibility(View.VISIBLE);
			this.viewholder.iv_state.setVisibility(View.GONE);
		}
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is made on every call; on reuse it is replaced by the one tagged on the
		// recycled view.
		this.viewholder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.voteitem_image, null);
			this.viewholder.iv_image = (ScaleImageView) convertView.findViewById(R.id.iv_image);
			this.viewholder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			this.viewholder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
			this.viewholder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);

			// Tagging lets a recycled cell hand back its holder and skip the findViewById calls.
			convertView.setTag(this.viewholder);
		} else {
			this.viewholder = ((ViewHolder) convertView.getTag());
		}
		this.setVoteImageSelection(position, convertView, this.viewholder);
		
		return convertView;
	}

	/**
	 * Replaces the list and redraws all cells.
	 */
	public void setOptions(List options) {
		this.options = options;
		this.notifyDataSetChanged();
	}

	/**
	 * Caches the four child views of one grid cell.
	 */
	public class ViewHolder {
		
		/**
		 * Name
		 */
		TextView tv_name;
		
		/**
		 * Count of voted-people
		 */
		TextView tv_count;
		
		/**
		 * Image display of is selected 
		 */
		ImageView iv_state;
		
		/**
		 * Target of the option picture; the load listener requests a new layout once the image
		 * arrives.
		 */
		ScaleImageView iv_image;
	}
}
