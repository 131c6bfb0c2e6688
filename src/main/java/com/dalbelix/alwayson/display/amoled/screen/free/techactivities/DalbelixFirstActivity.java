/*
 * Runs the home screen of an always-on clock overlay app. It lets the user pick clock styles,
 * switch the overlay service on or off, and buy a subscription. Every path that starts
 * TechOverlayService passes the same gates in the same order: phone-state permission, then overlay
 * permission on API 26+, then a low-battery check that compares the static batteryLevel with the
 * threshold in BlockerPrefs. Play Billing runs beside the UI. connectBilling loads the products
 * and the existing purchases, and handlePurchases turns them into per-plan flags and the
 * "isOneSubscribed" preference. Card clicks and ad loading read that preference to decide whether
 * an ad comes before a screen opens. Ad initialization waits for the consent flow, and onResume
 * refreshes the exit dialog's promoted-app data from Firestore.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techactivities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;

import com.airbnb.lottie.LottieAnimationView;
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
import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.openAppAd.AppOpenAdManager;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.PermissionDialog;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.PurchaseSecurity;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.SettingsGuideDialog;
import com.dalbelix.alwayson.display.amoled.screen.free.techhel_services.TechOverlayService;
import com.dalbelix.alwayson.display.amoled.screen.free.technew_style.PictureClockActivityTech;
import com.dalbelix.alwayson.display.amoled.screen.free.technew_style.TechAnalogClockActivity;
import com.dalbelix.alwayson.display.amoled.screen.free.technew_style.TechCalenderClockActivity;
import com.dalbelix.alwayson.display.amoled.screen.free.technew_style.TechDigitalClocksActivity;
import com.dalbelix.alwayson.display.amoled.screen.free.technew_style.TechEmojiClockActivity;

import app.ads.AdHelper;
import app.home.binding.ActivityFirstBinding;
import app.prefs.BlockerPrefs;
import app.prefs.OverlayController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Implements three listener interfaces. Navigation selections come from the drawer and purchase
 * updates come from the BillingClient built in onCreate. The three animation callbacks only log or
 * do nothing.
 */
public class DalbelixFirstActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, Animation.AnimationListener, PurchasesUpdatedListener {
    /**
     * Static, so every instance and any class that reads it sees the last level the battery
     * receiver stored. It stays 30 until the first battery broadcast arrives. It is compared with
     * appPrefs.getNewBatteryLevel(): for example, a level of 25 against a threshold of 30 blocks
     * the service when battery mode is on.
     */
    public static int batteryLevel = 30;
    /**
     * Assigned twice in onCreate: once before the locale is applied, because the language choice
     * is stored here, and again inside the main setup block.
     */
    BlockerPrefs appPrefs;
    OverlayController overlayController;
    Toolbar toolbar;
    /**
     * Title and subtitle views for the six clock cards. setupClockTitles fills them and gives each
     * pair the primary and secondary fonts.
     */
    TextView digitalClock, digitalClockSub, analogClock, analogClockSub, edgeClock, edgeClockSub, calendarClock, calendarClockSub, pictureClock, pictureClockSub, emojiClock, emojiClockSub, toolbarHeading;
    Typeface primaryFont, secondaryFont;
    ImageView previewIcon, privacyIcon, switchButton, helpIcon;
    ImageView proIcon;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    LinearLayout digitalCard, aiCard, edgeCard, clockCard, pictureCard, emojiCard;
    /**
     * Set to 5 by the emoji card click before the subscription check runs.
     */
    int clockStyle;
    /**
     * Replaced each time showExitDialog runs. The field always points at the most recently built
     * exit dialog, and onDestroy dismisses it if it is still showing.
     */
    androidx.appcompat.app.AlertDialog backDialog;
    TemplateView adTemplate;
    AlertDialog alertDialog;
    androidx.appcompat.app.AlertDialog rateUsDialog;
    PermissionDialog permissionDialog;
    private FirebaseAnalytics analytics;
    /**
     * Read from a string resource in onCreate and opened by the "recommended app" drawer item.
     */
    String recommendedLink;
    FirebaseFirestore firestore;
    Handler handler;
    /**
     * Set to true when the notification-listener settings screen is launched from the notification
     * access dialog.
     */
    boolean returnedFromSettings;
    /**
     * These four dialogs are kept as fields, not locals, so that onDestroy can dismiss whichever
     * one is still on screen.
     */
    androidx.appcompat.app.AlertDialog privacyDialog = null;
    androidx.appcompat.app.AlertDialog spareDialog = null;
    androidx.appcompat.app.AlertDialog turnOffDialog = null;
    androidx.appcompat.app.AlertDialog miuiDialog = null;
    /**
     * A new SettingsGuideDialog is built on each help tap and stored here, replacing the previous
     * one.
     */
    SettingsGuideDialog brandHelpDialog;
    /**
     * Defaults for the four promoted-app rows in the exit dialog. fetchAdLinks overwrites all
     * twelve values when the Firestore document exists. The icon URLs start empty, so Glide shows
     * the placeholder drawables until the remote values arrive.
     */
    String languageCode = "en", firstAdLink = "https://play.google.com/store/apps/details?id=com.example.callername.sms.announcer.callerid.free",
            secondAdLink = "https://play.google.com/store/apps/details?id=com.samplestudio.callerid.mobile.location.tracker.numberlocator&hl=en&gl=US", thirdAdLink = "https://play.google.com/store/apps/details?id=com.samplesoft.allcallingapp.colorcalling.callerid.spamblocker",
            fourthAdLink = "https://play.google.com/store/apps/details?id=com.sampledev.callerid.name.sms.announcer.free", firstAdIconUrl = "", secondAdIconUrl = "", thirdAdIconUrl = "", fourthAdIconUrl = "",
            firstAdName = "Call Announcer", secondAdName = "Caller ID", thirdAdName = "Caller App", fourthAdName = "Call Announcer";
    /**
     * SharedPreferences file "billingPref". Its "isOneSubscribed" key decides whether card clicks
     * and the app-open ad loader treat the user as a subscriber. It defaults to false when the key
     * is absent.
     */
    public SharedPreferences billingPrefs;
    public BillingClient billingClient;
    /**
     * Result of the last isFeatureSupported("subscriptions") check, written by both connectBilling
     * and onResume.
     */
    public BillingResult subscriptionsResult;
    /**
     * Filled by the product-details query in connectBilling and matched by product id. A product
     * stays null if the store does not return it, and the plan click handlers then show a "Server
     * down" toast.
     */
    public ProductDetails weeklyProduct, monthlyProduct, threeMonthProduct, yearlyProduct;
    public androidx.appcompat.app.AlertDialog alreadySubscribedDialog;
    public androidx.appcompat.app.AlertDialog.Builder dialogBuilder;
    /**
     * billingReady and subscriptionsSupported are set to true together when the subscriptions
     * feature check returns OK. The per-plan flags come from handlePurchases. destroyed stops
     * reconnect attempts after onDestroy. subscriptionWarningAccepted lets one purchase attempt
     * through after the already-subscribed warning.
     */
    public boolean billingReady = false, subscriptionsSupported = false, weeklyPurchased = false, monthlyPurchased = false,
            threeMonthPurchased = false, yearlyPurchased = false, anyPurchased = false, destroyed = false, subscriptionWarningAccepted = false;
    /**
     * Shared by setup failures and disconnects, and not reset anywhere in this class, so the
     * activity makes at most three reconnect attempts over its whole life.
     */
    public int billingRetryCount = 0;
    /**
     * These ids are sent in the product-details query and compared with the first product id of
     * each returned purchase. They must equal the ids configured in the store exactly, including
     * case.
     */
    public String weeklyProductId = "ai_chat_weekly_product_id", monthlyProductId = "aoa_monthly_sub", threeMonthProductId = "aoa_latest_3month_product_id", yearlyProductId = "aoa_latest_1year_product_id";
    private ActivityFirstBinding binding;
    private ConsentInformation consentInformation;
    /**
     * getAndSet in initAds flips this to true on the first call, so MobileAds.initialize runs at
     * most once even though consent can succeed from two places.
     */
    private AtomicBoolean consentRequested = new AtomicBoolean(false);
    // Polls until notification access has been granted
    private final Runnable notificationChecker = new Runnable() {
        @Override
        public void run() {
            boolean granted = false;
            if (isNotificationEnabled()) {
                overlayController.setNotificationAccess(true);
                Log.i("firstactnotification", "notification accept");
                granted = true;
                handler.removeCallbacks(notificationChecker);
            } else {
                Log.i("firstactnotification", "notification decline");
            }
            if (!granted) {
                // A 300 ms period: about three checks a second while the user is in the settings
                // screen.
                handler.postDelayed(this, 300);
            }
        }
    };
    /**
     * Registered in onCreate for the sticky ACTION_BATTERY_CHANGED broadcast, so it receives the
     * current level right after registration and each later change. The raw "level" extra is
     * stored without dividing by the scale extra, so later comparisons treat it as a percentage. A
     * missing extra yields 0, which is below any positive threshold.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            batteryLevel = intent.getIntExtra("level", 0);
        }
    };
    /**
     * Called after handlePurchases asks to acknowledge a new purchase. On OK it queries the
     * subscriptions again. The purchase now reports itself as acknowledged, so the second
     * handlePurchases pass sets the plan flags and stores "isOneSubscribed" as true. A non-OK
     * acknowledgement changes nothing.
     */
    private AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            try {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i("billingError", "onAcknowledgePurchaseResponse: purchased successful");
                    QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
                    queryBuilder.setProductType("subs");
                    billingClient.queryPurchasesAsync(queryBuilder.build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchaseList) {
                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // An empty list means no active subscription. The preference and
                                // every plan flag are cleared, and the premium colors are redrawn
                                // so every plan looks buyable again.
                                if (!purchaseList.isEmpty()) {
                                    Log.i("billingError", "initBillingClient: Acknowledge Purchased Items =Error 333 = ${purchaseList.size}");
                                    handlePurchases(purchaseList);
                                } else {
                                    billingPrefs.edit().putBoolean("isOneSubscribed", false).apply();
                                    anyPurchased = false;
                                    weeklyPurchased = false;
                                    monthlyPurchased = false;
                                    threeMonthPurchased = false;
                                    yearlyPurchased = false;
                                    updatePremiumColors();
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                Log.i("billingError", "initBillingClient: Error = $e ");
            }
        }
    };

    /**
     * Compares Build.MANUFACTURER with a fixed string using exact, case-sensitive equals, so a
     * device that reports the same maker in different case does not match. The sibling checks
     * below work the same way. Together they decide whether the help icon is shown and which guide
     * it opens.
     */
    public static boolean isHuawei() {
        String manufacturerName = android.os.Build.MANUFACTURER;
        Log.d("deviceName", manufacturerName);
        return (manufacturerName.equals("HUAWEI"));

    }

    public static boolean isInfinix() {
        String manufacturerName = android.os.Build.MANUFACTURER;
        return (manufacturerName.equals("INFINIX MOBILITY LIMITED"));
    }

    public static boolean isOppo() {
        String manufacturerName = android.os.Build.MANUFACTURER;

        return (manufacturerName.equals("OPPO"));

    }

    public static boolean isXiaomi() {
        String manufacturerName = android.os.Build.MANUFACTURER;

        return (manufacturerName.equals("Xiaomi"));

    }

    /**
     * Reads the stored notifications preference, not the system setting. notificationChecker polls
     * this value.
     */
    private boolean isNotificationEnabled() {
        return appPrefs.getNotifications();
    }

    /**
     * Returns false when there is no active network. A network that is connected but has no
     * internet access still returns true, and the Firestore call then fails through its own
     * listeners.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Always false below API 33 because of the short-circuit. Every caller checks the API level
     * first, so on older versions the permission is never treated as missing.
     */
    private boolean hasNotificationPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;

    }

    private boolean hasPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Builds the notification-access prompt. The cross button only dismisses it. The allow button
     * starts notificationChecker and then opens the system notification-listener settings. The
     * prompt itself does not record anything; the poller does that once the preference changes.
     */
    private void showNotificationAccessDialog() {
        try {
            View dialogView;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                dialogView = inflater.inflate(R.layout.notification_custom_dialog, null);
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setCancelable(true);
                TextView done;
                ImageView cancel;
                done = dialogView.findViewById(R.id.notificationAllow);
                cancel = dialogView.findViewById(R.id.topCross);

                try {
                    builder.setView(dialogView);
                    androidx.appcompat.app.AlertDialog alertDialog = builder.create();
                    if (alertDialog.getWindow() != null)
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.show();
                    // The builder marked the dialog cancelable, but this call after show()
                    // overrides that. Back and outside taps then do nothing, and only the two
                    // buttons close the dialog.
                    alertDialog.setCancelable(false);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });

                    done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (handler != null) {
                                handler.removeCallbacks(notificationChecker);
                                // Removing callbacks before posting keeps a single copy of the
                                // poller queued, even if the button is tapped twice.
                                handler.post(notificationChecker);
                            }
                            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                            // NO_HISTORY keeps the settings screen out of the back stack, so
                            // leaving it returns here and does not leave it behind.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                            returnedFromSettings = true;
                            alertDialog.dismiss();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invoked from the layout. Non-subscribers are routed through AdHelper.showAdThenOpen with screen
     * code 7 instead of opening Customization directly.
     */
    public void Customization(View view) {
        try {
            if (!billingPrefs.getBoolean("isOneSubscribed", false)) {
                AdHelper.Companion.showAdThenOpen(this, 7);
            } else {
                Intent intent = new Intent(this, Customization.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler bound from the layout. It opens DalbelixCustomizeClocks directly, with no
     * subscription or ad gate, unlike Customization.
     */
    public void Setting(View view) {
        startActivity(new Intent(this, DalbelixCustomizeClocks.class));
    }

    /**
     * The secure setting holds the colon-separated component names of enabled listeners, for
     * example "pkg/pkg.Service:other/other.Service". The check is a substring search for this
     * package name. Null, which appears when no listener was ever enabled, counts as not enabled.
     */
    private boolean isNotificationListenerEnabled() {
        String notificationListenerString = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        String packageName = getPackageName();
        return notificationListenerString != null && notificationListenerString.contains(packageName);
    }

    /**
     * Request code 101 is handled in onRequestPermissionsResult. There, a grant starts the service
     * and a denial turns the switch back off.
     */
    private void requestNotificationPermission() {
        // Request the notification permission here
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
        }
    }

    /**
     * Asks before turning the overlay off. The cross only closes the dialog and leaves the switch
     * image as it was. "Dismiss" closes it and re-shows the on image if the service is still
     * enabled. The confirm button shows the off image and stops the service.
     */
    private void showTurnOffDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View dialogView = inflater.inflate(R.layout.off_amoled_dialog, null);
                if (dialogView != null) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                    // Not cancelable, so the user must pick one of the three actions and each one
                    // leaves the switch image in a defined state.
                    builder.setCancelable(false);
                    TextView moveTo, dismissTxt;
                    ImageView cross;
                    moveTo = dialogView.findViewById(R.id.allowOff);
                    dismissTxt = dialogView.findViewById(R.id.dismissOff);
                    cross = dialogView.findViewById(R.id.topCross);
                    try {
                        builder.setView(dialogView);
                        turnOffDialog = builder.create();
                        if (turnOffDialog.getWindow() != null)
                            turnOffDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A local copy is captured by the click listeners because anonymous classes
                    // need an effectively final variable. The listeners keep dismissing this
                    // dialog even if a later call replaces turnOffDialog.
                    androidx.appcompat.app.AlertDialog dialog = turnOffDialog;
                    if (dialog != null)
                        dialog.show();
                    cross.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    moveTo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            Glide.with(DalbelixFirstActivity.this).load(R.drawable.amoled_new_off).into(switchButton);
                            stopOverlayService();
                        }
                    });
                    dismissTxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (appPrefs.getServiceEnabled())
                                Glide.with(DalbelixFirstActivity.this).load(R.drawable.amoled_new_on).into(switchButton);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A device-specific help dialog with two rows. Autostart opens the step-by-step
     * SettingsGuideDialog. The lock-screen row opens a vendor permission editor screen through an
     * explicit intent.
     */
    private void showXiaomiDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.techno_design_redmi_dialog, null);
        builder.setView(view);
        ImageView ivExit = view.findViewById(R.id.dialog_exit);
        LinearLayout autostart = view.findViewById(R.id.layout_autostart);
        LinearLayout showOnLock = view.findViewById(R.id.layout_show);


        miuiDialog = builder.create();
        try {
            if (miuiDialog.getWindow() != null) {
                ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 20);
                miuiDialog.getWindow().setBackgroundDrawable(insetDrawable);
                miuiDialog.setCancelable(false);
                // show() is inside the window null check, so the dialog appears only when it has a
                // window to style.
                miuiDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ivExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                miuiDialog.dismiss();
            }
        });

        autostart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh guide dialog is built on every tap. The "redmi" key and the false flag
                // are passed through unchanged.
                brandHelpDialog = new SettingsGuideDialog(DalbelixFirstActivity.this, "redmi", false);
                brandHelpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                brandHelpDialog.setCancelable(false);
                brandHelpDialog.show();
            }
        });

        showOnLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Explicit component intent for a vendor screen. On devices without that
                    // component startActivity throws, and the catch turns the failure into a
                    // toast.
                    Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                    intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                    intent.putExtra("extra_pkgname", getPackageName());
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(DalbelixFirstActivity.this, "Error occured please try again later...", Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    /**
     * Starts the store purchase sheet for one subscription using the first offer's token. Null
     * details, a null or empty offer list, or a null token make this a silent no-op. The outcome
     * arrives through onPurchasesUpdated, because this activity is the BillingClient's listener.
     */
    private void launchPurchaseFlow(ProductDetails productDetails) {
        try {
            if (productDetails != null && productDetails.getSubscriptionOfferDetails() != null
                    && !productDetails.getSubscriptionOfferDetails().isEmpty()) {
                Log.i("billingError", "initBillingClient: Error New 333 =Size = ${productDetail.productId} ");
                String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                if (offerToken != null) {
                    BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                    paramsBuilder.setProductDetails(productDetails);
                    paramsBuilder.setOfferToken(offerToken);
                    // The billing flow takes a list, but only one product is bought at a time
                    // here.
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = CollectionUtils.listOf(paramsBuilder.build());
                    BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder();
                    flowBuilder.setProductDetailsParamsList(productDetailsParamsList);
                    BillingFlowParams billingFlowParams = flowBuilder.build();
                    billingClient.launchBillingFlow(this, billingFlowParams);
                }
            }
        } catch (Exception e) {
            Log.i("billingError", "initBillingClient: Error = $e ");
        }
    }

    /**
     * Sends the service a start intent that carries the "serviceOff" extra instead of calling
     * stopService, then clears the stored enabled flag. The switch image is set by the caller.
     */
    public void stopOverlayService() {
        Intent intent = new Intent(DalbelixFirstActivity.this, TechOverlayService.class).putExtra("serviceOff", "serviceOff");
        startService(intent);
        appPrefs.setServiceEnabled(false);
    }

    /**
     * On API 33+, a missing notification permission only triggers the request. The service start
     * then happens in onRequestPermissionsResult for code 101, but the switch image and the
     * enabled preference below are still set to on until a denied request turns them off there.
     */
    private void startOverlayService() {
        // From API 26 a service started with startForegroundService must promote itself to the
        // foreground soon after it starts. On API 33+ the notification permission is checked first
        // because that foreground service shows a notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (!hasNotificationPermission()) {
                    // Request the notification permission
                    requestNotificationPermission();
                } else {
                    Intent serviceIntent = new Intent(this, TechOverlayService.class);
                    startForegroundService(serviceIntent);
                }
            } else {
                // No need to check for notification permission on older versions
                // Start the foreground service
                Intent serviceIntent = new Intent(this, TechOverlayService.class);
                startForegroundService(serviceIntent);
            }
        } else {
            // For older versions, just start the regular service
            startService(new Intent(DalbelixFirstActivity.this, TechOverlayService.class));
        }
        // The on image and the enabled flag are set on every path, including the one that only
        // requested permission. The 101 result handler turns them back off if the request is
        // denied.
        Glide.with(DalbelixFirstActivity.this).load(R.drawable.amoled_new_on).into(switchButton);
        appPrefs.setServiceEnabled(true);
    }

    /**
     * Dims the price rows of plans already owned and shows the "continue" link only when no plan
     * is owned. The work runs through runOnUiThread because billing callbacks may arrive off the
     * main thread. The yearly row uses a light palette, white or dull white, while the others
     * switch between black and the subheading color.
     */
    private void updatePremiumColors() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("billingError", "initBillingClient: Update Premium 222 ");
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
                    // Reads the four plan flags directly, not anyPurchased, so the link follows
                    // whatever plan flags are currently set.
                    if (!weeklyPurchased && !monthlyPurchased && !yearlyPurchased && !threeMonthPurchased) {
                        binding.premiumBinding.continueClickText.setVisibility(View.VISIBLE);
                    } else {
                        binding.premiumBinding.continueClickText.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            Log.i("billingError", "initBillingClient: Update Premium Error = $e ");
        }
    }

    /**
     * Called once from onCreate. A missing phone-state permission shows the permission dialog and
     * stops there. Otherwise, when the stored service flag is on, the second block repeats the
     * gates and either shows the low-battery dialog and stops the service, or shows the on image
     * and starts it.
     */
    private void checkPermissionsAndStart() {
        if (!hasPhoneStatePermission()) {
            // Only one permission dialog at a time: a new one is built only if none exists or the
            // previous one has closed.
            if (permissionDialog == null || !permissionDialog.isShowing()) {
                permissionDialog = new PermissionDialog(DalbelixFirstActivity.this);
                permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                permissionDialog.setCancelable(false);
                permissionDialog.show();
            }
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26+ a missing overlay permission only shows the dialog here. The second block
            // below returns early for the same reason, so nothing is started.
            if (!Settings.canDrawOverlays(DalbelixFirstActivity.this)) {
                if (permissionDialog == null || !permissionDialog.isShowing()) {
                    permissionDialog = new PermissionDialog(DalbelixFirstActivity.this);
                    permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    permissionDialog.setCancelable(false);
                    permissionDialog.show();
                }
            }
        } else {
            if (hasPhoneStatePermission() && appPrefs.getServiceEnabled()) {
                // Battery gate, used the same way everywhere: with battery mode on, a level of 20
                // against a threshold of 30 shows the low-battery dialog, stops a running service
                // and shows the off image. At 30 or above the service starts.
                if (appPrefs.isBatteryMode() && batteryLevel < appPrefs.getNewBatteryLevel()) {
                    showLowBatteryDialog();
                    if (appPrefs.getServiceEnabled())
                        stopOverlayService();
                    Glide.with(this)
                            .load(R.drawable.amoled_new_off)
                            .into(switchButton);
                } else {
                    Glide.with(this)
                            .load(R.drawable.amoled_new_on)
                            .into(switchButton);

                    startOverlayService();
                }
            }
        }
        // This second pass runs only when the user left the service switched on. An off switch is
        // never turned on from here.
        if (appPrefs.getServiceEnabled()) {
            if (hasPhoneStatePermission()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!Settings.canDrawOverlays(this)) {
                        return;
                    }
                    if (appPrefs.isBatteryMode() && batteryLevel < appPrefs.getNewBatteryLevel()) {
                        showLowBatteryDialog();
                        if (appPrefs.getServiceEnabled())
                            stopOverlayService();
                        Glide.with(this)
                                .load(R.drawable.amoled_new_off)
                                .into(switchButton);
                        return;
                    }
                } else {
                    if (appPrefs.isBatteryMode() && batteryLevel < appPrefs.getNewBatteryLevel()) {
                        showLowBatteryDialog();
                        if (appPrefs.getServiceEnabled())
                            stopOverlayService();
                        Glide.with(this)
                                .load(R.drawable.amoled_new_off)
                                .into(switchButton);
                        return;
                    }
                }
                Glide.with(this)
                        .load(R.drawable.amoled_new_on)
                        .into(switchButton);

                startOverlayService();
            }
        }
    }

    /**
     * Builds a new exit confirmation each time, listing four promoted apps from the current link,
     * name and icon fields. Values fetched by fetchAdLinks after one dialog was built show up only
     * in the next one. "Yes" closes the app and "No" only dismisses.
     */
    private void showExitDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View dialogView = inflater.inflate(R.layout.dialog_back, null);
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setCancelable(false);
                if (dialogView != null) {
                    try {
                        builder.setView(dialogView);
                        backDialog = builder.create();
                        if (backDialog.getWindow() != null)
                            backDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        TextView backClose = dialogView.findViewById(R.id.txtNo);
                        TextView okBack = dialogView.findViewById(R.id.txtYes);
                        LinearLayout announcer = dialogView.findViewById(R.id.btnAnnouncer);
                        LinearLayout callerId = dialogView.findViewById(R.id.btnCallerID);
                        LinearLayout callerApp = dialogView.findViewById(R.id.btnCallerApp);
                        LinearLayout announcer2 = dialogView.findViewById(R.id.btnAnnouncer2);
                        TextView firstNameView, secondNameView, thirdNameView, fourthNameView;
                        firstNameView = dialogView.findViewById(R.id.firstAdName);
                        secondNameView = dialogView.findViewById(R.id.secAdName);
                        thirdNameView = dialogView.findViewById(R.id.thirdAdName);
                        fourthNameView = dialogView.findViewById(R.id.fourthAdName);
                        ImageView firstIcon, secondIcon, thirdIcon, fourthIcon;
                        firstIcon = dialogView.findViewById(R.id.adOneIcon);
                        secondIcon = dialogView.findViewById(R.id.adTwoIcon);
                        thirdIcon = dialogView.findViewById(R.id.adThirdIcon);
                        fourthIcon = dialogView.findViewById(R.id.adFourthIcon);

                        // A null name, left by a Firestore document that lacks the field, shows as
                        // empty text.
                        firstNameView.setText(firstAdName);
                        secondNameView.setText(secondAdName);
                        thirdNameView.setText(thirdAdName);
                        fourthNameView.setText(fourthAdName);
                        // placeholder() sets the fallback drawable used while the remote icon
                        // URL is empty or still loading.
                        Glide.with(this).load(firstAdIconUrl).placeholder(R.drawable.icon_ad_announcer).into(firstIcon);
                        Glide.with(this).load(secondAdIconUrl).placeholder(R.drawable.icon_ad_callerid).into(secondIcon);
                        Glide.with(this).load(thirdAdIconUrl).placeholder(R.drawable.icon_ad_callerapp).into(thirdIcon);
                        Glide.with(this).load(fourthAdIconUrl).placeholder(R.drawable.icon_ad_announcer2).into(fourthIcon);
                        backClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (backDialog != null && backDialog.isShowing()) {
                                    backDialog.dismiss();
                                }

                            }
                        });
                        okBack.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // finishAffinity closes this activity and the activities below it
                                // in the task that share its affinity, so the app exits rather
                                // than going back.
                                finishAffinity();
                            }
                        });
                        announcer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The catch also covers a null link, left by a Firestore
                                    // document that lacks the field, because Uri.parse throws on
                                    // null.
                                    Uri uri = Uri.parse(firstAdLink);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        callerId.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Uri uri = Uri.parse(secondAdLink);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        callerApp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Uri uri = Uri.parse(thirdAdLink);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        announcer2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Uri uri = Uri.parse(fourthAdLink);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                        backDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the saved language before inflating the layout, so the inflated views use the chosen
     * strings. It then starts billing, sets up the toolbar, cards, drawer and switch, runs the
     * first permission pass, attaches the premium-panel handlers, and finally starts the consent
     * flow that unlocks ads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPrefs = new BlockerPrefs(DalbelixFirstActivity.this);
        // Language names are compared case-insensitively, so "German" and "german" both map to
        // "de". Any value other than english, german or persian falls through to "ar".
        String language = appPrefs.getChosenLanguage();
        if (language.equalsIgnoreCase("english")) {
            languageCode = "en";
        } else if (language.equalsIgnoreCase("german")) {
            languageCode = "de";
        } else if (language.equalsIgnoreCase("persian")) {
            languageCode = "fa";
        } else {
            languageCode = "ar";
        }
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        // Updates the base context resources before setContentView. Resources resolved after this
        // point use the chosen locale, and Locale.setDefault also affects locale-sensitive
        // formatting elsewhere in the process.
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
        binding = ActivityFirstBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Opened before any click handler can run, because card clicks, initAds and the
        // low-battery dialog all read "isOneSubscribed" from it.
        billingPrefs = getSharedPreferences("billingPref", MODE_PRIVATE);
        proIcon = findViewById(R.id.pro);
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        // Pending purchases must be enabled, or the client cannot be built. handlePurchases
        // handles the PENDING state this allows.
        builder.enablePendingPurchases();
        // Purchase results from launchBillingFlow are delivered to onPurchasesUpdated on this
        // activity.
        builder.setListener(this);
        billingClient = builder.build();
        // Cleared before connecting so the retry logic in connectBilling is active for this
        // instance.
        destroyed = false;
        connectBilling();
        proIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.premiumBinding.scrollView.setVisibility(View.VISIBLE);
            }
        });
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        firestore = FirebaseFirestore.getInstance();
        getResources().getString(R.string.main_page_adicon_link);
        getResources().getString(R.string.suggested_link);
        recommendedLink = getResources().getString(R.string.recommended_link);
        // The no-argument Handler binds to the calling thread's looper, the main thread here, so
        // notificationChecker runs on the UI thread.
        handler = new Handler();
        // Most of the UI setup sits in this try. An exception is logged and setup stops at that
        // point, but the premium-panel handlers and requestConsent below still run.
        try {
            alertDialog = new AlertDialog.Builder(DalbelixFirstActivity.this.getApplicationContext()).create();
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            appPrefs = new BlockerPrefs(this);
            overlayController = new OverlayController(this);
            primaryFont = Typeface.createFromAsset(getAssets(), "regular_4.otf");
            secondaryFont = Typeface.createFromAsset(getAssets(), "regular5.otf");
            // The launch counter is capped at 3. Starting from 0, the first launch stores 1 and
            // the second stores 2, which is the only launch where the automatic rate dialog can
            // appear. If the permissions are missing on that launch, the counter still reaches 3
            // next time and the prompt is not shown automatically again.
            if (appPrefs.getFirstTimeRate() < 3) {
                int launchCount = appPrefs.getFirstTimeRate();
                launchCount += 1;
                appPrefs.setFirstTimeRate(launchCount);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (appPrefs.getFirstTimeRate() == 2 && !appPrefs.isRateUsClicked()) {
                    if (hasPhoneStatePermission() && Settings.canDrawOverlays(this)) {
                        showRateUsDialog();
                    }
                }
            } else {
                if (appPrefs.getFirstTimeRate() == 2 && !appPrefs.isRateUsClicked()) {
                    if (hasPhoneStatePermission()) {
                        showRateUsDialog();
                    }
                }
            }

            // The battery broadcast is sticky, so registering delivers the current level.
            // onReceive runs later on the main thread, so checks made during this same onCreate
            // still see the previous static value, 30 on a cold start.
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


            previewIcon = findViewById(R.id.preview_ico);
            // The preview button uses the same gates as the switch: phone-state permission, then
            // overlay permission on API 26+, then the battery threshold. Only then does it set the
            // previewing flag and open DalbelixOnLockActivity.
            previewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logAnalyticsEvent("3", "preview", "main screen toolbar");
                    if (!hasPhoneStatePermission()) {
                        if (permissionDialog == null || !permissionDialog.isShowing()) {
                            permissionDialog = new PermissionDialog(DalbelixFirstActivity.this);
                            permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            permissionDialog.setCancelable(false);
                            permissionDialog.show();
                        }
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !Settings.canDrawOverlays(DalbelixFirstActivity.this)) {
                        if (permissionDialog == null || !permissionDialog.isShowing()) {
                            permissionDialog = new PermissionDialog(DalbelixFirstActivity.this);
                            permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            permissionDialog.setCancelable(false);
                            permissionDialog.show();
                        }
                        return;
                    }
                    if (appPrefs.isBatteryMode() && batteryLevel < appPrefs.getNewBatteryLevel()) {
                        showLowBatteryDialog();
                        Log.i("HalloWorld", "onClick: showing dilaoge ");
                    } else {
                        Log.i("HalloWorld", "onClick: previcewe");
                        appPrefs.setPreviewing(true);
                        Intent intent = new Intent(DalbelixFirstActivity.this, DalbelixOnLockActivity.class);
                        startActivity(intent);
                    }
                }
            });
            privacyIcon = findViewById(R.id.privacyIco);
            privacyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logAnalyticsEvent("2", "privacy policy", "main screen toolbar");
                    showPrivacyDialog();
                }
            });
            digitalCard = findViewById(R.id.cardDg);
            aiCard = findViewById(R.id.cardAI);
            edgeCard = findViewById(R.id.cardEd);
            clockCard = findViewById(R.id.cardCl);
            pictureCard = findViewById(R.id.cardPt);
            emojiCard = findViewById(R.id.cardEj);
            helpIcon = findViewById(R.id.help);
            // The help icon is shown only for the four manufacturers that have a guide.
            if (isXiaomi() || isInfinix() || isOppo() || isHuawei()) {
                helpIcon.setVisibility(View.VISIBLE);
            } else {
                helpIcon.setVisibility(View.GONE);
            }
            helpIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logAnalyticsEvent("1", "help", "guide");
                    if (isXiaomi()) {
                        showXiaomiDialog();
                    } else if (isInfinix()) {
                        brandHelpDialog = new SettingsGuideDialog(DalbelixFirstActivity.this, "infinix", false);
                        brandHelpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        brandHelpDialog.setCancelable(false);
                        brandHelpDialog.show();
                    } else if (isOppo()) {
                        brandHelpDialog = new SettingsGuideDialog(DalbelixFirstActivity.this, "oppo", false);
                        brandHelpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        brandHelpDialog.setCancelable(false);
                        brandHelpDialog.show();
                    } else if (isHuawei()) {
                        HuaweiStartupHelper.showGuide(DalbelixFirstActivity.this);
                    }
                }
            });

            // Non-subscribers go through AdHelper with screen code 1 instead of opening
            // TechDigitalClocksActivity. The analog, calendar and picture cards below open their
            // screens directly with no subscription check.
            digitalCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logAnalyticsEvent("5", "digital clocks", "activity");
                    try {
                        if (!billingPrefs.getBoolean("isOneSubscribed", false)) {
                            AdHelper.Companion.showAdThenOpen(DalbelixFirstActivity.this, 1);
                        } else {
                            Intent intent = new Intent(DalbelixFirstActivity.this, TechDigitalClocksActivity.class);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            aiCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logAnalyticsEvent("6", "analog clocks", "activity");
                    try {
                        Intent intent = new Intent(DalbelixFirstActivity.this, TechAnalogClockActivity.class);
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Edge lighting needs one more grant than the others. After the phone-state and
            // overlay checks, notification-listener access must be enabled, or the access prompt
            // is shown. Only then is the screen opened through AdHelper with code 6, for
            // subscribers too.
            edgeCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logAnalyticsEvent("7", "edge lighting ", "activity");
                    if (!hasPhoneStatePermission()) {
                        if (permissionDialog == null || !permissionDialog.isShowing()) {
                            permissionDialog = new PermissionDialog(DalbelixFirstActivity.this);
                            permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            permissionDialog.setCancelable(false);
                            permissionDialog.show();
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!Settings.canDrawOverlays(DalbelixFirstActivity.this)) {
                                if (permissionDialog == null || !permissionDialog.isShowing()) {
                                    permissionDialog = new PermissionDialog(DalbelixFirstActivity.this);
                                    permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    permissionDialog.setCancelable(false);
                                    permissionDialog.show();
                                }
                            } else {
                                if (!isNotificationListenerEnabled()) {

                                    showNotificationAccessDialog();
                                } else {

                                    AdHelper.Companion.showAdThenOpen(DalbelixFirstActivity.this, 6);
                                }
                            }
                        } else {
                            if (!isNotificationListenerEnabled()) {
                                showNotificationAccessDialog();
                            } else {
                                AdHelper.Companion.showAdThenOpen(DalbelixFirstActivity.this, 6);
                            }
                        }
                    }
                }
            });
            clockCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logAnalyticsEvent("8", "calender clock", "activity");
                    try {
                        Intent intent = new Intent(DalbelixFirstActivity.this, TechCalenderClockActivity.class);
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            pictureCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logAnalyticsEvent("9", "pic clock", "activity");
                    try {
                        Intent intent = new Intent(DalbelixFirstActivity.this, PictureClockActivityTech.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            emojiCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logAnalyticsEvent("10", "emoji clock", "activity");
                    Log.d("emojiTest", "1");
                    try {
                        clockStyle = 5;
                        Log.d("emojiTest", "2");
                        if (!billingPrefs.getBoolean("isOneSubscribed", false)) {
                            Log.d("emojiTest", "3");
                            // Screen code 2 for the emoji clock. Subscribers open
                            // TechEmojiClockActivity directly.
                            AdHelper.Companion.showAdThenOpen(DalbelixFirstActivity.this, 2);
                        } else {
                            Intent intent = new Intent(DalbelixFirstActivity.this, TechEmojiClockActivity.class);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            switchButton = findViewById(R.id.switch_button);
            // Toggles the overlay. When the stored flag is on, the turn-off confirmation is shown.
            // When it is off, the battery gate decides between the low-battery dialog and starting
            // the service. The permission dialog takes over whenever phone-state or overlay
            // permission is missing.
            switchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logAnalyticsEvent("11", "service switch", "main screen toolbar");
                    if (!hasPhoneStatePermission()) {
                        if (permissionDialog == null || !permissionDialog.isShowing()) {
                            permissionDialog = new PermissionDialog(DalbelixFirstActivity.this);
                            permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            permissionDialog.setCancelable(false);
                            permissionDialog.show();
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!Settings.canDrawOverlays(DalbelixFirstActivity.this)) {
                                if (permissionDialog == null || !permissionDialog.isShowing()) {
                                    permissionDialog = new PermissionDialog(DalbelixFirstActivity.this);
                                    permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    permissionDialog.setCancelable(false);
                                    permissionDialog.show();
                                }
                            } else {
                                // The stored service flag is a boxed Boolean, so a null means
                                // nothing happens on the tap.
                                if (appPrefs.getServiceEnabled() != null) {
                                    if (appPrefs.getServiceEnabled()) {
                                        showTurnOffDialog();

                                    } else {
                                        // The off image is loaded again here, so a tap below the
                                        // threshold leaves the switch visibly off.
                                        if (appPrefs.isBatteryMode() && batteryLevel < appPrefs.getNewBatteryLevel()) {
                                            showLowBatteryDialog();
                                            Glide.with(DalbelixFirstActivity.this)
                                                    .load(R.drawable.amoled_new_off)
                                                    .into(switchButton);
                                        } else {
                                            Glide.with(DalbelixFirstActivity.this)
                                                    .load(R.drawable.amoled_new_on)
                                                    .into(switchButton);
                                            startOverlayService();

                                        }
                                    }

                                }
                            }
                        } else {
                            // Below API 26 there is no runtime overlay permission check, so this
                            // branch goes straight to the same toggle logic.
                            if (appPrefs.getServiceEnabled() != null) {
                                if (appPrefs.getServiceEnabled()) {
                                    showTurnOffDialog();

                                } else {
                                    if (appPrefs.isBatteryMode() && batteryLevel < appPrefs.getNewBatteryLevel()) {
                                        showLowBatteryDialog();
                                        Glide.with(DalbelixFirstActivity.this)
                                                .load(R.drawable.amoled_new_off)
                                                .into(switchButton);

                                    } else {
                                        Glide.with(DalbelixFirstActivity.this)
                                                .load(R.drawable.amoled_new_on)
                                                .into(switchButton);
                                        startOverlayService();
                                    }
                                }
                            }
                        }

                    }

                }
            });
            // Must run after primaryFont and secondaryFont are loaded above, or the titles would
            // be set with null typefaces.
            setupClockTitles();
            // Runs the first start pass right after the switch view exists, because the pass loads
            // images into switchButton.
            checkPermissionsAndStart();
            toolbarHeading = findViewById(R.id.toolbar_heading);
            toolbarHeading.setTypeface(primaryFont);
            drawerLayout = findViewById(R.id.drawer_layout);
            // The toggle draws the hamburger icon in the toolbar. onPostCreate syncs its arrow
            // with the drawer state after the activity is restored.
            drawerToggle = new ActionBarDrawerToggle(DalbelixFirstActivity.this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
            drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.white));
            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(DalbelixFirstActivity.this);
            // A null tint list makes the drawer show each menu icon in its own colors.
            navigationView.setItemIconTintList(null);
        } catch (Exception e) {
            Log.i("DalbelixFirstActivity", "onCreate: " + e.toString());
            e.printStackTrace();
        }
        // The premium panel is a scroll view overlaid on the screen. The pro icon makes it
        // visible, and the back button and "continue" text hide it again.
        binding.premiumBinding.premiumBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.premiumBinding.scrollView.setVisibility(View.GONE);
            }
        });
        binding.premiumBinding.continueClickText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.premiumBinding.scrollView.setVisibility(View.GONE);
            }
        });
        binding.premiumBinding.manageSubsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        binding.premiumBinding.privacyPremiumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://policy.example/privacypolicy.html"));
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
        // Flow shared by all four plan rows. A plan already owned gives "Already subscribed". If a
        // different plan is owned, the first tap shows the warning dialog and returns. After "Got
        // It", the next tap passes and clears the acceptance. Example: with monthly owned, tapping
        // weekly warns once, and the second tap opens the weekly purchase sheet if billing is
        // ready and the product loaded.
        binding.premiumBinding.weeklyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!weeklyPurchased) {
                        if (monthlyPurchased || yearlyPurchased || threeMonthPurchased) {
                            if (!subscriptionWarningAccepted) {
                                showAlreadySubscribedDialog();
                                return;
                            }
                        }
                        // Cleared before the purchase starts, so each later cross-plan purchase
                        // needs a new confirmation.
                        subscriptionWarningAccepted = false;
                        if (billingReady) {
                            // billingReady is never cleared, so the live isReady() check catches a
                            // connection that dropped after setup.
                            if (billingClient.isReady()) {
                                if (weeklyProduct != null) {
                                    launchPurchaseFlow(weeklyProduct);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Server down. Try again after sometime", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Server down. Try again after sometime", Toast.LENGTH_SHORT).show();
                            }
                        } else if (subscriptionsSupported) {
                            Toast.makeText(getApplicationContext(), "Feature not supported. Please update your google playstore app", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Server down. Try again after sometime", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Already subscribed", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.i("billingError", "initBillingClient: Error = $e ");
                }
            }
        });
        // Same flow as the weekly row, with monthly as the target plan.
        binding.premiumBinding.month1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!monthlyPurchased) {
                        if (weeklyPurchased || yearlyPurchased || threeMonthPurchased) {
                            if (!subscriptionWarningAccepted) {
                                showAlreadySubscribedDialog();
                                return;
                            }
                        }
                        subscriptionWarningAccepted = false;
                        if (billingReady) {
                            if (billingClient.isReady()) {
                                if (monthlyProduct != null) {
                                    launchPurchaseFlow(monthlyProduct);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Server down. Try again after sometime", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Server down. Try again after sometime", Toast.LENGTH_SHORT).show();
                            }
                        } else if (subscriptionsSupported) {
                            Toast.makeText(getApplicationContext(), "Feature not supported. Please update your google playstore app", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Server down. Try again after sometime", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Already subscribed", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.i("billingError", "initBillingClient: Error = $e ");
                }
            }
        });
        // Same flow as the weekly row, with the three-month plan as the target.
        binding.premiumBinding.month3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!threeMonthPurchased) {
                        if (weeklyPurchased || yearlyPurchased || monthlyPurchased) {
                            if (!subscriptionWarningAccepted) {
                                showAlreadySubscribedDialog();
                                return;
                            }
                        }
                        subscriptionWarningAccepted = false;
                        if (billingReady) {
                            if (billingClient.isReady()) {
                                if (threeMonthProduct != null) {
                                    launchPurchaseFlow(threeMonthProduct);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Server down. Try again after sometime", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Server down. Try again after sometime", Toast.LENGTH_SHORT).show();
                            }
                        } else if (subscriptionsSupported) {
                            Toast.makeText(getApplicationContext(), "Feature not supported. Please update your google playstore app", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Server down. Try again after sometime", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Already subscribed", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.i("billingError", "initBillingClient: Error = $e ");
                }
            }
        });
        // Same flow as the weekly row, with yearly as the target plan.
        binding.premiumBinding.year1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!yearlyPurchased) {
                        if (weeklyPurchased || monthlyPurchased || threeMonthPurchased) {
                            if (!subscriptionWarningAccepted) {
                                showAlreadySubscribedDialog();
                                return;
                            }
                        }
                        subscriptionWarningAccepted = false;
                        if (billingReady) {
                            if (billingClient.isReady()) {
                                if (yearlyProduct != null) {
                                    launchPurchaseFlow(yearlyProduct);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Server down. Try again after sometime", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Server down. Try again after sometime", Toast.LENGTH_SHORT).show();
                            }
                        } else if (subscriptionsSupported) {
                            Toast.makeText(getApplicationContext(), "Feature not supported. Please update your google playstore app", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Server down. Try again after sometime", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Already subscribed", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.i("billingError", "initBillingClient: Error = $e ");
                }
            }
        });
        // Runs last, so consent handling and ad initialization begin only after the whole UI is
        // wired.
        requestConsent();
    }

    /**
     * Builds the privacy dialog and starts a background thread running PrivacyTextLoader with this
     * activity, an empty StringBuilder and the target TextView. The dialog is shown at once while
     * the text loads. A new dialog is created on every call, so the showing check below sees a
     * dialog that has not been shown yet.
     */
    private void showPrivacyDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(DalbelixFirstActivity.this);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (li != null) {
            View dialogView = null;
            try {
                dialogView = li.inflate(R.layout.privacy_dialog, null, false);
                if (dialogView != null) {
                    builder.setView(dialogView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dialogView != null) {
                TextView data = dialogView.findViewById(R.id.privacyData);
                StringBuilder output = new StringBuilder();
                Thread privThread = new Thread(new PrivacyTextLoader(this, output, data));
                privThread.start();
                try {
                    privacyDialog = builder.create();
                    if (privacyDialog.getWindow() != null)
                        privacyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The close button dismisses whichever dialog privacyDialog refers to when it is
                // tapped.
                TextView buttonPrivacy = dialogView.findViewById(R.id.privacyButton);
                if (privacyDialog != null && privacyDialog.isShowing()) {
                    privacyDialog.dismiss();
                } else {
                    if (privacyDialog != null) {
                        privacyDialog.show();
                    }
                }
                buttonPrivacy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        privacyDialog.dismiss();
                    }
                });
            }
        }
    }


    /**
     * The rate dialog first plays a Lottie star animation, then swaps it for the rating bar. The
     * action button changes its label once a rating is given. Above 3 stars it opens this app's
     * store page; 3 or fewer opens a feedback email. Either way the rate-us flag is stored.
     */
    private void showRateUsDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View dialogView = inflater.inflate(R.layout.rateus_dialog, null);
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setCancelable(false);
                if (dialogView != null) {
                    try {
                        builder.setView(dialogView);
                        rateUsDialog = builder.create();
                        if (rateUsDialog.getWindow() != null)
                            rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        TextView moveTo = dialogView.findViewById(R.id.rateUsAllow);
                        TextView dismissTxt = dialogView.findViewById(R.id.noThanks);
                        MaterialRatingBar rating = dialogView.findViewById(R.id.rateStars);
                        LottieAnimationView lottie = dialogView.findViewById(R.id.lottieStars);
                        lottie.addAnimatorListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                lottie.setVisibility(View.GONE);
                                rating.setVisibility(View.VISIBLE);

                            }
                        });

                        dismissTxt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rateUsDialog.dismiss();

                            }
                        });
                        rating.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
                            @Override
                            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                                moveTo.setBackgroundResource(R.drawable.rateback_but_on);
                                moveTo.setEnabled(true);
                                // The cut is strict: 4 stars gives "Rate Us", while exactly 3
                                // gives "Feedback".
                                if (rating > 3) {
                                    moveTo.setText("Rate Us");
                                } else {
                                    moveTo.setText("Feedback");
                                }
                            }
                        });
                        moveTo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Setting the flag stops onCreate from showing the dialog
                                // automatically again. "No thanks" does not set it.
                                if (appPrefs != null)
                                    appPrefs.setRateUsClicked(true);
                                if (rating.getRating() > 3) {
                                    try {
                                        String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                                        Uri playStore = Uri.parse(url);
                                        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, playStore);

                                        startActivity(playStoreIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A mailto URI with subject and body in the query, sent with
                                    // ACTION_SENDTO so that only email apps handle it.
                                    String uriText = "mailto:support@mail.example?subject=Amoled Display&body=Type here";
                                    Uri mail = Uri.parse(uriText);
                                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, mail);
                                    startActivity(sendIntent);
                                }
                                rateUsDialog.dismiss();
                            }
                        });

                        rateUsDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one Firebase Analytics event whose name combines the title and the description. For
     * example, the preview button logs the name "preview(main screen toolbar)" with item id "3".
     * The same three strings also go into the bundle as item id, item name and content type.
     */
    public void logAnalyticsEvent(String eventId, String eventTitle, String eventDescription) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, eventId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventTitle);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, eventDescription);
        analytics.logEvent(eventTitle + "(" + eventDescription + ")", bundle);
    }

    /**
     * Handles drawer menu taps. Each recognized item either shows a dialog, shares or opens a
     * link, or starts an activity, and most of them are logged. The drawer is closed and true is
     * returned for every item, including ids not listed here.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (id == R.id.nav_gallery) {
            logAnalyticsEvent("12", "rate us dailog", "from navigation bar");
            try {
                showRateUsDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.nav_slideshow) {
            // The exit item shows the same dialog as the back button and is the only item that
            // logs no event.
            showExitDialog();
        } else if (id == R.id.nav_share) {
            logAnalyticsEvent("14", "share this app", "from navigation bar");
            try {
                String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareSubject = "Subject Here";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // The chooser shows the share targets every time, even if the user picked a
                // default app for text before.
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.nav_recom) {
            logAnalyticsEvent("17", "recommended app", "from navigation bar");
            try {
                Uri recommendedUri = Uri.parse(recommendedLink);
                Intent recomAppIntent = new Intent(Intent.ACTION_VIEW, recommendedUri);
                startActivity(recomAppIntent);

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.faqs_drawer) {
            logAnalyticsEvent("18", "FAQs ", "from navigation bar");
            Intent intent = new Intent(DalbelixFirstActivity.this, FaqsActivity.class);
            startActivity(intent);
        } else if (id == R.id.pro_drawer) {
            logAnalyticsEvent("19", "pro dailoge ", "from navigation bar");
            Intent intent = new Intent(DalbelixFirstActivity.this, ProDailogActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_moreapps) {
            logAnalyticsEvent("20", "more apps", "from navigation bar");
            try {
                Uri moreAppsUri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Apps+Ltd");
                Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW, moreAppsUri);
                startActivity(moreAppsIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Handles request code 549 only when overlay permission is now granted. If phone-state
     * permission is also held and the permission dialog is still showing, the dialog closes and
     * the battery gate starts or stops the service. Without phone-state permission the dialog is
     * rebuilt so the user sees the remaining step. OverlayController records the overlay grant in
     * both cases.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 549 && Settings.canDrawOverlays(this)) {
            if (hasPhoneStatePermission()) {
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                    if (appPrefs.isBatteryMode() && batteryLevel < appPrefs.getNewBatteryLevel()) {
                        showLowBatteryDialog();
                        if (appPrefs.getServiceEnabled())
                            stopOverlayService();
                        Glide.with(this).load(R.drawable.amoled_new_off).into(switchButton);
                    } else {
                        Glide.with(this).load(R.drawable.amoled_new_on).into(switchButton);
                        startOverlayService();
                    }
                }
            } else {
                permissionDialog.dismiss();
                permissionDialog = new PermissionDialog(DalbelixFirstActivity.this);
                permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                permissionDialog.setCancelable(false);
                permissionDialog.show();
            }
            overlayController.setOverlay(true);
        }
    }

    /**
     * Required by Animation.AnimationListener. Only the end callback does anything, and it only
     * logs.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Log.i("DalbelixFirstActivity", "onAnimationEnd: Ended");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Back never calls super, so the activity is never finished directly by back. An open drawer
     * closes first, then a showing privacy dialog, and otherwise the exit confirmation appears,
     * whose "Yes" ends the app.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (privacyDialog != null && privacyDialog.isShowing()) {
                privacyDialog.dismiss();
            } else
                showExitDialog();
        }
    }

    /**
     * destroyed is set before endConnection so that any setup failure or disconnect callback
     * arriving afterwards skips the reconnect.
     */
    @Override
    protected void onDestroy() {
        destroyed = true;
        if (billingClient != null) {
            billingClient.endConnection();
        }
        if (adTemplate != null) {
            adTemplate = null;
        }
        if (backDialog != null && backDialog.isShowing()) {
            backDialog.dismiss();
        }
        // Pairs with the registration in onCreate.
        unregisterReceiver(batteryReceiver);
        if (rateUsDialog != null && rateUsDialog.isShowing()) {
            rateUsDialog.dismiss();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
        if (spareDialog != null && spareDialog.isShowing()) {
            spareDialog.dismiss();
        }
        if (turnOffDialog != null && turnOffDialog.isShowing()) {
            turnOffDialog.dismiss();
        }
        if (miuiDialog != null && miuiDialog.isShowing()) {
            miuiDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The settings menu item is consumed without any action. Other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Syncs the drawer toggle's icon with the drawer's actual open or closed state once creation
     * and state restore are done.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            if (drawerToggle != null) {
                drawerToggle.syncState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 234 acts on the first result only. A grant checks the overlay permission next: a
     * missing one brings back the permission dialog, and otherwise the showing dialog closes and
     * the battery gate starts or stops the service. Code 101 is the API 33+ notification request
     * from requestNotificationPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 234) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Check if the overlay permission is granted
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!Settings.canDrawOverlays(DalbelixFirstActivity.this)) {
                        permissionDialog.dismiss();
                        permissionDialog = new PermissionDialog(DalbelixFirstActivity.this);
                        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        permissionDialog.setCancelable(false);
                        permissionDialog.show();
                    } else {
                        // Acts only when the permission dialog is still showing, so a result that
                        // arrives after the dialog closed changes nothing here.
                        if (permissionDialog != null && permissionDialog.isShowing()) {
                            permissionDialog.dismiss();
                            if (appPrefs.isBatteryMode() && batteryLevel < appPrefs.getNewBatteryLevel()) {
                                showLowBatteryDialog();
                                if (appPrefs.getServiceEnabled())
                                    stopOverlayService();
                                Glide.with(this).load(R.drawable.amoled_new_off).into(switchButton);
                            } else if (!appPrefs.isBatteryMode() || batteryLevel >= appPrefs.getNewBatteryLevel()) {
                                Glide.with(this).load(R.drawable.amoled_new_on).into(switchButton);
                                startOverlayService();
                            } else {
                                showLowBatteryDialog();
                                if (appPrefs.getServiceEnabled())
                                    stopOverlayService();
                                Glide.with(this).load(R.drawable.amoled_new_off).into(switchButton);
                            }
                        }
                    }
                } else {
                    if (permissionDialog != null && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                        if (!appPrefs.isBatteryMode() || batteryLevel >= appPrefs.getNewBatteryLevel()) {
                            Glide.with(this).load(R.drawable.amoled_new_on).into(switchButton);
                            startOverlayService();
                        } else {
                            showLowBatteryDialog();
                            if (appPrefs.getServiceEnabled())
                                stopOverlayService();
                            Glide.with(this).load(R.drawable.amoled_new_off).into(switchButton);
                        }
                    }

                }

                // Recorded only when the first result is a grant, whatever the overlay outcome
                // above.
                overlayController.setCallAccess(true);
            }
        } else if (requestCode == 101) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (hasNotificationPermission()) {
                    // With notification permission granted but no overlay permission, nothing else
                    // happens. The stored flag and the on image set by startOverlayService stay as
                    // they are.
                    if (Settings.canDrawOverlays(this)) {
                        if (appPrefs.isBatteryMode() && batteryLevel < appPrefs.getNewBatteryLevel()) {
                            showLowBatteryDialog();
                            if (appPrefs.getServiceEnabled())
                                stopOverlayService();
                            Glide.with(this).load(R.drawable.amoled_new_off).into(switchButton);
                        } else {
                            Glide.with(this).load(R.drawable.amoled_new_on).into(switchButton);
                            startOverlayService();
                        }
                    }
                } else {
                    // Denied: the service was never started, so the switch goes back to off.
                    appPrefs.setServiceEnabled(false);
                    Glide.with(this).load(R.drawable.amoled_new_off).into(switchButton);
                }
            }
        }
    }

    /**
     * Runs on every return to the screen. It refetches the exit-dialog ad data. If the service is
     * meant to be on, it re-runs the permission and battery gates, which either restarts the
     * service or shows the low-battery dialog. It then refreshes the purchase state when billing
     * is already connected.
     */
    @Override
    protected void onResume() {
        fetchAdLinks();
        if (appPrefs.getServiceEnabled()) {

            if (hasPhoneStatePermission()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (Settings.canDrawOverlays(this)) {
                        if (appPrefs.isBatteryMode() && batteryLevel < appPrefs.getNewBatteryLevel()) {
                            showLowBatteryDialog();
                            if (appPrefs.getServiceEnabled())
                                stopOverlayService();
                            Glide.with(this).load(R.drawable.amoled_new_off).into(switchButton);
                        } else {
                            Glide.with(this).load(R.drawable.amoled_new_on).into(switchButton);
                            startOverlayService();


                        }
                    }
                } else {
                    if (appPrefs.isBatteryMode() && batteryLevel < appPrefs.getNewBatteryLevel()) {
                        showLowBatteryDialog();
                        if (appPrefs.getServiceEnabled())
                            stopOverlayService();
                        Glide.with(this).load(R.drawable.amoled_new_off).into(switchButton);
                    } else {
                        Glide.with(this).load(R.drawable.amoled_new_on).into(switchButton);
                        startOverlayService();

                    }
                }
            }
        }
        super.onResume();
        // On the first resume after onCreate the client is usually still connecting and isReady()
        // is false. The initial purchase query then comes from connectBilling's setup callback.
        if (billingClient != null) {
            if (billingClient.isReady()) {
                subscriptionsResult = billingClient.isFeatureSupported("subscriptions");
                if (subscriptionsResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    subscriptionsSupported = true;
                    billingReady = true;
                    QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
                    queryBuilder.setProductType("subs");
                    billingClient.queryPurchasesAsync(queryBuilder.build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                            // An empty purchase list clears the preference and every plan flag. A
                            // non-empty list goes through handlePurchases.
                            if (!purchaseList.isEmpty()) {
                                handlePurchases(purchaseList);
                            } else {
                                billingPrefs.edit().putBoolean("isOneSubscribed", false).apply();
                                anyPurchased = false;
                                weeklyPurchased = false;
                                monthlyPurchased = false;
                                threeMonthPurchased = false;
                                yearlyPurchased = false;
                                updatePremiumColors();
                            }
                        }
                    });

                }

            }
        }

    }

    /**
     * If the language dialog set its flag, the activity restarts itself so onCreate applies the
     * new locale, and the flag is cleared so the restart happens once. The app-open ad is then
     * shown if one was loaded; initAds loads one only for non-subscribers.
     */
    @Override
    protected void onStart() {
        if (appPrefs.isFromLangDialog()) {
            finish();
            startActivity(new Intent(DalbelixFirstActivity.this, DalbelixFirstActivity.class));
            appPrefs.setFromLangDialog(false);
        }
        super.onStart();
        AppOpenAdManager.AdController.showAdIfAvailable(this);
    }

    /**
     * Receives results of purchase sheets. OK with purchases goes to handlePurchases.
     * ITEM_ALREADY_OWNED re-queries the subscriptions to sync the local flags. User cancel and
     * other errors only show a toast. Toasts appear only while the activity is started or resumed,
     * so a result delivered in the background is silent.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        try {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && (purchases != null)) {
                handlePurchases(purchases);
                Log.i("billingError", "purchase successful");
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED || getLifecycle().getCurrentState() == Lifecycle.State.STARTED) {
                    Toast.makeText(getApplicationContext(), "Item already owned", Toast.LENGTH_SHORT).show();
                }
                QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
                queryBuilder.setProductType("subs");
                billingClient.queryPurchasesAsync(queryBuilder.build(), new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchaseList) {
                        if (!purchaseList.isEmpty()) {
                            handlePurchases(purchaseList);
                        } else {
                            billingPrefs.edit().putBoolean("isOneSubscribed", false).apply();
                            anyPurchased = false;
                            weeklyPurchased = false;
                            monthlyPurchased = false;
                            threeMonthPurchased = false;
                            yearlyPurchased = false;
                            updatePremiumColors();
                        }
                    }
                });

            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                Log.i("billingError", "Purchase Canceled");
                if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED || getLifecycle().getCurrentState() == Lifecycle.State.STARTED) {
                    Toast.makeText(getApplicationContext(), "Purchase not completed", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED || getLifecycle().getCurrentState() == Lifecycle.State.STARTED) {
                    Toast.makeText(getApplicationContext(), "Server error. Try again after sometime", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Log.i("billingError", "initBillingClient: Error = $e ");
        }


    }

    /**
     * Gives each of the six clock cards a title in the primary font and a subtitle in the
     * secondary font.
     */
    private void setupClockTitles() {
        // digital clock
        digitalClock = findViewById(R.id.dgClock);
        digitalClockSub = findViewById(R.id.dgClockSub);
        digitalClock.setTypeface(primaryFont);
        digitalClockSub.setTypeface(secondaryFont);
        // digital clock

        // circular clock
        analogClock = findViewById(R.id.alClock);
        analogClockSub = findViewById(R.id.alClockSub);
        analogClock.setTypeface(primaryFont);
        analogClockSub.setTypeface(secondaryFont);
        // circular clock

        // edge clock
        edgeClock = findViewById(R.id.edClock);
        edgeClockSub = findViewById(R.id.edClockSub);
        edgeClock.setTypeface(primaryFont);
        edgeClockSub.setTypeface(secondaryFont);
        // edge clock


        // calendar clock
        calendarClock = findViewById(R.id.caClock);
        calendarClockSub = findViewById(R.id.caClockSub);
        calendarClock.setTypeface(primaryFont);
        calendarClockSub.setTypeface(secondaryFont);
        // calendar clock


        // picture clock
        pictureClock = findViewById(R.id.ptClock);
        pictureClockSub = findViewById(R.id.ptClockSub);
        pictureClock.setTypeface(primaryFont);
        pictureClockSub.setTypeface(secondaryFont);
        // picture clock


        // emoji clock
        emojiClock = findViewById(R.id.emClock);
        emojiClockSub = findViewById(R.id.emClockSub);
        emojiClock.setTypeface(primaryFont);
        emojiClockSub.setTypeface(secondaryFont);
        // emoji clock
    }

    /**
     * Reads the "gpsAdsList" document from the "gpsAdsArea" collection when a network is
     * available. On success it overwrites the twelve promoted-app fields used by showExitDialog.
     * Missing fields come back as null, and the exit dialog then shows empty names and Glide falls
     * back to the placeholder icons. Without a network the defaults or earlier values stay.
     */
    private void fetchAdLinks() {
        try {
            if (isNetworkAvailable()) {
                DocumentReference adsDocument;
                adsDocument = firestore.collection("gpsAdsArea").document("gpsAdsList");
                adsDocument.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(Task<DocumentSnapshot> task) {
                        Log.d("valTest", "check 1");
                        if (task.isSuccessful()) {
                            Log.d("valTest", "check 2");
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                Log.d("valTest", "check 3");
                                // The second and fourth keys use the "sec" and "forth" spellings,
                                // which must match the document's field names exactly.
                                firstAdLink = document.getString("firstAdLink");
                                secondAdLink = document.getString("secAdLink");
                                thirdAdLink = document.getString("thirdAdLink");
                                fourthAdLink = document.getString("forthAdLink");

                                firstAdName = document.getString("firstAdName");
                                secondAdName = document.getString("secAdName");
                                thirdAdName = document.getString("thirdAdName");
                                fourthAdName = document.getString("forthAdName");

                                firstAdIconUrl = document.getString("firstAdIconUrl");
                                secondAdIconUrl = document.getString("secAdIconUrl");
                                thirdAdIconUrl = document.getString("thirdAdIconUrl");
                                fourthAdIconUrl = document.getString("forthAdIconUrl");



                                Log.d("valTest", "name 1 : " + document.getString("firstAdName"));
                                Log.d("valTest", "name 2 : " + document.getString("secAdName"));
                                Log.d("valTest", "name 3 : " + document.getString("thirdAdName"));

                            } else {
                                Log.i("firestoreDb", "onComplete: Successful Db NULL = ");
                            }
                            Log.i("firestoreDb", "onComplete: Successful Db Outer = ");
                        } else {
                            Log.i("firestoreDb", "onComplete: Not Successful = ");
                        }
                    }
                });

                // The failure listener is attached to a separate get() call, so each fetch sends
                // two reads: one handled by the completion listener and one that only logs
                // failures.
                adsDocument.get().addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d("valTest", "Error : " + e.getMessage(), e);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each price label uses the formatted price of the first pricing phase of the first offer. For
     * example, a weekly phase priced at 1.99 in the user's currency renders as "@ " followed by
     * that formatted price and "/week". An empty offer or phase list throws; the catch logs it,
     * and labels already set keep their text.
     */
    private void updateProductPrices() {
        try {
            if (weeklyProduct != null)
                binding.premiumBinding.weekPrice.setText("@ " + weeklyProduct.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "/week");
            if (monthlyProduct != null)
                binding.premiumBinding.monthPrice.setText("@ " + monthlyProduct.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "/month");
            if (threeMonthProduct != null)
                binding.premiumBinding.month3Price.setText("@ " + threeMonthProduct.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "/3-Months");
            if (yearlyProduct != null)
                binding.premiumBinding.yearPrice.setText("@ " + yearlyProduct.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "/year");
        } catch (Exception e) {
            Log.i("billingError", "updateProductPrices: Error = $e ");
        }
    }

    /**
     * Starts the consent update, which is asynchronous. It also checks canRequestAds right away,
     * so consent stored in an earlier session can start ads without waiting for the update. The
     * update's success path may call initAds a second time, and the atomic flag there absorbs it.
     */
    private void requestConsent() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(this, params,
                () -> loadConsentForm(),
                e -> {
                    logConsentError(e);
                }
        );

        if (consentInformation.canRequestAds()) {
            Log.i("gdprMesg", "onCreate: Message = Consent MainActivity 3 ");
            initAds();
        }
    }

    /**
     * The form is shown only if the consent state requires it. The callback runs whether or not a
     * form was shown.
     */
    private void loadConsentForm() {
        // Load a consent form
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                this,
                e -> onConsentFormDismissed(e));
    }

    private void onConsentFormDismissed(FormError loadAndShowError) {
        // If there was an error loading a consent form, log the error.
        if (loadAndShowError != null) {
            Log.w("DalbelixFirstActivity", String.format("%s: %s", loadAndShowError.getErrorCode(), loadAndShowError.getMessage()));
        }

        // Consent can become sufficient only after the form, so ads are initialized here as well.
        // Without consent no ads are initialized.
        if (consentInformation.canRequestAds()) {
            initAds();
        }
    }

    private void logConsentError(FormError requestConsentError) {
        // Consent gathering failed.
        Log.w("DalbelixFirstActivity", String.format("%s: %s", requestConsentError.getErrorCode(), requestConsentError.getMessage()));
    }

    /**
     * getAndSet returns the previous value: false on the first call, which initializes MobileAds,
     * and true on every later call, which only logs. After initialization an app-open ad is loaded
     * only if "isOneSubscribed" is false at that moment.
     */
    private void initAds() {
        String requestConsentMsg;
        // Ads are initialized only on the first call
        if (consentRequested.getAndSet(true)) {

            requestConsentMsg = "onCreate: Message = Consent MainActivity 4 ";
        } else {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    if (!billingPrefs.getBoolean("isOneSubscribed", false)) {
                        AppOpenAdManager.AdController.loadAd(DalbelixFirstActivity.this);
                    }
                }
            });

            requestConsentMsg = "onCreate: Message = Consent MainActivity 5 ";
        }

        Log.i("gdprMesg", requestConsentMsg);

    }

    /**
     * Warns about overlapping subscriptions before a second plan is bought. Any warning still
     * showing is dismissed and a new one is built, so only one is on screen. "Got It" sets
     * subscriptionWarningAccepted, which lets the next plan tap through. The dialog cannot be
     * cancelled by back or outside taps.
     */
    private void showAlreadySubscribedDialog() {
        try {
            if (alreadySubscribedDialog != null) {
                if (alreadySubscribedDialog.isShowing()) {
                    alreadySubscribedDialog.dismiss();
                }
            }
            dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
            dialogBuilder.setMessage("Please cancel already subscribed plans before subscribing new one, otherwise previous plans keep charging you.");
            dialogBuilder.setPositiveButton("Got It", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    subscriptionWarningAccepted = true;
                    alreadySubscribedDialog.dismiss();
                }
            });
            dialogBuilder.setCancelable(false);

            alreadySubscribedDialog = dialogBuilder.create();
            alreadySubscribedDialog.show();
        } catch (Exception e) {
            Log.i("billingError", "initBillingClient: Error = $e ");
        }
    }

    /**
     * Uses the framework dialog and does not store it in a field, so onDestroy does not dismiss
     * it. The positive button follows the same route as Customization: AdHelper with code 7 for
     * non-subscribers, or Customization directly for subscribers.
     */
    private void showLowBatteryDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Battery Low!")
                .setMessage(getResources().getString(R.string.lowbatterymessage))
                .setPositiveButton("Go to customization", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (!billingPrefs.getBoolean("isOneSubscribed", false)) {
                                AdHelper.Companion.showAdThenOpen(DalbelixFirstActivity.this, 7);
                            } else {
                                Intent intent = new Intent(DalbelixFirstActivity.this, Customization.class);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                })
                .setIcon(R.drawable.warning)
                .show();

    }

    /**
     * Turns a purchase list into plan flags. Each purchase is matched by its first product id. A
     * purchased and verified one that is not yet acknowledged is only sent for acknowledgement,
     * and its flags are set later when acknowledgeListener re-queries. An acknowledged one sets
     * its flag and anyPurchased. Pending or unspecified states clear that plan's flag. Plan flags
     * are not reset up front, so a plan absent from the list keeps its previous value.
     */
    private void handlePurchases(List<Purchase> purchaseDetails) {
        try {
            // Restarts at false, so "isOneSubscribed" becomes true only if this pass finds at
            // least one acknowledged, verified purchase. Example: a single new weekly purchase
            // stores false now and true after the acknowledgement re-query.
            anyPurchased = false;
            for (int i = 0; i < purchaseDetails.size(); i++) {
                // Only the first product of each purchase is compared. A purchase that bundles
                // several products is recognized by its first one alone.
                if ((weeklyProductId.equals(purchaseDetails.get(i).getProducts().get(0))) && purchaseDetails.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    Log.i("billingError", "onAcknowledgePurchaseResponse: purchased unsuccessful if hacw");
                    // A purchase that fails signature verification leaves every flag untouched, so
                    // it is neither acknowledged nor counted.
                    if (PurchaseSecurity.PurchaseVerifier.verifyPurchase(purchaseDetails.get(i).getOriginalJson(), purchaseDetails.get(i).getSignature())) {
                        if (!purchaseDetails.get(i).isAcknowledged()) {
                            AcknowledgePurchaseParams.Builder ackBuilder = AcknowledgePurchaseParams.newBuilder();
                            ackBuilder.setPurchaseToken(purchaseDetails.get(i).getPurchaseToken());
                            AcknowledgePurchaseParams acknowledgePurchaseParams = ackBuilder.build();
                            Log.i("billingError", "onAcknowledgePurchaseResponse: purchased unsuccessful");

                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                        } else {
                            anyPurchased = true;
                            weeklyPurchased = true;
                            Log.i("billingError", "onAcknowledgePurchaseResponse: Already Purchased");
                        }
                    }
                } else if ((Objects.equals(weeklyProductId, purchaseDetails.get(i).getProducts().get(0)) && purchaseDetails.get(i).getPurchaseState() == Purchase.PurchaseState.PENDING)) {
                    weeklyPurchased = false;
                    Log.i("billingError", "Purchase is Pending. Please complete Transaction");
                } else if ((Objects.equals(weeklyProductId, purchaseDetails.get(i).getProducts().get(0)) && purchaseDetails.get(i).getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE)) {
                    weeklyPurchased = false;
                    Log.i("billingError", "Purchase Status Unknown");
                }

                // Same handling as the weekly block, for the monthly id.
                if ((Objects.equals(monthlyProductId, purchaseDetails.get(i).getProducts().get(0)) && purchaseDetails.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED)) {
                    Log.i("billingError", "onAcknowledgePurchaseResponse: purchased unsuccessful if hacw");
                    if (PurchaseSecurity.PurchaseVerifier.verifyPurchase(purchaseDetails.get(i).getOriginalJson(), purchaseDetails.get(i).getSignature())) {
                        if (!purchaseDetails.get(i).isAcknowledged()) {
                            AcknowledgePurchaseParams.Builder ackBuilder = AcknowledgePurchaseParams.newBuilder();
                            ackBuilder.setPurchaseToken(purchaseDetails.get(i).getPurchaseToken());
                            AcknowledgePurchaseParams acknowledgePurchaseParams = ackBuilder.build();
                            Log.i("billingError", "onAcknowledgePurchaseResponse: purchased unsuccessful");
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                        } else {
                            anyPurchased = true;
                            monthlyPurchased = true;
                            Log.i("billingError", "onAcknowledgePurchaseResponse: Already Purchased");
                        }
                    }
                } else if ((Objects.equals(monthlyProductId, purchaseDetails.get(i).getProducts().get(0)) && purchaseDetails.get(i).getPurchaseState() == Purchase.PurchaseState.PENDING)) {
                    monthlyPurchased = false;
                    Log.i("billingError", "Purchase is Pending. Please complete Transaction");
                } else if ((Objects.equals(monthlyProductId, purchaseDetails.get(i).getProducts().get(0)) && purchaseDetails.get(i).getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE)) {
                    monthlyPurchased = false;
                    Log.i("billingError", "Purchase Status Unknown");
                }

                // Same handling as the weekly block, for the three-month id.
                if ((Objects.equals(threeMonthProductId, purchaseDetails.get(i).getProducts().get(0)) && purchaseDetails.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED)) {
                    Log.i("billingError", "onAcknowledgePurchaseResponse: purchased unsuccessful if hacw");
                    if (PurchaseSecurity.PurchaseVerifier.verifyPurchase(purchaseDetails.get(i).getOriginalJson(), purchaseDetails.get(i).getSignature())) {
                        if (!purchaseDetails.get(i).isAcknowledged()) {
                            AcknowledgePurchaseParams.Builder ackBuilder = AcknowledgePurchaseParams.newBuilder();
                            ackBuilder.setPurchaseToken(purchaseDetails.get(i).getPurchaseToken());
                            AcknowledgePurchaseParams acknowledgePurchaseParams = ackBuilder.build();
                            Log.i("billingError", "onAcknowledgePurchaseResponse: purchased unsuccessful");
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                        } else {
                            anyPurchased = true;
                            threeMonthPurchased = true;
                            Log.i("billingError", "onAcknowledgePurchaseResponse: Already Purchased");
                        }
                    }
                } else if ((threeMonthProductId.equals(purchaseDetails.get(i).getProducts().get(0)) && purchaseDetails.get(i).getPurchaseState() == Purchase.PurchaseState.PENDING)) {
                    threeMonthPurchased = false;
                    Log.i("billingError", "Purchase is Pending. Please complete Transaction");
                } else if ((threeMonthProductId.equals(purchaseDetails.get(i).getProducts().get(0)) && purchaseDetails.get(i).getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE)) {
                    threeMonthPurchased = false;
                    Log.i("billingError", "Purchase Status Unknown");
                }

                // Same handling as the weekly block, for the yearly id.
                if ((yearlyProductId.equals(purchaseDetails.get(i).getProducts().get(0)) && purchaseDetails.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED)) {
                    Log.i("billingError", "onAcknowledgePurchaseResponse: purchased unsuccessful if hacw");
                    if (PurchaseSecurity.PurchaseVerifier.verifyPurchase(purchaseDetails.get(i).getOriginalJson(), purchaseDetails.get(i).getSignature())) {
                        if (!purchaseDetails.get(i).isAcknowledged()) {
                            AcknowledgePurchaseParams.Builder ackBuilder = AcknowledgePurchaseParams.newBuilder();
                            ackBuilder.setPurchaseToken(purchaseDetails.get(i).getPurchaseToken());
                            AcknowledgePurchaseParams acknowledgePurchaseParams = ackBuilder.build();
                            Log.i("billingError", "onAcknowledgePurchaseResponse: purchased unsuccessful");
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                        } else {
                            anyPurchased = true;
                            yearlyPurchased = true;
                            Log.i("billingError", "onAcknowledgePurchaseResponse: Already Purchased");
                        }
                    }
                } else if ((Objects.equals(yearlyProductId, purchaseDetails.get(i).getProducts().get(0)) && purchaseDetails.get(i).getPurchaseState() == Purchase.PurchaseState.PENDING)) {
                    yearlyPurchased = false;
                    Log.i("billingError", "Purchase is Pending. Please complete Transaction");
                } else if ((Objects.equals(yearlyProductId, purchaseDetails.get(i).getProducts().get(0)) && purchaseDetails.get(i).getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE)) {
                    yearlyPurchased = false;
                    Log.i("billingError", "Purchase Status Unknown");
                }
            }
            // Written once after the loop with apply(), which saves asynchronously. Readers in
            // this process see the new value at once.
            billingPrefs.edit().putBoolean("isOneSubscribed", anyPurchased).apply();
            updatePremiumColors();
        } catch (Exception e) {
            Log.i("billingError", "initBillingClient: Error = $e ");


        }

    }

    /**
     * Connects the BillingClient if it is not ready. On success with subscriptions supported, it
     * marks billing ready, queries existing subscriptions into handlePurchases, and loads the four
     * products' details to fill the price labels. A failed setup or a disconnect retries while the
     * activity is alive: the counter goes 1, 2, 3 with a retry each time, and at 4 it stops.
     */
    private void connectBilling() {
        try {
            if (!billingClient.isReady()) {
                Log.i("billingError", "initBillingClient: Error  111 ");
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Only when the subscriptions feature is supported do the ready flags
                            // get set and the queries run. Otherwise the plan rows keep showing
                            // "Server down" toasts.
                            subscriptionsResult = billingClient.isFeatureSupported("subscriptions");
                            if (subscriptionsResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                subscriptionsSupported = true;
                                billingReady = true;
                                QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
                                queryBuilder.setProductType("subs");
                                billingClient.queryPurchasesAsync(queryBuilder.build(), new PurchasesResponseListener() {
                                    @Override
                                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchaseList) {
                                        // Unlike the queries in onResume and onPurchasesUpdated, a
                                        // non-OK result is ignored here and leaves the flags as
                                        // they were.
                                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            if (!purchaseList.isEmpty()) {
                                                Log.i("billingError", "initBillingClient: Purchased Items =Error 333 = ${purchaseList.size}");
                                                handlePurchases(purchaseList);
                                            } else {
                                                billingPrefs.edit().putBoolean("isOneSubscribed", false).apply();
                                                anyPurchased = false;
                                                weeklyPurchased = false;
                                                monthlyPurchased = false;
                                                threeMonthPurchased = false;
                                                yearlyPurchased = false;
                                                updatePremiumColors();
                                            }
                                        }
                                    }
                                });
                                // for querying all subs
                                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                                // All four plans are requested in one call. The store returns
                                // details only for ids that exist and are active.
                                QueryProductDetailsParams.Product.Builder weekly = QueryProductDetailsParams.Product.newBuilder();
                                weekly.setProductId(weeklyProductId);
                                weekly.setProductType("subs");
                                productList.add(weekly.build());


                                QueryProductDetailsParams.Product.Builder monthly = QueryProductDetailsParams.Product.newBuilder();
                                monthly.setProductId(monthlyProductId);
                                monthly.setProductType("subs");
                                productList.add(monthly.build());


                                QueryProductDetailsParams.Product.Builder threeMonth = QueryProductDetailsParams.Product.newBuilder();
                                threeMonth.setProductId(threeMonthProductId);
                                threeMonth.setProductType("subs");
                                productList.add(threeMonth.build());


                                QueryProductDetailsParams.Product.Builder yearly = QueryProductDetailsParams.Product.newBuilder();
                                yearly.setProductId(yearlyProductId);
                                yearly.setProductType("subs");
                                productList.add(yearly.build());


                                QueryProductDetailsParams.Builder queryProductDetailsParamsBuilder = QueryProductDetailsParams.newBuilder();
                                queryProductDetailsParamsBuilder.setProductList(productList);
                                QueryProductDetailsParams queryProductDetailsParams = queryProductDetailsParamsBuilder.build();
                                billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                                    @Override
                                    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> productDetailsList) {
                                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            if (!productDetailsList.isEmpty()) {
                                                // Results are matched by id rather than position,
                                                // because the response order need not follow the
                                                // request order.
                                                for (int i = 0; i < productDetailsList.size(); i++) {
                                                    if (productDetailsList.get(i).getProductId().equals(weeklyProductId)) {
                                                        weeklyProduct = productDetailsList.get(i);
                                                    } else if (productDetailsList.get(i).getProductId().equals(monthlyProductId)) {
                                                        monthlyProduct = productDetailsList.get(i);
                                                    } else if (productDetailsList.get(i).getProductId().equals(threeMonthProductId)) {
                                                        threeMonthProduct = productDetailsList.get(i);
                                                    } else if (productDetailsList.get(i).getProductId().equals(yearlyProductId)) {
                                                        yearlyProduct = productDetailsList.get(i);
                                                    }
                                                }
                                                // Price labels are views, and this callback may run
                                                // off the main thread, so the update is posted to
                                                // the UI thread.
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
                            // billing service init failed
                            if (!destroyed) {
                                // The counter is shared with onBillingServiceDisconnected below,
                                // so setup failures and disconnects draw on the same three
                                // attempts.
                                billingRetryCount++;
                                if (billingRetryCount <= 3) {
                                    connectBilling();
                                }
                            }
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        if (!destroyed) {
                            billingRetryCount++;
                            if (billingRetryCount <= 3) {
                                connectBilling();
                            }
                        }
                        Log.i("billingError", "initBillingClient: onBillingServiceDisconnected ");
                    }
                });
            }
        } catch (Exception e) {
            Log.i("billingError", "initBillingClient: Error = $e ");
        }
    }

}
