/*
 * Round-trips one AppDbModel row through AppDao: insert it and read it back by package name,
 * change the background and border colours one at a time, then delete the row and confirm the
 * lookup returns null. Each step runs on a worker thread through off.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.tech_Room.customRoomDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.test.core.app.ApplicationProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    // Room refuses the main thread, as the app's repository does its writes off it too.
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() {
        worker.shutdown();
    }

    /**
     * Runs the work on the worker thread and blocks until it ends; a failure inside comes back
     * wrapped in an ExecutionException.
     */
    private <T> T off(java.util.concurrent.Callable<T> work) throws Exception {
        Future<T> result = worker.submit(work);
        return result.get();
    }

    @Test
    public void savedAppColoursAreStoredAndReadBackByPackage() throws Exception {
        AppDao dao = Techn_AppDatabase.getInstance(ApplicationProvider.getApplicationContext()).appDao();
        AppDbModel app = new AppDbModel();
        app.names = "com.example.chat";
        app.colorBg = 0xFF00FF00;
        app.colorBorder = 0xFFFF0000;

        AppDbModel stored = off(() -> { dao.insert(app); return dao.findByName("com.example.chat"); });
        assertEquals(0xFF00FF00, stored.colorBg);
        assertEquals(0xFFFF0000, stored.colorBorder);

        AppDbModel updated = off(() -> {
            dao.updateBg("com.example.chat", 0xFF0000FF);
            dao.updateBorder("com.example.chat", 0xFFFFFF00);
            return dao.findByName("com.example.chat");
        });
        assertEquals(0xFF0000FF, updated.colorBg);
        assertEquals(0xFFFFFF00, updated.colorBorder);

        // deleteByName returns the number of rows removed, here 1 for the single inserted package.
        assertEquals(Integer.valueOf(1), off(() -> dao.deleteByName("com.example.chat")));
        assertNull(off(() -> dao.findByName("com.example.chat")));
    }
}
