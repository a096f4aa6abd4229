/*
 * Shows an invite screen for a contact who is not yet a user, with a single share option. onCreate
 * reads the contact's name from the intent for the caption. It then builds the share content from
 * the logged-in user: a profile link, an avatar URL, and invite texts for SMS and email. ShareView
 * receives that content and a list holding one share type; its item-click callback does nothing
 * here.
 */
package com.rd.widget.contactor;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.LoginUtil;
import com.norletor.core.share.EmailShare;
import com.norletor.core.share.ShareChannel;
import com.norletor.core.share.ShareContent;
import com.norletor.core.share.ShareType;
import com.norletor.core.share.SmsShare;
import com.norletor.ui.share.ShareDialog;
import com.norletor.ui.share.ShareView;
import com.norletor.util.ServerConfig;
import com.norletor.util.ToastUtil;
import com.rd.base.AppContext;
import com.rd.base.BaseActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactorShareActivty extends BaseActivity {
	private String name;
	private String phone;
	private ShareDialog shareDialog;
	private ShareView shareView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_share_res);
		setTitle("邀请好友");
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		name=this.getIntent().getStringExtra("name");
		phone=this.getIntent().getStringExtra("phone");
		shareView=(ShareView) this.findViewById(R.id.share_view);
		TextView tv_name=(TextView) this.findViewById(R.id.tv_name);
		// The caption tells the user that the named contact has not registered yet and invites
		// them; a null name shows up as the text null.
		tv_name.setText("太遗憾了！\n"+name+" 还不是星桥用户，\n赶紧邀请TA吧！");
		// Profile link for the logged-in user on the configured site: siteUrl followed by
		// /User/Show?id= and that user's upper uid.
		String codeUrl = ServerConfig.siteUrl + "/"+"User"+"/" + "Show?id="+ AppContextAttachForStart.getInstance()
				.getLoginUpperUid();
		UserInfo senderInfo=AppContextAttachForStart.getInstance().getLoginInfo(AppContext.getAppContext());
		String emailContent=EmailShare.buildInviteText(senderInfo);
		String smsContent=SmsShare.buildInviteText(senderInfo);
		String imgUrl=ToastUtil.getHeadUrl(AppContextAttachForStart.getInstance()
				.getLoginUpperUid());
		// The seventh argument is null and the last is the login nickname; the others match the
		// inline notes.
		ShareContent shareContent= new ShareContent("让你的工作更高效的团队协作神器，快来和我一起体验！",//邀请标题
				"见过可以先建群再加人的群聊吗？对方没有安装星桥也可以多渠道一键邀请， 消除沟通障碍，颠覆传统模式！",//邀请内容
								imgUrl,//图片
								codeUrl,//分享链接
								smsContent,//短信分享邀请文字
								emailContent,//邮件分享邀请文字
								null,
								LoginUtil.getLoginNickname());
		List<ShareType> shareTypes=new ArrayList<ShareType>();
		// Only this one channel is offered in the share view.
		shareTypes.add(ShareType.lyyjiaoliu);
		shareView.setValue(this, shareContent,shareTypes, new ShareView.ItemClick() {
			
			@Override
			public void itemClick(ShareChannel shareChannel) {
			}
		});
	}
	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		// Home closes the screen, and the item is still passed to the superclass.
		return super.onOptionsItemSelected(item);
	}
}
