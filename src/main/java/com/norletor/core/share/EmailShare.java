package com.norletor.core.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.norletor.util.ServerConfig;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.UserInfo;
import com.rd.common.CommonUtils;
import com.rd.widget.contactor.Qun;
import com.rd.yun2win.R;

public class EmailShare implements ShareChannel {

	@Override
	public void share(Activity act, ShareContent share) {
		if(share!=null){
			// An ACTION_SENDTO intent on a bare mailto: URI limits the handlers to mail apps and
			// leaves the recipient for the user to fill in.
			Uri uri = Uri.parse("mailto:");
			String [] emailCcs = new String []  { "" };
			Intent it = new Intent(Intent.ACTION_SENDTO,uri);
			it.putExtra(android.content.Intent.EXTRA_CC, emailCcs);
			it.putExtra(android.content.Intent.EXTRA_SUBJECT, share.getTitle());
			// The body is the summary unless that is blank, in which case the text is used,
			// subject to the truncation in ShareContent.getText.
			it.putExtra(android.content.Intent.EXTRA_TEXT,CommonUtils.isBlank(share.getSummary())?share.getText():share.getSummary());
			act.startActivity(Intent.createChooser(it, "请选择邮件类应用"));
		}
	}

	@Override
	public String getTitle() {
		return "邮件";
	}

	@Override
	public Bitmap getIcon(Context ctx) {
		return BitmapFactory.decodeResource(ctx.getResources(), R.drawable.icon_share_email);
	}

	@Override
	public String getKey() {
		return "email";
	}
	
	public static String buildInviteText(UserInfo info){
		// With no user given, this falls back to the logged-in user; if that is also missing, it
		// returns a generic invite with no account or name.
		if(info==null){
			info=AppContextAttachForStart.getInstance().getLoginInfo(AppContext.getAppContext());
			if(info==null){
				return "见过可以先建群再加人的群聊吗？对方没有安装示例应用也可以多渠道一键邀请，"
						+ " 消除沟通障碍，颠覆传统模式！，快来下载吧！\n\n"
						+ ServerConfig.apkDownloadUrl+"\n\n【示例应用】";
			}
		}
		
		return "见过可以先建群再加人的群聊吗？对方没有安装示例应用也可以多渠道一键邀请， 消除沟通障碍，颠覆传统模式！\n\n"
				+ "注册后加我："+info.getAccount()+"，快来下载吧！\n\n"
				+ ServerConfig.apkDownloadUrl+"\n\n【示例应用-"+info.getDisplayName()+"】";
	}
	
	public static String buildQunShareText(Qun qun){
		// A null group yields an empty string, while a missing logged-in user only drops the name
		// suffix from the closing tag.
		if(qun==null)return "";
		UserInfo user=AppContextAttachForStart.getInstance().getLoginInfo(AppContext.getAppContext());
		StringBuilder b=new StringBuilder();
		b.append("我在示例应用发现了一个非常有意思的群:"+qun.getName()+"("+qun.getNo()+")，快点来加入和我一起吧！\n\n"
				+ "下载地址：\n\n" +ServerConfig.apkDownloadUrl+"\n\n【示例应用"+(user!=null?("-"+user.getDisplayName()):"")+"】");
		return b.toString();
	}
	
	/**
	 * The pieces are joined with no separators, so a null title, url or author shows up in the
	 * result as the text null.
	 */
	public static String buildNoteShareText(String title,String url,String noteAuthor){
		StringBuilder b=new StringBuilder();
		b.append("细微工作灵感，点滴生活所悟，想与你一起分享成长！");
		b.append(noteAuthor);
		b.append("向你分享了云笔记【"+title+"】，快去查看吧");
		b.append(url);
		b.append("【示例应用】");
		return b.toString();
	}

}
