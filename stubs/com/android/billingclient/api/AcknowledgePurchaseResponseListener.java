/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which no registry here serves.
 * Billing is not rebuilt: the store answers unpaid.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
