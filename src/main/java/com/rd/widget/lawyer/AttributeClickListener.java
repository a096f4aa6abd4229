/*
 * Click handler for one attribute row; on click it runs the attribute's named action through
 * ActionRunner, passing the activity and the attribute's text.
 */
package com.rd.widget.lawyer;

import android.view.View;

import com.rd.actions.ActionRunner;
import com.rd.bean.AttributeItem;

class AttributeClickListener implements View.OnClickListener {
	final LawyerInfoActivity activity;
	private final AttributeItem attribute;
	AttributeClickListener(LawyerInfoActivity activity , AttributeItem attribute) {
		this.activity = activity;
		this.attribute = attribute;
	}
	
	@Override
	public void onClick(View v) {
		ActionRunner.runActionByName(attribute.action, activity, attribute.text);
	}
}
