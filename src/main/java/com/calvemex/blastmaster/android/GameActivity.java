/*
 * Publishes the running game activity through a static field and a resumed flag for other code to
 * read. Each callback changes its state after super on the way up but before super on the way
 * down, so isActive is already false while super.onPause runs.
 */
package com.calvemex.blastmaster.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game's activity. instance is the live activity from create to destroy; isActive is true only
 * while it is resumed.
 */
public class GameActivity extends Activity {
    public static GameActivity instance;
    public boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onPause() {
        isActive = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
