/*
 * Meant to run off the UI thread; the activity provides both the raw resource and the hop back to
 * the UI thread.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techactivities;

import android.app.Activity;
import android.widget.TextView;

import com.dalbelix.alwayson.display.amoled.screen.free.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the app's privacy text (res/raw/privacy.txt) into the builder on a worker thread, then shows
 * it in the text view on the UI thread.
 */
public class PrivacyTextLoader implements Runnable {
    private final Activity activity;
    private final StringBuilder output;
    private final TextView target;

    public PrivacyTextLoader(Activity activity, StringBuilder output, TextView target) {
        this.activity = activity;
        this.output = output;
        this.target = target;
    }

    @Override
    public void run() {
        // Try-with-resources closes the stream even when reading fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                activity.getResources().openRawResource(R.raw.privacy), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are appended to the caller's builder, which is never cleared, and each
                // line, the last included, is followed by a newline.
                output.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This runs after the catch as well, so a failed read still shows whatever was read before
        // the failure.
        activity.runOnUiThread(() -> target.setText(output));
    }
}
