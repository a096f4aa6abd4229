/*
 * Names of the share targets; each constant matches the getKey value of one ShareChannel.
 */
package com.norletor.core.share;

public enum ShareType {
	lyyjiaoliu,
	weixinhaoyou,
	weixinpengyouquan,
	qq,
	qqkongjian,
	sina,
	sms,
	email
}
