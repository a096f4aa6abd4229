/*
 * Renders group members as grid cells, reusing each cell's views through a holder stored in the
 * view tag. Two placeholder uid values mark an add cell and a remove cell, which get fixed icons
 * and blank names. Every other member gets its name and an avatar loaded by uid, with a default
 * image. A type of "display" hides the delete mark on all cells, while any other type shows it
 * only on real members.
 */
package com.rd.widget.contactor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletor.ui.common.CircleImageView;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.base.AppContext;

import java.util.List;

public class QunInfoAdapter extends BaseAdapter {

	// 填充数据的list
	private List qundata;
	// 填充布局
	private LayoutInflater mInflater;
	// 上下文
	private AppContext appContext;
	// 当前适配器的显示还是管理类型
	private String type;

	// 构造器
	public QunInfoAdapter(AppContext appContext, List data, String type) {
		this.mInflater = LayoutInflater.from(appContext);
		this.qundata = data;
		this.type = type;
		this.appContext = appContext;
	}

	@Override
	public int getCount() {
		// A null list reports zero cells.
		return qundata == null ? 0 : qundata.size();

	}

	@Override
	public Object getItem(int position) {

		return qundata.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids follow list order and are not stable across
		// changes to the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.qun_user_info_grid_item, null);

			viewholder.tv_qun_member_name = (TextView) convertView
					.findViewById(R.id.tv_qun_member_name);

			viewholder.iv_qun_member_head = (CircleImageView) convertView
					.findViewById(R.id.iv_qun_member_head);

			viewholder.iv_qun_name_delete_flag = (ImageView) convertView
					.findViewById(R.id.iv_qun_name_delete_flag);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// type is dereferenced directly, so it must not be null; any value other than "display"
		// selects the manage branch.
		if ((type).equals("display")) {
			viewholder.iv_qun_name_delete_flag.setVisibility(View.GONE);// 删除图片标
			// The uid is compared with the upper-cased literal, so a placeholder must carry
			// exactly that upper-case form to be drawn as the add cell.
			if (((QunMember) qundata
					.get(position)).getUid()
					.equals("qun_add".toUpperCase())) {
				viewholder.tv_qun_member_name.setText(" ");
				viewholder.iv_qun_member_head.setBackgroundResource(R.drawable.account_adds);
				// Clearing the image matters because a reused cell may still hold a member's
				// avatar; the icon is drawn as the background instead.
				viewholder.iv_qun_member_head.setImageDrawable(null);
			}
			else {
				if(((QunMember) qundata
						.get(position)).getUid()
						.equals("qun_sub".toUpperCase())) {
					viewholder.tv_qun_member_name.setText(" ");
					viewholder.iv_qun_member_head.setBackgroundResource(R.drawable.account_subs);
					viewholder.iv_qun_member_head.setImageDrawable(null);
				}else{
					// Resetting the background removes an add or remove icon left on a reused cell
					// before the avatar is loaded.
					viewholder.iv_qun_member_head.setBackgroundResource(0);
					viewholder.iv_qun_member_head
							.setVisibility(View.VISIBLE);
					viewholder.tv_qun_member_name.setText(((QunMember) qundata
							.get(position)).getName());
					ImageLoaderManager.getInstance()
							.displayWithLoading(
									ToastUtil
											.getAvatarUrl((
													((QunMember) qundata
															.get(position)).getUid())),
									viewholder.iv_qun_member_head,
									R.drawable.qun_people);
				}
			}
		} else {
			if (((QunMember) qundata
					.get(position)).getUid()
					.equals("qun_add".toUpperCase())) {
				// The delete mark is set on every cell rather than once, because a recycled cell
				// may have shown it for a real member.
				viewholder.iv_qun_name_delete_flag.setVisibility(View.GONE);// 删除图片标
				viewholder.tv_qun_member_name.setText(" ");
				viewholder.iv_qun_member_head.setBackgroundResource(R.drawable.account_adds);
				viewholder.iv_qun_member_head.setImageDrawable(null);
			}
			else {
				if(((QunMember) qundata
						.get(position)).getUid()
						.equals("qun_sub".toUpperCase())) {
					viewholder.iv_qun_name_delete_flag.setVisibility(View.GONE);// 删除图片标
					viewholder.tv_qun_member_name.setText(" ");
					viewholder.iv_qun_member_head.setBackgroundResource(R.drawable.account_subs);
					viewholder.iv_qun_member_head.setImageDrawable(null);
				}else{
					viewholder.iv_qun_name_delete_flag.setVisibility(View.VISIBLE);
					viewholder.iv_qun_member_head.setBackgroundResource(0);
					viewholder.iv_qun_member_head
							.setVisibility(View.VISIBLE);
					viewholder.tv_qun_member_name.setText(((QunMember) qundata
							.get(position)).getName());
					ImageLoaderManager.getInstance()
							.displayWithLoading(
									ToastUtil
											.getAvatarUrl((
													((QunMember) qundata
															.get(position)).getUid())),
									viewholder.iv_qun_member_head,
									R.drawable.qun_people);
				}
			}

		}
		return convertView;
	}

	class ViewHolder {
		// 填充的控件
		TextView tv_qun_member_name;
		CircleImageView iv_qun_member_head;
		ImageView iv_qun_name_delete_flag;
	}
}
