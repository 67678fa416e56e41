/*
 * Supplies the WeChat app id, which Share reads once into WEIXIN_APP_ID.
 */
package com.belsalia.parent.sns;

public class ShareDataManager {
	public static String WEIXIN_APP_ID(){
		return "YOUR_WEIXIN_APP_ID";
	}
}
