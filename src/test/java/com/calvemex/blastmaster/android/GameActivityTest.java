/*
 * Checks that the manifest's launcher intent starts GameActivity, and that its static instance and
 * resumed flag follow the activity through create, resume, pause and destroy.
 */
package com.calvemex.blastmaster.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    @Test
    public void launcherActivityTracksItsLifecycle() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The manifest names GameActivity as the launcher, so the launch intent resolves to it.
        assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs create, start and resume, so both the instance and the flag are set.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, launch).setup();
        assertSame(controller.get(), GameActivity.instance);
        assertTrue(GameActivity.instance.isActive);

        controller.pause();
        // Pause clears only the flag; instance still points at the paused activity until destroy.
        assertFalse(GameActivity.instance.isActive);

        controller.stop().destroy();
        assertNull(GameActivity.instance);
    }
}
