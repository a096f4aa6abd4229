/*
 * Dismisses the progress dialog when the request ends, then calls choosePerson only if the result
 * text is empty, meaning no error.
 */
package com.norletor.ui.cloudnote;

import com.norletor.core.Callback;
import com.norletor.util.ToastUtil;

class DetailActivity$27 implements Callback
				{
    DetailActivity$27( DetailActivity activity){
      this.activity =activity;
    }
    DetailActivity activity;

					 
					
					public void exec(String result, Object obj) {
						// obj must be a String for this cast.
						exec(result, (String)obj);
					}
					
					
					public void exec(String result, String obj) {
						activity.progdialog.dismiss();
						if(ToastUtil.isEmpty(result))
						{
							activity.choosePerson();
						}
				
					}


				};
