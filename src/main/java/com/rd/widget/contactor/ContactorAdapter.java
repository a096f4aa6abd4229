/*
 * Binds a list of SortModel rows to contact list items and supports jumping to a letter group
 * through SectionIndexer. getView inflates or recycles a row and caches its child views in a
 * ContactorAdapterViewHolder. It then runs a fixed chain of setters: reset, letter header,
 * padding, name, avatar, labels and selection icon. Four fixed menu rows, recognised by ids from
 * ContactorView, get menu styling, no divider and no selection icon, and every other row is
 * treated as a contact. The type field switches between plain browsing ("NORMAL") and a mode that
 * shows selection icons, and the update methods swap the list or the type and redraw.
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
import com.rd.base.AppContext;
import com.rd.common.DensityUtil;
import com.rd.common.LogUtil;
import com.rd.widget.sortlistview.SortModel;

import java.util.List;

/**
 * 
 * ClassName: ContactorAdapter.java <br>
 * Function: 好友列表Adapter(可用于好友选择). <br>
 * 
 */
public class ContactorAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Rows to show. Each element is cast to SortModel wherever it is read, so any other element
	 * type throws when that row is bound or indexed. A null list counts as zero rows in getCount,
	 * and the whole list is replaced by update and updateListView.
	 */
	public List list = null;

	/**
	 * Also used to inflate rows and to turn dp padding values into pixels.
	 */
	private AppContext mContext;// 上下文信息

	/**
	 * Compared with "NORMAL" in setContactorSelector: that value hides the selection icons and
	 * clears selections, and any other value, null included, shows them.
	 */
	public String type;// 响应策略

	/**
	 * 
	 * 初始化
	 * 
	 * @param mContext
	 *            上下文
	 * @param list
	 *            列表数据
	 * @param type
	 *            响应策略
	 */
	public ContactorAdapter(AppContext mContext, List list, String type) {
		super();
		this.mContext = mContext;
		// The reference is stored as given, so changes the caller makes to the same list appear
		// after the next notifyDataSetChanged.
		this.list = list;
		this.type = type;
	}

	/**
	 * 
	 * getAlpha:(Method:获取字符串的大写首字母，不是字母则返回#). <br>
	 * 
	 * @param str
	 *            字符串内容
	 */
	private String getAlpha(String str) {
		try {
			// Trims the string, takes its first character and upper-cases it; e.g. " bob" gives
			// "B" and "9x" gives "#". A null or empty string throws inside the try and also yields
			// "#".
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
	 * resetControls:(Method:通过ViewHolder，重置项元素的数据). <br>
	 * 
	 * @param holder
	 *            item类
	 * @param view
	 *            当前item实例
	 */
	private void resetControls(ContactorAdapterViewHolder holder, View view) {
		// Rows are recycled, so every view that a later setter only turns on is first hidden or
		// cleared here. Without this, a header, label, flag or icon from the row last bound to
		// this view would stay visible.
		holder.tvName.setText("");
		holder.tvCatalog.setText("");
		holder.tvCatalog.setVisibility(View.GONE);
		holder.ivSelectedIcon.setVisibility(View.GONE);
		holder.ivImage.setVisibility(View.GONE);
		holder.ivContactorSelectMore.setVisibility(View.GONE);
		holder.tvMenuName.setVisibility(View.GONE);
		holder.tvMiddle.setVisibility(View.GONE);
		holder.vDeviderWork.setVisibility(View.GONE);
		holder.tvWork.setVisibility(View.GONE);
		holder.tvLabel_1.setVisibility(View.GONE);
		holder.tvLabel_2.setVisibility(View.GONE);
		holder.tvLabel_3.setVisibility(View.GONE);
		holder.ivFlagV.setVisibility(View.GONE);
	}


	/**
	 * 
	 * setBackgoundColor:(Method:设置分隔线和项的内边距). <br>
	 * 
	 * @param holder
	 *            item类
	 * @param view
	 *            当前item实例
	 * @param mContent
	 *            数据内容
	 */
	private void setBackgoundColor(ContactorAdapterViewHolder holder, View view, SortModel mContent) {
		// The four menu rows hide the divider and use tight padding: 1dp left, top and bottom and
		// 5dp right. Contact rows show the divider and use 5dp on both sides and 8dp at top and
		// bottom.
		if (ContactorView.MY_CARD_ITEM_ID.equals(mContent.getId())) {
			holder.vDivider.setVisibility(View.GONE);
			holder.rlContactorListItem.setPadding(DensityUtil.dp2px(mContext, 1.0F),
					DensityUtil.dp2px(mContext, 1.0F), DensityUtil.dp2px(mContext, 5.0F),
					DensityUtil.dp2px(mContext, 1.0F));
		} else if (ContactorView.MY_GROUPS_ITEM_ID.equals(mContent.getId())) {
			holder.vDivider.setVisibility(View.GONE);
			holder.rlContactorListItem.setPadding(DensityUtil.dp2px(mContext, 1.0F),
					DensityUtil.dp2px(mContext, 1.0F), DensityUtil.dp2px(mContext, 5.0F),
					DensityUtil.dp2px(mContext, 1.0F));

		} else if (ContactorView.GROUPS_ITEM_ID.equals(mContent.getId())) {
			holder.vDivider.setVisibility(View.GONE);
			holder.rlContactorListItem.setPadding(DensityUtil.dp2px(mContext, 1.0F),
					DensityUtil.dp2px(mContext, 1.0F), DensityUtil.dp2px(mContext, 5.0F),
					DensityUtil.dp2px(mContext, 1.0F));

		} else if (ContactorView.NEW_CONTACTOR_ITEM_ID.equals(mContent.getId())) {
			holder.vDivider.setVisibility(View.GONE);
			holder.rlContactorListItem.setPadding(DensityUtil.dp2px(mContext, 1.0F),
					DensityUtil.dp2px(mContext, 1.0F), DensityUtil.dp2px(mContext, 5.0F),
					DensityUtil.dp2px(mContext, 1.0F));

		} else {
			holder.vDivider.setVisibility(View.VISIBLE);
			holder.rlContactorListItem.setPadding(DensityUtil.dp2px(mContext, 5.0F),
					DensityUtil.dp2px(mContext, 8.0F), DensityUtil.dp2px(mContext, 5.0F),
					DensityUtil.dp2px(mContext, 8.0F));
		}
	}

	/**
	 * 
	 * setCalalog:(Method:设置拼音导航栏，导航文字显示). <br>
	 * 
	 * @param holder
	 *            item类
	 * @param view
	 *            当前item实例
	 * @param position
	 *            当前位置
	 * @param mContent
	 *            数据内容
	 */
	private void setCalalog(ContactorAdapterViewHolder holder, View view, int position,
			SortModel mContent) {
		// The section is the character code of the row's first sort letter; e.g. "B" gives 66.
		// getPositionForSection(66) returns the first row whose upper-cased first letter is 'B',
		// so only that row of the B group gets the header.
		int section = getSectionForPosition(position);
		// Position 0 always gets a header, even when its sort letters are empty and its section is
		// -1.
		if (position == 0 || position == getPositionForSection(section)) {
			holder.tvCatalog.setText(mContent.getSortLetters());
			holder.tvCatalog.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 
	 * setContactorImage:(Method:显示好友头像阿或者圈子头像). <br>
	 * 
	 * @param holder
	 *            item类
	 * @param view
	 *            当前item实例
	 * @param mContent
	 *            数据内容
	 */
	private void setContactorImage(ContactorAdapterViewHolder holder, View view, SortModel mContent) {

		String source = mContent.getName();

		// 判断名字是否为空，不为空则拿到名字最后一个字
		if (source != null && !source.equals("")) {
			source = String.valueOf(source.charAt(source.length() - 1));
			holder.tvCircleName.setText(source);
			// The background resource is fetched from HeadTextBgProvider on every bind.
			holder.tvCircleName.setBackgroundResource(HeadTextBgProvider.getTextBg());
		}
		// Menu rows load a head URL built from their fixed id and use a menu icon as the loading
		// image. Contact rows build the URL from the contact id.
		if (ContactorView.GROUPS_ITEM_ID.equals(mContent.getId())) {
			holder.ivImage.setVisibility(View.VISIBLE);
			ImageLoaderManager.getInstance().displayWithLoading(
					ToastUtil.getHeadUrl(mContent.getId()),
					holder.ivImage, R.drawable.contactor_contactor_group);
		} else if (ContactorView.MY_GROUPS_ITEM_ID.equals(mContent.getId())) {
			holder.ivImage.setVisibility(View.VISIBLE);
			ImageLoaderManager.getInstance().displayWithLoading(
					ToastUtil.getHeadUrl(mContent.getId()),
					holder.ivImage, R.drawable.conversation_xq_jingyinzhong);

		} else if (ContactorView.MY_CARD_ITEM_ID.equals(mContent.getId())) {
			holder.ivImage.setVisibility(View.VISIBLE);
			ImageLoaderManager.getInstance().displayWithLoading(
					ToastUtil.getHeadUrl(mContent.getId()),
					holder.ivImage, R.drawable.contactor_contactor_card);
		} else if (ContactorView.NEW_CONTACTOR_ITEM_ID.equals(mContent.getId())) {
			holder.ivImage.setVisibility(View.VISIBLE);
			ImageLoaderManager.getInstance().displayWithLoading(
					ToastUtil.getHeadUrl(mContent.getId()),
					holder.ivImage, R.drawable.contactor_my_icons_ico_tongxunlu_qunjia);
		} else {
			holder.ivImage.setVisibility(View.VISIBLE);
			// 如果是女的，显示女的缺成图
			if ("女".equals(mContent.getSex())) {
				ImageLoaderManager.getInstance().displayWithLoading(
						ToastUtil.getHeadUrl(mContent.getId()),
						holder.ivImage, R.drawable.contactor_female);

			} else {
				ImageLoaderManager.getInstance().displayWithLoading(
						ToastUtil.getHeadUrl(mContent.getId()),
						holder.ivImage, R.drawable.contactor_female);
			}
		}

	}

	/**
	 * Menu rows, and contacts whose label has at most one character, hide all three label views. A
	 * label with a comma is split and its first three parts at most are written into tvLabel_1 to
	 * tvLabel_3. For example, "a,b,c,d" fills a, b and c and drops d, while "x," splits into the
	 * single part "x". A label longer than one character but with no comma also hides them all.
	 */
	private void setContactorLabel(ContactorAdapterViewHolder holder, View view, SortModel mContent) {
		if (ContactorView.MY_CARD_ITEM_ID.equals(mContent.getId())) {
			setLabelGone(holder);
		} else if (ContactorView.MY_GROUPS_ITEM_ID.equals(mContent.getId())) {
			setLabelGone(holder);
		} else if (ContactorView.GROUPS_ITEM_ID.equals(mContent.getId())) {
			setLabelGone(holder);
		} else if (ContactorView.NEW_CONTACTOR_ITEM_ID.equals(mContent.getId())) {
			setLabelGone(holder);
		} else if (mContent.getLabel().length() > 1) {
			// 如果包含逗号，则按照逗号分隔填入标签，标签保持隐藏
			if (mContent.getLabel().contains(",")) {
				String[] labels = mContent.getLabel().split(",");
				if (labels.length == 1) {
					holder.tvLabel_1.setText(labels[0]);
					holder.tvLabel_1.setVisibility(View.GONE);
					holder.tvLabel_2.setVisibility(View.GONE);
					holder.tvLabel_3.setVisibility(View.GONE);
				} else if (labels.length == 2) {
					holder.tvLabel_1.setText(labels[0]);
					holder.tvLabel_2.setText(labels[1]);
					holder.tvLabel_1.setVisibility(View.GONE);
					holder.tvLabel_2.setVisibility(View.GONE);
					holder.tvLabel_3.setVisibility(View.GONE);
				} else {
					holder.tvLabel_1.setText(labels[0]);
					holder.tvLabel_2.setText(labels[1]);
					holder.tvLabel_3.setText(labels[2]);
					holder.tvLabel_1.setVisibility(View.GONE);
					holder.tvLabel_2.setVisibility(View.GONE);
					holder.tvLabel_3.setVisibility(View.GONE);
				}
			} else {
				setLabelGone(holder);
			}
		} else {
			setLabelGone(holder);
		}
	}

	/**
	 * Menu rows never show the icon. In NORMAL mode the icon is hidden and a "selector" status on
	 * the model is written back to "normal", so the model itself is changed for each row as it is
	 * bound. In any other mode the status "normal" picks the unselected drawable and any other
	 * status, null included, picks the selected one.
	 */
	private void setContactorSelector(ContactorAdapterViewHolder holder, View view,
			SortModel mContent) {
		// 设置多选按钮
		if (ContactorView.MY_CARD_ITEM_ID.equals(mContent.getId())) {
			holder.ivSelectedIcon.setVisibility(View.GONE);
		} else if (ContactorView.MY_GROUPS_ITEM_ID.equals(mContent.getId())) {
			holder.ivSelectedIcon.setVisibility(View.GONE);
		} else if (ContactorView.GROUPS_ITEM_ID.equals(mContent.getId())) {
			holder.ivSelectedIcon.setVisibility(View.GONE);
		} else if (ContactorView.NEW_CONTACTOR_ITEM_ID.equals(mContent.getId())) {
			holder.ivSelectedIcon.setVisibility(View.GONE);
		} else if ("NORMAL".equals(type)) {
			holder.ivSelectedIcon.setVisibility(View.GONE);
			if ("selector".equals(mContent.getSelectedStatus())) {
				mContent.setSelectedStatus("normal");
			}
		} else {
			if ("normal".equals(mContent.getSelectedStatus())) {
				holder.ivSelectedIcon.setBackgroundResource(R.drawable.selector_edittext_input_icon_bad);
			} else {
				holder.ivSelectedIcon.setBackgroundResource(R.drawable.edittext_input_icon_good);
			}
			holder.ivSelectedIcon.setVisibility(View.VISIBLE);
		}
	}

	private void setLabelGone(ContactorAdapterViewHolder holder) {
		holder.tvLabel_1.setVisibility(View.GONE);
		holder.tvLabel_2.setVisibility(View.GONE);
		holder.tvLabel_3.setVisibility(View.GONE);
	}

	/**
	 * Menu rows put their name in tvMenuName and hide tvName. Contacts use tvName and show ivFlagV
	 * only when their status is exactly "NORMAL".
	 */
	private void setName(ContactorAdapterViewHolder holder, View view, SortModel mContent) {
		if (ContactorView.GROUPS_ITEM_ID.equals(mContent.getId())) {
			holder.tvMenuName.setText(mContent.getName());
			holder.tvMenuName.setVisibility(View.VISIBLE);
			holder.tvName.setVisibility(View.GONE);
		} else if (ContactorView.MY_GROUPS_ITEM_ID.equals(mContent.getId())) {
			holder.tvMenuName.setText(mContent.getName());
			holder.tvMenuName.setVisibility(View.VISIBLE);
			holder.tvName.setVisibility(View.GONE);
		} else if (ContactorView.MY_CARD_ITEM_ID.equals(mContent.getId())) {
			holder.tvMenuName.setText(mContent.getName());
			holder.tvMenuName.setVisibility(View.VISIBLE);
			holder.tvName.setVisibility(View.GONE);
		} else if (ContactorView.NEW_CONTACTOR_ITEM_ID.equals(mContent.getId())) {
			holder.tvMenuName.setText(mContent.getName());
			holder.tvMenuName.setVisibility(View.VISIBLE);
			holder.tvName.setVisibility(View.GONE);
		} else {
			holder.tvName.setText(mContent.getName());
			holder.tvMenuName.setVisibility(View.GONE);
			holder.tvName.setVisibility(View.VISIBLE);
			if("NORMAL".equals(mContent.getStatus())){
				holder.ivFlagV.setVisibility(View.VISIBLE);
			}else{
				holder.ivFlagV.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getCount() {
		return this.list == null ? 0 : this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow row order rather than the contact.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read before the try block, so a bad position or a non-SortModel element throws from
		// getView itself.
		SortModel mContent = (SortModel) list.get(position);
		ContactorAdapterViewHolder holder;
		if (convertView == null) {
			holder = new ContactorAdapterViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_contactor_item,
					null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvCatalog = (TextView) convertView.findViewById(R.id.tvCatalog);
			holder.ivSelectedIcon = (ImageView) convertView
					.findViewById(R.id.iv_contactor_select_icon);
			holder.ivImage = (CircleImageView) convertView.findViewById(R.id.iv_contactor_image);
			holder.tvCircleName = (TextView) convertView.findViewById(R.id.tv_circle_name);
			holder.vDivider = convertView.findViewById(R.id.v_contactor_divider);
			holder.rlContactorListItem = (RelativeLayout) convertView
					.findViewById(R.id.rl_contactor_list_item);
			holder.ivContactorSelectMore = (ImageView) convertView
					.findViewById(R.id.iv_contactor_select_more);
			holder.tvLabel_1 = (TextView) convertView.findViewById(R.id.contactor_list_item_label_1);
			holder.tvLabel_2 = (TextView) convertView.findViewById(R.id.contactor_list_item_label_2);
			holder.tvLabel_3 = (TextView) convertView.findViewById(R.id.contactor_list_item_label_3);
			holder.tvMenuName = (TextView) convertView
					.findViewById(R.id.activity_contactor_list_item_menu_name);
			holder.tvMiddle = (TextView) convertView.findViewById(R.id.contactor_list_item_middle);
			holder.vDeviderWork = convertView.findViewById(R.id.activity_contactor_list_item_menu_devider);
			holder.tvWork = (TextView) convertView.findViewById(R.id.contactor_list_item_work);
			holder.ivFlagV = (ImageView) convertView.findViewById(R.id.iv_flag_v);
			// Stored as the tag so a recycled convertView hands back its already found children
			// without new findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (ContactorAdapterViewHolder) convertView.getTag();
		}

		// The order matters: resetControls must run first, because the later steps only switch
		// views on. All steps share one try, so an exception in any step is logged and skips the
		// steps after it, leaving those views in their reset state.
		try {
			resetControls(holder, convertView);
			setCalalog(holder, convertView, position, mContent);
			setBackgoundColor(holder, convertView, mContent);
			setName(holder, convertView, mContent);
			setContactorImage(holder, convertView, mContent);
			setContactorLabel(holder, convertView, mContent);
			setContactorSelector(holder, convertView, mContent);
		} catch (Exception e) {
			LogUtil.logException(e);
		}

		return convertView;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// -1 is what getSectionForPosition returns for missing sort letters, and it maps to no
		// row.
		if (sectionIndex == -1) {
			return -1;
		}
		try {
			// Linear scan on each call; setCalalog calls this for every bound row, so binding time
			// grows with the length of the list.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = ((SortModel) list.get(i)).getSortLetters();
				if (sortStr != null && !sortStr.equals("")) {
					char firstChar = sortStr.toUpperCase().charAt(0);
					// Compares a character code with the section index; e.g. 'B' is 66. A match
					// returns the first such row, which is where its header belongs.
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
			// Returns the raw code of the first sort letter, without upper-casing, or -1 for null
			// or empty letters and for any exception, such as a position out of range.
			return ((SortModel) list.get(position)).getSortLetters() != null
					&& !((SortModel) list.get(position)).getSortLetters().equals("") ? ((SortModel) list
					.get(position)).getSortLetters().charAt(0) : -1;
		} catch (Exception e) {
			return -1;
		}
	}

	@Override
	public Object[] getSections() {
		// No section objects are given; sections exist only as the character codes used by the two
		// methods above.
		return null;
	}

	/**
	 * Replaces both the list and the mode and redraws in one call.
	 */
	public void update(List list, String type) {
		this.list = list;
		this.type = type;
		this.notifyDataSetChanged();
	}

	/**
	 * Swaps only the list reference; the mode stays as it was.
	 */
	public void updateListView(List list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Redraws so every visible row re-runs setContactorSelector under the new mode.
	 */
	public void updateType(String type) {
		this.type = type;
		this.notifyDataSetChanged();
	}

}
