/*
 * Reports whether an active network exists and is connected. A missing active network and a
 * disconnected one both yield false.
 */
package com.ixrotro.letvapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络检测类
 */
public class NetworkDetector {

	/**
	 * 检测网络连通性：有活动网络且已连接返回true
	 */
	public static boolean detect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
