/*
 * Static helpers that read package info, the OS release, screen metrics, Wi-Fi state and telephony
 * presence, and return them as values or JSON strings. getDeviceInfoJSON fills a JSONObject
 * through addDeviceParams, which takes the version name from getAppVersionName, the release from
 * getOSVersion and the Wi-Fi state from HardwareHelper. Each package lookup handles a missing
 * package in its own way: a sentinel string, an exception, or JSON with placeholder fields.
 */
package com.calvemex.blastmaster.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retrieves information about the device the app is running on.
 */
public class DeviceInfo {
    /**
     * Returns "error" when the app's own package can't be found.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "error";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException nnfe) {
        }

        return versionName;
    }

    /**
     * Unlike getAppVersionName, a failed lookup here becomes a RuntimeException rather than a
     * sentinel value.
     */
    public static int getAppVersionCode(Context context) throws RuntimeException {
        int versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException nnfe) {
            throw new RuntimeException("Could not get package name: " + nnfe);
        }

        return versionCode;
    }

    /**
     * Looks up any package by name. If it isn't installed, the JSON still comes back with
     * versionCode -1, versionName "do not exists" and lastUpdateTime 0, so callers can test for
     * presence through versionCode.
     */
    public static String getPackageDetailsJSON(Context context, String packageName) throws RuntimeException {
        JSONObject json = new JSONObject();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);

            json.put("packageName", packageName);
            json.put("versionCode", packageInfo.versionCode);
            json.put("versionName", packageInfo.versionName);
            json.put("lastUpdateTime", packageInfo.lastUpdateTime);
        }
        catch (PackageManager.NameNotFoundException nnfe) {
            try {
                json.put("packageName", packageName);
                json.put("versionCode", -1);
                json.put("versionName", "do not exists");
                json.put("lastUpdateTime", 0);
            }
            catch (JSONException e1) {
                throw new RuntimeException("Could not get package name: " + e1);
            }
        }
        catch (JSONException e) {
            throw new RuntimeException("failed to add to json: " + e);
        }

        return json.toString();
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Any failure inside addDeviceParams is swallowed. The stack trace goes into a local buffer
     * that is then dropped, and the JSON holds only the fields put before the failure, which may
     * be none, giving "{}".
     */
    public static String getDeviceInfoJSON(Context context) {
        JSONObject params = new JSONObject();

        try {
            DeviceInfo.addDeviceParams(context, params);
        }
        catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
        }

        return params.toString();
    }

    /**
     * Writes into the caller's object in place. "wifi" and "has_telephone" are stored as the
     * strings "true" or "false", not as JSON booleans.
     */
    public static void addDeviceParams(Context context, JSONObject params) throws JSONException {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        params.put("brand", Build.BRAND);
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("model", Build.MODEL);
        params.put("app_version", DeviceInfo.getAppVersionName(context));
        params.put("os_version", DeviceInfo.getOSVersion());
        params.put("wifi", (HardwareHelper.isWifiConnected(context) ? "true" : "false"));
        params.put("screen_dpi", metrics.densityDpi);
        params.put("screen_height", metrics.heightPixels);
        params.put("screen_width", metrics.widthPixels);

        // carrier is added only when the phone type is not PHONE_TYPE_NONE, so a device without
        // telephony gets has_telephone "false" and no carrier key.
        boolean hasTelephony = telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        if (!hasTelephony) {
            params.put("has_telephone", "false");
        }
        else {
            params.put("has_telephone", "true");
            params.put("carrier", telephonyManager.getNetworkOperatorName());
        }
    }
}
