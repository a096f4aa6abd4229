/*
 * Location callback whose two exec overloads, one for a location and one for a message, both do
 * nothing.
 */
package com.norletor.ui.cloudnote;

import com.baidu.location.BDLocation;
import com.rd.base.attach.AppContextAttach;

class DetailActivity$4 implements AppContextAttach.CallBackAddre
	{
    DetailActivity$4( DetailActivity activity){
      this.activity =activity;
    }
    DetailActivity activity;

		

			@Override
			public void exec(BDLocation location) {

			}

			@Override
			public void exec(String msg) {
			}
		};
