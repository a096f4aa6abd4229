/*
 * Binds a user's calendar events to timeline-style swipe rows and carries out each row's actions.
 * The done and delete actions first call the server on a TaskExecutor worker. They then post a
 * Message to a Handler, which updates the local database, drops the event from dataSource and
 * refreshes the list. Sharing builds a conversation message and opens a ShareDialog. The adapter
 * reads dataSource by position and holds it by reference, so every change to it is followed by
 * notifyDataSetChanged.
 */
package com.rd.widget.calendarevent;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.norletor.core.LoginUtil;
import com.norletor.core.share.ShareContent;
import com.norletor.ui.share.ShareDialog;
import com.norletor.util.ServerConfig;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.MessageType;
import com.rd.widget.conversation.SendUtil;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class CalendarEventAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Backing list of CalendarEvent objects, held by reference; the action callbacks remove
	 * entries from it.
	 */
	List dataSource;
    AppContext context;
    CalendarEventListActivity activity;
	
    ShareDialog shareDialog; 
    public CalendarEventAdapter(AppContext ctx,List source,CalendarEventListActivity activity){
		mInflater = LayoutInflater.from(ctx);
		this.dataSource=source;
		this.context=ctx;
		this.activity=activity;
	}	
	
    /**
     * The event is captured by position at call time, so the same event is deleted even if the
     * list shifts before the worker finishes. The Handler binds to the calling thread's looper, so
     * this must run on a looper thread such as the UI thread. arg1 of 1 means the server delete
     * succeeded, and only then is the local row removed.
     */
    public void deleteCanlendarEvent(final int position) {
		final CalendarEvent target=(CalendarEvent)dataSource.get(position);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					if (msg.arg1 == 1) {
						try {
							CalendarEvent item=target;
							CalendarEvent.delete(context,item.getId());
							dataSource.remove(item);
							notifyDataSetChanged();
							MessageUtils.showToast(context,"已删除！");
						} catch (Exception e) {
							MessageUtils.showToast(context,e.getMessage());
						}
					} else {
						// arg1 of -1 carries the server error text; local data is left as it was.
						MessageUtils.showToast(context,(String)msg.obj);
					}
				} catch (Exception e) {

				}
			}
		};
		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				try {
					CalendarEvent item=target;
					ApiClient.calender_delete(context,item.getId());
					Message msg = Message.obtain();
					msg.arg1 = 1;
					msg.obj = null;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.arg1 = -1;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
				}
			}
		});
	}
    
	/**
	 * Follows the same worker-then-handler flow as deletion, but marks the event done, saves it to
	 * the server, then re-stores it locally and removes it from the shown list. The handler
	 * ignores the server's returned event in msg.obj and stores the captured instance instead.
	 */
	public void finishCalendarEvent(final int position) {
		final CalendarEvent target=(CalendarEvent)dataSource.get(position);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					if (msg.arg1 == 1) {
						try {
							CalendarEvent source=target;
							source.setDone(true);
							CalendarEvent.store(context,source);
							dataSource.remove(source);
							notifyDataSetChanged();
							MessageUtils.showToast(context,"已完成！");
						} catch (Exception e) {
							MessageUtils.showToast(context,e.getMessage());
						}
					} else {
						MessageUtils.showToast(context,(String)msg.obj);
					}
				} catch (Exception e) {

				}
			}
		};
		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				try {
					CalendarEvent source=target;
					source.setDone(true);
					CalendarEvent item = ApiClient.calendarevent_store(context,source);
					Message msg = Message.obtain();
					msg.arg1 = 1;
					msg.obj = item;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.arg1 = -1;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
				}
			}
		});
	}
	
	@Override
	public int getCount() {
		return dataSource == null ? 0 : dataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row position serves as the id, so an id changes when the list changes.
		return position;
	}

	public class ViewHolder {
		SwipeLayout swipeLayout;
		private CalendarEvent source;
		
		TextView calendarEventListItemTime;
		View calendarEventListItemLine1;
		View calendarEventListItemLine2;
		ImageView calendarEventListItemCheck;
		LinearLayout calendarEventListItemContent;
		ImageView calendarEventListItemType;
		TextView calendarEventListItemText;
		ImageView calendarEventListItemDone;
		ImageView calendarEventListItemShare;
		ImageView calendarEventListItemDelete;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The item layout's root is cast to SwipeLayout.
			convertView = mInflater.inflate(R.layout.calendarevent_list_item, null);
			
			holder.swipeLayout = (SwipeLayout) convertView;
			holder.calendarEventListItemTime = (TextView) convertView.findViewById(R.id.calendarEventListItemTime);
			holder.calendarEventListItemLine1 = convertView.findViewById(R.id.calendarEventListItemLine1);
			holder.calendarEventListItemLine2 = convertView.findViewById(R.id.calendarEventListItemLine2);
			holder.calendarEventListItemCheck = (ImageView) convertView.findViewById(R.id.calendarEventListItemCheck);
			holder.calendarEventListItemContent = (LinearLayout) convertView.findViewById(R.id.calendarEventListItemContent);
			holder.calendarEventListItemType = (ImageView) convertView.findViewById(R.id.calendarEventListItemType);
			holder.calendarEventListItemText = (TextView) convertView.findViewById(R.id.calendarEventListItemText);
			holder.calendarEventListItemDone = (ImageView) convertView.findViewById(R.id.calendarEventListItemDone);
			holder.calendarEventListItemShare = (ImageView) convertView.findViewById(R.id.calendarEventListItemShare);
			holder.calendarEventListItemDelete = (ImageView) convertView.findViewById(R.id.calendarEventListItemDelete);
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CalendarEvent item = (CalendarEvent) getItem(position);
		try {
			// startTime is parsed with the activity's full pattern and shown in its short time
			// pattern; a parse failure is only logged.
			holder.calendarEventListItemTime.setText(CalendarEventListActivity.TIME_FORMAT.format(CalendarEventListActivity.FULLTIME_FORMAT.parse(item.getStartTime())));
		} catch (ParseException e) {
			LogUtil.logException(e);
		}
		// The icon comes from the activity's map keyed by eventType. An eventType missing from the
		// map makes get return null, and this line then throws.
		holder.calendarEventListItemType.setImageResource(activity.calTypeHashMap.get(item.getEventType()).res);
		holder.calendarEventListItemText.setText(item.getTitle());
		// Both connector lines are first made visible because recycled views keep a prior row's
		// state. The upper line is hidden on the first row and the lower one on the last, e.g. a
		// list of 3 hides line1 at position 0 and line2 at position 2.
		holder.calendarEventListItemLine1.setVisibility(View.VISIBLE);
		if(position==0){
			holder.calendarEventListItemLine1.setVisibility(View.INVISIBLE);
		}
		holder.calendarEventListItemLine2.setVisibility(View.VISIBLE);
		if(position+1==dataSource.size()){
			holder.calendarEventListItemLine2.setVisibility(View.INVISIBLE);
		}
		// Listeners are rebound on every call so a recycled view acts on its current position.
		holder.calendarEventListItemDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  finishCalendarEvent(position);
			}
		});

		holder.calendarEventListItemShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CalendarEvent item = (CalendarEvent) dataSource.get(position);
				try {
					String url = ServerConfig.siteUrl;
					String desc = item.getTitle();
					// The share title starts with the logged-in user's name. An IOException in
					// this block is logged and no dialog opens.
					String title = AppContextAttachForStart.getInstance().getLoginInfo(context).getUserName() + "分享给您一个事件";
					String content = title + ":" + item.getTitle();
					String logoSrc = ToastUtil.getAvatarUrl(AppContextAttachForStart.getInstance().getLoginUid());

					MessageModel mm = SendUtil.createMessageModel(context, MessageType.CalendarEvent, title, title, desc, item.getId(), "", false, "");
					ShareContent shareContent = new ShareContent(title, desc, logoSrc, url, content, null, mm, LoginUtil.getLoginNickname());
					List selectedFriends = new ArrayList();
					shareDialog = new ShareDialog(activity, shareContent, "把事件分享给", selectedFriends);
					shareDialog.show();
				} catch (IOException e) {
					LogUtil.logException(e);
				}
			}
		});
		
		holder.calendarEventListItemDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				// Only the dialog's positive button starts deleteCanlendarEvent.
				new AlertDialog.Builder(activity).setMessage(R.string.lyy_base_delete_confirm).setCancelable(false).setPositiveButton(R.string.lyy_base_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						deleteCanlendarEvent(position);
					}
				}).setNegativeButton(R.string.lyy_base_cancel, null).show();
				
			}
		});
		
		return convertView;
	}


	public void updateListView(List dataSource) {
		this.dataSource = dataSource;
		notifyDataSetChanged();
	}

}
