package com.rd.widget.conversation;

import android.widget.ImageView;

/**
 * Caches the dot's image view so recycled cells skip the lookup.
 */
public class MessageExpressionIndexAdapter$ViewHolder {
    ImageView iv_expression;
    final MessageExpressionIndexAdapter adapter;


    public MessageExpressionIndexAdapter$ViewHolder(MessageExpressionIndexAdapter adapter) {
        this.adapter = adapter;
    }
}
