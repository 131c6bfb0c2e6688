package com.dalbelix.alwayson.display.amoled.screen.free.techclasses;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Keyboard-height provider. An invisible, full-height popup over the activity resizes with the
 * soft keyboard; the height it loses is the keyboard's, and it goes to the listener with the
 * orientation (0 when the keyboard is closed).
 */
public class ClockController {
    private final Activity activity;
    private final PopupWindow popup;
    private final View popupView;
    private final View parentView;
    private SizeChangeListener listener;

    public ClockController(Activity activity) {
        this.activity = activity;
        this.popupView = new View(activity);
        this.parentView = activity.findViewById(android.R.id.content);
        // Zero width keeps the popup invisible. Full height lets it shrink when the keyboard
        // opens.
        this.popup = new PopupWindow(popupView, 0, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        // ADJUST_RESIZE shrinks this window under the keyboard. That change in height is what
        // reportHeight measures.
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Lets the popup sit behind the keyboard and be resized, rather than cover it.
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                reportHeight();
            }
        });
    }

    /**
     * Shows the popup; called once the activity's views are attached, so its window exists.
     */
    public void start() {
        // Without a window token, showAtLocation throws. A call made before the views attach does
        // nothing, so it has to be repeated later.
        if (!popup.isShowing() && parentView.getWindowToken() != null) {
            popup.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void close() {
        // The listener is cleared first, so layout passes during the dismiss report nothing.
        listener = null;
        popup.dismiss();
    }

    public void setSizeChangeListener(SizeChangeListener listener) {
        this.listener = listener;
    }

    private void reportHeight() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Rect visible = new Rect();
        popupView.getWindowVisibleDisplayFrame(visible);
        if (listener != null) {
            // On a screen 2000 high whose visible frame ends at 1200, this reports 800. When the
            // keyboard is closed, the visible bottom is the screen height, so it reports 0.
            listener.onSizeChange(screenSize.y - visible.bottom, activity.getResources().getConfiguration().orientation);
        }
    }
}
