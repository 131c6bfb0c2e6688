/*
 * Runs the analog, calendar and picture-gallery pickers and the picture editor through
 * PickerTestBase's shared checks, plus cases where an interstitial ad is pending. With adReady,
 * AdHelper holds an ad that shows nothing and never reports dismissal. Pause then resume on the
 * controller models the return from that ad, and the tests check that the applied style or picture
 * survives it. The picture editor's apply and preview run as AsyncTasks, so each test waits on the
 * task and then idles the main looper to run its completion on the main thread.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.technew_style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.app.Activity;
import android.os.AsyncTask;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.ads.AdHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Analog, calendar and the picture gallery and editor (they reach app.ads.AdHelper). */
@RunWith(RobolectricTestRunner.class)
public class AdClockPickersTest extends PickerTestBase {

    @After
    public void noAd() {
        // AdHelper keeps the ad in its companion, which outlives a single test, so it is cleared
        // after each one.
        AdHelper.Companion.setAd(null);
    }

    /** An ad that shows and is not yet dismissed: the screen stays open under it. */
    static void adReady() {
        // Empty overrides: the callback is dropped and show draws nothing, so no dismissal ever
        // comes back to the screen.
        AdHelper.Companion.setAd(new InterstitialAd() {
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            }

            @Override
            public void show(Activity activity) {
            }
        });
    }

    @Test
    public void appliedStyleOutlivesTheReturnFromTheAd() {
        adReady();
        ActivityController<TechAnalogClockActivity> analog = Robolectric.buildActivity(TechAnalogClockActivity.class);
        // The analog picker's default page stores style 7.
        open(analog).findViewById(R.id.applyDg).performClick();
        analog.pause().resume();
        assertEquals(7, prefs.getClockStyle());

        ActivityController<TechCalenderClockActivity> calendar = Robolectric.buildActivity(TechCalenderClockActivity.class);
        open(calendar).findViewById(R.id.applyDg).performClick();
        calendar.pause().resume();
        // Calendar apply stores 20 even with the ad pending.
        assertEquals(20, prefs.getClockStyle());
    }

    @Test
    public void appliedPictureOutlivesTheAdAndALaterPreview() throws Exception {
        adReady();
        prefs.setPictureCode("old");
        ActivityController<PictureSetActivityTech> c = Robolectric.buildActivity(PictureSetActivityTech.class,
                new Intent(RuntimeEnvironment.getApplication(), PictureSetActivityTech.class).putExtra("pictureNumber", 3));
        PictureSetActivityTech editor = open(c);
        // The floating button's menu items sit in rows: the first child of row 1 is the apply item
        // and the first child of row 2 is the preview item.
        ViewGroup menu = (ViewGroup) editor.contentLayout.getContentView();
        editor.findViewById(R.id.activity_main_rfab).performClick();
        ((ViewGroup) menu.getChildAt(1)).getChildAt(0).performClick();
        ((AsyncTask<?, ?, ?>) editor.applyTask).get();
        idle();
        // Kept so the check below can show that the later preview does not replace the applied
        // picture.
        String applied = prefs.getPictureCode();
        c.pause().resume();
        assertEquals(37, prefs.getClockStyle());

        editor.findViewById(R.id.activity_main_rfab).performClick();
        ((ViewGroup) menu.getChildAt(2)).getChildAt(0).performClick();
        ((AsyncTask<?, ?, ?>) editor.previewTask).get();
        idle();
        c.pause().resume();
        assertEquals(37, prefs.getClockStyle());
        assertEquals(applied, prefs.getPictureCode());
        // The apply did replace the "old" code set at the start.
        assertFalse(applied.equals("old"));
    }

    @Test
    public void permissionResultsAfterARecreationAskAgain() {
        // Three screens, so six permission dialogs are expected.
        assertFreshScreensAskAgain(TechAnalogClockActivity.class, TechCalenderClockActivity.class, PictureClockActivityTech.class);
    }

    @Test
    public void analogApplyStoresTheFaceStyleAndCounts() {
        // Page 3 of the analog picker stores style 4, and the apply counter goes from 0 to 1.
        assertApplied(atPage(TechAnalogClockActivity.class, 3), 4);
        assertEquals(1, prefs.getMainApplyClicked());
    }

    @Test
    public void calendarApplyStoresStyle20() {
        assertApplied(open(TechCalenderClockActivity.class), 20);
    }

    @Test
    public void paidFaceWithoutSubscriptionOpensThePaywallAndStoresNothing() {
        // Page 5 is a paid face.
        assertPaywall(atPage(TechAnalogClockActivity.class, 5));
    }

    @Test
    public void subscriberAppliesAPaidFace() {
        // commit writes synchronously, so the flag is in place before the screen opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("billingPref", 0).edit().putBoolean("isOneSubscribed", true).commit();
        // Page 6 is paid too, but with the subscription flag set it applies as style 72.
        assertApplied(atPage(TechAnalogClockActivity.class, 6), 72);
    }

    @Test
    public void previewStoresTheStyleWithThePreviewFlagAndOpensTheLockScreen() {
        // Analog page 9 previews style 75, and the calendar previews 20.
        assertPreviews(new Object[][]{{atPage(TechAnalogClockActivity.class, 9), 75}, {open(TechCalenderClockActivity.class), 20}});
    }

    @Test
    public void analogHeaderTextAndColourTapReachThePages() {
        assertHeaderAndColourReachThePages(open(TechAnalogClockActivity.class));
    }

    @Test
    public void pictureEditorPreviewsAndAppliesTheShownPicture() throws Exception {
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), PictureSetActivityTech.class).putExtra("pictureNumber", 14);
        PictureSetActivityTech editor = open(Robolectric.buildActivity(PictureSetActivityTech.class, pick));
        editor.findViewById(R.id.activity_main_rfab).performClick();
        ViewGroup menu = (ViewGroup) editor.contentLayout.getContentView();
        // The floating button has to open the menu before any item can be tapped.
        assertTrue(menu.isShown());

        ((ViewGroup) menu.getChildAt(2)).getChildAt(0).performClick();
        ((AsyncTask<?, ?, ?>) editor.previewTask).get();
        idle();
        assertEquals(37, prefs.getClockStyle());
        assertTrue(prefs.isPreviewing());
        assertFalse(prefs.getPictureCode().isEmpty());
        assertEquals(LOCK, started(editor));

        // Cleared so the check after apply proves the apply wrote its own code.
        prefs.setPictureCode("");
        editor.findViewById(R.id.activity_main_rfab).performClick();
        ((ViewGroup) menu.getChildAt(1)).getChildAt(0).performClick();
        ((AsyncTask<?, ?, ?>) editor.applyTask).get();
        idle();
        assertEquals(37, prefs.getClockStyle());
        assertFalse(prefs.getPictureCode().isEmpty());
        // Apply also finishes the editor.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void tileTappedBeforeThePhoneGrantOpensItsPicture() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        PictureClockActivityTech gallery = open(PictureClockActivityTech.class);
        RecyclerView tiles = gallery.findViewById(R.id.recyclerView);
        // Scrolling there and idling binds a view holder for position 15; without that,
        // findViewHolderForAdapterPosition would find none.
        tiles.scrollToPosition(15);
        idle();
        tiles.findViewHolderForAdapterPosition(15).itemView.performClick();
        // Without the phone permission the tap opens the permission dialog instead of the editor.
        assertTrue(gallery.permissionDialog.isShowing());

        gallery.permissionDialog.findViewById(R.id.phonePermission).performClick();
        assertEquals(234, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Granted before the result arrives, so any re-check of the permission finds it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Result 0 is PackageManager.PERMISSION_GRANTED.
        gallery.onRequestPermissionsResult(234, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});

        Intent editor = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PictureSetActivityTech.class.getName(), editor.getComponent().getClassName());
        // Tile position 15 opens picture 14.
        assertEquals(14, editor.getIntExtra("pictureNumber", -1));
        assertFalse(gallery.permissionDialog.isShowing());
    }
}
