/*
 * Covers the tools classes against Robolectric's emulated device. DeviceInfo is checked against
 * the manifest, HardwareHelper against shadow network entries and granted permissions,
 * PersistentData across close and reopen, and StorageInfo against registered StatFs figures.
 * Permissions and network entries are set per test, since Robolectric grants none by default.
 */
package com.calvemex.blastmaster.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.calvemex.blastmaster.android.GameActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // DeviceInfo

    @Test
    public void deviceInfoReportsTheManifestVersionAndTheDevice() throws Exception {
        GameActivity activity = Robolectric.setupActivity(GameActivity.class);
        assertEquals("1.0", DeviceInfo.getAppVersionName(activity));
        assertEquals(1, DeviceInfo.getAppVersionCode(activity));
        // 15 is the release string of the SDK level Robolectric runs these tests at.
        assertEquals("15", DeviceInfo.getOSVersion());

        JSONObject own = new JSONObject(DeviceInfo.getPackageDetailsJSON(activity, activity.getPackageName()));
        assertEquals(1, own.getInt("versionCode"));
        assertEquals("1.0", own.getString("versionName"));

        JSONObject device = new JSONObject(DeviceInfo.getDeviceInfoJSON(activity));
        assertEquals("1.0", device.getString("app_version"));
        // Flags are stored as strings, so wifi reads back as the text false.
        assertEquals("false", device.getString("wifi"));
        assertTrue(device.getInt("screen_width") > 0);
        assertTrue(device.has("brand") && device.has("model") && device.has("has_telephone"));
    }

    @Test
    public void packageDetailsOfAMissingPackage() throws Exception {
        JSONObject missing = new JSONObject(DeviceInfo.getPackageDetailsJSON(context, "com.example.missing"));
        // A package that is not installed still gives a full object, with -1, a placeholder name
        // and time 0 in place of real values.
        assertEquals("com.example.missing", missing.getString("packageName"));
        assertEquals(-1, missing.getInt("versionCode"));
        assertEquals("do not exists", missing.getString("versionName"));
        assertEquals(0, missing.getLong("lastUpdateTime"));
    }

    // HardwareHelper

    private void network(int type, String typeName, boolean connected) {
        // The arguments are the detailed state (none), the type, subtype 0, available, and the
        // connected flag under test.
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, connected);
        // Android names each network's type; Robolectric's NetworkInfo leaves the name unset.
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        // Replaces any earlier entry for the same type, so each call below overrides the previous
        // one for that type.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type, info);
    }

    @Test
    public void networkStateFollowsTheConnections() throws Exception {
        // As Android's installer does, grant the permissions that the manifest asks for.
        String[] requested = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(requested);

        network(ConnectivityManager.TYPE_WIFI, "WIFI", true);
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false);
        // With Wi-Fi up and mobile down, both checks are true.
        assertTrue(HardwareHelper.isWifiConnected(context));
        assertTrue(HardwareHelper.hasNetworkConnection(context));

        network(ConnectivityManager.TYPE_WIFI, "WIFI", false);
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE", true);
        // Mobile alone counts as a network connection but not as Wi-Fi.
        assertFalse(HardwareHelper.isWifiConnected(context));
        assertTrue(HardwareHelper.hasNetworkConnection(context));

        network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false);
        // Wi-Fi is still down from the previous step, so with mobile down too nothing is
        // connected.
        assertFalse(HardwareHelper.hasNetworkConnection(context));
    }

    @Test
    public void wifiReadsAsOffWithoutTheNetworkStatePermission() {
        // Robolectric grants no permission unless asked to.
        network(ConnectivityManager.TYPE_WIFI, "WIFI", true);
        // Without the permission, isWifiConnected returns false even though the Wi-Fi entry is
        // connected.
        assertFalse(HardwareHelper.isWifiConnected(context));
    }

    // PersistentData

    @Test
    public void storedValuesOutliveClose() {
        PersistentData data = PersistentData.from(context);
        data.setDeviceID("device-1");
        data.setInstallReferrer("utm_source=test");
        data.setPendingNotificationCount(3);
        data.setGCMRegistrationID("reg-1");
        data.setGCMRegisteredAppVersion(7);
        // Closing before reopening shows the values were stored, not just held by the first
        // object.
        data.close();

        PersistentData reopened = PersistentData.from(context);
        assertEquals("device-1", reopened.getDeviceID());
        assertEquals("utm_source=test", reopened.getInstallReferrer());
        assertEquals(3, reopened.getPendingNotifications());
        assertEquals("reg-1", reopened.getGCMRegistrationID());
        assertEquals(7, reopened.getGCMRegisteredAppVersion());
        reopened.close();
    }

    @Test
    public void valuesNeverStoredReadAsDefaults() {
        PersistentData data = PersistentData.from(context);
        // Defaults differ by field: an empty string, 0 for the count, and -1 for the registered
        // app version.
        assertEquals("", data.getDeviceID());
        assertEquals(0, data.getPendingNotifications());
        assertEquals(-1, data.getGCMRegisteredAppVersion());
        data.close();
    }

    // StorageInfo

    @Test
    public void storageSpaceIsInKiB() {
        // The figures are total, free and available blocks. At 4096 bytes a block, 1000 blocks
        // give 4000 KiB in total, and the 500 available blocks, not the 600 free, give 2000 KiB.
        // For external storage, 2000 and 250 give 8000 and 1000.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 600, 500);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000, 300, 250);
        assertEquals(4000, StorageInfo.totalSpace(false));
        assertEquals(2000, StorageInfo.availableSpace(false));
        assertEquals(8000, StorageInfo.totalSpace(true));
        assertEquals(1000, StorageInfo.availableSpace(true));
    }
}
