/*
 * Handles taps on the four choice images of VoteCreateActivity, matched by view id. Each pair acts
 * as a radio pair that can be cleared: iv_single sets choose_selection to 1, or back to 0 if it is
 * already 1. iv_more does the same with 2, and iv_mark and iv_unmark set choose_mark the same way.
 */
package com.rd.widget.conversation.vote;

import android.view.View;

class chooseClick implements View.OnClickListener{
	
	final VoteCreateActivity activity;
	
	chooseClick(VoteCreateActivity context) {
		this.activity = context;
	}

	@Override
	public void onClick(View v) {
		
		if (v.getId()== activity.iv_single.getId()) {
			
			if(activity.choose_selection != 1){
				activity.choose_selection = 1;
			}else{
				activity.choose_selection = 0;
			}
			
		} else if (v.getId()== activity.iv_more.getId()) {
			
			if(activity.choose_selection != 2){
				activity.choose_selection = 2;
			}else{
				activity.choose_selection = 0;
			}
			
		} else if (v.getId()== activity.iv_mark.getId()) {
			
			if(activity.choose_mark != 1){
				activity.choose_mark = 1;
			}else{
				activity.choose_mark = 0;
			}
			
		} else if (v.getId()== activity.iv_unmark.getId()) {
			
			if(activity.choose_mark != 2){
				activity.choose_mark = 2;
			}else{
				activity.choose_mark = 0;
			}
			
		}
		
		// Redraws both pairs from the new values.
		activity.checkBoxControls();
		
	}
	
}
