/*
 * Shows a card's product modules as a horizontal strip of items. setModules takes a list of
 * ModuleConfig and uses the first one's name as the section title. It sizes the HorizontalListView
 * from a background drawable's height and attaches an inner adapter that reads the shared items
 * field. For each position, the adapter's getView colours the item title with the theme colour
 * computed in initView. It then fills the title with the module's product name and the image with
 * the module's first product picture. initView runs in both constructors after language and theme
 * are stored, so setModules can rely on the looked-up views and on itemTextColor.
 */
package com.rd.widget.visitingCard.View.showCard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ThemeUtil;
import com.rd.widget.visitingCard.utils.ThemeUtil.ThemeEnum;

import java.util.List;

/**
 * 详细展示界面中产品的控件
 * 
 */
public class ShowProductView extends LinearLayout {
	/**
	 * 当前语言，默认中文
	 */
	private Language language = Language.CH;
	/**
	 * 当前主题
	 */
	private ThemeEnum themeEnum = ThemeEnum.theme1;
	/**
	 * 标题控件
	 */
	protected TextView titleTV;
	/**
	 * 名片内容区,用于装新建的内容，N多child
	 */
	protected LinearLayout contentLL;
	/**
	 * 显示item的HorizontalListView控件
	 */
	private HorizontalListView hListView;
	/**
	 * setModules设置进来的模块列表
	 */
	protected List items;
	/**
	 * Rebuilt on every setModules call; the adapter reads the items field directly, so items is
	 * assigned before the adapter is attached.
	 */
	private BaseAdapter adapter;
	private LayoutInflater inflater;
	/**
	 * Computed once in initView from the current theme and applied to every item title that
	 * getView creates.
	 */
	int itemTextColor;

	public ShowProductView(Context context) {
		super(context);
		initView();
	}

	public ShowProductView(Context context, Language language,
			ThemeEnum themeEnum) {
		super(context);
		this.language = language;
		this.themeEnum = themeEnum;
		initView();
	}

	private void initView() {
		// Inflating with this as the root means the child views below are found by calling
		// findViewById on this view itself.
		LayoutInflater.from(getContext()).inflate(R.layout.show_product, this);
		titleTV = (TextView) findViewById(R.id.tv_edit_item_subtitle);
		contentLL = (LinearLayout) findViewById(R.id.ll_edit_linear_content);
		hListView = (HorizontalListView) findViewById(R.id.hListView);

		// Title styling depends on themeEnum, which the three-argument constructor assigns before
		// calling initView, so the passed theme takes effect here.
		ThemeUtil.setItemTitle(titleTV, themeEnum);
		itemTextColor = ThemeUtil.getColor(getContext(),
				"show_card_value_theme_", themeEnum);
	}

	public void setModules(List modules, AdapterView.OnItemClickListener listener) {
		if (modules != null) {
			// The title comes from the first module only; an empty list or a null first element
			// leaves the title as inflated.
			if (modules.size() > 0 && modules.get(0) != null) {
				ModuleConfig mc = (ModuleConfig) modules.get(0);
				titleTV.setText(mc.name);
			}
			{
				items = modules;
				// The bitmap is decoded only to read its height and is recycled right away. The
				// strip height is that height plus margin_small: for example, a 120 px drawable
				// and an 8 px margin give a 128 px strip.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.move_item_background);
				// 获取图片的高度
				int itemHeight = bitmap.getHeight();
				// 回收图片
				bitmap.recycle();

				hListView.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, itemHeight
								+ (int) getResources().getDimension(
										R.dimen.margin_small)));

				adapter = new MyAdapter();
				hListView.setAdapter(adapter);

				// A null listener leaves any listener set by an earlier call in place.
				if (listener != null)
					hListView.setOnItemClickListener(listener);
			}
		}

	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports zero items until setModules has assigned a list.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : (ModuleConfig) items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh item view is inflated on each call, and its title colour is set before the
			// guards so even blank items use the theme colour.
			View view = View.inflate(getContext(), R.layout.show_product_item,
					null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
			TextView titleTV = (TextView) view.findViewById(R.id.tv_title);
			titleTV.setTextColor(itemTextColor);
			// Out-of-range positions and null modules return the empty themed item rather than
			// failing.
			if (items == null || position >= items.size()) {
				return view;
			}
			ModuleConfig mc = (ModuleConfig) items.get(position);
			if (mc == null)
				return view;
			List contents = mc.items;
			for (Object object : contents) {
				if (object != null) {
					ModuleItemEntry mie = (ModuleItemEntry) object;
					// Entries are scanned in order, so a later product-name entry overwrites the
					// text of an earlier one.
					if (ItemNameUtil.getItemNameKey(ItemNamesEnum.PRODUCT_NAME)
							.equals(mie.type)) {
						titleTV.setText(mie.value);

					} else if (ItemNameUtil.getItemNameKey(
							ItemNamesEnum.PRODUCT_PIC).equals(mie.type)) {
						if (CommonUtils.isBlank(mie.value))
							continue;
						// 设置图标
						String[] pic = mie.value.split(",");
						if (pic != null && pic.length > 0) {
							String url = pic[0];
							// Values starting with "http" (which also covers https) are used as
							// they are; other values are built into a file URL for the logged-in
							// user.
							if (!url.startsWith("http"))
								url = FileOpener.buildFileUrl(
										LoginUtil.getLoginUid2(), url);
							// photo_default is shown in the image view while the picture loads.
							ImageLoaderManager.getInstance()
									.displayWithLoading(url, iv,
											R.drawable.photo_default);
						}
					}
				}
			}
			return view;
		}

	}
}
