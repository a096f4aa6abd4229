/*
 * Lists card groups with their name and card count, and opens GroupCardMemberActivity when a row
 * is tapped. Deleting takes several steps: a long press shows that row's delete button, tapping it
 * stores the group in grouptemp and opens a confirmation dialog, and confirming calls delete().
 * delete() calls the server on TaskExecutor, then on the handler's thread removes the group from
 * the local database and from groupdata. tv_delete_temp remembers the one delete button currently
 * shown, and setButtonGone hides it. getView re-attaches every listener so each one captures the
 * row's current position.
 */
package com.rd.widget.visitingCard.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.common.MessageUtils;
import com.rd.widget.contactor.ContactorView;
import com.rd.widget.contactor.Group;
import com.rd.widget.visitingCard.GroupCardMemberActivity;

import java.sql.SQLException;
import java.util.List;

public class GroupCardAdapter
        extends BaseAdapter {

    AppContext appContext;
    ProgressDialog progressDialog;
    /**
     * delete() removes from this same list object, so the list the caller passed in (or the one
     * given to updateListView) changes as well.
     */
    List groupdata;
    private LayoutInflater mInflater;
    private GroupCardAdapter.ViewHolder viewholder;
    private ContactorView.ViewMode viewMode;
    /**
     * Group chosen for deletion. The delete button sets it before the dialog opens, and delete()
     * copies it, so each started deletion keeps its own group.
     */
    Group grouptemp;
    /**
     * The dialogs and startActivity use this Activity rather than appContext, since dialogs need
     * an Activity window.
     */
    Activity activity;
    Handler mHandler;

    public GroupCardAdapter(Activity activity,AppContext ac, List groupdata) {
        this.appContext = ac;
        this.groupdata = groupdata;
        this.mInflater = LayoutInflater.from(ac);
        this.activity = activity;
    }

    /**
     * The handler must exist before the task starts, because the worker thread posts to it.
     * It binds to the calling thread's Looper, so handleMessage runs there. arg1 is 1 on success,
     * or -1 with the exception message in obj.
     */
    final void delete() {
        // Copies the field now, so a later long press or delete tap that reassigns grouptemp
        // cannot change which group this run deletes.
        final Group target = grouptemp;
        final ProgressDialog pd = ProgressDialog.show(activity, "","正在删除,请稍后...", true);
        // removes the group locally once the server confirmed the deletion
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                pd.dismiss();

                try {
                    // The local database row is deleted before the list entry, so if Group.delete
                    // throws SQLException the row stays in the list and only a toast appears.
                    if (msg.arg1 == 1) {
                        try {
                            Group.delete(appContext, target.getId());
                            // Removes the same object that was taken from the list when the delete
                            // button was tapped.
                            groupdata.remove(target);
                            setButtonGone();
                            notifyDataSetChanged();
                        } catch (SQLException e) {
                            MessageUtils.showToast(appContext,e.getMessage());
                        }
                    } else {
                        MessageUtils.showToast(appContext, (String) msg.obj);
                    }
                } catch (Exception e) {

                }
            }
        };
        // Cancelling only dismisses the dialog; the background call still runs and the handler
        // still applies its result.
        pd.setCancelable(true);
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                try {

                    // Any exception thrown here, including from the server call, is sent back as
                    // arg1 -1 with its message.
                    ApiClient.deleteGroup(appContext,target.getId());
                    Message msg = Message.obtain();
                    msg.arg1 = 1;
                    handler.sendMessage(msg);

                } catch (Exception ex) {
                    Message msg = Message.obtain();
                    msg.arg1 = -1;
                    msg.obj = ex.getMessage();
                    handler.sendMessage(msg);

                }

            }
        });
    }

    final void dialog(String m) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        // Puts the group's name into the question, e.g. a group named Clients is asked about by
        // that name.
        builder.setMessage("确定要删除名片类别 " + m + " 吗?");
        builder.setIcon(R.drawable.menu_manage_icon);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // delete() reads grouptemp at this point, so the group is the one set by
                        // the last delete-button tap.
                        delete();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    private void setOnDeleteclick(final int position, View itemView, final GroupCardAdapter.ViewHolder holder) {
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                                                public void onClick(View v) {
                                                    // The position was captured when the row was bound;
                                                    // if the list has shrunk since then, the tap is
                                                    // ignored instead of reading past the end.
                                                    if (position < groupdata.size()) {
                                                        grouptemp = (Group) groupdata.get(position);
                                                        dialog(grouptemp.getName());
                                                    }

                                                }
                                            }

        );
    }


    private void setOnItemLongclick(int position, View mView, final GroupCardAdapter.ViewHolder viewholder) {
        mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Hiding the previously shown button first keeps at most one delete button
                // visible. Returning true consumes the long press, so the row's click listener
                // does not also fire.
                setButtonGone();
                viewholder.tv_delete.setVisibility(View.VISIBLE);
                tv_delete_temp = viewholder.tv_delete;
                return true;
            }
        });
    }
    public TextView tv_delete_temp;

    public void setButtonGone() {
        if (tv_delete_temp != null) {
            tv_delete_temp.setVisibility(View.GONE);
        }
        // Clearing the reference makes repeated calls harmless once the button is hidden.
        tv_delete_temp = null;
    }
    private void setOnItemTouchclick(int position, final View mView, final GroupCardAdapter.ViewHolder viewholder) {

        mView.setOnTouchListener(new View.OnTouchListener() {

            // highlights the row while it is pressed
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mView.setBackgroundColor(Color.GRAY);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mView.setBackgroundColor(Color.WHITE);
                        break;
                }
                // Returning false leaves the event unconsumed, so the row's click and long-click
                // listeners still receive it.
                return false;
            }

        });
    }

    private void setOnItemclick(final int position, View mView, final GroupCardAdapter.ViewHolder viewholder) {
        mView.setOnClickListener(new View.OnClickListener() {
                                     public void onClick(View view) {

                                         // This local variable shadows the field, so opening a
                                         // group never changes which group a pending delete
                                         // targets.
                                         Group grouptemp = (Group) groupdata.get(position);
                                         Intent intent = new Intent(appContext, GroupCardMemberActivity.class);
                                         Bundle bundle = new Bundle();
                                         // The member screen receives the group's id and name
                                         // under these two extra keys.
                                         bundle.putString("groupid", grouptemp.getId());
                                         bundle.putString("groupname", grouptemp.getName());
                                         intent.putExtras(bundle);
                                         activity.startActivity(intent);

                                     }

                                 }

        );
    }


    @Override
    public int getCount() {
        // A null list, possible after updateListView(null), is shown as an empty list.
        return groupdata == null ? 0 : groupdata.size();
    }

    @Override
    public Object getItem(int i) {
        return groupdata.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View mView, ViewGroup viewGroup) {
        this.viewholder = new GroupCardAdapter.ViewHolder();
        if (mView == null) {
            mView = this.mInflater.inflate(R.layout.groupcard_item, null);
            this.viewholder.ivSelectedIcon = ((ImageView) mView.findViewById(R.id.iv_contactor_icon));
            this.viewholder.tv_name = ((TextView) mView.findViewById(R.id.tv_name));
            this.viewholder.tv_size = ((TextView) mView.findViewById(R.id.tv_size));
            this.viewholder.tv_delete = ((TextView) mView.findViewById(R.id.tv_delete));
            mView.setTag(this.viewholder);
        } else {
            this.viewholder = ((GroupCardAdapter.ViewHolder) mView.getTag());
        }

        // Any exception while binding, such as a non-Group element, is dropped, and the row keeps
        // the text it had before.
        try {
            this.viewholder.ivSelectedIcon.setVisibility(View.GONE);
            this.viewholder.tv_name.setText(((Group) this.groupdata.get(position)).getName());
            // For example, a group with cardsize 5 shows "(5张)".
            this.viewholder.tv_size.setText("(" + ((Group) this.groupdata.get(position)).getCardsize() + "张)");
        } catch (Exception e) {

        }


        // The listeners are attached again on each bind so that a recycled row acts on its new
        // position rather than the old one.
        setOnItemclick(position, mView, this.viewholder);
        setOnItemLongclick(position, mView, this.viewholder);
        setOnDeleteclick(position, mView, this.viewholder);

        setOnItemTouchclick(position, mView,this.viewholder);

        return mView;
    }


    /**
     * Replaces the list reference instead of copying it; a delete already running removes its
     * group from whichever list is current when its result arrives.
     */
    public void updateListView(List list) {
        this.groupdata = list;
        this.notifyDataSetChanged();
    }


    public class ViewHolder {
        ImageView ivSelectedIcon;
        TextView tv_name;
        TextView tv_size;
        TextView tv_delete;

        public ViewHolder() {

        }
    }

}
