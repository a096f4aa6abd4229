/*
 * Scrolls the contact list to the first entry for the letter touched on the side bar.
 */
package com.rd.widget.contactor;

import com.rd.widget.sortlistview.SideBar.OnTouchingLetterChangedListener;

class LetterTouchListener implements OnTouchingLetterChangedListener {
	final ContactorView contactorView;

	LetterTouchListener(ContactorView _view) {
		contactorView = _view;
	}

	@Override
	public void onTouchingLetterChanged( String s) {
		try {
			if (null != s) {
				// 该字母首次出现的位置
				int position = contactorView.adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					// The list's header row comes before the adapter's rows.
					contactorView.contactortList.setSelection(position + contactorView.contactortList.getHeaderViewsCount());
				}
			}
		} catch (Exception e) {

		}

	}

}
