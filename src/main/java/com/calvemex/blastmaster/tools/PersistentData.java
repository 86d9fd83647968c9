/*
 * Lazily created singleton that keeps small app values in the private SharedPreferences file
 * "prefs.dat": device ID, install referrer, pending notification count, GCM registration ID and
 * the app version it was registered with. Each setter writes with commit, so the value is stored
 * synchronously before the setter returns. Getters return "" for missing strings, 0 for the
 * notification count and -1 for the registered app version.
 */
package com.calvemex.blastmaster.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class PersistentData {
    private static final String KEY_NOTIFICATION_COUNT = "com.braveisland.apps.blastmaster.notificationCount";
    private static final String KEY_DEVICE_ID = "com.braveisland.apps.blastmaster.deviceID";
    private static final String KEY_INSTALL_REFERRER = "com.braveisland.apps.blastmaster.installReferrer";
    private static final String KEY_GCM_REG_ID = "com.braveisland.apps.blastmaster.registration.id";
    private static final String KEY_GCM_REG_APP_VERSION = "com.braveisland.apps.blastmaster.appVersion";

    /**
     * This is static, so every instance shares it. close clears it along with the instance, so
     * from must be called again before any getter or setter.
     */
    private static SharedPreferences mPrefs;
    private static PersistentData mInstance;

    private PersistentData(Context context) {
        mPrefs = context.getSharedPreferences("prefs.dat", Context.MODE_PRIVATE);
    }

    /**
     * The context is used only on first creation, and later calls return the cached instance
     * whatever context is passed.
     */
    public static PersistentData from(Context context) {
        if (null == mInstance) {
            mInstance = new PersistentData(context);
        }
        return mInstance;
    }

    public String getDeviceID() {
        return mPrefs.getString(KEY_DEVICE_ID, "");
    }

    public String getInstallReferrer() {
        return mPrefs.getString(KEY_INSTALL_REFERRER, "");
    }

    public void setInstallReferrer(String referrer) {
        mPrefs.edit().putString(KEY_INSTALL_REFERRER, referrer).commit();
    }

    public void setDeviceID(String id) {
        mPrefs.edit().putString(KEY_DEVICE_ID, id).commit();
    }

    public int getPendingNotifications() {
        return mPrefs.getInt(KEY_NOTIFICATION_COUNT, 0);
    }

    public void setPendingNotificationCount(int value) {
        mPrefs.edit().putInt(KEY_NOTIFICATION_COUNT, value).commit();
    }

    public String getGCMRegistrationID() {
        return mPrefs.getString(KEY_GCM_REG_ID, "");
    }

    public void setGCMRegistrationID(String id) {
        mPrefs.edit().putString(KEY_GCM_REG_ID, id).commit();
    }

    public int getGCMRegisteredAppVersion() {
        return mPrefs.getInt(KEY_GCM_REG_APP_VERSION, -1);
    }

    public void setGCMRegisteredAppVersion(int registeredVersion) {
        mPrefs.edit().putInt(KEY_GCM_REG_APP_VERSION, registeredVersion).commit();
    }

    public void close() {
        mInstance = null;
        mPrefs = null;
    }
}
