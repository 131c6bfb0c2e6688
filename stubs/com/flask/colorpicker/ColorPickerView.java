// Stand-in for QuadFlask colorpicker (com.github.QuadFlask:colorpicker), not served here: a grid of
// `density` hues (plus the initial colour) instead of the colour wheel; a tap selects a swatch.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

/**
 * Initial colour first, then density evenly spaced pure hues (8 gives 0°, 45° … 315°), six per
 * row; a tap sets getSelectedColor and calls the listener.
 */
public class ColorPickerView extends GridLayout {

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private int selectedColor;

    public ColorPickerView(Context context, int initialColor, int density, final OnColorSelectedListener listener) {
        super(context);
        selectedColor = initialColor;
        setColumnCount(6);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        for (int i = -1; i < density; i++) {
            final int color = i < 0 ? initialColor : Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(4, 4, 4, 4);
            addView(swatch, params);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = color;
                    if (listener != null) listener.onColorSelected(color);
                }
            });
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }
}
