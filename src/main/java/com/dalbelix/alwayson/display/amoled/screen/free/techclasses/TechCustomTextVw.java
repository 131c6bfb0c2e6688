/*
 * Text view that always renders in the typeface loaded from the date_font.otf asset.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techclasses;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TechCustomTextVw  extends AppCompatTextView {

/**
 * Shared by all instances: the first view constructed loads the asset once, and later views reuse
 * it.
 */
private static Typeface font;

        public TechCustomTextVw(Context context, AttributeSet attrs) {
        this(context, attrs,0);
        }

        public TechCustomTextVw(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (font == null) {
        font = Typeface.createFromAsset(context.getAssets(), "date_font.otf");
        }
        setTypeface(font);
        }

        }
