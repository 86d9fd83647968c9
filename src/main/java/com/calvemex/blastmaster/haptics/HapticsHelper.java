/*
 * Decides whether the app should treat device vibration as enabled by reading system settings,
 * where which settings count depends on the API level, and answers true from API 33 (TIRAMISU) on
 * or when a failure escapes the second block.
 */
package com.calvemex.blastmaster.haptics;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class HapticsHelper
{
    private static final String TAG = HapticsHelper.class.getSimpleName();

    /**
     * A failed read of vibrate_on is ignored and leaves 0, so that setting then counts as off; any
     * setting that is missing reads as its default of 0.
     */
    public static boolean isVibrationOn(Context context) {
        int vibrationSetting = 0;
        int feedbackSetting = 0;
        int vibrationRinging = 0;

        try {
            vibrationSetting = Settings.System.getInt(context.getContentResolver(), "vibrate_on", 0);
        } catch (Exception e) {
        }

        try {
            // From API 3 up to API 32, haptic feedback counts as well, and from API 23 (M) on so
            // does vibrate-when-ringing. Any one of them being non-zero gives true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                feedbackSetting = Settings.System.getInt(context.getContentResolver(), "haptic_feedback_enabled", 0);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return (vibrationSetting != 0) || (feedbackSetting != 0);
                }
                vibrationRinging = Settings.System.getInt(context.getContentResolver(), "vibrate_when_ringing", 0);
                return (vibrationSetting != 0) || (vibrationRinging != 0) || (feedbackSetting != 0);
            }
            // Reached only below API 3 or at API 33 and above. Below API 3 only vibrate_on
            // decides, and from API 33 the answer is always true.
            return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) || (vibrationSetting != 0);
        } catch (Exception ex) {
            ex.printStackTrace();
            // An exception in this block gives true rather than false.
            return true;
        }
    }
}
