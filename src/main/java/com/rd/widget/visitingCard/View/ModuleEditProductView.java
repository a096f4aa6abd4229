/*
 * Builds the product section: a title over a horizontal list of product tiles drawn from the base
 * class's items list, followed by one extra tile. setDefaultView inflates the list layout, sizes
 * it from the height of a default image and installs MyAdapter. updateViewItems refreshes the
 * adapter after the items change. Each product tile shows the product name and first picture,
 * while the trailing tile forwards clicks on its image to the listener given to setListener.
 */
package com.rd.widget.visitingCard.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norletor.core.LoginUtil;
import com.norletor.core.file2.FileOpener;
import com.norletor.ui.common.HorizontalListView;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.common.CommonUtils;
import com.rd.widget.visitingCard.View.interfaces.AbsEditView;
import com.rd.widget.visitingCard.View.interfaces.OnInputClickListener;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil.ModuleNameEnum;


public class ModuleEditProductView extends AbsEditView {
	private LayoutInflater inflater;
	private HorizontalListView hListView;
	private BaseAdapter adapter;
	public ModuleEditProductView(Context context, Language language) {
		super(context, language);
		initView();
	}
	
	public ModuleEditProductView(Context context) {
		super(context);
		initView();
	}
	
	private void initView() {
		inflater = LayoutInflater.from(getContext());
	}

	@Override
	protected void setDefaultView() {
		titleET.setVisibility(View.VISIBLE);//设置标题可显示
		titleET.setFocusable(false);//是否可编辑
		titleET.setText(ModuleNameUtil.getModuleName(ModuleNameEnum.product, language, getResources()));//显示标题内容
		
		View view = LayoutInflater.from(getContext())
				.inflate(R.layout.module_item_edit_product_detail, null);//ListView界面
		hListView = (HorizontalListView) view.findViewById(R.id.hListView);
		
		// The bitmap is decoded only to read its pixel height and is recycled at once. The strip
		// height is that height plus the side-margin dimension; for example, a 120px image with a
		// 14px margin gives a 134px strip.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.m_nyx_pic_default_mico);
		int height = bmp.getHeight();
		bmp.recycle();
		hListView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, height + (int)getResources().getDimension(R.dimen.m_nyx_editInput_itemMarginSides_7)));//设置单个图片具体高度(所有的高度)
		adapter = new MyAdapter();
		hListView.setAdapter(adapter);
		
		contentLL.addView(view);
	}

	/**
	 * Left empty; the product list is refreshed through updateViewItems instead.
	 */
	@Override
	public void updateView() {
		
	}
	
	@Override
	public void updateViewItems() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@SuppressLint("WrongViewCast")
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns one more than the product count, because the last position is the add tile;
			// with no items list there is only that tile. For example, 3 products give 4
			// positions: 0 to 2 are products and 3 is the add tile.
			return (items == null) ? 1 : items.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new tile is inflated for every position and convertView is not reused, so no state
			// from an earlier tile needs clearing.
			View view = inflate(getContext(), R.layout.module_item_edit_product_detail_item,null);
			ImageView pic = (ImageView) view.findViewById(R.id.image1);
			TextView name = (TextView) view.findViewById(R.id.name);
			if (items != null && position < items.size()) {
				ModuleConfig moduleItem = items.get(position);
				if (moduleItem != null) {
					for (ModuleItemEntry item : moduleItem.items) {
						if (item != null) {
							if (ItemNameUtil.getItemNameKey(ItemNamesEnum.PRODUCT_NAME).equals(item.type)) {//产品名称
								name.setText(item.value);
							} else if (ItemNameUtil.getItemNameKey(ItemNamesEnum.PRODUCT_PIC).equals(item.type)) {//产品图片
								if (!CommonUtils.isBlank(item.value)) {
									// The picture value can hold several comma-separated paths,
									// and only the first one is shown. A path without an http
									// prefix is turned into a file URL for the logged-in user.
									String[] split = item.value.split(",");
									if (split != null && split.length > 0) {
										String value = split[0];
										if (!value.startsWith("http")) {
											value = FileOpener.buildFileUrl(LoginUtil.getLoginUid2(), value);
										}
										ImageLoaderManager.getInstance().displayWithLoading(value, pic, R.drawable.m_nyx_pic_default_micro);
									}
								}
							}
						}
					}
				}
			} else {
				// Positions at or past items.size() form the add tile. The listener field is read
				// at click time, so setting it after the adapter was built still takes effect.
				pic.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.click(v);
						}
					}
				});
			}
			return view;
		}
		
	}
	
	/**
	 * Receives clicks on the add tile; while it is null, those clicks are ignored.
	 */
	OnInputClickListener listener;
	public void setListener(OnInputClickListener listener) {
		this.listener = listener;
	}
}
