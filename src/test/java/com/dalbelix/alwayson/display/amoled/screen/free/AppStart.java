package com.dalbelix.alwayson.display.amoled.screen.free;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.DalbelixFirstActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a phone would, with Robolectric as the host: the Application and the content
 * providers its manifest declares, then the launcher activity to its resumed state. Prints the
 * texts the screen shows and saves a screenshot to target/screenshot.png. Run with
 * `mvn -B -ntp -q test -Pstart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Installed before the activity is built, so anything its start-up asks the providers for
        // exists.
        installDeclaredProviders();
        DalbelixFirstActivity activity = Robolectric.buildActivity(DalbelixFirstActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // A dialog may be shown during start-up; its texts are printed after the screen's.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            printTexts(dialog.getWindow().getDecorView());
        }
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream creates no directories, so target must already exist, as it does under
        // Maven.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so the quality value has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    /**
     * Creates the content providers that the manifest declares, as the phone does when it starts
     * the app; Robolectric leaves them out.
     */
    public static void installDeclaredProviders() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        // Without GET_PROVIDERS the providers array is not filled in.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Each class is loaded by the name the manifest gives; a class that is not a
            // ContentProvider makes asSubclass throw.
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
    }

    private static void printTexts(View view) {
        // Hidden views are skipped with all their children, so only what the screen shows is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
