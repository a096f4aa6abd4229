/*
 * Caches a row's title view in the row's tag so that recycled rows skip the lookup.
 */
package com.rd.widget.conversation;

import android.widget.TextView;

// =======================================================================
// / ViewHolder，Listview刷新使用
// =======================================================================
class ViewHolder {
	TextView tv_name;
}
