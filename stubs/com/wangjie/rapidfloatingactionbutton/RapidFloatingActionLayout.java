/*
 * Small working replacement for RapidFloatingActionButton's layout (com.wangjie): the frame the
 * menu opens in, above the button. getContentView() is the menu the helper put in; collapseContent() closes it.
 */
package com.wangjie.rapidfloatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RapidFloatingActionLayout extends RelativeLayout {
    View contentView;

    public RapidFloatingActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getContentView() {
        return contentView;
    }

    public void collapseContent() {
        contentView.setVisibility(View.GONE);
    }
}
