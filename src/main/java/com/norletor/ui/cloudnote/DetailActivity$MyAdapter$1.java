package com.norletor.ui.cloudnote;

import android.view.View;

import com.norletor.core.contact.model.ContactItem;
import com.rd.common.LogUtil;

class DetailActivity$MyAdapter$1 implements View.OnClickListener
		{
    DetailActivity$MyAdapter$1( DetailActivity$MyAdapter adapter,int position){
      this.adapter=adapter;
      this.position=position;
    }
    DetailActivity$MyAdapter adapter;
		private  int position;

		

			/**
			 * Runs the item's callback and logs any failure instead of propagating it. It then
			 * closes the top popup and clears the reference.
			 */
			@Override
			public void onClick(View v) {
				try {
					((ContactItem)adapter.beans.get(position)).callback.callback();
				}catch(Exception ex){
					LogUtil.logException(ex);
				}
				// The popup may already be dismissed and set to null, so both are checked.
				if(adapter.activity.popupWindowTop!=null&&adapter.activity.popupWindowTop.isShowing()){
					adapter.activity.popupWindowTop.dismiss();
					adapter.activity.popupWindowTop=null;

				}
			}
		};
