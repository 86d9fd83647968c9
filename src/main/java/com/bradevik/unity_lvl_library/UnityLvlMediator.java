/*
 * Lets Unity code run a license check through one shared instance holding a LicenseChecker, a
 * StrictPolicy and a callback. init must run first, and requestLicensingInfo then clears the last
 * response and starts a check with the caller's nonce. The callback records the response code,
 * signed data and signature in onBeforeVerify. allow, dontAllow and applicationError all forward
 * those stored values to Unity as one JSON message. dispose destroys the checker and drops the
 * instance so that init can build a new one.
 */
package com.bradevik.unity_lvl_library;

import android.content.Context;
import android.util.Log;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.StrictPolicy;
import com.unity3d.player.UnityPlayer;

public class UnityLvlMediator {
    private static final String TAG = "UnityLvlMediator";
    private static UnityLvlMediator s_Instance;

    private LicenseChecker mChecker;
    private MyLicenseCheckerCallback mLicenseCheckerCallback;
    private StrictPolicy mPolicy;

    /**
     * A second call only logs a warning, and the first context and key stay in use.
     */
    public static void init(Context context, String key) {
        Log.d(TAG, "init()");
        if (s_Instance != null) {
            Log.w(TAG, "init() already has s_Instance");
        }
        else {
            s_Instance = new UnityLvlMediator(context, key);
        }
    }

    /**
     * s_Instance is used without a check, so this throws NullPointerException if called before
     * init or after dispose.
     */
    public static void requestLicensingInfo(int nonce) {
        Log.i(TAG, "requestLicensingInfo()");
        s_Instance.doCheck(nonce);
    }

    public static void dispose() {
        Log.i(TAG, "dispose()");
        if (s_Instance == null) {
            Log.e(TAG, "dispose() don't have an instance");
            return;
        }

        s_Instance.onDispose();
        s_Instance = null;
    }

    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        private String _signedData;
        private String _signature;
        private int _responseCode;

        public void clearLastResponse() {
            _responseCode = -1;
            _signedData = null;
            _signature = null;
        }

        @Override
        public void onBeforeVerify(int responseCode, String signedData, String signature) {
            _responseCode = responseCode;
            _signedData = signedData;
            _signature = signature;
        }

        @Override
        public void allow(int reason) {
            Log.i(TAG, "allow: " + reason);
            sendToUnity(_responseCode, _signedData, _signature);
        }

        @Override
        public void dontAllow(int reason) {
            Log.e(TAG, "dontAllow: " + reason);
            sendToUnity(_responseCode, _signedData, _signature);
        }

        @Override
        public void applicationError(int reason) {
            Log.e(TAG, "applicationError: " + reason);
            sendToUnity(_responseCode, _signedData, _signature);
        }
    }

    private UnityLvlMediator(Context context, String key) {
        mLicenseCheckerCallback = new MyLicenseCheckerCallback();
        mPolicy = new StrictPolicy();
        mChecker = new LicenseChecker(context, mPolicy, key);
    }

    /**
     * Both caches are cleared first, so a check that ends without onBeforeVerify sends -1 and
     * nulls rather than the previous check's data.
     */
    private void doCheck(int nonce) {
        mPolicy.clearLastResponse();
        mLicenseCheckerCallback.clearLastResponse();
        mChecker.checkAccess(mLicenseCheckerCallback, nonce);
    }

    private void onDispose() {
        mChecker.onDestroy();
    }

    /**
     * Builds the JSON by plain formatting. For example, code 0, data "abc" and signature "xyz"
     * give {"ResponseCode": 0, "SignedData":"abc", "Signature":"xyz"}. A null string is written as
     * the text null inside the quotes.
     */
    private void sendToUnity(int responseCode, String signedData, String signature) {
        String js = "{\"ResponseCode\": %d, \"SignedData\":\"%s\", \"Signature\":\"%s\"}";
        String json = String.format(js, responseCode, signedData, signature);
        Log.d(TAG, String.format("sendToUnity: %d, %s, %s", responseCode, signedData, signature));
        UnityPlayer.UnitySendMessage("GoogleLicensingService", "OnRetrieveResponse", json);
    }
}
