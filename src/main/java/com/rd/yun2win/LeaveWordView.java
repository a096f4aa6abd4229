/*
 * Backs a conversation ListView inside a Fragment. init wires the click and long-click listeners,
 * installs MyAdapter and starts the first load. getlvParts queries stored regular and team
 * conversations on a TaskExecutor worker and posts the combined list to a Handler, which replaces
 * the shared conversations field and calls renderList. A long press records the row id and
 * switches MainActivity into delete mode; confirming the dialog runs delete, which removes stored
 * messages and the conversation record, drops the row and re-renders. MyAdapter reads
 * conversations directly, so that field is only swapped inside the handler, just before
 * notifyDataSetChanged.
 */
package com.rd.yun2win;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norletor.ui.common.CircleImageView;
import com.norletor.ui.common.listViewItem.HeadTextBgProvider;
import com.norletor.ui.robot.AnnouncementActivity;
import com.norletor.util.ActivityTracker;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.CommonUtils;
import com.rd.common.EmojiUtil;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.PinupConstants;
import com.rd.common.RequestCodes;
import com.rd.widget.RefreshableView;
import com.rd.widget.contactor.Qun;
import com.rd.widget.conversation.Conversation;
import com.rd.widget.conversation.MeetingListActivity;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.MessagesActivity;
import com.rd.widget.conversation.ValidateActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LeaveWordView {
	
	/**
	 * Host fragment: it starts the chat screens so results come back to it, and its activity is
	 * cast to MainActivity for delete mode.
	 */
	Fragment _parent;
	/**
	 * 会话列表
	 */
	List conversations;

	//LayoutInflater
	LayoutInflater inflater;

	Handler mHandler;
	AppContext _context;
	BaseAdapter _adapter;
	boolean _part_get_state = false;
	
	private ListView listView; //会话list列表
	private LinearLayout iv_communication;
	/**
	 * delItemId and delPosition are recorded together on a long press. delete() later removes the
	 * row by delItemId.
	 */
	String delItemId;
	int delPosition;

	/**
	 * 删除某个列表
	 */
	final void delete() {
		try {
			// Looks the conversation up again by the saved id; if it no longer exists, nothing is
			// removed, but delete mode is still ended below.
			Conversation con= Conversation.quaryConversation(_context, delItemId);
			if(con!=null){
				// Only p2p and qun conversations have their stored messages deleted; any other
				// type loses just its conversation record.
				if(con.getType().equals("p2p")){
					MessageModel.deleteByConversationId(_context, delItemId);
				}else if(con.getType().equals("qun")){
					MessageModel.deleteByConversationId(_context, delItemId);
				}
				Conversation.delete(_context, con.getId());
				// Removes the row whose id was saved at long press, so a reload since then is safe.
				for (int i = 0; i < conversations.size(); i++) {
					if (delItemId.equals(((Conversation) conversations.get(i)).getId())) {
						conversations.remove(i);
						break;
					}
				}
				renderList();
			}
		}
		catch(SQLException se){
			MessageUtils.showToast(_context, se.getMessage());
		}
		((MainActivity) _parent.getActivity()).setDefaultModu();
	}
	 
	/*加载list列表*/
	private void getlvParts(boolean fromServer){
		// Created once, with no explicit looper, so it binds to the thread that first calls this
		// method (init or Refresh), and every later result is delivered there.
		if(mHandler==null){
			mHandler = new Handler(){
				public void handleMessage(android.os.Message msg) {
					// arg1 1 means a list arrived, and 2 is handled the same way; any other value,
					// such as the -1 sent on failure, carries error text in obj, which is shown as
					// a toast.
					if(msg.arg1==1 || msg.arg1==2){
						if (msg.obj instanceof List) conversations = (List) msg.obj;
						renderList();
					}else{
						MessageUtils.showToast(_context, (String)msg.obj);
					}
				}; 
			};
		}
		
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
						// The new list is built on the worker thread and handed to the main thread,
						// which puts it in the field just before notifyDataSetChanged.
						List list = new ArrayList<>(Conversation.quary(_context));
						// Regular conversations come first and team conversations are appended
						// after them, which fixes the on-screen order.
						list.addAll(Conversation.quaryTeamConversation(_context));
						Message msg = Message.obtain();
						msg.arg1 = 1;
						msg.obj = list;
						mHandler.sendMessage(msg);
				}catch(Exception e){
					Message msg = Message.obtain();
					msg.arg1 = -1;
					msg.obj = e.getMessage();
					mHandler.sendMessage(msg);
					// The failure path also writes the message to the log file after posting the
					// toast.
					AppContextAttach.getInstance().LogToFile("LeaveWordView.getlvParts.run:"+e.getMessage());
				}
			}
		});
	}
	/**
	 * 渲染ListView
	 * 会话数不超过2时显示 iv_communication，否则隐藏
	 */
	final void renderList() {
		try {
			// For example, 2 conversations show iv_communication and 3 hide it; if conversations
			// is still null, the exception is swallowed and the adapter is not notified.
			if(conversations.size()<=2){
				iv_communication.setVisibility(View.VISIBLE);
			}
	        else
	        	iv_communication.setVisibility(View.GONE);
			_adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}
	/**
	 * 刷新列表
	 */
	public void Refresh() {
		// Only schedules a reload; the visible list changes when the handler receives the result.
		getlvParts(true);
	}

	/*初始化组件*/
	public void init(Fragment context, ListView lv, LinearLayout tv, RefreshableView rv) {
		_parent = context;
		iv_communication = tv;
		listView = lv;
		// The application context is used for the inflater and for every database call in this
		// class.
		_context = AppContext.getAppContext();
		inflater = LayoutInflater.from(_context);
		
		//安装adapter
		if(listView!=null){
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position indexes conversations directly, matching the adapter, which
					// serves rows from the same list.
					Conversation model = (Conversation) conversations.get(position);
					String type = model.getType();
					Intent intent = null;
					Bundle bundle = new Bundle();
					// Each known type maps to one screen; an unknown type leaves intent null, so
					// the click does nothing.
					if ("p2p".equals(type)) {//点对点
						intent = new Intent(_parent.getActivity(), MessagesActivity.class);
						bundle.putString("chattype", "p2p");
						bundle.putString("othersideid", model.getId());
						bundle.putString("othersidename", model.getOtherSideName());
					} else if ("qun".equals(type)) {//群
						intent = new Intent(_parent.getActivity(), MessagesActivity.class);
						bundle.putString("chattype", "qun");
						bundle.putString("qunid", model.getId());
						bundle.putString("qunname", model.getOtherSideName());
					} else if ("team".equals(type)) {//广播
						intent = new Intent(_parent.getActivity(), AnnouncementActivity.class);
					} else if (Conversation.NEWFRIEND.equals(type)) {//同事验证
						intent = new Intent(_parent.getActivity(), ValidateActivity.class);
						bundle.putString("type", "p2p");
					} else if (Conversation.MEETING.equals(type)) {
						intent = new Intent(_parent.getActivity(), MeetingListActivity.class);
					} else if (Conversation.QUNASSISTANT.equals(type)) {//群验证
						intent = new Intent(_parent.getActivity(), ValidateActivity.class);
						bundle.putString("type", "qun");
					}
					if(intent!=null){
						intent.putExtras(bundle);
						// Started through the fragment with requestCode106, so the result goes to
						// the fragment's onActivityResult.
						_parent.startActivityForResult(intent,RequestCodes.requestCode106);
						ActivityTracker.track(_parent.getActivity());
						// After opening, the unread count is cleared in memory, saved through
						// addConversation and the badge redrawn; save errors are ignored.
						if(model.getUnReadCount()>0){
							try {
								model.setUnReadCount(0);
								Conversation.addConversation(_context, model);
								_adapter.notifyDataSetChanged();
							} catch (Exception e) {
							}
						}
					}
				}
			});
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// The id is saved rather than relying only on the position, because delete
					// later finds the row by id after the user confirms.
					delItemId = ((Conversation)conversations.get(position)).getId();
					delPosition = position;
					((MainActivity) _parent.getActivity()).setDeleteMode(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
										new AlertDialog.Builder(_parent.getActivity()).setMessage(R.string.toast_delsession_message)
												.setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int which) {
																delete();
															}
														}).setNegativeButton(R.string.cancle, null).show();
								}
					});
					// Returning true consumes the long press, so onItemClick does not also fire
					// for it.
					return true;
				}
			});
			_adapter = new MyAdapter();
			listView.setAdapter(_adapter);
			listView.setDivider(null);
			// The first load starts after _adapter is set, so renderList can notify it when the
			// result arrives.
			getlvParts(false);
		}
	}

	/**
	 * 自定义适配器
	 */
	class MyAdapter extends BaseAdapter {

		public int getCount() {
			return conversations == null ? 0 : conversations.size();
		}

		public Object getItem(int position) {
			return conversations.get(position);
		}
		
		public long getItemId(int position) {
			// Rows have no stable ids; the position itself is returned.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			HoldView holdView = null;
			// View-holder pattern: child views are looked up once at inflation and cached in the
			// tag, and recycled rows reuse them.
			if (convertView == null) {
				holdView = new HoldView();
				convertView = inflater.inflate(R.layout.leaveword_part_item, null);
				holdView.imageView1 = (CircleImageView) convertView.findViewById(R.id.img_myfriend);
				holdView.textView1 = (TextView) convertView.findViewById(R.id.tvtitle);
				holdView.img_alert_bg = (RelativeLayout)convertView.findViewById(R.id.img_alert_bg);
				holdView.textView2 = (TextView) convertView.findViewById(R.id.tv_time);
				holdView.textView3 = (TextView) convertView.findViewById(R.id.tvcontent);
				holdView.textView4 = (TextView) convertView.findViewById(R.id.tv_alert);
				holdView.qun_letter = (TextView) convertView.findViewById(R.id.tv_qun_letter);
				holdView.qun_no = (TextView) convertView.findViewById(R.id.tv_qun_no);
				holdView.rl_circle_image = (RelativeLayout) convertView.findViewById(R.id.rl_circle_image);
				
				holdView.view1 = convertView.findViewById(R.id.textView1);
				holdView.view1.setVisibility(View.VISIBLE);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}
			Conversation conversation = (Conversation) conversations.get(position);
			try {
				holdView.textView1.setText(conversation.getOtherSideName());
				// The badge appears for any non-zero count; the count text itself is not set here.
				if (conversation.getUnReadCount() == 0) {
					holdView.img_alert_bg.setVisibility(View.GONE);
					holdView.textView4.setVisibility(View.GONE);
				} else {
					holdView.img_alert_bg.setVisibility(View.VISIBLE);
					holdView.textView4.setVisibility(View.VISIBLE);
				}
				String updateContent = conversation.getUpdateContent();
				// Content carrying the pinup prefix is decoded before display; null content skips
				// the check.
				if(updateContent != null 
						&& updateContent.contains(PinupConstants.pinupShortPrefix)){
					
					updateContent = PinupConstants.decodeComment(updateContent);
				}
				holdView.textView2.setText(conversation.getUpdateTime());
				EmojiUtil.showEmojiText(_context, holdView.textView3, updateContent,true);
				
				String type = "";
				try{
					type = conversation.getType();
			    	// A null type becomes "", so the equals chain below cannot throw and falls
			    	// through to the default device icon.
			    	if(type == null)
			    		type = "";
				}
		    	catch(Exception e)
		    	{
		    		LogUtil.logError("LeaveWordView getType err : " + e.getMessage());
		    	}
		    	
				// contactor_invite rows share the p2p avatar lookup by other-side id.
				if (type.equals("p2p")||type.equals("contactor_invite")) {
					ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getHeadUrl(conversation.getOtherSideId()), holdView.imageView1, R.drawable.bg_leaveword_device);
				} else if (type.equals("qun")) {
					Qun q = Qun.query(_context, conversation.getId());
					if(q != null){
						ImageLoaderManager.getInstance().displayWithLoading(q.getHeadportrait(), holdView.imageView1, R.drawable.bg_leaveword_qun);
						if(!CommonUtils.isBlank(q.getNo())){
							// The group number is split after its first character, e.g. "Q1234"
							// shows "Q" in qun_letter and "1234" in qun_no.
							holdView.qun_letter.setText(q.getNo().subSequence(0, 1));
							holdView.qun_no.setText(q.getNo().subSequence(1, q.getNo().length()));
						} else {
							holdView.qun_letter.setText("");
							holdView.qun_no.setText("");
						}
					}else{
						// For an unknown group, the image and both number fields are cleared so a
						// recycled row does not keep another group's values.
						ImageLoaderManager.getInstance().displayWithLoading("", holdView.imageView1, 0);
						holdView.qun_letter.setText("");
						holdView.qun_no.setText("");
					}
					holdView.rl_circle_image.setBackgroundResource(HeadTextBgProvider.getTextBg());
				} else if (type.equals("team")) {
					ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getHeadUrl(conversation.getOtherSideId()), holdView.imageView1, R.drawable.default_circle);
				}else if (type.equals(Conversation.NEWFRIEND)) {
					ImageLoaderManager.getInstance().displayWithLoading(Conversation.NEWFRIEND, holdView.imageView1, R.drawable.bg_new_friend);
				} else if (type.equals("expert")) {
					ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getHeadUrl(conversation.getOtherSideId()), holdView.imageView1, R.drawable.bg_expert_icon);
				}  else if (type.equals(Conversation.QUNASSISTANT)) {
					ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getHeadUrl(conversation.getOtherSideId()), holdView.imageView1, R.drawable.bg_addgroup_icon);
				}  else {
					ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getHeadUrl(conversation.getOtherSideId()), holdView.imageView1, R.drawable.bg_leaveword_device);
				}
			} catch (Exception e) {
				// Any binding error is logged, and the row is returned with whatever was set
				// before the failure.
				LogUtil.logException(e);
			}

			return convertView;
		}

		/**
		 * 用于显示列表
		 */
		class HoldView {
			public CircleImageView imageView1;//头像
			public TextView textView1;//标题
			public RelativeLayout img_alert_bg;
			public TextView textView2;//时间
			public TextView textView3;//描述
			public TextView textView4;//未读数字
			public View view1;
			public TextView qun_letter;//群文字
			public TextView qun_no;//群号
			public RelativeLayout rl_circle_image;//文字背景
		}
	}

}
