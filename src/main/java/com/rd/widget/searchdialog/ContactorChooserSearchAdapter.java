/*
 * Shows name-search results as rows with an avatar, a name with the search text marked in red, and
 * a check mark, and lets the user tick or untick people for the contact chooser. The adapter keeps
 * its own ArrayList holding the caller's items, so the dialog can clear and refill its list for
 * the next search without emptying rows already shown. A row tap changes the selection in the
 * shared AppContextAttach lists (getSortModels holds models, getPersons holds ids). It then posts
 * a message to ContactorChooserActivity.selectorHandler and redraws itself. An avatar tap opens
 * MyPageActivity for that person.
 */
package com.rd.widget.searchdialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletor.core.LoginUtil;
import com.norletor.ui.common.CircleImageView;
import com.norletor.ui.sns.MyPageActivity;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttach;
import com.rd.widget.contactor.ContactorChooserActivity;
import com.rd.widget.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.List;

public class ContactorChooserSearchAdapter extends BaseAdapter
{
	/**
	 * Holds SortModel items. The constructor always sets it, but getCount still returns 0 for
	 * null.
	 */
	private List list = null;
	Activity mContext;
	private AppContext appContext;
	/**
	 * Used exactly as typed, both to find and to wrap the match in getView.
	 */
	private String filter;
	
	/**
	 * The cast throws ClassCastException if the activity's application is not an AppContext.
	 */
	public ContactorChooserSearchAdapter(Activity mContext,List list, String filter) {
		this.mContext = mContext;
		appContext = (AppContext) mContext.getApplication();
		this.list = new ArrayList();
		this.list.addAll(list);
		this.filter = filter;
	}

    /**
     * Nothing is sent while the static selectorHandler is null. Otherwise it posts what=101 with
     * an empty string as obj.
     */
    final void noticeRefresh() {
        if (ContactorChooserActivity.selectorHandler != null) {
            Message msg = new Message();
            msg.what = 101;
            msg.obj = "";
            ContactorChooserActivity.selectorHandler.sendMessage(msg);
        }
    }
	
	public int getCount() {
		return this.list == null ? 0 : this.list.size();
	}
	
	public Object getItem(int position) {
		return list.get(position);
	}
	
	public long getItemId(int position) {
		// The id is only the row position, so it does not follow a person from one search to the
		// next.
		return position;
	}

	/**
	 * Rows are recycled: a new view is inflated only when none is passed in, and the ViewHolder
	 * kept in its tag saves repeated findViewById calls.
	 */
	public View getView(int position, View view, ViewGroup parent) {
    final SortModel model = (SortModel) list.get(position);
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.add_fri_contact_item, null);
			holder.ivIcon = (CircleImageView) view.findViewById(R.id.iv_add_fri_contact_icon);
			holder.tvName = (TextView) view.findViewById(R.id.tv_add_fri_contact_name);
			holder.divider = view.findViewById(R.id.divider_add_contact);
			holder.iv_check = (ImageView)view.findViewById(R.id.iv_check);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
        // A recycled row may carry any earlier state, so visibility and listeners are set again on
        // every call.
        holder.ivIcon.setVisibility(View.VISIBLE);
        holder.tvName.setVisibility(View.VISIBLE);
        // Keeps the check mark from taking the click itself, so a tap on it goes to the row
        // listener that toggles selection.
        holder.iv_check.setClickable(false);
        // The avatar URL is built from the model id, with head_default passed as the default image
        // resource.
        ImageLoaderManager.getInstance().displayWithLoading(
                ToastUtil.getAvatarUrl(model.getId()),
                holder.ivIcon, 
                R.drawable.head_default);
		// The filter is matched as plain text. If highlighting throws, the catch
		// shows the plain name without highlight. For example, name "张三" with filter "三" becomes
		// 张<font color="red">三</font>.
		try {
			holder.tvName.setText(Html.fromHtml(model.getName().replace(this.filter, "<font color=\"red\">"+this.filter+"</font>")));
		} catch (Exception e) {
			holder.tvName.setText(Html.fromHtml(model.getName()));
		}

		//已勾选、已加入的人员或群成员都显示为勾选状态
	    if (!"true".equals(model.getSelectedStatus())
                && !AppContextAttach.getInstance().getPersons().contains(
                model.getId())
                && !AppContextAttach.getInstance().getQunMembers().contains(
                model.getId())) {
            //如果之前没勾选
            holder.iv_check
                    .setBackgroundResource(R.drawable.contacts_tag);
        } else {
            //如果之前勾选的
            holder.iv_check
                    .setBackgroundResource(R.drawable.contacts_tag_select_green);
        }
        // A new listener is made for each bind, so it always refers to this position's model.
        holder.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        MyPageActivity.class);
                intent.putExtra("uid", model.getId());
                intent.putExtra("userName", model.getName());
                mContext.startActivity(intent);
            }
        });
        // Model ids are compared with the logged-in uid in upper case, so a tap does nothing on
        // your own row or on a group member.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContextAttach
                        .getInstance().getQunMembers().contains(model.getId()) || 
                        LoginUtil.getLoginUid2().toUpperCase().equals(model.getId())) {
                    //如果是群成员或自己，不提供勾选动作
                } else {
                    // Unticking removes the model object from getSortModels by equals and its id
                    // from getPersons.
                    if ("true".equals(model.getSelectedStatus())) {
                        //如果之前勾选的，现在取消勾选
                        AppContextAttach.getInstance()
                                .getSortModels().remove(model);
                        AppContextAttach.getInstance()
                                .getPersons().remove(model.getId());
                        model.setSelectedStatus("false");
                    } else {
                        //如果之前没勾选的
                        //如果已经加入则从已有列表中删除
                        if (AppContextAttach.getInstance()
                                .getPersons().contains(model.getId())) {
                            //从已经选择的人员中查找位置
                            int i = 0;
                            // Looks up the position by id, not by object, because search rows are
                            // new SortModel objects and are not the ones stored earlier. For
                            // example, with three stored models and no match, the loop ends at
                            // i=3, which is then set to -1.
                            for (i = 0; i < AppContextAttach
                                    .getInstance().getSortModels().size(); i++) {
                                if (model.getId().equals(
                                        ((SortModel) AppContextAttach
                                                .getInstance().getSortModels().get(i)).getId())) {
                                    break;
                                }
                            }
                            //未找到时不删除任何对象
                            if (i >= AppContextAttach
                                    .getInstance().getSortModels().size()) {
                                i = -1;
                            }
                            //从持久化的列表中删除已经加入的人员
                            AppContextAttach.getInstance()
                                    .getPersons().remove(model.getId());
                            // Guards remove(i) when no matching entry was found.
                            if (i >= 0 && i < AppContextAttach
                                    .getInstance().getSortModels().size()) {
                                //从临时保存的列表删除这个对象
                                AppContextAttach.getInstance()
                                        .getSortModels().remove(i);
                            }
                            // The model ends up unticked whether it was stored earlier or only
                            // listed in getPersons.
                            model.setSelectedStatus("false");
                        } else {
                            //如果不是，则加入
                            model.setSelectedStatus("true");
                            // A new choice goes only into getSortModels. getPersons is not changed
                            // here.
                            AppContextAttach
                                    .getInstance().getSortModels().add(model);
                        }
                    }
                    // The chooser is told first, then this list redraws so the check marks follow
                    // the new status.
                    noticeRefresh();
                    // 重新设置UI
                    notifyDataSetChanged();
                }
            }
        });
		return view;
	}

    /**
     * Caches one row's child views. It is stored in the row's tag.
     */
    static final class ViewHolder {
        ImageView iv_check;
        CircleImageView ivIcon;
        TextView tvName;
        View divider;
    }

    public static final int MAX_SHOW_SIZE = 3;

    public interface SearchAdaptrMoreClick {

        public void moreClick(int position, String type, int pageNumber,
                int groupMsgCount);
    }
}
