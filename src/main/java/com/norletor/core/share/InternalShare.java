/*
 * In-app share channel. share opens the contact chooser with an oper of sendmsg and the content's
 * MessageModel as the serializable msg extra, so this channel uses only the message field of
 * ShareContent. A null ShareContent does nothing.
 */
package com.norletor.core.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.rd.widget.contactor.ContactorChooserActivity;
import com.rd.yun2win.R;

public class InternalShare implements ShareChannel {

	@Override
	public void share(Activity act, ShareContent share) {
		if(share!=null){
			  Intent intent=new Intent(act,ContactorChooserActivity.class);
		      Bundle bundle=new Bundle();
		      bundle.putString("oper", "sendmsg");
		      bundle.putSerializable("msg", share.getMessage());
		      intent.putExtras(bundle);
			  act.startActivity(intent);
		}
	}

	@Override
	public String getTitle() {
		return "示例应用交流";
	}

	@Override
	public Bitmap getIcon(Context ctx) {
		return BitmapFactory.decodeResource(ctx.getResources(), R.drawable.icon_share_lyy);
	}

	@Override
	public String getKey() {
		return "lyyjiaoliu";
	}

}
