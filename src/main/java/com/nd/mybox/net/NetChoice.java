/*
 * Opens an HttpURLConnection for a URL. It goes through the system default HTTP proxy only when
 * the active network is mobile and a proxy host is set. Wi-Fi, no network or no proxy host gives a
 * direct connection. Only the connection object is created here.
 */
package com.nd.mybox.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * 名 称：NetChoice.java 描 述：按当前网络打开连接，移动网络（如CMWAP）有代理时经代理连接
 */
public class NetChoice {
	public static HttpURLConnection getAvailableNetwork(Context ctx, String url) throws IOException {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when there is no active network, which falls through to a direct
		// connection.
		NetworkInfo info = cm.getActiveNetworkInfo();
		String host = android.net.Proxy.getDefaultHost();
		if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && host != null) {
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, android.net.Proxy.getDefaultPort()));
			return (HttpURLConnection) new URL(url).openConnection(proxy);
		}
		return (HttpURLConnection) new URL(url).openConnection();
	}
}
