package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the licence policy MainActivity builds under the shortened name n. It keeps
 * nothing: the stand-in LicenseChecker always refuses.
 */
public class n implements Policy {

    public n(Context context, AESObfuscator obfuscator) {
    }
}
