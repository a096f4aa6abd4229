/*
 * Binds SortModel rows to a chooser list with letter headers and a selection icon on each row.
 * getView inflates or recycles a row and caches its views in a ContactorChooserAdapterViewHolder.
 * It then runs reset, header, padding, name, avatar and selector in that order. The type field
 * only decides whether the selection icons are shown, by comparing it with lowercase "normal".
 * Avatars come either from the contact id or from the model's own source URL, depending on the
 * model's type.
 */
package com.rd.widget.contactor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norletor.ui.common.CircleImageView;
import com.norletor.ui.common.listViewItem.HeadTextBgProvider;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rd.base.AppContext;
import com.rd.common.DensityUtil;
import com.rd.widget.sortlistview.SortModel;

import java.util.List;

public class ContactorChooserAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Elements are cast to SortModel when read, and null counts as empty in getCount.
	 */
	public List list = null;

	private AppContext appContext;

	/**
	 * Only "normal" hides the selection icons; any other value, null included, shows them.
	 */
	public String type;

	public ContactorChooserAdapter(AppContext appContext, List list, String type) {
		super();
		this.appContext = appContext;
		this.list = list;
		this.type = type;
	}

	/**
	 * 
	 * getAlpha:(Method:获取字符串的大写首字母，不是字母则返回#). <br>
	 * 
	 * @param str
	 */
	private String getAlpha(String str) {
		try {
			// The first trimmed character, upper-cased, if it is A to Z; anything else, including
			// a null or empty string that throws, gives "#".
			String sortStr = str.trim().substring(0, 1).toUpperCase();
			if (sortStr.matches("[A-Z]")) {
				return sortStr;
			} else {
				return "#";
			}
		} catch (Exception e) {
			return "#";
		}
	}

	/**
	 * 
	 * getSelectionAddOptions:(Method:显示头像的的设置参数). <br>
	 */
	private DisplayImageOptions getSelectionAddOptions() {
		// Uses circle_add_image as the loading, empty-URI and failure image alike.
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.circle_add_image)
				.showImageForEmptyUri(R.drawable.circle_add_image)
				.showImageOnFail(R.drawable.circle_add_image).build();
	}

	/**
	 * 
	 * resetControls:(Method:重置数据状态). <br>
	 * 
	 * @param holder
	 * @param convertView
	 */
	private void resetControls(ContactorChooserAdapterViewHolder holder, View convertView) {
		// init widget states
		holder.tvName.setText("");
		// Recycled rows carry the last row's text and visibility, so everything that later setters
		// only fill or show is cleared first.
		holder.contactorImageName.setText("");
		holder.tvCatalog.setText("");
		holder.tvCatalog.setVisibility(View.GONE);
		holder.ivSelectedIcon.setVisibility(View.GONE);
		holder.ivImage.setVisibility(View.GONE);
		holder.ivContactorSelectMore.setVisibility(View.GONE);
	}

	/**
	 * 
	 * setBackgoundColor:(Method:设置分隔线和项的内边距). <br>
	 * 
	 * @param holder
	 * @param view
	 * @param mContent
	 */
	private void setBackgoundColor(ContactorChooserAdapterViewHolder holder, View view,
			SortModel mContent) {
		// Every row looks the same here: the divider is shown and padding is 5dp at the sides and
		// 10dp at top and bottom.
		holder.vDivider.setVisibility(View.VISIBLE);
		holder.rlContactorListItem.setPadding(
				DensityUtil.dp2px(appContext, 5.0F),
				DensityUtil.dp2px(appContext, 10.0F),
				DensityUtil.dp2px(appContext, 5.0F),
				DensityUtil.dp2px(appContext, 10.0F));
	}

	/**
	 * 
	 * setCalalog:(Method:设置目录). <br>
	 * 
	 * @param holder
	 * @param view
	 * @param position
	 * @param mContent
	 */
	private void setCalalog(ContactorChooserAdapterViewHolder holder, View view, int position,
			SortModel mContent) {
		// 首字母改变才显示, 通常是A，B，C等
		int section = getSectionForPosition(position);

		// Position 0 is not forced here, so a row gets a header only when it is the first row with
		// its letter. A row with empty letters gives section -1, which maps to -1 and never equals
		// a position.
		if (position == getPositionForSection(section)) {
			holder.tvCatalog.setText(mContent.getSortLetters());
			holder.tvCatalog.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 
	 * setContactorImage:(Method:设置联系人图片). <br>
	 * 
	 * @param holder
	 * @param view
	 * @param mContent
	 */
	private void setContactorImage(ContactorChooserAdapterViewHolder holder, View view,
			SortModel mContent) {

		String source = mContent.getName();

		if (source != null && !source.equals("")) {
			source = String.valueOf(source.charAt(source.length() - 1));
			// Shows the last character of the name, the same rule as in ContactorAdapter.
			holder.contactorImageName.setText(source);
			holder.contactorImageName.setBackgroundResource(HeadTextBgProvider.getTextBg());
		}

		// Shown for every row, since resetControls hid it.
		holder.ivImage.setVisibility(View.VISIBLE);

		// Contact rows build the head URL from their id and pass 0 as the loading image id. All
		// other rows load the model's own source URL with circle_add_image while loading.
		if ("contactor".equals(mContent.getType())) {
			if ("女".equals(mContent.getSex())) {
				ImageLoaderManager.getInstance().displayWithLoading(
						ToastUtil.getHeadUrl(mContent.getId()), holder.ivImage, 0);
			} else {
				ImageLoaderManager.getInstance().displayWithLoading(
						ToastUtil.getHeadUrl(mContent.getId()), holder.ivImage, 0);
			}
		} else {
			ImageLoaderManager.getInstance().displayWithLoading(mContent.getSource(),
					holder.ivImage, R.drawable.circle_add_image);
		}

	}

	/**
	 * 
	 * setContactorSelector:(Method:选择联系人). <br>
	 * 
	 * @param holder
	 * @param view
	 * @param mContent
	 */
	private void setContactorSelector(ContactorChooserAdapterViewHolder holder, View view,
			SortModel mContent) {
		// Status "selector" gets the grey selected drawable, while "normal", null and any other
		// value get the unselected one. The drawable is set even when the icon is then hidden
		// below.
		if ("normal".equals(mContent.getSelectedStatus())) {
			holder.ivSelectedIcon
					.setBackgroundResource(R.drawable.selector_edittext_input_icon_bad);
		} else if ("selector".equals(mContent.getSelectedStatus())) {
			holder.ivSelectedIcon
					.setBackgroundResource(R.drawable.edittext_input_icon_good_grey);
		} else {
			holder.ivSelectedIcon
					.setBackgroundResource(R.drawable.selector_edittext_input_icon_bad);
		}

		// Lowercase "normal" here, while ContactorAdapter tests for "NORMAL".
		if ("normal".equals(type)) {
			holder.ivSelectedIcon.setVisibility(View.GONE);
		} else {
			holder.ivSelectedIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 
	 * setImageScan:(Method:把imageView的宽高都设为给定的大小). <br>
	 * 
	 * @param ivImage
	 * @param dimension_of_len
	 */
	private void setImageScan(ImageView ivImage, int dimension_of_len) {
		// The cast requires the image's parent to be a RelativeLayout; any other parent type
		// throws ClassCastException. Setting the params back requests a new layout, with both
		// sides set to the given pixel size.
		android.widget.RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivImage
				.getLayoutParams();
		params.height = dimension_of_len;
		params.width = dimension_of_len;
		ivImage.setLayoutParams(params);

	}

	/**
	 * 
	 * setName:(Method:设置名称). <br>
	 * 
	 * @param holder
	 * @param view
	 * @param mContent
	 */
	private void setName(ContactorChooserAdapterViewHolder holder, View view, SortModel mContent) {
		// Sets only the text; tvName keeps the visibility from the layout.
		holder.tvName.setText(mContent.getName());
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return this.list == null ? 0 : this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SortModel mContent = (SortModel) list.get(position);
		ContactorChooserAdapterViewHolder holder;
		if (convertView == null) {
			holder = new ContactorChooserAdapterViewHolder();
			convertView = LayoutInflater.from(appContext).inflate(
					R.layout.activity_contactor_chooser_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvCatalog = (TextView) convertView.findViewById(R.id.tvCatalog);
			holder.ivSelectedIcon = (ImageView) convertView
					.findViewById(R.id.iv_contactor_select_icon);
			holder.contactorImageName = (TextView) convertView.findViewById(R.id.tv_circle_name);
			holder.ivImage = (CircleImageView) convertView.findViewById(R.id.iv_contactor_image);
			holder.vDivider = convertView.findViewById(R.id.v_contactor_divider);
			holder.rlContactorListItem = (RelativeLayout) convertView
					.findViewById(R.id.rl_contactor_list_item);
			holder.ivContactorSelectMore = (ImageView) convertView
					.findViewById(R.id.iv_contactor_select_more);
			// Stored as the tag so a recycled view returns its holder without new lookups.
			convertView.setTag(holder);
		} else {
			holder = (ContactorChooserAdapterViewHolder) convertView.getTag();
		}

		// Same order rule as in ContactorAdapter: reset must run first. An exception in any step
		// is caught and ignored, and the later steps for that row do not run.
		try {

			resetControls(holder, convertView);
			setCalalog(holder, convertView, position, mContent);
			setBackgoundColor(holder, convertView, mContent);
			setName(holder, convertView, mContent);
			setContactorImage(holder, convertView, mContent);
			setContactorSelector(holder, convertView, mContent);
		} catch (Exception e) {

		}

		return convertView;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// -1 stands for missing sort letters and maps to no row.
		if (sectionIndex == -1) {
			return -1;
		}
		try {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = ((SortModel) list.get(i)).getSortLetters();
				if (sortStr != null && !sortStr.equals("")) {
					char firstChar = sortStr.toUpperCase().charAt(0);
					// Matches the upper-cased first letter's code against the section; e.g. 'C'
					// matches 67, returning the first such row.
					if (firstChar == sectionIndex) {
						return i;
					}
				}
			}
		} catch (Exception e) {
			return -1;
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		try {
			// The raw code of the first sort letter, or -1 for null or empty letters and for any
			// exception.
			return ((SortModel) list.get(position)).getSortLetters() != null
					&& !((SortModel) list.get(position)).getSortLetters().equals("") ? ((SortModel) list
					.get(position)).getSortLetters().charAt(0) : -1;
		} catch (Exception e) {
			return -1;
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Swaps the list reference and redraws; type is left unchanged.
	 */
	public void updateListView(List list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

}
