/*
 * Picks one of five badge background drawables at random for the row holders.
 */
package com.norletor.ui.common.listViewItem;

import java.util.Random;

public class HeadTextBgProvider{
	public static int getTextBg(){
		int returnTextBgRid=R.drawable.contacts_pic_tag_blue;
		Random ro = new Random();
		// nextInt(5) returns 0 to 4, and 0 falls to the default blue, so each colour has an equal
		// chance. A new Random is built on every call.
		switch (ro.nextInt(5)) {
		case 1:
			returnTextBgRid=R.drawable.contacts_pic_tag_green;
			break;
		case 2:
			returnTextBgRid=R.drawable.contacts_pic_tag_yellow;
			break;
		case 3:
			returnTextBgRid=R.drawable.contacts_pic_tag_orange;
			break;
		case 4:
			returnTextBgRid=R.drawable.contacts_pic_tag_red;
			break;
		default:
			returnTextBgRid=R.drawable.contacts_pic_tag_blue;
			break;
		}
		return returnTextBgRid;
	}
}
