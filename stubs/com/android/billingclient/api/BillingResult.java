/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which no registry here serves.
 * Billing is not rebuilt: the store answers unpaid.
 */
package com.android.billingclient.api;

/**
 * Only a response code is kept; the library's result also carries a debug message.
 */
public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
