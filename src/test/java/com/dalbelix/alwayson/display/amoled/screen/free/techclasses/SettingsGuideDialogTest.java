/*
 * Opens the settings guide from the FAQ screen under different Build manufacturer values. It
 * checks which pages the guide's ViewPager holds and what its buttons start. guide() idles the
 * main looper before taking the latest dialog. titlesAt reads the titles of every page the pager
 * currently keeps as children, which is why the checks use contains rather than an exact page. One
 * manufacturer gets a four-step guide that ends in a button launching an installed package.
 * Another gets a three-step guide that advances by itself every three seconds. A third gets a
 * first dialog that leads either to a four-step guide or to a permission editor screen.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.FaqsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.prefs.OverlayController;

@RunWith(RobolectricTestRunner.class)
public class SettingsGuideDialogTest {

    private static FaqsActivity faqsOn(String manufacturer) {
        // The manufacturer is set before the activity is built, so the screen and the guide it
        // opens both see it.
        ShadowBuild.setManufacturer(manufacturer);
        return Robolectric.buildActivity(FaqsActivity.class).setup().get();
    }

    private static SettingsGuideDialog guide() {
        // Runs pending main-thread work first, so the guide has been shown before the latest
        // dialog is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsGuideDialog) ShadowDialog.getLatestDialog();
    }

    private static ViewPager pager(Dialog dialog) {
        return dialog.findViewById(R.id.pager);
    }

    /** Titles of the pages the pager holds around the given page. */
    private static List<String> titlesAt(ViewPager pager, int page) {
        // With no smooth scroll, one idle is enough for the pager to settle on the page and create
        // its neighbours.
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            titles.add(((TextView) pager.getChildAt(i).findViewById(R.id.title_sliding)).getText().toString());
        }
        return titles;
    }

    @Test
    public void infinixGuideShowsPhoneMasterStepsAndOpensIt() {
        FaqsActivity activity = faqsOn("INFINIX MOBILITY LIMITED");
        PackageInfo phoneMaster = new PackageInfo();
        phoneMaster.packageName = "com.transsion.phonemaster";
        // The package is installed and given a launcher activity so the guide's open button has
        // something to resolve and start.
        shadowOf(activity.getPackageManager()).installPackage(phoneMaster);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.transsion.phonemaster";
        launcher.activityInfo.name = "com.transsion.phonemaster.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.transsion.phonemaster"), launcher);

        // The same FAQ entry id opens the guide whatever the manufacturer.
        activity.findViewById(R.id.faqHuawei).performClick();
        SettingsGuideDialog dialog = guide();
        ViewPager pager = pager(dialog);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(titlesAt(pager, 0).contains("Click on \n Me"));
        assertTrue(titlesAt(pager, 3).contains("Allow \n Always on Display"));

        // The last step marks the guide done and shows the button that opens Phone Master.
        assertEquals(1, new OverlayController(activity).getFirstTime());
        View openSettings = dialog.findViewById(R.id.btnOpenSettings);
        assertEquals(View.VISIBLE, openSettings.getVisibility());
        openSettings.performClick();
        assertEquals("com.transsion.phonemaster", shadowOf(activity).getNextStartedActivity().getPackage());
        // Opening the settings also records open_settings in the BlockerPrefrences preferences,
        // and the dialog closes itself.
        assertTrue(activity.getSharedPreferences("BlockerPrefrences", 0).getBoolean("open_settings", false));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void oppoGuideShowsItsThreeRecentsSteps() {
        faqsOn("OPPO").findViewById(R.id.faqHuawei).performClick();
        ViewPager pager = pager(guide());
        assertEquals(3, pager.getAdapter().getCount());
        // Still 0: the guide is on page 0 of 3, so its last step has not been reached.
        assertEquals(0, new OverlayController(pager.getContext()).getFirstTime());
        for (int page : new int[]{1, 2}) {
            // Each 3 s of simulated time moves the pager one page: page 1 after 3 s, page 2 after
            // 6 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(page, pager.getCurrentItem());
        }
    }

    @Test
    public void xiaomiDialogLeadsToTheMiuiGuideAndPermissionEditor() {
        FaqsActivity activity = faqsOn("Xiaomi");
        activity.findViewById(R.id.faqHuawei).performClick();
        // This manufacturer first gets a chooser dialog. Its layout_autostart row opens the guide
        // and its layout_show row opens the permission editor.
        Dialog redmi = ShadowDialog.getLatestDialog();
        redmi.findViewById(R.id.layout_autostart).performClick();
        ViewPager pager = pager(guide());
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(titlesAt(pager, 0).contains("Click on \n Setting Icon"));

        redmi.findViewById(R.id.layout_show).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("miui.intent.action.APP_PERM_EDITOR", editor.getAction());
        // The editor is pointed at this app through the extra_pkgname extra.
        assertEquals(activity.getPackageName(), editor.getStringExtra("extra_pkgname"));
    }
}
