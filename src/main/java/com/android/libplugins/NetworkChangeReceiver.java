/*
 * Reports the device's current connection from the active network as Wi-Fi, mobile or not
 * connected, either as a Utils network constant or as a display string built from it.
 */
package com.android.libplugins;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver
{
	public static int getConnectivityStatus(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (null != activeNetwork)
		{
			if (ConnectivityManager.TYPE_WIFI == activeNetwork.getType())
				return Utils.NETWORK_TYPE_WIFI;
			
			if (ConnectivityManager.TYPE_MOBILE == activeNetwork.getType())
				return Utils.NETWORK_TYPE_MOBILE;
		}
		
		// Also returned when an active network exists but is neither Wi-Fi nor mobile, such as
		// ethernet.
		return Utils.NETWORK_TYPE_NOT_CONNECTED;
	}
	
	public static String getConnectivityStatusString(Context context)
	{
		String status = null;
		int conn = NetworkChangeReceiver.getConnectivityStatus(context);
		if (Utils.NETWORK_TYPE_WIFI == conn)
		{
			status = "Wifi enabled";
		}
		else if (Utils.NETWORK_TYPE_MOBILE == conn)
		{
			status = "Mobile data enabled";
		}
		else if (Utils.NETWORK_TYPE_NOT_CONNECTED == conn)
		{
			status = "Not connected to Internet";
		}
		return status;
	}
}
