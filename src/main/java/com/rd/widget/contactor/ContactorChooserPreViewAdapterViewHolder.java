/*
 * Holds the avatar view of one preview row, together with the adapter that created it.
 */
package com.rd.widget.contactor;

import com.norletor.ui.common.CircleImageView;

public class ContactorChooserPreViewAdapterViewHolder {

	final ContactorChooserPreViewAdapter adapter;

	public ContactorChooserPreViewAdapterViewHolder(ContactorChooserPreViewAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	CircleImageView iv_head;
}
