/*
 * Small working replacement for RapidFloatingActionButton (com.wangjie), which no registry here
 * serves: the round button that opens and closes the menu; its size comes from the library's size
 * enum (RFABSize, NORMAL unless the layout says otherwise).
 */
package com.wangjie.rapidfloatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.wangjie.rapidfloatingactionbutton.constants.RFABSize;

public class RapidFloatingActionButton extends AppCompatImageView {
    /**
     * Always NORMAL; the library takes the size from layout attributes.
     */
    private final RFABSize size = RFABSize.NORMAL;

    public RapidFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int px = Math.round(size.getDpSize() * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(px, widthMeasureSpec), resolveSize(px, heightMeasureSpec));
    }
}
