// Stand-in for Google Play licensing, which is not here: the callback that LicenseChecker answers.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    /** Receives the server's raw answer before the policy decides. */
    void onBeforeVerify(int responseCode, String signedData, String signature);

    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
