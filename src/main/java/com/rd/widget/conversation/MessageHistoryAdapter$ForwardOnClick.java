/*
 * Handles the forward action of a message popup by opening the contact chooser with type SELECTOR,
 * then dismissing and clearing the adapter's popup and setting the adapter's sendforwardbool flag
 * to true.
 */
package com.rd.widget.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rd.widget.contactor.ContactorChooserActivity;

final class MessageHistoryAdapter$ForwardOnClick
  implements View.OnClickListener
{
  final MessageHistoryAdapter adapter;

  MessageHistoryAdapter$ForwardOnClick(MessageHistoryAdapter adapter)
  {
    this.adapter = adapter;
  }

  public void onClick(View view)
  {
    Intent intent = new Intent(this.adapter.mActivity, ContactorChooserActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("type", "SELECTOR");
    intent.putExtras(bundle);
    this.adapter.mActivity.startActivity(intent);
    this.adapter.popupWindow.dismiss();
    this.adapter.popupWindow = null;
    this.adapter.sendforwardbool = true;
  }
}
