/*
 * Robolectric tests for the edge-light settings screen and its app list. They cover a width seek
 * bar that writes BlockerPrefs and posts a sticky EdgeSettings event, a test button that starts
 * Tech_ServiceOverlay, per-app switches that insert or delete AppDbModel rows, and colour pickers
 * that update those rows. List loading and Room writes finish off the main thread, so the tests
 * poll through await and send database reads to one worker executor. tearDown stops that executor
 * and clears sticky EventBus events, which would otherwise carry into the next test.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.tech_EgdeLight.techEdgeLight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import app.prefs.BlockerPrefs;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.tech_Room.customRoomDatabase.AppDao;
import com.dalbelix.alwayson.display.amoled.screen.free.tech_Room.customRoomDatabase.AppDbModel;
import com.dalbelix.alwayson.display.amoled.screen.free.tech_Room.customRoomDatabase.Techn_AppDatabase;
import com.dalbelix.alwayson.display.amoled.screen.free.techhel_services.Tech_ServiceOverlay;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class TechEdgeLightActivityTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * One background thread for Room reads, since Room refuses main-thread queries; it is shut
     * down after each test.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() {
        worker.shutdown();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Idles the main looper until the check holds (background loads and Room writes finish). */
    private <T> T await(Callable<T> check, T expected) throws Exception {
        T value = null;
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            value = check.call();
            // A null expected means any non-null result ends the wait; otherwise the value must
            // equal expected. After 500 rounds of 10 ms the last value read is returned anyway, so
            // the caller's assertion reports the failure.
            if (expected == null ? value != null : expected.equals(value)) break;
            Thread.sleep(10);
        }
        return value;
    }

    @Test
    public void lightningSettingIsStoredAndDrivesTheTestEdgeLight() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        TechEdgeLightActivity activity = Robolectric.buildActivity(TechEdgeLightActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.edge_pager);
        // The pager's first page is titled Lightning, and the width bar below belongs to that
        // page.
        assertEquals("Lightning", pager.getAdapter().getPageTitle(0));

        ((SeekBar) activity.findViewById(R.id.edge_width)).setProgress(60);
        // Setting progress to 60 stores 60 as the edge corner width and posts a sticky
        // EdgeSettings whose outer radius is also 60.
        assertEquals(60, new BlockerPrefs(app).getEdgeCornerWidth());
        assertEquals(60, EventBus.getDefault().getStickyEvent(EdgeSettings.class).getOuterRadius());

        activity.findViewById(R.id.edge_test).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("edgeCorner", started.getStringExtra("edgeLight"));
        // The test button sends no color1 extra, unlike the notification path, which sends the
        // saved colours.
        assertFalse(started.hasExtra("color1"));

        ServiceController<Tech_ServiceOverlay> service = Robolectric.buildService(Tech_ServiceOverlay.class, started).create().startCommand(0, 1);
        View overlay = NotificationEdgeLightTest.overlayWindow(app);
        // The overlay's star1 view is 60 wide, which is the stored width carried through to the
        // drawn edge.
        assertEquals(60, overlay.findViewById(R.id.star1).getLayoutParams().width);
        service.destroy();
    }

    @Test
    public void switchingAnAppOnStoresItAndOffRemovesIt() throws Exception {
        // Installs one app labelled Chat so the list has a row to find by its name.
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(chat);
        AppDao dao = Techn_AppDatabase.getInstance(app).appDao();

        TechEdgeLightActivity activity = Robolectric.buildActivity(TechEdgeLightActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.edge_pager);
        // The second page holds the app list.
        pager.setCurrentItem(1);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits until the list has loaded and laid out the Chat row; a null expected means any row
        // found ends the wait.
        View row = await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                if ("Chat".contentEquals(((TextView) child.findViewById(R.id.tv_app_name)).getText())) return child;
            }
            return null;
        }, null);
        assertNotNull(row);
        SwitchButton toggle = row.findViewById(R.id.switch_button_apps_list);

        // Switching the row on inserts a row with holloColor as background and yellow as border,
        // and shows the first colour swatch.
        toggle.setChecked(true);
        AppDbModel stored = await(() -> worker.submit(() -> dao.findByName("com.example.chat")).get(), null);
        assertNotNull(stored);
        assertEquals(app.getResources().getColor(R.color.holloColor), stored.colorBg);
        assertEquals(app.getResources().getColor(R.color.yellow), stored.colorBorder);
        assertTrue(row.findViewById(R.id.img_colors_apps_list1).isShown());

        // a new second colour is stored as the border colour, the first stays
        row.findViewById(R.id.img_colors_apps_list2).performClick();
        // The second swatch opens an AlertDialog colour picker; clicking its second child picks a
        // colour, and the positive button confirms it.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) shadowOf(picker).getView()).getChildAt(1).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until the border reads 0xFFFF0000, the picked colour, then checks that the
        // background was left as stored.
        Integer recoloured = await(() -> worker.submit(() -> dao.findByName("com.example.chat")).get().colorBorder, 0xFFFF0000);
        assertEquals(Integer.valueOf(0xFFFF0000), recoloured);
        assertEquals(stored.colorBg, worker.submit(() -> dao.findByName("com.example.chat")).get().colorBg);

        // Switching the row off deletes the row, seen as findByName returning null.
        toggle.setChecked(false);
        assertEquals(Boolean.TRUE, await(() -> worker.submit(() -> dao.findByName("com.example.chat") == null).get(), Boolean.TRUE));
    }

    @Test
    public void rebindingARecycledRowTouchesNoApp() {
        // Row 0 is WhatsApp with status 1; row 1 is another app with no status set.
        AppInfo on = new AppInfo();
        on.setPackageName("com.whatsapp");
        on.setStatus(1);
        AppInfo off = new AppInfo();
        off.setPackageName("com.example.off");
        AppListAdapter adapter = new AppListAdapter(app, new ArrayList<>(Arrays.asList(on, off)));
        List<String> calls = new ArrayList<>();
        // The listener records each save or remove, so the test sees every database action a bind
        // triggers.
        adapter.setListener(new AppActionListener() {
            public void onFirstColorChanged(String pckgName, int color1, int color2) {}
            public void onSecondColorChanged(String pckgName, int color2, int color1) {}
            public void saveApp(AppDbModel saved) { calls.add("save " + saved.names); }
            public void removeApp(String pkgName) { calls.add("remove " + pkgName); }
        });
        // The WhatsApp preference is on before any binding happens.
        new BlockerPrefs(app).setWhatsApp(true);
        AppListAdapter.AppViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);

        // Binding one holder first to the on row and then to the off row acts out a recycled view.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);

        // Only the first bind saved anything; rebinding to the off row neither removed WhatsApp
        // nor cleared its preference.
        assertEquals(Arrays.asList("save com.whatsapp"), calls);
        assertTrue(new BlockerPrefs(app).isWhatsApp());
    }
}
