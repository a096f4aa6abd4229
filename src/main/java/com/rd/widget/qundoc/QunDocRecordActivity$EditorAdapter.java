package com.rd.widget.qundoc;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class QunDocRecordActivity$EditorAdapter extends BaseAdapter
{
  final QunDocRecordActivity activity;

  QunDocRecordActivity$EditorAdapter(QunDocRecordActivity activity)
  {
    this.activity = activity;
  }

  /**
   * A null editor list shows as empty. $5 and $50 replace the list before notifying.
   */
  public int getCount()
  {
    return this.activity.editors == null ? 0 : this.activity.editors.size();
  }

  public Object getItem(int position)
  {
    return this.activity.editors.get(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  /**
   * A new TextView is built for every position. 17 is Gravity.CENTER and -1 is opaque white.
   */
  public View getView(int position, View convertView, ViewGroup parent)
  {
    TextView tv = new TextView(this.activity._context);
    tv.setText(((QunDocRecordActivity$EditorObject)this.activity.editors.get(position)).name);
    tv.setWidth(this.activity.EDITORWIDTHVALUE);
    tv.setHeight(this.activity.EDITORHEIGHTVALUE);
    tv.setBackgroundResource(R.drawable.item_green_bg);
    tv.setGravity(17);
    tv.setPadding(this.activity.MARGINVALUE, 0, this.activity.MARGINVALUE, 0);
    tv.setEllipsize(TextUtils.TruncateAt.END);
    tv.setTextColor(-1);
    tv.setTextSize(14.0F);
    tv.setSingleLine(true);
    return tv;
  }
}
