/*
 * Process-wide singleton that answers whether an active network connection exists, using the
 * application context stored through setApplicationContext. That setter must run before
 * isNetworkAvailable; with no context stored, the check fails with a NullPointerException.
 */
package com.wellebex.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkChecker {
	
	private Context applicationContext;

	private static NetworkChecker instance = new NetworkChecker();

	public static NetworkChecker getInstance() {
		return instance;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}
	public Context getmContext() {
		return applicationContext;
	}
	/**
	 * 判断网络连接是否已开
	 * 
	 * @return true 已打开 false未打开
	 */

	public boolean isNetworkAvailable() {

		Context context = applicationContext;

		ConnectivityManager mgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network, as in airplane mode, reports false.
		NetworkInfo info = mgr.getActiveNetworkInfo();
		// 判断是否有可用网络，如果有，则代表网络是已打开的
		return (info != null && info.isAvailable());
	}

}
