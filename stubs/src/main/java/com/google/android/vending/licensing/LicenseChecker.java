// Stand-in for Google Play licensing, which is not here. Its licence server always refuses: every
// check is answered "not licensed", with no signature, and nothing makes it answer otherwise.
package com.google.android.vending.licensing;

import android.content.Context;
import android.content.pm.PackageManager;

public class LicenseChecker {
    private Context mContext;
    private final StrictPolicy mPolicy;

    /**
     * The public key is ignored in this stub; Google's LicenseChecker decodes it to verify the
     * server's signature.
     */
    public LicenseChecker(Context context, StrictPolicy policy, String encodedPublicKey) {
        mContext = context;
        mPolicy = policy;
    }

    public void checkAccess(LicenseCheckerCallback callback, int nonce) {
        int responseCode = StrictPolicy.NOT_LICENSED;
        String packageName = mContext.getPackageName();
        int versionCode;
        try {
            versionCode = mContext.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = -1;
        }
        String signedData = responseCode + "|" + nonce + "|" + packageName + "|" + versionCode;

        callback.onBeforeVerify(responseCode, signedData, "");
        mPolicy.processServerResponse(responseCode);
        if (mPolicy.allowAccess()) {
            callback.allow(responseCode);
        } else {
            callback.dontAllow(responseCode);
        }
    }

    public void onDestroy() {
        mContext = null;
    }
}
