/*
 * Feeds hand-built StatusBarNotification objects to NotificationCollector.processNotification and
 * checks the list it fills. Each accepted notification is inserted at index 0, with the posting
 * package as its text, the ticker as its title and the same large-icon Bitmap as its icon.
 * Notifications from this app's own package, or without a large icon, add nothing.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techhel_services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import androidx.test.core.app.ApplicationProvider;

import app.clock.fragment.AppNotification;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationCollectorTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    private static StatusBarNotification posted(String pkg, String ticker, Bitmap largeIcon) {
        Notification notification = new Notification();
        notification.tickerText = ticker;
        notification.largeIcon = largeIcon;
        // Package and op package are both pkg, with id 1, no tag, zero for uid, pid, score and
        // post time, posted for the current user.
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, notification, Process.myUserHandle(), 0L);
    }

    @Test
    public void postedNotificationBecomesNewestAppNotification() {
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ArrayList<AppNotification> list = new ArrayList<>();
        NotificationCollector collector = new NotificationCollector();

        collector.processNotification(context, posted("com.example.mail", "older", icon), list);
        collector.processNotification(context, posted("com.example.chat", "New message", icon), list);

        assertEquals(2, list.size());
        // Index 0 holds the later of the two calls, so new entries go in front.
        AppNotification newest = list.get(0);
        assertEquals("com.example.chat", newest.getText());
        assertEquals("New message", newest.getTitle());
        // assertSame: the icon is the posted Bitmap object itself, not a copy of it.
        assertSame(icon, newest.getIcon());
    }

    @Test
    public void ownAndIconlessNotificationsAreDropped() {
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ArrayList<AppNotification> list = new ArrayList<>();
        NotificationCollector collector = new NotificationCollector();

        collector.processNotification(context, posted(context.getPackageName(), "own", icon), list);
        collector.processNotification(context, posted("com.example.chat", "no icon", null), list);

        assertTrue(list.isEmpty());
    }
}
