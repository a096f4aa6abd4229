package com.rd.widget.conversation;

import android.widget.TextView;

/**
 * Holds the name and state views of one member row.
 */
public class MessageQunMemberReadAdapter$ViewHolder
{
  TextView tv_name;
  TextView tv_state;
  final MessageQunMemberReadAdapter adapter;

  public MessageQunMemberReadAdapter$ViewHolder(MessageQunMemberReadAdapter adapter)
  {
    this.adapter = adapter;
  }
}
