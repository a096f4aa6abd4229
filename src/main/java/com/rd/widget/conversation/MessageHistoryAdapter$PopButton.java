/*
 * Holds the copy, delete and forward buttons of a message popup together with the owning adapter.
 */
package com.rd.widget.conversation;

import android.widget.Button;

class MessageHistoryAdapter$PopButton
{
  Button bt_copy;
  Button bt_delete;
  Button bt_forward;
  final MessageHistoryAdapter adapter;

  MessageHistoryAdapter$PopButton(MessageHistoryAdapter adapter)
  {
    this.adapter = adapter;
  }
}
