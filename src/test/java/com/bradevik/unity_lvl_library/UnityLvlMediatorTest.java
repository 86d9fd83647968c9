/*
 * Drives UnityLvlMediator under Robolectric and reads its results from the log: replies to Unity
 * appear under the UnityPlayer tag, and the mediator's own warnings and errors appear under its
 * tag. The tests share the mediator's static instance, so each one ends by disposing it.
 */
package com.bradevik.unity_lvl_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.calvemex.blastmaster.android.GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityLvlMediatorTest {
    @After
    public void tearDown() {
        UnityLvlMediator.dispose();
    }

    @Test
    public void licenceCheckSendsTheRefusalToUnity() {
        GameActivity activity = Robolectric.setupActivity(GameActivity.class);
        UnityLvlMediator.init(activity, "key");
        // The expected reply traces through the licensing stub: response code 1 (NOT_LICENSED),
        // nonce 42, the package name and manifest version code 1 joined by |, with an empty
        // signature.
        UnityLvlMediator.requestLicensingInfo(42);

        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("UnityPlayer");
        assertEquals(1, sent.size());
        assertEquals("UnitySendMessage(GoogleLicensingService, OnRetrieveResponse, "
                + "{\"ResponseCode\": 1, \"SignedData\":\"1|42|com.calvemex.blastmaster|1\", \"Signature\":\"\"})",
                sent.get(0).msg);
    }

    @Test
    public void secondInitKeepsTheFirstInstanceAndDisposeWithoutOneOnlyLogs() {
        GameActivity activity = Robolectric.setupActivity(GameActivity.class);
        UnityLvlMediator.init(activity, "key");
        UnityLvlMediator.init(activity, "other key");
        // The second init only warns, so one dispose removes the first instance and the second
        // dispose finds none.
        assertTrue(hasLog(Log.WARN, "init() already has s_Instance"));

        UnityLvlMediator.dispose();
        UnityLvlMediator.dispose();
        assertTrue(hasLog(Log.ERROR, "dispose() don't have an instance"));
    }

    /**
     * Both the level and the whole message text must match.
     */
    private static boolean hasLog(int level, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityLvlMediator")) {
            if (item.type == level && item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }
}
