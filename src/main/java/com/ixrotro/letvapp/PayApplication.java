/*
 * Opens the payment service connection when the application is created, before any activity, and
 * swallows any exception so startup continues.
 */
package com.ixrotro.letvapp;

import android.app.Application;

import com.lenovo.leos.pay.ServiceConnectionUtil;

/**
 * 功能：lepay计费类
 */
public class PayApplication extends Application {
	 
    @Override
    public void onCreate() {
        //在使用支付、排行榜等服务之前必须初始化服务连接
        try {
			ServiceConnectionUtil.openServiceConnection(this);
		} catch (Exception e) {
			e.toString();
		}
        super.onCreate();
    }
 
    @Override
    public void onTerminate() {
        super.onTerminate();
    }
 
}
