/*
 * Holds one editor's id and display name as read from JSON.
 */
package com.rd.widget.qundoc;

final class QunDocRecordActivity$EditorObject
{
  String id;
  String name;
}
