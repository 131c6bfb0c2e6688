/*
 * Stand-in for PhotoView 2.x (com.github.chrisbanes:PhotoView), which no registry here serves.
 * Callers use it only as an image view (setImageBitmap, visibility, drawing cache), so it is a
 * plain AppCompatImageView inflated from XML, without the zoom gestures.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }
}
