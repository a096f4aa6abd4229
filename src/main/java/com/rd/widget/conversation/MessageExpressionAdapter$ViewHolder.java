package com.rd.widget.conversation;

import android.widget.ImageView;

/**
 * Caches both image views of a cell so recycled cells skip the lookups.
 */
public class MessageExpressionAdapter$ViewHolder {
   ImageView iv_expression;
   ImageView iv_pinup;
   final MessageExpressionAdapter adapter;


   public MessageExpressionAdapter$ViewHolder(MessageExpressionAdapter adapter) {
      this.adapter = adapter;
   }
}
