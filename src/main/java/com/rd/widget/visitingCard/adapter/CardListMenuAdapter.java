/*
 * Shows a list of Label objects in the card row layout, using only the name text. The image is
 * hidden and the text is enlarged so each row reads as a menu entry.
 */
package com.rd.widget.visitingCard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.base.AppContext;
import com.rd.widget.contactor.Label;

import java.util.List;

public class CardListMenuAdapter extends BaseAdapter{
	
	private AppContext appContext;// 上下文
	private List cards;
	private ViewHolder viewHolder;
	public CardListMenuAdapter(AppContext appContext, List cards) {
		this.appContext = appContext;
		this.cards = cards;
	}
	private class ViewHolder{
		ImageView iv_card_image;
		TextView tv_card_name;
	}
	@Override
	public int getCount() {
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
			// Reuses the card row layout, but only the image and name views are looked up and
			// bound.
			mView = LayoutInflater.from(appContext).inflate(R.layout.item_card_list, null);
			viewHolder.iv_card_image = (ImageView) mView.findViewById(R.id.iv_card_image);
			viewHolder.tv_card_name = (TextView) mView.findViewById(R.id.tv_card_name);
			mView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)mView.getTag();
		}
		int h = mView.getHeight();
		int p = parent.getHeight();
		setDatas(position, mView, viewHolder);
		return mView;
	}
	private void setDatas(int position, View mView, final ViewHolder viewHolder2){
		// Elements must be Label instances, or this cast throws when the row is drawn.
		final Label vcm = (Label)cards.get(position);
		viewHolder2.iv_card_image.setVisibility(View.GONE);
		viewHolder2.tv_card_name.setText(vcm.getLabelname());
		// The single-argument setTextSize takes scaled pixels (sp), so the size follows the user's
		// font-scale setting.
		viewHolder2.tv_card_name.setTextSize(20);
	}
}
