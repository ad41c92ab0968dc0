package com.google.android.vending.licensing;

/**
 * Stand-in for the licence library's obfuscator of cached answers. It does no crypto: the
 * stand-in LicenseChecker caches no answer.
 */
public class AESObfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
