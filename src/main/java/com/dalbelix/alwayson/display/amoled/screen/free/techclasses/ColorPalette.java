/*
 * Maps a colour position from 0 to 13 to a fixed ARGB colour int by parsing hex strings with
 * Color.parseColor. Any position outside that range gives white.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techclasses;

import android.content.Context;
import android.graphics.Color;

public class ColorPalette {

    /**
     * Walks an else-if chain over positions 0 to 13. For example, position 3 returns the colour
     * parsed from "#0984ed", and position 20 falls through to the white default.
     */
    public int resolveColor(Context context, int position) {
        // This default already covers position 0 and any negative or too-large position, so an
        // out-of-range index does not throw.
        int selectedColor = Color.parseColor("#ffffff");
        if (position == 0) {
            selectedColor = Color.parseColor("#ffffff");
        } else if (position == 1) {
            selectedColor = Color.parseColor("#df14ed");
        } else if (position == 2) {
            selectedColor = Color.parseColor("#FF4081");
        } else if (position == 3) {
            selectedColor = Color.parseColor("#0984ed");
        } else if (position == 4) {
            // This is the only eight-digit string, and Color.parseColor reads it as #AARRGGBB, so
            // its first two digits set the alpha and the colour is partly transparent.
            selectedColor = Color.parseColor("#d6acabab");
        } else if (position == 5) {
            selectedColor = Color.parseColor("#4caf50");
        } else if (position == 6) {
            selectedColor = Color.parseColor("#0dca8b");
        } else if (position == 7) {
            selectedColor = Color.parseColor("#ca0d5f");
        } else if (position == 8) {
            selectedColor = Color.parseColor("#17dade");
        } else if (position == 9) {
            selectedColor = Color.parseColor("#694cf1");
        } else if (position == 10) {
            selectedColor = Color.parseColor("#ecf14c");
        } else if (position == 11) {
            selectedColor = Color.parseColor("#7f8307");
        } else if (position == 12) {
            selectedColor = Color.parseColor("#df7b5d");
        } else if (position == 13) {
            selectedColor = Color.parseColor("#8c2608");
        }
        return selectedColor;
    }
}
