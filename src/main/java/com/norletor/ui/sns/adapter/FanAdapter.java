/*
 * Backs a list of UserSummary rows, each showing a name, a signature, an avatar and an optional
 * follow checkbox tied to the item's active flag. Ticking or unticking the checkbox writes active
 * back to the item and toasts the change; getUnSelectedId later gathers the uids of every inactive
 * item into a comma-separated string. Tapping a row opens MyPageActivity for that user and marks
 * users who are not contacts.
 */
package com.norletor.ui.sns.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norletor.core.api.UserSummary;
import com.norletor.ui.common.CircleImageView;
import com.norletor.ui.sns.MyPageActivity;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.base.AppContext;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.widget.contactor.Contactor;

import java.util.ArrayList;
import java.util.List;

public class FanAdapter extends BaseAdapter {

    /**
     * Holds UserSummary objects only; getView and getUnSelectedId cast each element, so any other
     * type throws ClassCastException.
     */
    List list = new ArrayList();
    AppContext appContext;
    LayoutInflater inflater;
    boolean showCheckBox = true;

    public FanAdapter() {
        // Uses the application context for inflating and for starting activities, which is why the
        // row click adds FLAG_ACTIVITY_NEW_TASK.
        appContext = AppContext.getAppContext();
        this.inflater = LayoutInflater.from(appContext);
    }

    /**
     * Recreates the list if it has been nulled, so add, addList and clean never dereference null.
     */
    private void initList(){
        if (list == null){
            list = new ArrayList();
        }
    }

    public void add(UserSummary u){
        initList();
        list.add(u);
        notifyDataSetChanged();
    }

    /**
     * Appends every element of the given list, then refreshes the view once.
     */
    public void addList(List adapter) {
        initList();
        list.addAll(adapter);
        notifyDataSetChanged();
    }

    public void clean() {
        initList();
        list.clear();
        notifyDataSetChanged();
    }

    public void remove() {

    }

    /**
     * Notifies only on a real change, so repeated calls with the same value cause no redraw.
     */
    public void showCheckBox(boolean isShow) {
        if (showCheckBox != isShow) {
            showCheckBox = isShow;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends uid plus "," for each inactive item, then cuts at the last comma; uids 7 inactive, 9
     * active, 12 inactive give "7,12," and then "7,12". When nothing is inactive the result stays
     * empty and the trim is skipped.
     */
    public String getUnSelectedId(){
        String result = "";
        if (list != null) {

            UserSummary fi = null;
            for (Object o : list) {
                fi = (UserSummary) o;
                if (!fi.active){
                    result += fi.getUid()+",";
                }
            }
        }
        if (!CommonUtils.isBlank(result)){
            result = result.substring(0,result.lastIndexOf(","));
        }
        return result;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Standard holder reuse: views are looked up once per inflated row and stored in its tag.
        HoldView holder = null;
        if (convertView == null) {
            holder = new HoldView();
            ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.fanterhome_last_item, null);

            holder.cb = (CheckBox) vg.findViewById(R.id.fan_end_checkbox);
            holder.civ = (CircleImageView) vg.findViewById(R.id.common_head_img);
            holder.nameTV = (TextView) vg.findViewById(R.id.common_name_tv);
            holder.singlTV = (TextView) vg.findViewById(R.id.fan_node_singl_des);

            vg.setTag(holder);
            convertView = vg;
        } else {
            holder = (HoldView) convertView.getTag();
        }

        if (showCheckBox){
            if (holder.cb.getVisibility() != View.VISIBLE){
                holder.cb.setVisibility(View.VISIBLE);
            }
            // a recycled row still carries the previous item's listener
            holder.cb.setOnCheckedChangeListener(null);
            if (((UserSummary) list.get(position)).active){
                holder.cb.setChecked(true);
            }else{
                holder.cb.setChecked(false);
            }
            // The listener captures this row's position and writes the choice into the item, so
            // the state survives recycling and is what getUnSelectedId reads.
            holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ((UserSummary)list.get(position)).active = isChecked;
                    if (isChecked){
                        ToastUtil.showToast(appContext,"您恢复了对\""+((UserSummary)list.get(position)).getName()+"\"的关注！");
                    }else{
                        ToastUtil.showToast(appContext,"您取消了对\""+((UserSummary)list.get(position)).getName()+"\"的关注！");
                    }
                }
            });
        }else if (!showCheckBox){
            if (holder.cb.getVisibility() != View.GONE){
                holder.cb.setVisibility(View.GONE);
            }
        }
        holder.nameTV.setText(((UserSummary)list.get(position)).getName());
        holder.singlTV.setText(((UserSummary)list.get(position)).getSignature());

        // The placeholder is set first, so a recycled row never shows the previous user's avatar
        // while the new one loads.
        holder.civ.setImageDrawable(appContext.getResources().getDrawable(R.drawable.feedback_group_icon));
        ImageLoaderManager.getInstance().displayWithLoading(((UserSummary)list.get(position)).getAvatarUrl(), holder.civ, R.drawable.feedback_group_icon);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logError("OnClickListener..........");
                try{
                    UserSummary contactor = (UserSummary)list.get(position);
                    Intent intent = new Intent(appContext, MyPageActivity.class);
                    intent.putExtra("uid", contactor.getUid());
                    intent.putExtra("userName", contactor.getName());

                    // Users not found among the contacts get notMyContactor=true so MyPageActivity
                    // can treat them differently.
                    boolean hasContactor = Contactor.isMyContactor(appContext,contactor.getUid());

                    if (!hasContactor){
                        intent.putExtra("notMyContactor",true);
                    }

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                }catch(Exception e){
                    LogUtil.logException(e);
                }
            }
        });

        return convertView;
    }

    class HoldView {
        CheckBox cb;
        CircleImageView civ;
        TextView nameTV, singlTV;
    }
}
