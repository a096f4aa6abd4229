/*
 * Holds a paid question posted by a user: id, poster, price, reading price, answer count, flags
 * for paid, accepted and finished, content and date. All fields are private and no accessors are
 * declared.
 */
package com.rd.bean;

import com.norletor.util.iface.IProguardFields;

public class BusinessQuestion extends BaseBean implements IProguardFields {

	private static final long serialVersionUID = 1L;

	/**
	 * 全局ID
	 */
	private String id;

	/**
	 * 悬赏人ID
	 */
	private String userId;

	/**
	 * 悬赏人name
	 */
	private String userName;

	/**
	 * 价钱
	 */
	private double price;

	/**
	 * 阅读提问的钱
	 */
	private double readPrice;

	/**
	 * 答案数量
	 */
	private int questionCount;	

	/**
	 * 是否已支付
	 */
	private boolean hadPay;

	// 该记录针对本账号下而言

	/**
	 * 是否已接受答复
	 */
	private boolean hadAccept;

	/**
	 * 是否结束提问
	 */
	private boolean finish;

	/**
	 * 悬赏问题内容
	 */
	private String content;

	private String date;

}
