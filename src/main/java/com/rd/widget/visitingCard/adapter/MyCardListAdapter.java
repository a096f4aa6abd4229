/*
 * Backs the list of the user's own cards in one of two modes, chosen by type. With "NORMAL", a row
 * tap opens CardShowActivity and the selector icon stays hidden; with any other value, the
 * selector shows and a tap returns the card id to the calling activity and finishes it. A long
 * press reveals one row's modify and delete buttons at a time, tracked in bt_modify_temp and
 * bt_delete_temp so setButtonGone can hide them again. Delete stores the tapped card in
 * myVisitingCard and asks for confirmation; deleteMyCard then calls the server on a TaskExecutor
 * thread, and a Handler removes the local records and the list entry.
 */
package com.rd.widget.visitingCard.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import com.rd.bean.MyVisitingCard;
import com.rd.bean.VisitingCardModule;
import com.rd.common.MessageUtils;
import com.rd.widget.visitingCard.CardShowActivity;
import com.rd.widget.visitingCard.CreateCardActivty;

import java.util.List;

public class MyCardListAdapter extends BaseAdapter {
	AppContext appContext;
	/**
	 * Raw list of MyVisitingCard items, held by reference and edited in place when a delete
	 * succeeds.
	 */
	List cards;
	Activity activity;
	MyVisitingCard myVisitingCard;
	/**
	 * Every value other than "NORMAL", null included, selects selection mode, since each check is
	 * "NORMAL".equals(type).
	 */
	String type;
	/**
	 * Buttons of the row most recently revealed by a long press, or null when none are showing;
	 * getView compares rows against bt_modify_temp to spot a recycled one.
	 */
	public TextView bt_modify_temp;
	public TextView bt_delete_temp;

	public MyCardListAdapter(AppContext appContext,
			List list, Activity activity, String type) {
		super();
		this.appContext = appContext;
		this.cards = list;
		this.activity = activity;
		this.type = type;
	}
	
	/**
	 * Confirmation for a delete; only the positive button calls deleteMyCard, which reads
	 * myVisitingCard when it starts.
	 */
	final void dialog(String cardName){
		new AlertDialog.Builder(activity).setTitle("提示")
		.setMessage("确定要删除名片 "+cardName+" 吗?")
		.setIcon(R.drawable.ic_supportor)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deleteMyCard();
				
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		}).show();
	}

	private void setDatas(final int position, View view, ViewHolder viewHolder) {
		viewHolder.tv_mycard_name.setText(((MyVisitingCard) cards.get(position)).name);
		ImageLoaderManager.getInstance().displayWithLoading("http://master.cards.example/client/Storage_getBytes?id="+((MyVisitingCard) cards.get(position)).headPic, viewHolder.iv_mycard_head, R.drawable.default_head_square);
	}

	private void setDeleteOnclick(final int position, View view,
			ViewHolder viewHolder) {
		viewHolder.bt_mycard_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The card picked here is stored so that deleteMyCard can still find it after the
				// dialog closes.
				myVisitingCard = (MyVisitingCard)cards.get(position);
				dialog(myVisitingCard.getName());
			}
		});
	}

	private void setModifyOnclick(final int position, View view,
			ViewHolder viewHolder) {
		viewHolder.bt_mycard_modify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, CreateCardActivty.class);
				CreateCardActivty.setIntent(intent, ((MyVisitingCard) cards.get(position)).id);
				activity.startActivity(intent);
			}
		});

	}

	private void setOnItemLongclick(final int position, final View view,
			final ViewHolder viewHolder) {
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Hiding the previous pair first keeps at most one row's buttons visible;
				// returning true consumes the long press, so no click follows it.
				setButtonGone();
				viewHolder.bt_mycard_modify.setVisibility(View.VISIBLE);
				viewHolder.bt_mycard_delete.setVisibility(View.VISIBLE);
				bt_modify_temp = viewHolder.bt_mycard_modify;
				bt_delete_temp = viewHolder.bt_mycard_delete;
				return true;
			}
		});
	}

	private void setOnItemclick(final int position, View view,
			final ViewHolder viewHolder) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if("NORMAL".equals(type)){
					Intent intent = new Intent(activity, CardShowActivity.class);
					intent.putExtra("cardId", ((MyVisitingCard) cards.get(position)).id);
					intent.putExtra("cardName", ((MyVisitingCard) cards.get(position)).name);
					activity.startActivity(intent);
				}else{
					// selection mode: return the chosen card to the caller
					viewHolder.iv_mycard_selector.setBackgroundResource(R.drawable.ic_card_approve_normal);
					Intent intent = new Intent();
					intent.putExtra("msg", ((MyVisitingCard) cards.get(position)).getId());
					// The calling activity receives RESULT_OK with the card id under "msg".
					activity.setResult(Activity.RESULT_OK, intent);
					activity.finish();
				}
			}

		});

	}

	private void setSelectorIcon(int position, View view, ViewHolder viewHolder) {
		MyVisitingCard cardTemp = (MyVisitingCard) cards.get(position);
		if ("NORMAL".equals(type)) {
			viewHolder.iv_mycard_selector.setVisibility(View.GONE);
		} else {
			// In selection mode, a card whose selectedStatus is "normal" shows the hook icon, and
			// any other status, null included, shows the approve icon.
			if ("normal".equals(cardTemp.getSelectedStatus())) {
				viewHolder.iv_mycard_selector
						.setBackgroundResource(R.drawable.ic_hook);
			} else {
				viewHolder.iv_mycard_selector
						.setBackgroundResource(R.drawable.ic_card_approve_normal);
			}
			viewHolder.iv_mycard_selector.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Holds the Handler of the latest deleteMyCard call; each call replaces it, and the worker
	 * sends to its own local copy.
	 */
	Handler deleteMycardHandler;
	ProgressDialog progressDialog;

	public void deleteMyCard() {

		// Copying the field ties this delete to the card picked before the dialog, even if another
		// delete tap replaces myVisitingCard in the meantime.
		final MyVisitingCard card = myVisitingCard;
		// The progress dialog is dismissed as soon as handleMessage starts, on success and failure
		// alike.
		final ProgressDialog pd = ProgressDialog.show(activity, "", "正在删除,请稍后...", true);
		deleteMycardHandler = new Handler() {
			public void handleMessage(Message msg) {
				pd.dismiss();
				try {
					// what == 1 means success; other values carry the message in obj. A null obj
					// makes toString throw, and the catch below reports a generic failure.
					if (msg.what == 1) {
						if (card != null) {
							setButtonGone();
							// Local rows are removed from both MyVisitingCard and
							// VisitingCardModule by the same id before the list entry goes and the
							// view rebinds.
							MyVisitingCard.deleteById(appContext, card.getId());
							VisitingCardModule.deleteById(appContext, card.getId());
							cards.remove(card);
							notifyDataSetChanged();
							// The field is cleared only if no newer pick replaced it while the
							// request was running.
							if (myVisitingCard == card) {
								myVisitingCard = null;
							}
						}
						MessageUtils.showToast(appContext, "删除成功");
					} else {
						MessageUtils
								.showToast(appContext, msg.obj.toString());
					}
				} catch (Exception e) {
					MessageUtils.showToast(appContext, "名片删除出错");
				}
			}
		};

		// Cancelling only closes the dialog; the background request keeps running, and the handler
		// still applies its result.
		pd.setCancelable(true);
		final Handler handler = deleteMycardHandler;
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// With a null card, card.getId() throws here, so the catch reports the failure
					// through the what == -1 path.
					ApiVisitingCard.myCardDelete(appContext,
							card.getId());
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = -1;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
				}
			}
		});

	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return cards != null ? cards.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holder of the row bound last; getView reassigns it on every call, while the listeners
	 * capture the holder passed to them for their own row.
	 */
	private ViewHolder viewHolder;

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		viewHolder = new ViewHolder(this);
		if (view == null) {
			view = LayoutInflater.from(appContext).inflate(
					R.layout.listviews_mycard_item, null);
			viewHolder.iv_mycard_selector = (ImageView) view
					.findViewById(R.id.iv_mycard_selector);
			viewHolder.iv_mycard_head = (ImageView) view
					.findViewById(R.id.iv_mycard_head);
			viewHolder.tv_mycard_name = (TextView) view
					.findViewById(R.id.tv_mycard_name);
			viewHolder.bt_mycard_modify = (TextView) view
					.findViewById(R.id.bt_mycard_modify);
			viewHolder.bt_mycard_delete = (TextView) view
					.findViewById(R.id.bt_mycard_delete);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// A recycled row may still own the buttons revealed for another card; hiding them here
		// keeps those buttons from showing on the card now bound.
		if (viewHolder.bt_mycard_modify == bt_modify_temp) {
			setButtonGone();
		}
		setSelectorIcon(position, view, viewHolder);
		setDatas(position, view, viewHolder);
		setModifyOnclick(position, view, viewHolder);
		setDeleteOnclick(position, view, viewHolder);
		setOnItemclick(position, view, viewHolder);
		setOnItemLongclick(position, view, viewHolder);
		return view;
	}

	/**
	 * Hides the tracked pair and forgets it; when no pair is tracked, both null checks skip and
	 * nothing changes on screen.
	 */
	public void setButtonGone() {
		if (bt_modify_temp != null) {
			bt_modify_temp.setVisibility(View.GONE);
		}
		if (bt_delete_temp != null) {
			bt_delete_temp.setVisibility(View.GONE);
		}
		bt_modify_temp = null;
		bt_delete_temp = null;
	}

	static class ViewHolder {

		ImageView iv_mycard_selector;
		ImageView iv_mycard_head;
		TextView tv_mycard_name;
		TextView bt_mycard_modify;
		TextView bt_mycard_delete;

		ViewHolder(MyCardListAdapter adapter) {
			this.adapter = adapter;
		}

		final MyCardListAdapter adapter;
	}

}
