package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the licence server check. It contacts nothing and always refuses: each check is
 * answered on the main thread with dontAllow(Policy.NOT_LICENSED), as the server answers an
 * unlicensed copy. The key is not used.
 */
public class LicenseChecker {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow(Policy.NOT_LICENSED);
            }
        });
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
