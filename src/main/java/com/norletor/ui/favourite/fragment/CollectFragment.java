/*
 * Shows the user's favourites as a paged list that loads more when pulled up from the bottom. A
 * delayed handler message starts the first load with a progress dialog, and later pages come from
 * the pull-up callback. Both paths go through getDate, which asks Favourite for the page at
 * pageIndex and, on success, appends the parsed items to favourites and refreshes the adapter.
 * MyAdapter reads favourites straight from the fragment, so the list and the adapter share that
 * one list. Tapping a row opens that favourite's article.
 */
package com.norletor.ui.favourite.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norletor.core.JsonCallback;
import com.norletor.core.api.Article;
import com.norletor.core.favourite.Favourite;
import com.norletor.ui.sns.articles.ArticleFactory;
import com.norletor.util.ToastUtil;
import com.norletor.util.JsonNode;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.base.AppContext;
import com.rd.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 我的收藏
 */
public class CollectFragment extends Fragment implements
		OnRefreshListener2<ListView> {

	private PullToRefreshListView plv;
	BaseAdapter adapter;
	AppContext context;
	/**
	 * Holds Favourite objects in page order; this class only appends to it, one page per
	 * successful reply.
	 */
	List favourites = new ArrayList();
	ProgressDialog dialog;

	/**
	 * Runs the first load with no pull view; it returns early when the fragment is no longer
	 * attached, since the dialog needs an activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null)
				return;
			dialog = ProgressDialog.show(getActivity(), "", "正在获取数据...",
					true, true);
			getDate(null);
		}
	};
	/**
	 * Index of the next page to request; it moves forward only after a reply without an error.
	 */
	int pageIndex = 0;
	private final int pageSize = 20;

	final void getDate(final PullToRefreshBase view) {

		// Remembers which page this request was for, so a late reply for a page that has already
		// been added is dropped. Example: two pull-ups both ask for page 2; the first reply adds
		// its items and sets pageIndex to 3, and the second then sees 2 != 3 and adds nothing.
		final int page = pageIndex;
		Favourite.loadFavourites(pageIndex, pageSize, new JsonCallback() {
			@Override
			public void exec(String error, JsonNode rootNode) {

				// The dialog and the pull indicator are closed for every reply, whether it
				// succeeded or failed.
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				onRefreshComplete(view);

				// On error the page index stays the same, so the next pull-up asks for the same
				// page again.
				if (!CommonUtils.isBlank(error)) {
					ToastUtil.show(context, error);
				} else if (page == pageIndex) {
					pageIndex++;
					favourites.addAll(Favourite.parseFavourites(rootNode));
					adapter.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * The view is null for the first load, which was not started by a pull.
	 */
	final void onRefreshComplete(PullToRefreshBase view) {
		if (view != null) {
			view.onRefreshComplete();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.context = AppContext.getAppContext();

		plv = (PullToRefreshListView) LayoutInflater.from(this.context)
				.inflate(R.layout.public_fragment_list_layout, container,
						false);

		adapter = new MyAdapter(this);

		plv.setAdapter(adapter);
		// Only pulling up from the bottom loads data, which is why onPullDownToRefresh does
		// nothing.
		plv.setMode(Mode.PULL_UP_TO_REFRESH);
		plv.setOnRefreshListener(this);

		plv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				// The click position is one ahead of the index in favourites, so one is subtracted
				// before the lookup.
				ArticleFactory.open(
						((Favourite) favourites.get(position - 1)).getArticle(),
						getActivity());
			}
		});
		// The first load starts 200 ms after the view is created, through the handler.
		handler.sendEmptyMessageDelayed(0, 200);

		return plv;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getDate(refreshView);
	}

	/**
	 * Reads the fragment's list on every call rather than copying it, so notifyDataSetChanged is
	 * enough to show appended pages.
	 */
	class MyAdapter extends BaseAdapter {

		final CollectFragment fragment;

		MyAdapter(CollectFragment collectFragment) {
			super();
			fragment = collectFragment;
		}

		public int getCount() {
			return fragment.favourites == null ? 0 : fragment.favourites.size();
		}

		public Object getItem(int position) {
			return fragment.favourites.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the row view and its ViewHolder when the list supplies one, and fills it from the
		 * favourite's article.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(fragment.context).inflate(
						R.layout.agent2_news_pic_box, null);
			CollectFragment.MyAdapter.ViewHolder holder = (CollectFragment.MyAdapter.ViewHolder) convertView
					.getTag();
			if (holder == null) {
				holder = new CollectFragment.MyAdapter.ViewHolder(this);
				holder.mainLL = (LinearLayout) convertView
						.findViewById(R.id.main_ll);
				holder.pic_ll = (LinearLayout) convertView
						.findViewById(R.id.pic_ll);
				holder.image_pic_0 = (ImageView) convertView
						.findViewById(R.id.image_pic_0);
				holder.image_pic_1 = (ImageView) convertView
						.findViewById(R.id.image_pic_1);
				holder.image_pic_2 = (ImageView) convertView
						.findViewById(R.id.image_pic_2);
				holder.image_pic = (ImageView) convertView
						.findViewById(R.id.image_pic);
				holder.text_title = (TextView) convertView
						.findViewById(R.id.text_title);
				holder.text_star = (TextView) convertView
						.findViewById(R.id.text_star);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.textView2);
				// The label and more-icon visibility are set only when the holder is first built,
				// because they are the same for every row.
				holder.textView2.setVisibility(View.VISIBLE);
				holder.text_comment_count = (TextView) convertView
						.findViewById(R.id.text_comment_count);
				holder.recommend = (TextView) convertView
						.findViewById(R.id.recommend);
				holder.popularize = (TextView) convertView
						.findViewById(R.id.popularize);
				holder.iv_more = (ImageView) convertView
						.findViewById(R.id.iv_more);
				holder.iv_more.setVisibility(View.GONE);
				convertView.setTag(holder);
			}
			// A row whose favourite or article is null is still returned, but with its main layout
			// hidden.
			Favourite encrypt = (Favourite) fragment.favourites.get(position);
			if (encrypt != null) {
				Article article = encrypt.getArticle();
				if (article != null) {
					holder.mainLL.setVisibility(View.VISIBLE);
					holder.text_title.setText(article.getTitle());
					holder.text_comment_count.setText((new StringBuilder())
							.append(article.getCommentCount()).toString());
					holder.textView2.setText(article.getTypeLabel());
					holder.text_star.setText(ToastUtil.formatDate(encrypt
							.getDateStr()));
					// The picture strip is always hidden here; only the single image is shown or
					// hidden, depending on whether the article has a picture.
					holder.pic_ll.setVisibility(View.GONE);
					if (CommonUtils.isBlank(article.getPic())) {
						holder.image_pic.setVisibility(View.GONE);
					} else {
						// a recycled row may have hidden the image before
						holder.image_pic.setVisibility(View.VISIBLE);
						ImageLoaderManager.getInstance().displayWithLoading(
								article.getPic(), holder.image_pic,
								R.drawable.proves_of_authenticity_default);
					}
				} else {
					holder.mainLL.setVisibility(View.GONE);
				}
			} else {
				holder.mainLL.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Caches the row's child views in the row's tag, so findViewById runs once per inflated
		 * row.
		 */
		class ViewHolder {

			LinearLayout mainLL;
			LinearLayout pic_ll;
			ImageView image_pic_0;
			ImageView image_pic_1;
			ImageView image_pic_2;
			ImageView image_pic;
			TextView text_title;// 标题
			TextView text_star;// 日期
			TextView textView2;// 标签
			TextView text_comment_count;// 评论
			TextView recommend;
			TextView popularize;
			ImageView iv_more;
			final MyAdapter adapter;

			ViewHolder(MyAdapter myAdapter) {
				super();
				adapter = myAdapter;

			}
		}
	}

}
