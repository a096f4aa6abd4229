/*
 * Callback whose result is ignored: the Object overload casts obj to String and forwards it to the
 * String overload, which does nothing.
 */
package com.norletor.ui.cloudnote;

import com.norletor.core.Callback;

class DetailActivity$26 implements Callback
			{
    DetailActivity$26( DetailActivity activity){
      this.activity =activity;
    }
    DetailActivity activity;

			

				
				public void exec(String result, Object obj) {
					exec(result, (String)obj);
				}

				
				public void exec(String result, String obj) {
				
				}


			};
