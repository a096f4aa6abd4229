/*
 * Lists a group's owner and administrators, each with an avatar loaded by uid, a name and a role
 * label that depends only on position. Rows reuse their views through a holder in the view tag.
 * The caller must order the members with the owner first.
 */
package com.rd.widget.contactor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norletor.ui.common.CircleImageView;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.base.AppContext;

import java.util.List;

public class QunMasterAdapter extends BaseAdapter {
    // 上下文
    private AppContext appContext;
    // 填充布局
    private LayoutInflater mInflater;

    private List members;
    /**
     * Overwritten on each getView call; it holds no state between rows.
     */
    private ViewHolder viewholder;

    // 构造器
    public QunMasterAdapter(AppContext appContext, List members) {
	this.appContext = appContext;
	this.members = members;
	this.mInflater = LayoutInflater.from(appContext);
    }

    @Override
    public int getCount() {

	return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
	return members.get(position);
    }

    @Override
    public long getItemId(int position) {
	// Position is returned as the id, so ids follow the list order.
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	viewholder = new ViewHolder();
	if (convertView == null) {
	    convertView = mInflater.inflate(R.layout.qun_master_catagory, null);
	    viewholder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
	    viewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
	    viewholder.tv_auth = (TextView) convertView.findViewById(R.id.tv_auth);
	    convertView.setTag(viewholder);
	}else{

	    viewholder = (ViewHolder) convertView.getTag();
	}

	// Every item is cast to QunMember, so the list must hold only QunMember objects.
	ImageLoaderManager.getInstance().displayWithLoading(
		ToastUtil.getAvatarUrl(((QunMember) members.get(position)).getUid()),
		viewholder.iv_head, R.drawable.qun_people);
	// The name and both label branches are set on every call, so a recycled row never keeps the
	// previous member's text.
	viewholder.tv_name.setText(((QunMember) members.get(position)).getName());
	// The first member is the group owner, the rest are administrators
	if (position == 0) {
	    viewholder.tv_auth.setText("(群主)");
	} else {
	    viewholder.tv_auth.setText("(管理员)");
	}
	return convertView;
    }

    public class ViewHolder {
	CircleImageView iv_head;
	TextView tv_name;
	TextView tv_auth;
    }
}
