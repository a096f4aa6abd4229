/*
 * SMS share channel. share opens a messaging app through an ACTION_SENDTO smsto: intent with no
 * recipient and the content's smsBody prefilled, so it ignores the text and summary. Two static
 * helpers return fixed invite texts, and the group version is prefixed with the group's name.
 */
package com.norletor.core.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.UserInfo;
import com.rd.widget.contactor.Qun;
import com.rd.yun2win.R;

public class SmsShare implements ShareChannel {

	@Override
	public void share(Activity act, ShareContent share) {
		if(share==null)return;
		Uri uri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		// sms_body is the extra key that messaging apps read for the draft text.
		intent.putExtra("sms_body", share.getSmsBody());
		act.startActivity(intent);
	}

	@Override
	public String getTitle() {
		return "短信";
	}

	@Override
	public Bitmap getIcon(Context ctx) {
		return BitmapFactory.decodeResource(ctx.getResources(), R.drawable.icon_share_sms);
	}

	@Override
	public String getKey() {
		return "sms";
	}
	
	public static String buildInviteText(UserInfo info){
		return "欢迎您加入示例应用。 点击下载：http://www.cloudapp.example 。示例应用，让文档的讨论更容易";
	}
	
	public static String buildQunInviteText(Qun qun){
		// A null group yields an empty string.
		if(qun==null)return "";
		AppContextAttachForStart.getInstance().getLoginInfo(AppContext.getAppContext());
		StringBuilder b=new StringBuilder();
		b.append(qun.getName()+"欢迎您加入。 点击下载：");
		b.append("http://www.cloudapp.example");
		b.append(" 。示例应用，让文档的讨论更容易。");
		return b.toString();
	}

}
