// Stand-in for DragSortListView (com.mobeta.android.dslv), written for this app.
// A SimpleCursorAdapter whose rows can be reordered: drop(from, to) moves a row, and
// getItem/getItemId/getView follow the new order (getItem(i) leaves the cursor on the row
// shown at list position i). A new cursor starts in its own order again.
package com.mobeta.android.dslv;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;
import java.util.List;

public class SimpleDragSortCursorAdapter extends SimpleCursorAdapter implements DragSortListView.DropListener {
    // Set through swapCursor, which the super constructor already calls: no initializer here.
    private List<Integer> mOrder;

    public SimpleDragSortCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public Cursor swapCursor(Cursor c) {
        Cursor old = super.swapCursor(c);
        resetOrder(c);
        return old;
    }

    private void resetOrder(Cursor c) {
        mOrder = new ArrayList<Integer>();
        int n = c == null ? 0 : c.getCount();
        for (int i = 0; i < n; i++) mOrder.add(i);
    }

    /** The cursor position shown at list position {@code position}. */
    public int getCursorPosition(int position) {
        if (mOrder == null || position < 0 || position >= mOrder.size()) return position;
        return mOrder.get(position);
    }

    @Override
    public void drop(int from, int to) {
        if (mOrder == null || from == to || from < 0 || to < 0 || from >= mOrder.size() || to >= mOrder.size()) return;
        mOrder.add(to, mOrder.remove(from));
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(getCursorPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(getCursorPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(getCursorPosition(position), convertView, parent);
    }
}
