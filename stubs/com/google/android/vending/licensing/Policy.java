package com.google.android.vending.licensing;

/**
 * Stand-in for the licence library's policy type; only the "not licensed" answer is used.
 */
public interface Policy {

    int NOT_LICENSED = 0x0231;
}
