/*
 * Shows a premium screen that offers four Play Billing subscription plans, loads their prices,
 * starts purchases and keeps per-plan ownership flags in step with what Play Billing reports.
 * onCreate builds the BillingClient and calls connectBillingClient. Its setup callback checks
 * subscription support, queries owned subscriptions and fetches product details for the price
 * labels. Every purchase list goes through handlePurchases, whether it comes from that query,
 * onResume, onPurchasesUpdated or the acknowledgement callback. handlePurchases verifies and
 * acknowledges purchases, sets the flags, stores isOneSubscribed and repaints through
 * updatePremiumUi. The plan click handlers read those flags and the cached ProductDetails to
 * choose between a warning dialog, a toast or launchBillingFlow.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techactivities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.common.util.CollectionUtils;
import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.PurchaseSecurity;

import app.home.binding.ProDailogBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Acts as its own PurchasesUpdatedListener, registered on the client in onCreate, so the result of
 * every billing flow it launches arrives in onPurchasesUpdated. Its public fields are the state
 * shared by the billing callbacks, the click handlers and the two UI refresh methods.
 */
public class ProDailogActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Built once in onCreate and closed in onDestroy; connectBillingClient starts a connection
     * only while the client is not ready.
     */
    public BillingClient billingClient;
    /**
     * Opened as billingPref with mode 0, the private mode; holds the isOneSubscribed flag written
     * after each purchase check.
     */
    public SharedPreferences billingPrefs;
    /**
     * Result of the latest subscriptions feature check, refreshed in the setup callback and on
     * each resume with a ready client.
     */
    public BillingResult subscriptionsResult;
    /**
     * Becomes true only when the feature check returns OK (code 0); the plan taps need it before
     * they try a billing flow.
     */
    public boolean subscriptionsSupported = false;
    /**
     * Shared by failed setups and disconnects: each one increments it and reconnects only while
     * the new value is at most 3. Nothing here resets it, so at most three reconnects happen over
     * the activity's life.
     */
    public int retryCount = 0;
    /**
     * Product ids of the four plans. handlePurchases compares them with the first product of each
     * purchase, and the setup path requests details for exactly these ids as subs products.
     */
    public String weeklyProductId = "ai_chat_weekly_product_id";
    public String monthlyProductId = "aoa_monthly_sub";
    public String threeMonthProductId = "aoa_latest_3month_product_id";
    public String yearlyProductId = "aoa_latest_1year_product_id";
    private ProDailogBinding binding;
    /**
     * Details for each plan, null until queryProductDetailsAsync returns that id. While one is
     * null, a tap on that plan gives a server-down toast and its price label keeps the layout
     * text.
     */
    public ProductDetails weeklyDetails;
    public ProductDetails monthlyDetails;
    public ProductDetails threeMonthDetails;
    public ProductDetails yearlyDetails;
    /**
     * Ownership flags for each plan. One becomes true only for a purchase in PURCHASED state that
     * passed verification and was already acknowledged. They drive the label colours, the continue
     * text and the click handlers.
     */
    public boolean weeklyPurchased = false;
    public boolean monthlyPurchased = false;
    public boolean threeMonthPurchased = false;
    public boolean yearlyPurchased = false;
    /**
     * True when the latest handlePurchases run counted at least one owned plan; stored as
     * isOneSubscribed.
     */
    public boolean oneSubscribed = false;
    /**
     * Set in onDestroy so that setup-failure or disconnect callbacks arriving afterwards start no
     * new connection.
     */
    public boolean destroyed = false;
    /**
     * Set together with subscriptionsSupported whenever the feature check returns OK.
     */
    public boolean subscriptionChecked = false;
    /**
     * Builder and dialog for the cancel-other-plans warning. warningDialog is kept so that a copy
     * still showing can be dismissed before a new one opens.
     */
    public AlertDialog.Builder dialogBuilder;
    public AlertDialog warningDialog;
    /**
     * Set by the warning's Got It button so the next plan tap skips the warning. Each tap that
     * passes the warning check sets it back to false.
     */
    public boolean warningShown = false;
    /**
     * Runs after acknowledgePurchase. On OK it re-queries owned subscriptions; handlePurchases
     * then sees the purchase as acknowledged and only at that point marks its plan owned. A non-OK
     * acknowledgement changes nothing, so the purchase stays unacknowledged and is acknowledged
     * again the next time a list containing it reaches handlePurchases.
     */
    private AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {

        @Override
        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult)
        {
            try {
                if (billingResult.getResponseCode()== 0){
                    Log.i("billingError","onAcknowledgePurchaseResponse: purchased successful");
                    // The subs product type limits the query to subscription purchases, matching
                    // the four plan ids.
                    QueryPurchasesParams.Builder params1 = QueryPurchasesParams.newBuilder().setProductType("subs");
                    billingClient.queryPurchasesAsync(params1.build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchaseList) {
                            // Non-OK query results are ignored, and the flags keep their previous
                            // values.
                            if (billingResult.getResponseCode() == 0) {
                                if (!purchaseList.isEmpty()){
                                    Log.i("billingError","initBillingClient: Acknowledge Purchased Items =Error 333 = ${purchaseList.size}");
                                    handlePurchases(purchaseList);
                                }
                                else {
                                    // An empty list means no subscription is owned, so every flag
                                    // and the stored isOneSubscribed are cleared before
                                    // repainting.
                                    billingPrefs.edit().putBoolean("isOneSubscribed",false).apply();
                                    oneSubscribed=false;
                                    weeklyPurchased=false;
                                    monthlyPurchased=false;
                                    threeMonthPurchased=false;
                                    yearlyPurchased=false;
                                    Log.i("billingError","initBillingClient: Acknowledge UpdatePremium Here");
                                    updatePremiumUi();
                                }
                            }
                        }


                    });

                }

            }
            catch (Exception e){
                Log.i("billingError","initBillingClient: Error = $e ");
            }

        }
    };
    /**
     * For each purchase whose first product id equals a plan id, acts on its purchase state.
     * PURCHASED (1) with a signature the verifier accepts is either acknowledged or, if already
     * acknowledged, marks the plan owned. PENDING (2) and UNSPECIFIED (0) clear that plan's flag.
     * Only the first product of each purchase is checked. Example: a verified but unacknowledged
     * monthly purchase in state 1 triggers acknowledgePurchase and leaves monthlyPurchased as it
     * was until acknowledgeListener re-queries.
     */
    private void handlePurchases(List<Purchase> purchaseList) {
        try {
            // oneSubscribed is rebuilt from this list alone, while each per-plan flag changes only
            // when a purchase for that plan appears in it.
            oneSubscribed = false;
            for (int i = 0; i < purchaseList.size(); i++) {

                Log.i("billingError", "handlePurchases: Billing = SeeMe = " + purchaseList.get(i).getProducts().get(0));
                if (weeklyProductId.equals(purchaseList.get(i).getProducts().get(0)) && purchaseList.get(i).getPurchaseState() == 1) {
                    Log.i("billingError", "onAcknowledgePurchaseResponse: purchased unsuccessful if hacw");
                    // If the verifier rejects the purchase JSON and signature, the purchase is
                    // skipped: no flag changes and no acknowledgement is sent.
                    if (PurchaseSecurity.PurchaseVerifier.verifyPurchase(purchaseList.get(i).getOriginalJson(), purchaseList.get(i).getSignature())) {
                        // An unacknowledged purchase is not counted yet; its flag is set by the
                        // follow-up query that acknowledgeListener makes after a successful
                        // acknowledgement.
                        if (!purchaseList.get(i).isAcknowledged()) {
                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchaseList.get(i).getPurchaseToken())
                                            .build();
                            Log.i("billingError", "onAcknowledgePurchaseResponse: purchased unsuccessful");
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                        } else {
                            oneSubscribed = true;
                            weeklyPurchased = true;
                            Log.i("billingError", "onAcknowledgePurchaseResponse: Already Purchased");
                        }
                    }

                } else if (Objects.equals(weeklyProductId, purchaseList.get(i).getProducts().get(0)) && purchaseList.get(i).getPurchaseState() == 2) {
                    weeklyPurchased = false;
                    //Pending
                    Log.i("billingError", "Purchase is Pending. Please complete Transaction");
                } else if (Objects.equals(weeklyProductId, purchaseList.get(i).getProducts().get(0)) && purchaseList.get(i).getPurchaseState() == 0) {
                    weeklyPurchased = false;
                    //Unspecified state
                    Log.i("billingError", "Purchase Status Unknown");
                }

                // Same decision as for the weekly plan, applied to the monthly id; the four blocks
                // are independent ifs, so each purchase is tested against every id.
                if (Objects.equals(monthlyProductId, purchaseList.get(i).getProducts().get(0)) && purchaseList.get(i).getPurchaseState() == 1) {
                    Log.i("billingError", "onAcknowledgePurchaseResponse: purchased unsuccessful if hacw");
                    if (PurchaseSecurity.PurchaseVerifier.verifyPurchase(purchaseList.get(i).getOriginalJson(), purchaseList.get(i).getSignature())) {
                        if (!purchaseList.get(i).isAcknowledged()) {
                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchaseList.get(i).getPurchaseToken())
                                            .build();
                            Log.i("billingError", "onAcknowledgePurchaseResponse: purchased unsuccessful");
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                        } else {
                            oneSubscribed = true;
                            monthlyPurchased = true;
                            Log.i("billingError", "onAcknowledgePurchaseResponse: Already Purchased");
                        }
                    }

                } else if (Objects.equals(monthlyProductId, purchaseList.get(i).getProducts().get(0)) && purchaseList.get(i).getPurchaseState() == 2) {
                    monthlyPurchased = false;
                    //Pending
                    Log.i("billingError", "Purchase is Pending. Please complete Transaction");
                } else if (Objects.equals(monthlyProductId, purchaseList.get(i).getProducts().get(0)) && purchaseList.get(i).getPurchaseState() == 0) {
                    monthlyPurchased = false;
                    //Unspecified state
                    Log.i("billingError", "Purchase Status Unknown");
                }

                // Same decision again for the three-month id.
                if (Objects.equals(threeMonthProductId, purchaseList.get(i).getProducts().get(0)) && purchaseList.get(i).getPurchaseState() == 1) {
                    Log.i("billingError", "onAcknowledgePurchaseResponse: purchased unsuccessful if hacw");
                    if (PurchaseSecurity.PurchaseVerifier.verifyPurchase(purchaseList.get(i).getOriginalJson(), purchaseList.get(i).getSignature())) {
                        if (!purchaseList.get(i).isAcknowledged()) {
                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchaseList.get(i).getPurchaseToken())
                                            .build();
                            Log.i("billingError", "onAcknowledgePurchaseResponse: purchased unsuccessful");
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                        } else {
                            oneSubscribed = true;
                            threeMonthPurchased = true;
                            Log.i("billingError", "onAcknowledgePurchaseResponse: Already Purchased");
                        }
                    }


                } else if (threeMonthProductId.equals(purchaseList.get(i).getProducts().get(0)) && purchaseList.get(i).getPurchaseState() == 2) {
                    threeMonthPurchased = false;
                    //Pending
                    Log.i("billingError", "Purchase is Pending. Please complete Transaction");
                } else if (threeMonthProductId.equals(purchaseList.get(i).getProducts().get(0)) && purchaseList.get(i).getPurchaseState() == 0) {
                    threeMonthPurchased = false;
                    //Unspecified state
                    Log.i("billingError", "Purchase Status Unknown");
                }

                // Same decision again for the yearly id; its label colours differ in
                // updatePremiumUi, but the ownership logic is identical.
                if (yearlyProductId.equals(purchaseList.get(i).getProducts().get(0)) && purchaseList.get(i).getPurchaseState() == 1) {
                    Log.i("billingError", "onAcknowledgePurchaseResponse: purchased unsuccessful if hacw");
                    if (PurchaseSecurity.PurchaseVerifier.verifyPurchase(purchaseList.get(i).getOriginalJson(), purchaseList.get(i).getSignature())) {
                        if (!purchaseList.get(i).isAcknowledged()) {
                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchaseList.get(i).getPurchaseToken())
                                            .build();
                            Log.i("billingError", "onAcknowledgePurchaseResponse: purchased unsuccessful");
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                        } else {

                            oneSubscribed = true;
                            yearlyPurchased = true;
                            Log.i("billingError", "onAcknowledgePurchaseResponse: Already Purchased");
                        }
                    }

                } else if (Objects.equals(yearlyProductId, purchaseList.get(i).getProducts().get(0)) && purchaseList.get(i).getPurchaseState() == 2) {
                    yearlyPurchased = false;
                    //Pending
                    Log.i("billingError", "Purchase is Pending. Please complete Transaction");
                } else if (Objects.equals(yearlyProductId, purchaseList.get(i).getProducts().get(0)) && purchaseList.get(i).getPurchaseState() == 0) {
                    yearlyPurchased = false;
                    //Unspecified state
                    Log.i("billingError", "Purchase Status Unknown");
                }


            }
            // Stored and repainted only after the whole list was walked, so a list holding two
            // plans stores true if either one counted.
            billingPrefs.edit().putBoolean("isOneSubscribed", oneSubscribed).apply();
            Log.i("billingError", "Purchase Status SeeBill = " + oneSubscribed + " = " + threeMonthPurchased);
            updatePremiumUi();
        }
        catch (Exception e){
            Log.i("billingError","initBillingClient: Error = $e ");
        }


    }

    /**
     * Starts an asynchronous connection unless the client is already ready; the listener below
     * does all setup work and the retries. An exception thrown while starting is logged and
     * swallowed.
     */
    private void connectBillingClient()
    {

        try {
            if(!billingClient.isReady()) {
                Log.i("billingError","initBillingClient: Error  111 ");
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                        // On OK setup, checks subscription support; purchases and product details
                        // are queried only when that check also returns OK.
                        if (billingResult.getResponseCode() == 0) {
                            subscriptionsResult = billingClient.isFeatureSupported("subscriptions");
                            if (subscriptionsResult.getResponseCode() == 0) {
                                subscriptionChecked = true;
                                subscriptionsSupported = true;

                                // Two queries run without waiting for each other. The purchases
                                // callback updates the ownership flags and repaints; the details
                                // callback fills the cached ProductDetails and the price labels.
                                QueryPurchasesParams.Builder params2 = QueryPurchasesParams.newBuilder().setProductType("subs");
                                billingClient.queryPurchasesAsync(params2.build(), new PurchasesResponseListener() {
                                    @Override
                                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchaseList) {
                                        if (billingResult.getResponseCode() == 0) {
                                            // A non-empty list goes through handlePurchases; an
                                            // empty one clears all ownership and the stored flag.
                                            if (!purchaseList.isEmpty()){
                                                Log.i("billingError","initBillingClient: Purchased Items =Error 333 = ${purchaseList.size}");
                                                handlePurchases(purchaseList);
                                            }
                                            else {
                                                billingPrefs.edit().putBoolean("isOneSubscribed",false).apply();
                                                oneSubscribed=false;
                                                weeklyPurchased=false;
                                                monthlyPurchased=false;
                                                threeMonthPurchased=false;
                                                yearlyPurchased=false;
                                                Log.i("billingError","purchase updatePremiumData bill finish");
                                                updatePremiumUi();
                                            }
                                        }
                                    }


                                });
                                // Requests all four plan ids as subs products in one call.
                                ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<>();
                                products.add(
                                        QueryProductDetailsParams.Product
                                                .newBuilder()
                                                .setProductId(weeklyProductId)
                                                .setProductType("subs")
                                                .build());
                                products.add(
                                        QueryProductDetailsParams.Product
                                                .newBuilder()
                                                .setProductId(monthlyProductId)
                                                .setProductType("subs")
                                                .build());
                                products.add(
                                        QueryProductDetailsParams.Product
                                                .newBuilder()
                                                .setProductId(threeMonthProductId)
                                                .setProductType("subs")
                                                .build());
                                products.add(
                                        QueryProductDetailsParams.Product
                                                .newBuilder()
                                                .setProductId(yearlyProductId)
                                                .setProductType("subs")
                                                .build());

                                QueryProductDetailsParams queryProductDetailsParams =
                                        QueryProductDetailsParams.newBuilder()
                                                .setProductList(products)
                                                .build();
                                billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                                    @Override
                                    public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                  @NonNull List<ProductDetails> productDetailsList) {
                                        if (billingResult.getResponseCode() == 0) {
                                            if (!productDetailsList.isEmpty()) {
                                                // Matches each returned entry to its plan by id. Ids
                                                // outside the four are ignored, and a plan missing
                                                // from the response keeps its earlier details, which
                                                // are null at first.
                                                for (int i = 0; i < productDetailsList.size(); i++) {

                                                    if (productDetailsList.get(i).getProductId().equals(weeklyProductId)) {
                                                        weeklyDetails = productDetailsList.get(i);
                                                    } else if (productDetailsList.get(i).getProductId().equals(monthlyProductId)) {
                                                        monthlyDetails = productDetailsList.get(i);
                                                    } else if (productDetailsList.get(i).getProductId().equals(threeMonthProductId)) {
                                                        threeMonthDetails = productDetailsList.get(i);
                                                    } else if (productDetailsList.get(i).getProductId().equals(yearlyProductId)) {
                                                        yearlyDetails = productDetailsList.get(i);
                                                    }
                                                }

                                                // The price labels are views, so they are set
                                                // through runOnUiThread.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        updateProductPrices();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                            }

                        } else {
                            // Setup failed: retries while the activity lives and the incremented
                            // retryCount is at most 3. Example: failures one to three reconnect;
                            // the fourth makes it 4 and stops.
                            if (!destroyed) {
                                if (++retryCount <= 3) {
                                    connectBillingClient();
                                }
                            }
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {

                        // A dropped connection uses the same counter, so failures and disconnects
                        // together allow at most three reconnects.
                        if (!destroyed) {
                            if (++retryCount <= 3) {
                                connectBillingClient();
                            }
                        }
                        Log.i("billingError", "initBillingClient: onBillingServiceDisconnected ");
                    }
                });

            }
        }
        catch (Exception e){
            Log.i("billingError","initBillingClient: Error = $e ");
        }
    }
    /**
     * Shows a dialog telling the user to cancel existing plans before subscribing to another. A
     * dialog from an earlier call that is still showing is dismissed first, so only one is visible
     * at a time.
     */
    private void showSubscriptionWarning() {
        try {
            if (warningDialog != null) {
                if (warningDialog.isShowing()) {
                    warningDialog.dismiss();
                }
            }

            dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setMessage("Please cancel already subscribed plans before subscribing new one, otherwise previous plans keep charging you.");
            dialogBuilder.setPositiveButton("Got It", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    warningShown = true;
                    warningDialog.dismiss();
                }
            });
            // Not cancelable, so back presses and outside taps can't close it. Only Got It closes
            // it, and that button is the only place warningShown becomes true.
            dialogBuilder.setCancelable(false);
            warningDialog = dialogBuilder.create();
            warningDialog.show();
        }
        catch (Exception e){
            Log.i("billingError","initBillingClient: Error = $e ");
        }

    }
    /**
     * Opens the Play purchase screen for one plan using the offer token of its first subscription
     * offer. Nothing happens when the details are null, have no offers, or the token is null. The
     * launch result is not read here; the outcome reaches onPurchasesUpdated through the listener
     * set in onCreate.
     */
    private void launchBillingFlow(ProductDetails productDetail)
    {
        try {
            if(productDetail!=null&&productDetail.getSubscriptionOfferDetails()!=null&&!productDetail.getSubscriptionOfferDetails().isEmpty()) {
                Log.i("billingError","initBillingClient: Error New 333 =Size = ${productDetail.productId} ");
                // Always takes the first offer, so the order in which Play returns offers decides
                // which one is bought.
                String offerToken = productDetail.getSubscriptionOfferDetails().get(0).getOfferToken();
                if (offerToken != null) {
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                            CollectionUtils.listOf(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetail)
                                            .setOfferToken(offerToken).build());
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();
                    billingClient.launchBillingFlow(ProDailogActivity.this, billingFlowParams);

                }
            }
        }
        catch (Exception e){
            Log.i("billingError","initBillingClient: Error = $e ");
        }

    }
    /**
     * Repaints the plan labels from the four flags inside runOnUiThread, so billing callbacks can
     * call it. Owned plans get dimmed colours: premium_subheading instead of black for three rows,
     * and premium_whitedull instead of white for the yearly row. The continue text is hidden
     * whenever any plan is owned and shown otherwise.
     */
    private void updatePremiumUi() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    Log.i("billingError","initBillingClient: Update Premium 222 ");
                    if (weeklyPurchased) {
                        binding.premiumBinding.weeklyHead.setTextColor(getResources().getColor(R.color.premium_subheading));
                        binding.premiumBinding.weekPrice.setTextColor(getResources().getColor(R.color.premium_subheading));
                    } else {
                        binding.premiumBinding.weeklyHead.setTextColor(getResources().getColor(R.color.black));
                        binding.premiumBinding.weekPrice.setTextColor(getResources().getColor(R.color.black));
                    }

                    if (monthlyPurchased) {
                        binding.premiumBinding.month1Head.setTextColor(getResources().getColor(R.color.premium_subheading));
                        binding.premiumBinding.monthPrice.setTextColor(getResources().getColor(R.color.premium_subheading));
                    } else {
                        binding.premiumBinding.month1Head.setTextColor(getResources().getColor(R.color.black));
                        binding.premiumBinding.monthPrice.setTextColor(getResources().getColor(R.color.black));
                    }

                    if (threeMonthPurchased) {
                        binding.premiumBinding.month3Head.setTextColor(getResources().getColor(R.color.premium_subheading));
                        binding.premiumBinding.month3Price.setTextColor(getResources().getColor(R.color.premium_subheading));
                    } else {
                        binding.premiumBinding.month3Head.setTextColor(getResources().getColor(R.color.black));
                        binding.premiumBinding.month3Price.setTextColor(getResources().getColor(R.color.black));
                    }

                    if (yearlyPurchased) {
                        binding.premiumBinding.yearlyHead.setTextColor(getResources().getColor(R.color.premium_whitedull));
                        binding.premiumBinding.yearPrice.setTextColor(getResources().getColor(R.color.premium_whitedull));
                    } else {
                        binding.premiumBinding.yearlyHead.setTextColor(getResources().getColor(R.color.white));
                        binding.premiumBinding.yearPrice.setTextColor(getResources().getColor(R.color.white));
                    }

                    if (weeklyPurchased || monthlyPurchased || yearlyPurchased || threeMonthPurchased) {
                        binding.premiumBinding.continueClickText.setVisibility(View.GONE);
                    } else {
                        binding.premiumBinding.continueClickText.setVisibility(View.VISIBLE);
                    }


                }
            });
        }
        catch (Exception e){
            Log.i("billingError","initBillingClient: Update Premium Error = $e ");
        }


    }
    /**
     * Writes each plan's price from the first pricing phase of its first offer. Example: a monthly
     * formatted price of €1.99 gives "@ €1.99/month". Plans without details keep their layout
     * text. One try covers all four labels, so an exception, such as an empty offer or phase list,
     * is logged and the labels after it stay unset.
     */
    private void updateProductPrices() {
        try {
            if (weeklyDetails != null) {
                binding.premiumBinding.weekPrice.setText("@ " + weeklyDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "/week");
            }
            if (monthlyDetails != null) {
                binding.premiumBinding.monthPrice.setText("@ " + monthlyDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "/month");
            }
            if (threeMonthDetails != null) {
                binding.premiumBinding.month3Price.setText("@ " + threeMonthDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "/3-Months");
            }
            if (yearlyDetails != null) {
                binding.premiumBinding.yearPrice.setText("@ " + yearlyDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "/year");
            }
        }
        catch (Exception e){
            Log.i("billingError","updateProductPrices: Error = $e ");
        }


    }
    /**
     * Inflates the layout, opens billingPref, builds a billing client with this activity as its
     * purchase listener, connects it, and wires the buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding= ProDailogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        billingPrefs = getSharedPreferences("billingPref", 0);
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        binding.premiumBinding.scrollView.setVisibility(View.VISIBLE);

        BillingClient.Builder builder=BillingClient.newBuilder(this);
        // The billing library requires pending purchases to be enabled before build();
        // handlePurchases treats the PENDING purchases this allows as not owned.
        builder.enablePendingPurchases();
        builder.setListener(this);

        billingClient=builder.build();
        // Cleared before connecting so the retry logic in connectBillingClient is active.
        destroyed=false;
        connectBillingClient();


        //Close button

        binding.premiumBinding.premiumBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button only closes the screen; the billing connection is ended in
                // onDestroy.
                finish();
            }
        });

        // The continue text also only closes the screen; updatePremiumUi hides it once any plan is
        // owned.
        binding.premiumBinding.continueClickText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Opens the Play subscriptions page, where existing plans can be cancelled as the warning
        // dialog asks. A failure to start the intent is caught and printed.
        binding.premiumBinding.manageSubsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String url ="https://play.google.com/store/account/subscriptions";
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Opens the privacy policy page in an external viewer; any failure is silently ignored.
        binding.premiumBinding.privacyPremiumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://app-policy.example/2022/12/privacypolicy.html"));
                    startActivity(i);
                }
                catch (Exception ex){
                }
            }
        });

        // A tap on the weekly plan shows an Already subscribed toast if the plan is owned. If
        // another plan is owned and no warning was acknowledged, it shows the warning and stops.
        // Otherwise it launches billing when subscriptions are supported, the client is ready and
        // weekly details are loaded, and shows a toast in every other case. Example: with monthly
        // owned, the first tap shows the warning, Got It sets warningShown, and the second tap
        // resets it and proceeds to billing.
        binding.premiumBinding.weeklyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    Toast toast;
                    if (!weeklyPurchased) {

                        if ((monthlyPurchased || yearlyPurchased || threeMonthPurchased) && !warningShown) {
                            showSubscriptionWarning();
                            return;
                        } else
                            warningShown = false;

                        // A launched flow returns before toast.show(), because no toast is built
                        // on that path.
                        if (subscriptionsSupported) {
                            if (!billingClient.isReady()) {
                                toast = Toast.makeText(getApplicationContext(), "Server down. Try again after sometime", Toast.LENGTH_SHORT);
                            } else if (weeklyDetails != null) {
                                launchBillingFlow(weeklyDetails);
                                return;

                            } else {
                                toast = Toast.makeText(getApplicationContext(), "Server down. Try again after sometime", Toast.LENGTH_SHORT);
                            }
                        } else if (subscriptionChecked) {
                            toast = Toast.makeText(getApplicationContext(), "Feature not supported. Please update your google playstore app", Toast.LENGTH_SHORT);
                        } else {
                            toast = Toast.makeText(getApplicationContext(), "Server down. Try again after sometime", Toast.LENGTH_SHORT);
                        }
                    } else {
                        toast = Toast.makeText(getApplicationContext(), "Already subscribed", Toast.LENGTH_SHORT);
                    }
                    toast.show();
                }
                catch (Exception e){
                    Log.i("billingError","initBillingClient: Error = $e ");
                }
            }
        });

        // Same decision chain as the weekly handler, for the monthly plan; an owned weekly,
        // three-month or yearly plan triggers the warning.
        binding.premiumBinding.month1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Toast toast;
                    if (!monthlyPurchased) {

                        if ((weeklyPurchased || yearlyPurchased || threeMonthPurchased) && !warningShown) {
                            showSubscriptionWarning();
                            return;
                        } else
                            warningShown = false;

                        if (subscriptionsSupported) {
                            if (!billingClient.isReady()) {
                                toast = Toast.makeText(getApplicationContext(), "Server down. Try again after sometime", Toast.LENGTH_SHORT);
                            } else if (monthlyDetails != null) {
                                launchBillingFlow(monthlyDetails);
                                return;
                            } else {
                                toast = Toast.makeText(getApplicationContext(), "Server down. Try again after sometime", Toast.LENGTH_SHORT);
                            }
                        } else if (subscriptionChecked) {
                            toast = Toast.makeText(getApplicationContext(), "Feature not supported. Please update your google playstore app", Toast.LENGTH_SHORT);
                        } else {
                            toast = Toast.makeText(getApplicationContext(), "Server down. Try again after sometime", Toast.LENGTH_SHORT);
                        }
                    } else {
                        toast = Toast.makeText(getApplicationContext(), "Already subscribed", Toast.LENGTH_SHORT);
                    }
                    toast.show();
                }
                catch (Exception e){
                    Log.i("billingError","initBillingClient: Error = $e ");
                }
            }
        });

        // Same decision chain for the three-month plan; an owned weekly, monthly or yearly plan
        // triggers the warning.
        binding.premiumBinding.month3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Toast toast;
                    if (!threeMonthPurchased) {

                        if ((weeklyPurchased || yearlyPurchased || monthlyPurchased) && !warningShown) {
                            showSubscriptionWarning();
                            return;
                        } else
                            warningShown = false;

                        if (subscriptionsSupported) {
                            if (!billingClient.isReady()) {
                                toast = Toast.makeText(getApplicationContext(), "Server down. Try again after sometime", Toast.LENGTH_SHORT);
                            } else if (threeMonthDetails != null) {
                                launchBillingFlow(threeMonthDetails);
                                return;
                            } else {
                                toast = Toast.makeText(getApplicationContext(), "Server down. Try again after sometime", Toast.LENGTH_SHORT);
                            }
                        } else if (subscriptionChecked) {
                            toast = Toast.makeText(getApplicationContext(), "Feature not supported. Please update your google playstore app", Toast.LENGTH_SHORT);
                        } else {
                            toast = Toast.makeText(getApplicationContext(), "Server down. Try again after sometime", Toast.LENGTH_SHORT);
                        }
                    } else {
                        toast = Toast.makeText(getApplicationContext(), "Already subscribed", Toast.LENGTH_SHORT);
                    }
                    toast.show();
                }
                catch (Exception e){
                    Log.i("billingError","initBillingClient: Error = $e ");
                }
            }
        });
        // Same decision chain for the yearly plan; an owned weekly, monthly or three-month plan
        // triggers the warning.
        binding.premiumBinding.year1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Toast toast;
                    if (!yearlyPurchased) {

                        if ((weeklyPurchased || monthlyPurchased || threeMonthPurchased) && !warningShown) {
                            showSubscriptionWarning();
                            return;
                        } else
                            warningShown = false;

                        if (subscriptionsSupported) {
                            if (!billingClient.isReady()) {
                                toast = Toast.makeText(getApplicationContext(), "Server down. Try again after sometime", Toast.LENGTH_SHORT);
                            } else if (yearlyDetails != null) {
                                launchBillingFlow(yearlyDetails);
                                return;
                            } else {
                                toast = Toast.makeText(getApplicationContext(), "Server down. Try again after sometime", Toast.LENGTH_SHORT);
                            }
                        } else if (subscriptionChecked) {
                            toast = Toast.makeText(getApplicationContext(), "Feature not supported. Please update your google playstore app", Toast.LENGTH_SHORT);
                        } else {
                            toast = Toast.makeText(getApplicationContext(), "Server down. Try again after sometime", Toast.LENGTH_SHORT);
                        }
                    } else {
                        toast = Toast.makeText(getApplicationContext(), "Already subscribed", Toast.LENGTH_SHORT);
                    }
                    toast.show();
                }
                catch (Exception e){
                    Log.i("billingError","initBillingClient: Error = $e ");
                }
            }
        });




    }

    /**
     * Sets the destroyed flag before ending the connection, so callbacks arriving afterwards start
     * no new connection.
     */
    @Override
    protected void onDestroy() {
        destroyed=true;

        if(billingClient!=null)
            billingClient.endConnection();
        super.onDestroy();
    }

    /**
     * Re-reads owned subscriptions each time the screen returns to the front, for example after
     * the Play subscriptions page, so the flags match current ownership. It acts only when the
     * client is already ready; before setup finishes, the setup callback makes the first query
     * instead.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (billingClient != null) {
            if (billingClient.isReady()) {
                subscriptionsResult = billingClient.isFeatureSupported("subscriptions");
                if (subscriptionsResult.getResponseCode() == 0) {
                    subscriptionChecked = true;
                    subscriptionsSupported = true;
                    QueryPurchasesParams.Builder params = QueryPurchasesParams.newBuilder().setProductType("subs");
                    billingClient.queryPurchasesAsync(params.build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchaseList) {
                            // This list is handled without checking the response code; an empty
                            // list clears all flags and the stored value.
                            if (!purchaseList.isEmpty()) {
                                handlePurchases(purchaseList);
                            } else {
                                billingPrefs.edit().putBoolean("isOneSubscribed", false).apply();
                                oneSubscribed = false;
                                weeklyPurchased = false;
                                monthlyPurchased = false;
                                threeMonthPurchased = false;
                                yearlyPurchased = false;
                                Log.i("billingError", "purchase updatePremiumData Resume false");
                                updatePremiumUi();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Receives the outcome of each billing flow. OK (0) with a list sends it to handlePurchases,
     * which acknowledges new purchases. ITEM_ALREADY_OWNED (7) re-queries owned subscriptions to
     * resync the flags. USER_CANCELED (1) and any other code only show a toast. Code 0 with a null
     * list falls into the last branch and shows the server-error toast.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchase) {

        try {
            if (billingResult.getResponseCode() == 0 && purchase != null)
            {
                //Handle successful purchase


                handlePurchases(purchase);
                Log.i("billingError", "purchase successful");




            } else if (billingResult.getResponseCode() == 7) { //Already purchased
                //Item Already Owned
                if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED || getLifecycle().getCurrentState() == Lifecycle.State.STARTED) {
                    // Toasts appear only while the activity is started or resumed, so nothing
                    // shows for a screen that is not in front.
                    Toast.makeText(getApplicationContext(), "Item already owned", Toast.LENGTH_SHORT).show();
                }

                // Re-queries so the flags reflect the plan Play reports as owned; the callback
                // clears everything on an empty list, as in onResume.
                QueryPurchasesParams.Builder params = QueryPurchasesParams.newBuilder().setProductType("subs");
                billingClient.queryPurchasesAsync(params.build(), new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchaseList) {

                        if (!purchaseList.isEmpty()) {
                            handlePurchases(purchaseList);
                        } else {
                            billingPrefs.edit().putBoolean("isOneSubscribed", false).apply();
                            oneSubscribed = false;
                            weeklyPurchased = false;
                            monthlyPurchased = false;
                            threeMonthPurchased = false;
                            yearlyPurchased = false;
                            Log.i("billingError", "purchase updatePremiumData already owned with false");
                            updatePremiumUi();
                        }
                    }
                });
            } else if (billingResult.getResponseCode() == 1) { //User Canceled

                Log.i("billingError", "Purchase Canceled");
                // A cancelled flow changes no state; only the toast tells the user the purchase
                // was not completed.
                if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED || getLifecycle().getCurrentState() == Lifecycle.State.STARTED) {
                    Toast.makeText(getApplicationContext(), "Purchase not completed", Toast.LENGTH_SHORT).show();
                }


            } else {
                // Any other response code leaves the flags as they were and shows only a generic
                // server-error toast.
                if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED || getLifecycle().getCurrentState() == Lifecycle.State.STARTED) {
                    Toast.makeText(getApplicationContext(), "Server error. Try again after sometime", Toast.LENGTH_SHORT).show();
                }
                // Handle any other error codes.
            }
        }
        catch (Exception e){
            Log.i("billingError","initBillingClient: Error = $e ");
        }
    }
}
