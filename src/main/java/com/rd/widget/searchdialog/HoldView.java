/*
 * Caches the two text views of one search-type row for reuse.
 */
package com.rd.widget.searchdialog;

import android.widget.TextView;

class HoldView {
	
	final SreachTypeListAdapter adapter;
	
	HoldView(SreachTypeListAdapter adapter){
		this.adapter = adapter;
	}
	TextView type ;
	TextView value;
}
