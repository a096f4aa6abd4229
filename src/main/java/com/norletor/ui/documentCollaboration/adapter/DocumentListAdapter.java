/*
 * Lists collaborative documents and lets the user send one into the current conversation. getView
 * binds each QunDoc to a HoldView and loads the creator's avatar, the title and a trimmed create
 * time. It also wires a send button that stores the tapped document in curqundoc before calling
 * shareDoc. shareDoc asks the server to share the document, then builds a chat message through
 * getMessageModel, addresses it to the other side held by AppContextAttach, saves it and sends it.
 * The static helpers turn full timestamps into short labels.
 */
package com.norletor.ui.documentCollaboration.adapter;

import android.annotation.SuppressLint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norletor.core.ObjectCallback;
import com.norletor.core.doc.DocCategories;
import com.norletor.core.doc.DocType;
import com.norletor.ui.common.CircleImageView;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.LogUtil;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.MessageType;
import com.rd.widget.conversation.SendUtil;
import com.rd.widget.qundoc.QunDoc;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 描述：Wiki文档适配类
 */

@SuppressLint("SimpleDateFormat")
public class DocumentListAdapter extends BaseAdapter {


	/**
	 * Shared static formatters for the short labels chosen in getDocListTime; sdf also parses the
	 * incoming full timestamp.
	 */
	static SimpleDateFormat MMdd = new SimpleDateFormat("MM-dd");
	static SimpleDateFormat HHmm = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private List list;
	private LayoutInflater mInflater;
	/**
	 * Cleared in the constructor when the category equals the template category's shared-docs
	 * value.
	 */
	private boolean isDoc = true;
	private String selector = "";

	AppContext appContext;
	QunDoc curqundoc;

	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string and compares its year, month and day with now. A time
	 * from today at 09:05:00 becomes "09:05"; one from any other day becomes "MM-dd". Unparseable
	 * input is logged and yields an empty string.
	 */
	public static String getDocListTime(String time) {
		Date datetime;
		try {
			datetime = sdf.parse(time);
		} catch (Exception e) {
			LogUtil.logException(e);
			return "";
		}

		Calendar now = Calendar.getInstance();
		Calendar redsocialtime = Calendar.getInstance();
		redsocialtime.setTime(datetime);

		boolean sameDay = now.get(Calendar.YEAR) == redsocialtime
				.get(Calendar.YEAR)
				&& now.get(Calendar.MONTH) == redsocialtime
						.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) == redsocialtime
						.get(Calendar.DAY_OF_MONTH);

		if (sameDay) {
			time = HHmm.format(datetime);

		} else {
			time = MMdd.format(datetime);
		}

		LogUtil.logError("time 2: " + time);
		return time;
	}

	public DocumentListAdapter(List list, String category, String selector) {
		this.list = list;
		if (DocCategories.getCategory(DocType.template).sharedDocs
				.equals(category)) {
			isDoc = false;
		}
		this.selector = selector;
		appContext = AppContext.getAppContext();
		mInflater = LayoutInflater.from(appContext);
	}
	
	/**
	 * Builds a QunDoc-type message whose body names the logged-in user and whose file name and key
	 * title are both curqundoc's title; any exception is logged and null is returned.
	 */
	final MessageModel getMessageModel() {
		
		MessageModel	mm = null;
		
		try {
			String account = AppContextAttachForStart.getInstance().getLoginInfo(appContext).getUserName();
			String body = account+ "分享给您一份协作文档.";
			String filename = curqundoc.getTitle();
			String keytitle = curqundoc.getTitle();
			mm = SendUtil.createMessageModel(appContext,"", MessageType.QunDoc, body,
					filename, keytitle, curqundoc.getId(), "", "","", "", false, false, "");
			
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		
		return mm;
		
	}
	
	final void shareDoc(final String toId, final String toType) {
		
		 QunDoc.qundocShare(toId,
				curqundoc.getId(), toType,
				DocCategories.getCategory(DocType.doc).sharedDocs,
				new ObjectCallback() {

					// Only a non-null result produces the chat message, but the success toast
					// appears in either case as long as nothing throws.
					public void back(Boolean ds) {

						try {
							if (ds != null) {
								String toName = AppContextAttach.getInstance().otherSideName;

								MessageModel mm = getMessageModel();
								mm.setSendToId(toId);
								mm.setToid(toId);
								mm.setConversationId(toId);
								mm.setSendToName(toName);
								// Group targets keep the "qun" conversation type; every other
								// target is sent as "p2p".
								if ("qun".equals(toType)){
									mm.setConversationtype(toType);
								}
								else {
									mm.setConversationtype("p2p");
								}
								MessageModel.addMessage(appContext, mm);
								SendUtil.sendMessage(appContext,
										MessageModel.toBeModelList(mm));
								AppContextAttach.getInstance().messageResume = true;
								AppContextAttach.getInstance()
										.RefreshLeaveWordView();
							}
							MessageUtils.showToast(appContext, "已成功发出协作邀请");

						} catch (Exception e) {

							LogUtil.logException(e);
						}

					}

					@Override
					public void err(String msg) {
						MessageUtils.showToast(appContext, msg);
					}

					// The generic callback casts its result to Boolean and delegates to the typed
					// overload above.
					@Override
					public void back(Object b) {
                        back((Boolean)b);
					}
				});
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if (convertView == null) {

			holdView = new HoldView(this);
			convertView = mInflater.inflate(R.layout.document_list_item, null);

			holdView.iv_image = (CircleImageView) convertView
					.findViewById(R.id.iv_image);
			holdView.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holdView.tv_wiki_1 = (TextView) convertView
					.findViewById(R.id.tv_wiki_1);

			holdView.tv_send = (TextView) convertView
					.findViewById(R.id.tv_send);

			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		final QunDoc doc = (QunDoc) list.get(position);
		
		// The send button is made visible only when a non-blank selector was passed in; otherwise
		// it keeps the layout's own visibility.
		if(!CommonUtils.isBlank(selector)){
			
			holdView.tv_send.setVisibility(View.VISIBLE);
		}
		
		ImageLoaderManager.getInstance().displayWithLoading(
				ToastUtil.getAvatarUrl(doc.getCreator()), holdView.iv_image,
				R.drawable.pic_qinyin);
		holdView.tv_title.setText(Html.fromHtml(doc.getTitle()));
		// Create times longer than 16 characters show characters 5 to 15, so a 19-character
		// "yyyy-MM-dd HH:mm:ss" value shows as "MM-dd HH:mm"; shorter values show nothing.
		if (doc.getCreateTime().length() > 16) {
			holdView.tv_wiki_1.setText(doc.getCreateTime()
					.subSequence(5, 16));
		} else {
			holdView.tv_wiki_1.setText("");
		}

		holdView.tv_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// curqundoc must be set before shareDoc runs, because shareDoc and getMessageModel
				// read the document from this field, not from a parameter. The target type is
				// "qun" for group chats and "person" for all others.
				curqundoc = doc;
				shareDoc(AppContextAttach.getInstance().otherSideId
						,AppContextAttach.getInstance().otherSideType.equals("qun") ? "qun" : "person");
			}
		});
		
		return convertView;
	}

	/**
	 * Strings of at least 16 characters return characters 5 to 15, which drops the year and
	 * seconds of a full timestamp; shorter strings are returned unchanged.
	 */
	public static String getTimeMMddHHmm(String time) {
		if (time.length() >= 16) {
			return time.substring(5, 16);
		}

		return time;
	}

}
