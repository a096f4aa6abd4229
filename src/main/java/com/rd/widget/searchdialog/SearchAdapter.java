/*
 * Backs a search result list that holds mixed result objects: news, conversations, contacts,
 * groups, wiki chapters, product items and partners. Until the user taps the "more" row, the list
 * shows at most three items plus that row. After the tap, the type string decides what happens:
 * the adapter expands in place, asks the registered SearchAdaptrMoreClick callback for pages, or
 * opens SearchBigDataActivity. getCount sets showMore and getView reads it, so counts must be
 * taken before rows are built, as a ListView does. Each row's click opens a screen chosen by the
 * runtime class of its item.
 */
package com.rd.widget.searchdialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norletor.core.doc.DocCategories;
import com.norletor.core.doc.DocType;
import com.norletor.core.docmeta.ChapterInfo;
import com.norletor.core.businesscontacts.Partner;
import com.norletor.core.labour.Labour;
import com.norletor.core.labour.LabourListCallback;
import com.norletor.core.message.summary.ConversationSummary;
import com.norletor.core.news.NewsArticleSimple;
import com.norletor.ui.common.CircleImageView;
import com.norletor.ui.message.SearchMessageActivity;
import com.norletor.ui.news.NewsArticleActivity;
import com.norletor.ui.sns.MyPageActivity;
import com.norletor.ui.sns.articles.LabourOpen;
import com.norletor.util.image.ImageLoaderManager;
import com.norletor.util.ToastUtil;
import com.rd.actions.ActionRunner;
import com.rd.actions.OpenSearchSnop;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.ProductItem2;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.contactor.Contactor;
import com.rd.widget.contactor.ContactorShareActivty;
import com.rd.widget.contactor.Qun;
import com.rd.widget.contactor.QunMember;
import com.rd.widget.conversation.MessagesActivity;
import com.rd.widget.qundoc.QunDocRecordActivity;
import com.rd.yun2win.R;
import com.rd.yun2win.SearchBigDataActivity;
import com.rd.yun2win.TemplateIntroduceActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {

	/**
	 * Number of item rows shown while collapsed. With 10 items, getCount returns 4: three items
	 * and the "more" row.
	 */
	public static final int MAX_SHOW_SIZE = 3;
	/**
	 * Written by getCount and read by getView to decide whether a trailing position is the "more"
	 * row.
	 */
	private boolean showMore = false;
	/**
	 * Total match count shown in the "more" row text; -1 means no total is known, and a generic
	 * prompt is shown instead.
	 */
	private int maxSize = -1;

	Activity mContext;
	/**
	 * Owned copy of the results; holds any of the handled item classes and may hold null entries,
	 * which render as empty rows.
	 */
	private ArrayList list = null;
	/**
	 * True once the "more" row has been tapped (expanded mode); cleared only by setIsClick.
	 */
	private boolean isClick = false;
	/**
	 * For news and wiki, records that the first remote request (mode 1) has been sent, so later
	 * taps send mode 2.
	 */
	private boolean isSerachMore = false;
	/**
	 * Page number sent with mode-2 requests; it is incremented after each such request, never
	 * after mode 1.
	 */
	private int page = 1;
	/**
	 * In expanded mode, whether a trailing "more" row is still appended after all items.
	 */
	private boolean isVisible = true;
	String type = null;
	String filter;

	private SearchAdaptrMoreClick searchAdaptrMoreClick;
	AppContext appContext;

	/**
	 * Copies the given list so that later clear() calls in updateListView never touch the caller's
	 * list; list must not be null because addAll is called on it. The activity's application must
	 * be an AppContext for the cast to succeed.
	 */
	public SearchAdapter(Activity context, List list, String type, int maxSize,
			String filter) {
		mContext = context;
		appContext = (AppContext) mContext.getApplication();
		this.list = new ArrayList();
		this.type = type;
		this.maxSize = maxSize;
		this.list.addAll(list);
		this.filter = filter;
	}

	/**
	 * Handles a tap on the "more" row by branching on type. For news, the taps send (mode 1, page
	 * 1), then (mode 2, page 1), then (mode 2, page 2), and so on. The callback is called without
	 * a null check, so it must be registered before news or wiki results are shown.
	 */
	final void moreClick() {
		MessageUtils.showToast(mContext, "正在加载更多...");
		if ("新闻".equals(type)) {// 如果是新闻的话
			if (!isSerachMore) {
				isClick = true;
				isSerachMore = true;
				// A copy is passed because updateListView clears this.list before adding. Passing
				// this.list itself would empty it. Re-posting the same items with isClick now true
				// makes getCount expand the list.
				ArrayList arrayList = new ArrayList();
				arrayList.addAll(this.list);
				updateListView(arrayList, maxSize, filter);
				searchAdaptrMoreClick.moreClick(1, filter, page, 50);
			} else {
				isClick = true;
				searchAdaptrMoreClick.moreClick(2, filter, page, 50);
				page++;
			}
		} else if ("交流".equals(type)) {//如果是交流的话
			isClick = true;
			ArrayList al = new ArrayList();
			al.addAll(list);
			// Expands in place with no remote fetch; false hides the trailing "more" row, so
			// exactly list.size() rows remain.
			updateListView(al, maxSize, filter,false);
		}else if ("Wiki协作".equals(type)) {//如果是wiki协作的话
			if (!isSerachMore) {
				isClick = true;
				isSerachMore = true;
				// Unlike news, no refresh happens here, so the expanded row count shows only when
				// the list is next notified.
				searchAdaptrMoreClick.moreClick(1, filter, page, 50);
			}else {
				isClick = true;
				searchAdaptrMoreClick.moreClick(2, filter, page, 50);
				page++;
			}

		}else if ("联系人".equals(type)) {//如果是联系人的话
			isClick = true;
			ArrayList al = new ArrayList();
			al.addAll(list);
			updateListView(al, maxSize, filter,false);
		}else if("劳动法问答".equals(type) || 
				"法条".equals(type) || 
				"合同".equals(type)){
			// These types hand the search to a separate activity instead; isClick stays false, so
			// this list stays collapsed.
			Intent intent = new Intent(mContext, SearchBigDataActivity.class);
			intent.putExtra("seachString", filter);
			intent.putExtra("sreachType", type);
			mContext.startActivity(intent);
		}
	}

	@Override
	public int getCount() {
		// Trace with 10 items: collapsed gives 4, expanded with isVisible gives 11, expanded
		// without it gives 10. With 3 or fewer items the count is the size and no "more" row
		// exists, whatever isClick is.
		int lenght = list == null ? 0 : list.size();

		if (lenght > MAX_SHOW_SIZE) {
			if (!isClick) {
				lenght =MAX_SHOW_SIZE + 1;
				showMore = true;
			} else {
				showMore = true;
				lenght = isVisible ? list.size() + 1 : list.size();
			}

		} else {
			showMore = false;
		}

		return lenght;
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup p) {
		View v = convertView;
		// In expanded mode the "more" row sits at position list.size(), the extra slot from
		// getCount; in collapsed mode it sits at position MAX_SHOW_SIZE.
		if (isClick) {
			if (position >= list.size() && showMore) {
				// Inflated fresh with no tag, so the recycle check below never reuses it as an
				// item row.
				v = LayoutInflater.from(mContext).inflate(
						R.layout.easemob_search_more_layout, null);
				TextView tv = (TextView) v.findViewById(R.id.text_search_more);
				// With maxSize 25, the text reports 25 matches; with -1 it shows the generic
				// load-more prompt.
				tv.setText(maxSize == -1 ? "点击加载更多搜索内容" : "匹配共有( "
						+ maxSize + " )项,点击查看更多..");

				v.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						moreClick();
					}
				});
				return v;
			}
		} else {
			if (position >= MAX_SHOW_SIZE && showMore) {
				v = LayoutInflater.from(mContext).inflate(
						R.layout.easemob_search_more_layout, null);
				TextView tv = (TextView) v.findViewById(R.id.text_search_more);
				tv.setText(maxSize == -1 ? "点击加载更多搜索内容" : "匹配共有( "
						+ maxSize + " )项,点击查看更多..");

				v.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						moreClick();
					}
				});
				return v;
			}

		}
		// Null entries become a bare TextView without a holder tag, so they are also never
		// recycled as item rows.
		Object o = list.get(position);
		if (o == null) {
			v = new TextView(mContext);
			
			return v;
		}

		ViewHolder viewHolder = null;
		// Reuses the recycled view only if it carries a ViewHolder; "more" rows and fallback
		// TextViews are replaced with a freshly inflated item layout.
		if (v == null || v.getTag() == null
				|| !(v.getTag() instanceof ViewHolder)) {
			viewHolder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate(
					R.layout.easemob_new_search_item, null);

			viewHolder.help = v.findViewById(R.id.help);
			viewHolder.ivIcon = (CircleImageView) v.findViewById(R.id.imagView);
			viewHolder.tvName = (TextView) v.findViewById(R.id.tvName);
			viewHolder.tvContent = (TextView) v.findViewById(R.id.tvContent);
			viewHolder.divider = v.findViewById(R.id.divider);
			viewHolder.time = (TextView) v.findViewById(R.id.time);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}

		// Title and description are rendered as HTML, so markup in them, such as highlighting, is
		// applied; the date string goes through ToastUtil.formatDate.
		if (o instanceof NewsArticleSimple) {
			final NewsArticleSimple simple = (NewsArticleSimple) o;
			viewHolder.ivIcon.setVisibility(View.GONE);
			if (!CommonUtils.isBlank(simple.getPic())) {
				ImageLoaderManager.getInstance().displayWithLoading(
						simple.getPic(), viewHolder.ivIcon,
						R.drawable.icon_news_upcoming);
			}

			viewHolder.tvName.setText(Html.fromHtml(simple.getTitle()));
			viewHolder.tvContent.setText(Html.fromHtml(simple.getDesc()));
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.time.setVisibility(View.VISIBLE);
			viewHolder.time.setText(ToastUtil.formatDate(simple.getDateStr()));
			
			v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, NewsArticleActivity.class);
					intent.putExtra("id", simple.getId());
					mContext.startActivity(intent);
				}
			});
		} else if (o instanceof ConversationSummary) {
			final ConversationSummary bean = (ConversationSummary) o;
			viewHolder.ivIcon.setVisibility(View.VISIBLE);
			viewHolder.tvName.setVisibility(View.VISIBLE);
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.divider.setVisibility(View.GONE);
			viewHolder.time.setVisibility(View.GONE);
			if ("p2p".equals(bean.conversationType) || "qun".equals(bean.conversationType)) {
				if ("qun".equals(bean.conversationType)) {
					viewHolder.tvName.setText(Html.fromHtml(" 群 : "
							+ bean.name));
					try {
						// The group avatar comes from a local group lookup; a null result or any
						// exception falls back to the default group icon.
						Qun qun = Qun.query(AppContext.getAppContext(), bean.toId);
						if (qun != null) {
							ImageLoaderManager.getInstance().displayWithLoading(
									qun.getHeadportrait(), viewHolder.ivIcon,
									R.drawable.icon_default_qun);
						} else
							viewHolder.ivIcon
									.setImageResource(R.drawable.icon_default_qun);
					} catch (Exception e) {
						viewHolder.ivIcon
								.setImageResource(R.drawable.icon_default_qun);
					}
				} else {
					viewHolder.tvName
							.setText(Html.fromHtml(bean.name));
					ImageLoaderManager.getInstance().displayWithLoading(
							ToastUtil.getAvatarUrl(bean.toId),
							viewHolder.ivIcon, R.drawable.icon_default_useravatar);
				}
				// If several messages matched, only the count is shown. Otherwise the first of
				// title, description or message body that contains filter is shown. filter,
				// objectTitle and objectDescription are used with contains() unguarded.
				if (bean.hasMultipleMessages()) {
					viewHolder.tvContent.setText(bean.count
							+ "条相关聊天记录");
				}else {
					if(bean.objectTitle.contains(filter)){
						viewHolder.tvContent.setText(Html.fromHtml(bean.objectTitle));
					}else if(bean.objectDescription.contains(filter)){
						viewHolder.tvContent.setText(Html.fromHtml(bean.objectDescription));
					}else {
						viewHolder.tvContent.setText(Html
								.fromHtml(bean.messageContent));
					}
				}
				
				viewHolder.tvContent.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ivIcon
						.setImageResource(R.drawable.app_icon);
				viewHolder.tvName.setText("");
				viewHolder.tvContent.setText("");
			}

			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A single match opens the chat at its messageIndex. Several matches open
					// SearchMessageActivity with the range 0 to 50, the total count and the
					// keyword.
					if (!bean.hasMultipleMessages()) {
						String toId = bean.toId;
						LogUtil.logError("bean.messageindex : " + bean.messageIndex);
						if ("qun".equals(bean.conversationType)) {
							Intent intent = new Intent();
							intent.setClass(mContext, MessagesActivity.class);

							Bundle b = new Bundle();
							b.putString("chattype",
									"qun");
							b.putString("qunname", bean.name);
							b.putString("qunid", toId);
							b.putInt("messageindex", bean.messageIndex);
							intent.putExtras(b);

							mContext.startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(mContext, MessagesActivity.class);

							Bundle b = new Bundle();
							b.putString("chattype",
									"p2p");
							b.putString("othersidename", bean.name);
							b.putString("othersideid", toId);
							b.putInt("messageindex", bean.messageIndex);
							intent.putExtras(b);

							mContext.startActivity(intent);
						}
					} else {
						Intent intent = new Intent(mContext,
								SearchMessageActivity.class);
						intent.putExtra("begin", 0);
						intent.putExtra("end", 50);
						intent.putExtra("max", bean.count);
						intent.putExtra("keyword", filter);
						// 传递群或者个人的ID
						intent.putExtra("toid", bean.toId);
						intent.putExtra("toname", bean.name);
						intent.putExtra("conversationtype", bean.conversationType);
						intent.putExtra("myid",
								AppContextAttachForStart.getInstance().getLoginUid());
						intent.putExtra("isShow", true);
						mContext.startActivity(intent);
					}

				}
			});
		} else if (o instanceof Contactor) {
			final Contactor bean = (Contactor) o;
			viewHolder.ivIcon.setVisibility(View.VISIBLE);
			viewHolder.time.setVisibility(View.GONE);
			viewHolder.tvName.setVisibility(View.VISIBLE);
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.divider.setVisibility(View.GONE);
			ImageLoaderManager.getInstance().displayWithLoading(
					ToastUtil.getAvatarUrl(bean.getUid()),
					viewHolder.ivIcon, R.drawable.icon_default_useravatar);
			try {
				// filter is matched as plain text. A null filter throws, and the name is then
				// shown without highlighting.
				viewHolder.tvName.setText(Html.fromHtml(bean.getName()
						.replace(filter, "<font color=\"red\">" + filter + "</font>")));
			} catch (Exception e) {
				viewHolder.tvName.setText(Html.fromHtml(bean.getName()));
			}
			viewHolder.tvContent.setText("");
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Accounts for which isLyyAccount() is true open a profile page; other
					// contacts open a share screen with name and phone.
					if (bean.isLyyAccount()) {
						Intent intent = new Intent(mContext,
								MyPageActivity.class);
						intent.putExtra("uid", bean.getUid());
						intent.putExtra("userName", bean.getName());
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, ContactorShareActivty.class);
						intent.putExtra("name", bean.getName());
						intent.putExtra("phone", bean.getPhone());
						mContext.startActivity(intent);
					}
				}
			});
		} else if (o instanceof Qun) {
			// Shows the group name followed by its members, highlighted by filter. A group "A"
			// with members B and C gives "A[B,C,]", keeping the trailing comma.
			final Qun bean = (Qun) o;

			String qunMembersName = "";
			String nameStr = "";
			// The member collection is cast to ArrayList and iterated unguarded, so it must be a
			// non-null ArrayList.
			ArrayList<QunMember> members = (ArrayList<QunMember>) bean.getQunMembers();
			for (QunMember m : members) {
				qunMembersName = qunMembersName + m.getName() + ",";
			}
			if (!"".equals(qunMembersName))
				qunMembersName = "[" + qunMembersName + "]";

			// If replace throws, for example on a null filter, the combined text is shown without
			// highlighting.
			try {
				nameStr = (bean.getName() + qunMembersName).replace(filter,
						"<font color=\"red\">" + filter + "</font>");
			} catch (Exception e) {
				nameStr = bean.getName() + qunMembersName;

			}
			
			ImageLoaderManager.getInstance().displayWithLoading(
					bean.getHeadportrait(), viewHolder.ivIcon,
					R.drawable.icon_default_qun);
			viewHolder.tvName.setText(Html.fromHtml(nameStr));
			viewHolder.tvContent.setText("");
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the group chat without a messageindex extra, unlike the conversation
					// branch.
					Intent intent=new Intent();
					intent.setClass(mContext, MessagesActivity.class);
					Bundle b=new Bundle();
					b.putString("chattype","qun");
					b.putString("qunname", bean.getName());
					b.putString("qunid", bean.getId());
					intent.putExtras(b);
					mContext.startActivity(intent);
				}
			});
		} else if(o instanceof ChapterInfo){
			//wiki的章节
			viewHolder.ivIcon.setVisibility(View.GONE);
			viewHolder.time.setVisibility(View.GONE);
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.divider.setVisibility(View.GONE);
			final ChapterInfo chapter = (ChapterInfo) o;
			String chapterTitle;
			String qunDocTitle;
			// If either replace throws, both titles fall back to their plain text together.
			try {
				chapterTitle = chapter.chapterTitle.replace(filter, "<font color=\"red\">" + filter + "</font>");
				qunDocTitle = chapter.qunDocTitle.replace(filter, "<font color=\"red\">" + filter + "</font>");
			} catch (Exception e) {
				chapterTitle = chapter.chapterTitle;
				qunDocTitle = chapter.qunDocTitle;
			}
			// The group lookup only supplies an avatar; a failed lookup is logged, and the icon is
			// hidden in this branch anyway.
			Qun qun = null;
			try {
				qun = Qun.query(AppContext.getAppContext(),chapter.qunId);
			} catch (Exception e) {
				LogUtil.logException(e);
			}
			if(qun != null)
				ImageLoaderManager.getInstance().displayWithLoading(qun.getHeadportrait(), viewHolder.ivIcon, R.drawable.icon_default_qun);
					
			viewHolder.tvName.setText(Html.fromHtml(qunDocTitle));
			viewHolder.tvContent.setText(Html.fromHtml(chapterTitle));
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			
			// Opens the chapter's document in the shared-docs category of its group.
			v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, QunDocRecordActivity.class);
					Bundle b = new Bundle();
					b.putString("qunid", chapter.qunId);
					b.putString("type", DocCategories.getCategory(DocType.doc).sharedDocs);
					b.putString("id", chapter.qunDocId);
					intent.putExtras(b);
					mContext.startActivity(intent);
				}
			});
		} else if(o instanceof ProductItem2){
			final ProductItem2 item = (ProductItem2) o;
			// The icon depends on the adapter's current type rather than on the item, so items are
			// assumed to match the active type.
			if("法条".equals(type)){
				viewHolder.ivIcon.setImageResource(R.drawable.icon_company_white);
			}else if("劳动法问答".equals(type)){
				viewHolder.ivIcon.setImageResource(R.drawable.icon_labour_white);
			}else if("合同".equals(type)){
				viewHolder.ivIcon.setImageResource(R.drawable.icon_doc_approvel);
			}
			viewHolder.tvName.setText(Html.fromHtml(item.getTitle()));
			viewHolder.tvContent.setText(Html.fromHtml(item.getContent()));
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if("法条".equals(type)){
						ActionRunner.runActionClass(OpenSearchSnop.class, mContext, item.getId());
					}else 
					//劳动法问答
					if("劳动法问答".equals(type)){
						// The lookup is asynchronous; its callback opens the first result. An
						// empty or failed result throws inside the try, is logged, and nothing
						// opens.
						Labour.searchLabours(item.getId(), new LabourListCallback() {
							@Override
							public void exec(String obj, List LabourLists) {
								try {
									Labour labour = (Labour) LabourLists.get(0);
									LabourOpen.open(mContext, labour);
								} catch (Exception e) {
									LogUtil.logException(e);
								}
							}
						});
					}
					//合同的查看详情
					else if("合同".equals(type)){
						// Contract results open the template introduction by the item's id.
						Intent intent = new Intent(mContext, TemplateIntroduceActivity.class);
						intent.putExtra("templateId", item.getId());
						mContext.startActivity(intent);
					}
				}
			});
		}else if(o instanceof Partner){
			viewHolder.ivIcon.setVisibility(View.VISIBLE);
			viewHolder.time.setVisibility(View.GONE);
			viewHolder.tvName.setVisibility(View.VISIBLE);
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.divider.setVisibility(View.GONE);
			final Partner partner = (Partner) o;
			ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getAvatarUrl(partner.getId()), viewHolder.ivIcon, R.drawable.icon_default_useravatar);
			try {
				// Same highlighting as for contacts: a throwing replace falls back to the plain
				// name.
				viewHolder.tvName.setText(Html.fromHtml(partner.getName().replace(filter, "<font color=\"red\">" + filter + "</font>")));
			} catch (Exception e) {
				viewHolder.tvName.setText(Html.fromHtml(partner.getName()));
			}
			viewHolder.tvContent.setText("");
			
			v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MyPageActivity.class);
					intent.putExtra("uid", partner.getId());
					intent.putExtra("userName", partner.getName());
					// The notMyContactor flag is added only when the contact check succeeds and
					// returns false; if the check throws, the profile opens without the flag.
					try {
						if(!Contactor.isMyContactor(appContext, partner.getId()))
							intent.putExtra("notMyContactor",true);
					} catch (Exception e) {
						LogUtil.logException(e);
					}
					mContext.startActivity(intent);
				}
			});
		}
		else {
			// Any unhandled item class shows a placeholder with its position, such as "7 : ".
			v = new TextView(mContext);
			((TextView) v).setText(Html.fromHtml(position + " : "));
		}
		return v;
	}

	/**
	 * Caches the item layout's child views on the row's tag. Branches set visibility explicitly
	 * because a recycled row may last have shown another item class.
	 */
	static final class ViewHolder {
		View help;
		CircleImageView ivIcon;
		TextView tvName;
		TextView tvContent;
		View divider;
		TextView time;
	}

	/**
	 * Mode 1 is the first remote request and mode 2 a follow-up page; moreClick always passes a
	 * page size of 50.
	 */
	public interface SearchAdaptrMoreClick {
		public void moreClick(int type,String filter,int page, int pageSize);
	}

	/**
	 * Returns to collapsed mode and resets paging for a new search; it does not refresh the list
	 * itself, so an update call should follow.
	 */
	public void setIsClick() {
		isVisible = true;
		isClick = false;
		isSerachMore = false;
		page = 1;
	}

	public void setSearchAdaptrMoreClick(
			SearchAdaptrMoreClick searchAdaptrMoreClick) {
		this.searchAdaptrMoreClick = searchAdaptrMoreClick;
	}

	/**
	 * Switching type empties the list and clears the total to -1 but keeps the current filter.
	 */
	public void setSearchType(String type) {
		this.type = type;
		updateListView(null, -1, filter);
	}

	/**
	 * Replaces the contents and refreshes. A null list just clears them. Because this.list is
	 * cleared first, the argument must not be this.list itself.
	 */
	public void updateListView(List list, int max, String filter) {
		this.list.clear();
		if (list != null)
			this.list.addAll(list);
		this.maxSize = max;
		this.filter = filter;
		notifyDataSetChanged();
	}

	/**
	 * Same as the three-argument form, but also sets whether expanded mode keeps a trailing "more"
	 * row.
	 */
	public void updateListView(List list, int max, String filter, boolean b) {
		this.list.clear();
		if (list != null)
			this.list.addAll(list);
		this.maxSize = max;
		this.filter = filter;
		this.isVisible = b;
		notifyDataSetChanged();
	}

}
