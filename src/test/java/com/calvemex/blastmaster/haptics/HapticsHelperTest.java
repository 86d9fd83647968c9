/*
 * Writes 0 to the system vibrate_on setting and expects HapticsHelper still to report vibration as
 * on, which by its name holds from API 33, at or below the level Robolectric runs here.
 */
package com.calvemex.blastmaster.haptics;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HapticsHelperTest {
    @Test
    public void vibrationCountsAsOnFromApi33EvenWhenTheSettingIsOff() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.System.putInt(context.getContentResolver(), "vibrate_on", 0);
        assertTrue(HapticsHelper.isVibrationOn(context));
    }
}
