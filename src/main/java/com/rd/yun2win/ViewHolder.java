/*
 * Holds one row's widget references so MyAddressAdapter looks them up once per inflated row and
 * reuses them from the view's tag.
 */
package com.rd.yun2win;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

class ViewHolder
{
	final AddressListActivity activity;
	
	ViewHolder(AddressListActivity activity){this.activity = activity;}
	
	TextView txtNo = null;
	TextView txtName = null;
	TextView txtPhone = null;
	TextView txtAddress = null;
	TextView txtZipCode = null;
	CheckBox ckb = null;
	Button btnEdit = null;
	Button btnDelete = null;
}
