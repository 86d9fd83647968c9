// Stand-in for Google Play licensing, which is not here: a policy that keeps the last server
// response and allows access only when that response is "licensed".
package com.google.android.vending.licensing;

public class StrictPolicy {
    static final int LICENSED = 0x0;
    static final int NOT_LICENSED = 0x1;
    static final int NO_RESPONSE = -1;

    private int mLastResponse = NO_RESPONSE;

    /**
     * Google's StrictPolicy also receives the response data; this stub takes only the code.
     */
    void processServerResponse(int response) {
        mLastResponse = response;
    }

    public void clearLastResponse() {
        mLastResponse = NO_RESPONSE;
    }

    boolean allowAccess() {
        return mLastResponse == LICENSED;
    }
}
