/*
 * Holds the QQ platform app ID that TencentUtil passes when it creates its SDK instances.
 */
package com.rd.widget.tencent;

public class Config {

	
	//腾讯平台APP ID
	public static String APP_ID="YOUR_QQ_APP_ID";
}
