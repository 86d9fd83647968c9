/*
 * Provides two network checks. isWifiConnected looks only at the Wi-Fi network and returns false
 * without the ACCESS_NETWORK_STATE permission. hasNetworkConnection scans every network without
 * checking that permission and reports whether Wi-Fi or mobile is connected.
 */
package com.calvemex.blastmaster.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HardwareHelper {

	public static boolean isWifiConnected(Context context) {
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			return networkInfo != null && networkInfo.isConnected(); // null without Wi-Fi hardware
		}

		return false; // If no permission, say no network.
	}

	public static boolean hasNetworkConnection(Context context) {
		NetworkInfo[] infos = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
		boolean wifiOK = false;
		boolean mobileOK = false;
		// Type names are compared case-insensitively against "WIFI" and "MOBILE", so other types
		// such as Ethernet never count as a connection.
		for (NetworkInfo info : infos) {
			if (info.getTypeName().equalsIgnoreCase("WIFI"))
				if (info.isConnected())
					wifiOK = true;

			if (info.getTypeName().equalsIgnoreCase("MOBILE"))
				if (info.isConnected())
					mobileOK = true;
		}

		return wifiOK || mobileOK;
	}

}
