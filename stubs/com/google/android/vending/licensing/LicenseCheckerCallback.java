package com.google.android.vending.licensing;

/**
 * Stand-in for the licence library's callback interface (the three answers MainActivity handles).
 */
public interface LicenseCheckerCallback {

    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
