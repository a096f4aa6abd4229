/*
 * Handles the delete action of a message popup: a click opens a yes/no dialog that cannot be
 * cancelled, and only its yes button calls the adapter's delete, then shows a fixed toast text.
 * The adapter's popup window is dismissed and cleared right after the dialog is shown, before the
 * user answers.
 */
package com.rd.widget.conversation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.rd.common.MessageUtils;

import java.sql.SQLException;

final class MessageHistoryAdapter$DeleteOnClick
  implements View.OnClickListener
{
  final MessageHistoryAdapter adapter;

  private MessageHistoryAdapter$DeleteOnClick(MessageHistoryAdapter adapter)
  {
    this.adapter = adapter;
  }

  public void onClick(View view)
  {
    new AlertDialog.Builder(this.adapter.mActivity).setMessage(R.string.msg_delete_ask).setCancelable(false).setPositiveButton(R.string.msg_alert_yes, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        try
        {
          MessageHistoryAdapter$DeleteOnClick.this.adapter.delete();
          MessageUtils.showToast(MessageHistoryAdapter$DeleteOnClick.this.adapter.mContext, "删除成功");
          return;
        }
        catch (SQLException e)
        {
          // A failed delete shows the SQLException's own message as the toast instead of the fixed
          // text.
          MessageUtils.showToast(MessageHistoryAdapter$DeleteOnClick.this.adapter.mContext, e.getMessage());
        }
      }
    }).setNegativeButton(R.string.msg_alert_no, null).show();
    this.adapter.popupWindow.dismiss();
    this.adapter.popupWindow = null;
  }
}
