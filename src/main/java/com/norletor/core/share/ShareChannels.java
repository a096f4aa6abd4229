package com.norletor.core.share;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有分享渠道，顺序与 ShareType 一致
 */
public class ShareChannels {

	/** 每次返回新的列表，调用者可以从中移除隐藏的渠道 */
	public static List getAll() {
		List<ShareChannel> list = new ArrayList<ShareChannel>();
		list.add(new InternalShare());
		list.add(new WeChatFriendShare());
		list.add(new WeChatMomentsShare());
		list.add(new QqShare());
		list.add(new QzoneShare2());
		list.add(new SinaWeiboShare());
		list.add(new SmsShare());
		list.add(new EmailShare());
		return list;
	}
}
