/*
 * Holds shared constants: the log tag that AlarmService writes under, plus fixed web addresses for
 * app pages and sharing.
 */
package com.prirarix.egapp.util;

public class Constants {

	public static final String Tag = "egApp";

	public static final String COUNT_PAGE = "http://app-info.example/eg/app/down.asp";

	public static final String APP_INTRODUCE_URL = "http://app-info.example/eg/app/10.x/introduce.html";
	
	public static final String APP_TX_SHARE_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.prirarix.egapp&g_f=994057";
}
