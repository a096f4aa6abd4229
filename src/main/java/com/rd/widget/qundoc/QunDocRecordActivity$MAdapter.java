package com.rd.widget.qundoc;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;

class QunDocRecordActivity$MAdapter extends SimpleDragSortCursorAdapter
{
  final QunDocRecordActivity activity;

  public QunDocRecordActivity$MAdapter(QunDocRecordActivity activity, Context context, int layout, Cursor c, String[] from, int[] to, int flags)
  {
    super(context, layout, c, from, to, flags);
    this.activity = activity;
    this.mContext = context;
  }

  /**
   * super.getView moves the cursor to position, so getInt(3) reads this row.
   */
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View view = super.getView(position, convertView, parent);
    ImageView drag_handle = (ImageView)view.findViewById(R.id.drag_handle);
    // A value of 1 in column 3 hides the drag handle (8 is GONE, 0 is VISIBLE).
    drag_handle.setVisibility(getCursor().getInt(3) == 1 ? 8 : 0);
    view.findViewById(R.id.top_color_view).setBackgroundResource(this.activity.getTopChapterColor(position));
    return view;
  }
}
