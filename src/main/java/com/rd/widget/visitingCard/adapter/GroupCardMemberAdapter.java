/*
 * Backs a list of the cards in a contact group: each row shows a card's head picture and user
 * name, both looked up by card id through VisitingCardModule, and has a delete control. Tapping a
 * row opens CardShowActivity for that card, while tapping delete stores the card in the groupCard
 * field and asks for confirmation. On confirmation, deleteGroupCardMember calls the server on a
 * TaskExecutor thread, and a Handler then updates the local GroupCard and Group records, drops the
 * card from the list and refreshes it. The constructor keeps the caller's list reference, so a
 * successful removal changes that list in place.
 */
package com.rd.widget.visitingCard.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletor.util.TaskExecutor;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.api.ApiVisitingCard;
import com.rd.base.AppContext;
import com.rd.bean.VisitingCardModule;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.contactor.Group;
import com.rd.widget.visitingCard.CardShowActivity;
import com.rd.widget.visitingCard.GroupCard;

import java.sql.SQLException;
import java.util.List;

public class GroupCardMemberAdapter extends BaseAdapter{
	
	/**
	 * Raw list of GroupCard items; getView and the click handlers cast each element, so an element
	 * of any other type fails with ClassCastException.
	 */
	List groupCards;
	Activity activity;
	/**
	 * Holds the Handler made by the latest deleteGroupCardMember call; each call replaces it, and
	 * the background task sends to its own local copy instead.
	 */
	Handler deleteGroupCardHandler;
	AppContext appContext;
	/**
	 * This is the card picked by the last delete tap. deleteGroupCardMember takes a copy of it when
	 * called, so a later tap does not change the card that call removes.
	 */
	GroupCard groupCard;
	private LayoutInflater mInflater;

	public GroupCardMemberAdapter(Activity activity, AppContext appContext,
			List groupCards) {
		super();
		this.activity = activity;
		this.groupCards = groupCards;
		this.mInflater =LayoutInflater.from(appContext);
		this.appContext = appContext;
	}
	
	/**
	 * Confirmation for a removal; only the positive button leads on to deleteGroupCardMember,
	 * which reads whatever card groupCard holds at that moment.
	 */
	final void dialog(String userName){
		new AlertDialog.Builder(activity).setTitle("提示")
		.setMessage("确定要移除名片 "+userName+" 吗?")
		.setIcon(R.drawable.ic_supportor)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deleteGroupCardMember();
				
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		}).show();
	}
	
	/**
	 * Reads the card's head picture id from the local VisitingCardModule record; it returns an
	 * empty string when no record exists or the query throws SQLException, and the image request
	 * then carries an empty id.
	 */
	private String getHeadPic(String visitingCardId) {
		String headPic = "";
		try {
			VisitingCardModule visitingCardModule = VisitingCardModule
					.loadById(appContext, visitingCardId);
			if (visitingCardModule != null)
				headPic = visitingCardModule.headPic;
		} catch (SQLException e) {
			LogUtil.logException(e);
		}
		return headPic;
	}
	
	/**
	 * Same lookup as getHeadPic but for the display name, with an empty string for a missing
	 * record or a failed query; getView and the delete tap each cause their own database read
	 * through it.
	 */
	final String getUserName(String visitingCardId) {
		String userName = "";
		try {
			VisitingCardModule visitingCardModule = VisitingCardModule
					.loadById(appContext, visitingCardId);
			if (visitingCardModule != null)
				userName = visitingCardModule.userName;
		} catch (SQLException e) {
			LogUtil.logException(e);
		}
		return userName;
	}
	
	private void onClickDelete (final int position, View row, ViewHolder holderBuilder){
		holderBuilder.tv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position is fixed when getView binds the row, so this reads whichever card
				// sits at that index at the time of the tap.
				groupCard = (GroupCard)groupCards.get(position);
				dialog(getUserName(groupCard.getCardid()));
				
			}
		});
	}
	
	private void onClickItem(final int position, View row, ViewHolder holderBuilder){
		row.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(appContext, CardShowActivity.class);
				intent.putExtra("cardId", ((GroupCard)groupCards.get(position)).getCardid());
				intent.putExtra("cardName", ((GroupCard)groupCards.get(position)).getCardname());
				activity.startActivity(intent);
				
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	public void deleteGroupCardMember() {

		// Copying the field ties this call to one card, even if another delete tap reassigns
		// groupCard before the server answers.
		final GroupCard card = groupCard;
		// The Handler binds to the calling thread's looper; when called from the dialog button,
		// handleMessage runs on the UI thread, where the list and adapter can be changed.
		final Handler handler = deleteGroupCardHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					// arg1 == 1 marks server success, and local rows change only then, so a failed
					// server call leaves the list and database as they were.
					if (msg.arg1 == 1) {
						try {
							GroupCard.delete(appContext, card.getCardid());
							Group groupRe = Group.query(appContext, card.getGroupid());
							if (groupRe != null) {
								// Group keeps its card count as a string: "5" is parsed, reduced
								// to 4 and saved back as "4" through addGroup.
								int cardsize = Integer.valueOf(groupRe.getCardsize());
								groupRe.setCardsize((cardsize - 1) + "");
								Group.addGroup(appContext, groupRe);
							}
							// Removal uses the list's equality test on the copied card, and
							// notifyDataSetChanged then rebinds the visible rows with their new
							// positions.
							groupCards.remove(card);
							notifyDataSetChanged();
							MessageUtils.showToast(appContext, "移除成功");
						} catch (SQLException e) {
							MessageUtils.showToast(appContext, e.getMessage());
						}
					}else {
						// arg1 == -1 carries the worker's exception message in obj.
						MessageUtils.showToast(appContext, (String) msg.obj);
					}
				} catch (Exception e) {

				}
			}
		};

		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// With no picked card nothing is sent, so the handler never runs and no toast
					// appears.
					if (null != card) {
						ApiVisitingCard.groupCardDelete(appContext, card.getGroupid(),
								card.getCardid());
						Message msg = Message.obtain();
						msg.arg1 = 1;
						handler.sendMessage(msg);
					}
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
		// A null list counts as empty.
		return groupCards == null ? 0 : groupCards.size();
	}

	@Override
	public Object getItem(int position) {
		return groupCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it shifts whenever an earlier card is removed.
		return position;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		ViewHolder holderBuilder = new ViewHolder(this);
		if (row == null){
			row =  mInflater.inflate(R.layout.listview_groupcard_lotion, null);
			holderBuilder.iv_image = (ImageView)row.findViewById(R.id.iv_image);
			holderBuilder.tv_name = (TextView)row.findViewById(R.id.tv_name);
			holderBuilder.tv_delete = (TextView)row.findViewById(R.id.tv_delete);
			row.setTag(holderBuilder);
		}else{
			holderBuilder = (ViewHolder)row.getTag();
		}
		// Each bind makes two database lookups for the same card id, one for the picture and one
		// for the name.
		ImageLoaderManager.getInstance().displayWithLoading("http://master.cards.example/client/Storage_getBytes?id="+getHeadPic(((GroupCard)groupCards.get(position)).getCardid()), holderBuilder.iv_image, R.drawable.default_head_square);
		holderBuilder.tv_name.setText(getUserName(((GroupCard)groupCards.get(position)).getCardid()));
		// Listeners are set again on every bind, because a recycled row would otherwise keep the
		// position of the card it showed before.
		onClickDelete(position, row, holderBuilder);
		onClickItem(position, row, holderBuilder);
		return row;
	}
	
	
	static class ViewHolder{
		final GroupCardMemberAdapter adapter;
		public ViewHolder(GroupCardMemberAdapter adapter){
			this.adapter = adapter;
		}
		ImageView iv_image;
		TextView tv_name;
		TextView tv_delete;		
	}
	

}
