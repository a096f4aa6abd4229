/*
 * Contract that each share target implements: act on a ShareContent from an Activity, and supply
 * its display title, icon and string key.
 */
package com.norletor.core.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

public interface ShareChannel {

	public void share(Activity act,ShareContent share);
	
	public String getTitle();
	
	public Bitmap getIcon(Context ctx);
	
	public String getKey();
}
