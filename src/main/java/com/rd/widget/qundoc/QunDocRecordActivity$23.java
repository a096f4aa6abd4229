/*
 * Location callback that stores province plus city as the activity's location text, and stops the
 * location client once an address string arrives.
 */
package com.rd.widget.qundoc;

import com.baidu.location.BDLocation;
import com.rd.base.attach.AppContextAttach;

class QunDocRecordActivity$23 implements AppContextAttach.CallBackAddre {
	final QunDocRecordActivity activity;
	QunDocRecordActivity$23(QunDocRecordActivity activity) {
		this.activity=activity;
	}

	@Override
	public void exec(BDLocation location) {
		// The two names are joined with no separator between them.
		activity.location = location.getProvince() + location.getCity();
	}

	@Override
	public void exec(String address) {
		activity.mLocationClient.stop();
	}
}
