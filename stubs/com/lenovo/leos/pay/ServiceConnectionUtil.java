/*
 * 替身（stand-in）：lepay 计费 SDK 的服务连接工具，此处无法获得。
 * 只有 PayApplication 调用的方法；不打开任何连接，不授予任何支付权益。
 */
package com.lenovo.leos.pay;

import android.content.Context;

public class ServiceConnectionUtil {

	public static void openServiceConnection(Context context) {
	}
}
