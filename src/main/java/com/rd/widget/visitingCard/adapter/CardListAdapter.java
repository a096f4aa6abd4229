/*
 * Binds a list of VisitingCardModule entries to rows of the item_card_list layout. getView
 * inflates a row or reuses a recycled one, caching its child views in a ViewHolder kept as the
 * row's tag. setDatas then fills the selector icon, name, position, company and head picture, and
 * setLabels looks up the card's group in the local database to show its name as the first label.
 * The type string passed to the constructor decides whether the selector icon is hidden ("NORMAL")
 * or shown as a checkbox.
 */
package com.rd.widget.visitingCard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletor.util.image.ImageLoaderManager;
import com.rd.base.AppContext;
import com.rd.bean.VisitingCardModule;
import com.rd.common.LogUtil;
import com.rd.widget.contactor.Group;
import com.rd.widget.visitingCard.GroupCard;

import java.sql.SQLException;
import java.util.List;

public class CardListAdapter extends BaseAdapter{
	
	private AppContext appContext;// 上下文
	/**
	 * Raw list: setDatas and setLabels cast each element to VisitingCardModule, so an element of
	 * another type throws ClassCastException when its row is drawn.
	 */
	private List cards;
	private ViewHolder viewHolder;
	
	private int screenWidth;
	private int screenHeight;
	/**
	 * Read on every bind, so changing it and then calling notifyDataSetChanged switches all rows
	 * between plain and selection display.
	 */
	public String type;
	public CardListAdapter(AppContext appContext, List cards, String type) {
		this.appContext = appContext;
		this.cards = cards;
		this.type = type;
	}
	private class ViewHolder{
		ImageView iv_card_selector;
		ImageView iv_card_image;
		TextView tv_card_name;
		TextView tv_card_work;
		TextView tv_card_company;
		TextView tv_card_label_1;
		TextView tv_card_label_2;
		TextView tv_card_label_3;
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the ListView never calls getItem or getView on it.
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
	@Override
	public View getView(final int position, View mView, ViewGroup parent) {
		viewHolder = new ViewHolder();
		if(mView == null){
			mView = LayoutInflater.from(appContext).inflate(R.layout.item_card_list, null);
			viewHolder.iv_card_selector = (ImageView) mView.findViewById(R.id.iv_card_selector);
			viewHolder.iv_card_image = (ImageView) mView.findViewById(R.id.iv_card_image);
			viewHolder.tv_card_name = (TextView) mView.findViewById(R.id.tv_card_name);
			viewHolder.tv_card_work = (TextView) mView.findViewById(R.id.tv_card_work);
			viewHolder.tv_card_work = (TextView) mView.findViewById(R.id.tv_card_work);
			viewHolder.tv_card_company = (TextView) mView.findViewById(R.id.tv_card_company);
			viewHolder.tv_card_label_1 = (TextView) mView.findViewById(R.id.tv_card_label_1);
			viewHolder.tv_card_label_2 = (TextView) mView.findViewById(R.id.tv_card_label_2);
			viewHolder.tv_card_label_3 = (TextView) mView.findViewById(R.id.tv_card_label_3);
			// Storing the holder as the tag lets a recycled row skip the findViewById lookups in
			// the else branch.
			mView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)mView.getTag();
		}
		// Both setters overwrite the text and visibility a recycled row still carries from the
		// position it showed before.
		setDatas(position, mView, viewHolder);
		setLabels(position, mView, viewHolder);
		return mView;
	}
	private void setDatas(int position, View mView, final ViewHolder viewHolder2){
		final VisitingCardModule vcm = (VisitingCardModule)cards.get(position);
		// Exact, case-sensitive match: any other value, including null, turns on selection mode.
		if("NORMAL".equals(type)){
			viewHolder2.iv_card_selector.setVisibility(View.GONE);
		}else{
			// selection mode: show the checkbox state of the card
			if("normal".equals(vcm.getStatus())){
				viewHolder2.iv_card_selector.setBackgroundResource(R.drawable.cbox_checked);
				
			}else{
				viewHolder2.iv_card_selector.setBackgroundResource(R.drawable.cbox_default);
			}
			viewHolder2.iv_card_selector.setVisibility(View.VISIBLE);
		}
		viewHolder2.iv_card_image.setVisibility(View.VISIBLE);
		viewHolder2.tv_card_name.setText(vcm.userName);
		viewHolder2.tv_card_work.setText(vcm.position);
		viewHolder2.tv_card_company.setText(vcm.companyName);
		// The picture id is appended to the query string as is, so a null headPic becomes the text
		// "null" in the URL.
		final String url = "http://files.example/client/Storage_getBytes?id="+vcm.headPic;
		ImageLoaderManager.getInstance().displayWithLoading(
				url,
				viewHolder2.iv_card_image,
				R.drawable.default_card);
	}
	private void setLabels(int position, View mView, final ViewHolder viewHolder2){
		final VisitingCardModule vcm = (VisitingCardModule)cards.get(position);
		try {
			// show the name of the group the card belongs to, if any
			GroupCard card = GroupCard.queryByCardId(appContext, vcm.getId());
			if(card != null){
				Group group = Group.query(appContext, card.getGroupid());
				if(group != null){
					viewHolder2.tv_card_label_1.setText(group.getName());
					viewHolder2.tv_card_label_1.setVisibility(View.VISIBLE);
				}else{
					viewHolder2.tv_card_label_1.setVisibility(View.GONE);
				}
			}else{
				viewHolder2.tv_card_label_1.setVisibility(View.GONE);
			}
		} catch (SQLException e) {
			LogUtil.logException(e);
		}
	}
}
