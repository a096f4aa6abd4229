/*
 * Plain pair holding a loaded item and an integer tag for it.
 */
package com.rd.widget.conversation;

final class MessageHistoryAdapter$HandlerObject
{
  int args;
  Object item;
}
