/*
 * Click handler for one count tile; it opens the case list for the tile's count id through the
 * activity.
 */
package com.rd.widget.lawyer;

import android.view.View;

import com.rd.bean.CountItem;

class CountClickListener implements View.OnClickListener {
	final LawyerInfoActivity activity;
	private final CountItem counts;
	CountClickListener(LawyerInfoActivity activity , CountItem counts) {
		this.activity = activity;
		this.counts = counts;
	}
	
	@Override
	public void onClick(View v) {
		activity.showCasesList(counts.id);
	}
}
