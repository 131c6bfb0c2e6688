package com.dalbelix.alwayson.display.amoled.screen.free.techclasses;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Turns the stored font index into one of the fonts bundled in assets.
 */
public class FontLoader {
    /**
     * The stored index picks by position. Reordering or inserting changes the font for saved
     * settings.
     */
    private static final String[] FONTS = {"bebasneueregular.ttf", "digi_clock_font.ttf", "digital7.ttf",
            "joining_font_regular.ttf", "joining_font_regular2.ttf", "joining_font_regular3.ttf",
            "joining_font_regular4.ttf", "regular5.otf", "knumbirthday.ttf", "old_sport_digi.ttf"};

    public Typeface loadTypeface(Context context, int index) {
        // An index outside 0 to 9 throws ArrayIndexOutOfBoundsException.
        return Typeface.createFromAsset(context.getAssets(), FONTS[index]);
    }
}
