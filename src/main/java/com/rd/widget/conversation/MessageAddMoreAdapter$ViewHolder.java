package com.rd.widget.conversation;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a row's image and label views so recycled rows skip the lookups.
 */
public class MessageAddMoreAdapter$ViewHolder {
   ImageView iv_more_image;
   TextView tv_more_name;
   final MessageAddMoreAdapter adapter;


   public MessageAddMoreAdapter$ViewHolder(MessageAddMoreAdapter adapter) {
      this.adapter = adapter;
   }
}
