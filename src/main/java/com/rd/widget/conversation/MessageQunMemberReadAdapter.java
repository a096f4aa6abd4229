/*
 * Lists ReadInfo entries by name, each row clickable. Clicking another member's row opens a dialog
 * whose positive button launches MessagesActivity with chat type p2p and that member's uid and
 * name. Clicking one's own row shows a toast instead. getView binds the name and attaches the
 * click listener on every call.
 */
package com.rd.widget.conversation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.MessageUtils;

import java.util.List;

public class MessageQunMemberReadAdapter extends BaseAdapter
{
  AppContext appContext;
  Activity activity;
  private LayoutInflater mInflater;
  List readInfos;
  private ViewHolder viewholder;

  public MessageQunMemberReadAdapter(AppContext appContext, Activity activity, List readInfos)
  {
    this.appContext = appContext;
    this.readInfos = readInfos;
    this.activity = activity;
    this.mInflater = LayoutInflater.from(appContext);
  }

  private void onClickItemList(final int position, View view)
  {
    view.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // The own row is found by comparing the entry's uid with the logged-in upper-case uid; an
        // entry with a null uid throws here.
        if (!((MessageReadInfoList.ReadInfo)MessageQunMemberReadAdapter.this.readInfos.get(position)).getUid().equals(AppContextAttachForStart.getInstance().getLoginUpperUid()))
          new AlertDialog.Builder(MessageQunMemberReadAdapter.this.activity).setTitle(((MessageReadInfoList.ReadInfo)MessageQunMemberReadAdapter.this.readInfos.get(position)).getName()).setMessage("聊 两 句 ?").setPositiveButton("发消息", new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int which)
            {
              dialog.cancel();
              Intent intent = new Intent(MessageQunMemberReadAdapter.this.appContext, MessagesActivity.class);
              Bundle bundle = new Bundle();
              bundle.putString("chattype", "p2p");
              // The id is left empty; the chat partner is given only through othersideid and
              // othersidename.
              bundle.putString("id", "");
              bundle.putString("othersideid", ((MessageReadInfoList.ReadInfo)MessageQunMemberReadAdapter.this.readInfos.get(position)).getUid());
              bundle.putString("othersidename", ((MessageReadInfoList.ReadInfo)MessageQunMemberReadAdapter.this.readInfos.get(position)).getName());
              intent.putExtras(bundle);
              MessageQunMemberReadAdapter.this.activity.startActivity(intent);
            }
          }).setNegativeButton("取消", new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int which)
            {
              dialog.cancel();
            }
          }).show();
        else
          MessageUtils.showToast(MessageQunMemberReadAdapter.this.appContext, "这是你自己哟!");
      }
    });
  }

  public int getCount()
  {
    // A null list counts as empty and gives zero rows; getItem has no such guard and needs a list.
    return this.readInfos == null ? 0 : this.readInfos.size();
  }

  public Object getItem(int position)
  {
    return this.readInfos.get(position);
  }

  public long getItemId(int position)
  {
    // The position doubles as the id, so an item's id changes when the list before it changes.
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    // A new holder is made on each call, but a recycled view replaces it with its tagged holder,
    // so the new one is kept only for freshly inflated rows.
    this.viewholder = new ViewHolder(this);
    if (convertView == null)
    {
      // Inflated without a parent, so the list's layout parameters are not applied while
      // inflating.
      convertView = this.mInflater.inflate(R.layout.message_qunmember_readinfo_item, null);
      this.viewholder.tv_name = ((TextView)convertView.findViewById(R.id.tv_qunmember_name));
      this.viewholder.tv_state = ((TextView)convertView.findViewById(R.id.tv_qunmember_read_state));
      convertView.setTag(this.viewholder);
    }
    else
    {
      this.viewholder = ((ViewHolder)convertView.getTag());
    }
    this.viewholder.tv_name.setText(((MessageReadInfoList.ReadInfo)this.readInfos.get(position)).getName());
    // Setting the listener on every bind makes a recycled row's closure capture its current
    // position rather than the one it was first built for.
    onClickItemList(position, convertView);
    return convertView;
  }

  public static class ViewHolder
  {
    TextView tv_name;
    TextView tv_state;
    final MessageQunMemberReadAdapter adapter;

    public ViewHolder(MessageQunMemberReadAdapter adapter)
    {
      this.adapter = adapter;
    }
  }
}
