/*
 * Robolectric tests for the ProDailogActivity paywall, run against purchases seeded through
 * BillingClient.setTestPurchases. The activity reads those purchases while it is built. The tests
 * check the plan views through a PremiumContentBinding of premiumLayout. They also check the
 * isOneSubscribed flag in the "billingPref" preferences and the monthlyPurchased field.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dalbelix.alwayson.display.amoled.screen.free.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.home.binding.PremiumContentBinding;

@RunWith(RobolectricTestRunner.class)
public class ProDailogActivityTest {

    /**
     * setTestPurchases is a static call, so what one test seeds would otherwise remain for the
     * next; calling it with no arguments seeds none.
     */
    @After
    public void noPurchases() {
        BillingClient.setTestPurchases();
    }

    private static ProDailogActivity open() {
        ProDailogActivity activity = Robolectric.buildActivity(ProDailogActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The default is true, so a missing key reads as subscribed. assertFalse therefore passes only
     * if the activity wrote false itself.
     */
    private static boolean subscribed(ProDailogActivity activity) {
        return activity.getSharedPreferences("billingPref", 0).getBoolean("isOneSubscribed", true);
    }

    @Test
    public void paywallShowsFourPlansAndAPlanTapBuysNothing() {
        ProDailogActivity activity = open();
        PremiumContentBinding plans = premium(activity);

        assertEquals("Weekly", plans.weeklyHead.getText().toString());
        assertEquals("Monthly", plans.month1Head.getText().toString());
        assertEquals("3 Months", plans.month3Head.getText().toString());
        assertEquals("Yearly", plans.yearlyHead.getText().toString());
        assertEquals(View.VISIBLE, plans.continueClickText.getVisibility());

        // Tapping the yearly plan must buy nothing. It leaves the flag false and shows a toast
        // starting "Server down".
        plans.year1Layout.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(subscribed(activity));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Server down"));
    }

    @Test
    public void purchaseWhoseSignatureDoesNotVerifyCountsForNothing() throws Exception {
        // This seeds a monthly purchase that is purchased and acknowledged, but whose signature
        // doesn't verify. The activity must treat it as absent: monthlyPurchased stays false, the
        // flag stays false and the continue text stays visible.
        BillingClient.setTestPurchases(new Purchase(
                "{\"productId\":\"aoa_monthly_sub\",\"purchaseState\":1,\"acknowledged\":true,\"purchaseToken\":\"t\"}",
                "c2lnbmF0dXJl"));
        ProDailogActivity activity = open();

        assertFalse(activity.monthlyPurchased);
        assertFalse(subscribed(activity));
        assertEquals(View.VISIBLE, premium(activity).continueClickText.getVisibility());
    }

    private static PremiumContentBinding premium(ProDailogActivity activity) {
        // Binding the included layout gives typed access to the plan headers and layouts inside
        // it.
        return PremiumContentBinding.bind(activity.findViewById(R.id.premiumLayout));
    }
}
