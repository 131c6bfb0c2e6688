/*
 * Text view that shows the current time in a DateFormat pattern and rewrites it once a second,
 * aligned to wall-clock second boundaries, while it is attached to a window. Attaching creates a
 * handler and a runnable that reschedules itself; detaching sets a flag that makes the next run
 * return without rescheduling.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techclasses;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Calendar;

public class TechCustomDigitalClock extends AppCompatTextView  {

    private boolean detached;
    private Calendar calendar;
    private String format;
    private Runnable tickRunnable;
    private Handler handler;

    public TechCustomDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default pattern; "hh" is the 12-hour field, so 14:05 shows as 02:05.
        format = "hh:mm";
        detached = false;

        initCalendar(context);
    }

    private void initCalendar(Context context) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
        handler = new Handler();

        /**
         * requests a tick on the next hard-second boundary
         */
        tickRunnable = new Runnable() {
            public void run() {
                if (detached) {
                    return;
                }

                calendar.setTimeInMillis(System.currentTimeMillis());
                setText(DateFormat.format(format, calendar));
                invalidate();
                long now = SystemClock.uptimeMillis();
                // Adds the time left until the next full wall-clock second to the uptime base; at
                // 12:00:00.250 the next run is 750 ms ahead.
                long next = now + (1000 - System.currentTimeMillis() %1000);
                Log.d("DigitalClock", now + "");
                Log.d("DigitalClock", next + "");
                Log.d("DigitalClock", calendar.getTimeInMillis() + "");
                handler.postAtTime(tickRunnable, next);
            }
        };
        // The first run draws immediately and schedules all later runs.
        tickRunnable.run();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    /**
     * Takes effect on the next tick; the text is not redrawn at once.
     */
    public void setFormat(String format) {
        this.format = format;
    }
}
