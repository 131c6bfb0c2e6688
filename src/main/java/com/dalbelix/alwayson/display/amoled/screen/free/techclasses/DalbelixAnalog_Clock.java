/*
 * Draws an analog clock by stacking a face and hour, minute and second hand drawables, each
 * centred in the view, and rotating each hand about the centre by the current time. While the view
 * is attached, a broadcast receiver refreshes hours and minutes on each system minute tick and on
 * clock or time-zone changes. A repeating countdown timer sets the second-hand angle once a
 * second. Both paths end in invalidate(), so onDraw repaints, and the timeChanged and
 * secondChanged flags tell onDraw when to recompute drawable bounds. Measurement starts from a
 * 550x550 base size and shrinks it evenly to fit the limits the parent offers.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techclasses;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import app.prefs.BlockerPrefs;

import java.util.TimeZone;

@RemoteViews.RemoteView

public class DalbelixAnalog_Clock extends View {
    /**
     * Face image; its intrinsic size decides in onDraw whether the whole clock is scaled down.
     */
    public Drawable faceDrawable;

    /**
     * Layout-inflation constructor; delegates with no default style attribute.
     */
    public DalbelixAnalog_Clock(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Prevents the receiver from being registered twice, or unregistered when it was never
     * registered.
     */
    private boolean receiverRegistered;
    private Drawable hourDrawable;
    /**
     * Fractional hour of the day, from 0 up to below 24, including minutes; for example 14:30:00
     * gives 14.5, which onDraw turns into 435 degrees, the same position as 75.
     */
    private float hours;
    /**
     * Fractional minute including seconds; 10:15:30 gives 15.5, which onDraw turns into 93
     * degrees.
     */
    private float minutes;
    private Drawable minuteDrawable;
    private Drawable secondDrawable;
    private Time time;
    /**
     * Set by updateTime and onSizeChanged; onDraw clears it and recomputes face, hour and minute
     * bounds only on frames where it was set.
     */
    private boolean timeChanged;
    /**
     * Preferred size in pixels that onMeasure asks for before scaling down.
     */
    private int baseWidth;
    private int baseHeight;
    /**
     * Bound to the looper of the thread that builds the view, so receiver callbacks run there.
     */
    private final Handler handler = new Handler();
    Context context;
    public static int sequence;

    public DalbelixAnalog_Clock(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        // Must come after context is assigned, because setDrawables reads that field.
        setDrawables(R.drawable.flat_analog_simple_clock,
                R.drawable.flat_analog_simple_hour,
                R.drawable.flat_analog_simple_minute,R.drawable.flat_analog_simple_sec);
        // Starts in the device's default time zone.
        this.time = new Time();
        this.baseWidth = 550;
        this.baseHeight = 550;
    }

    /**
     * Reads the clock into time and derives the fractional minutes and hours from it, then flags
     * onDraw to redo bounds; if anything throws, the trace is printed and the previous values
     * stay.
     */
    private void updateTime() {
        try {
            this.time.setToNow();
            this.minutes = ((float) this.time.minute) + (((float) this.time.second) / 60.0f);
            this.hours = ((float) this.time.hour) + (this.minutes / 60.0f);
            this.timeChanged = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces all four images from resource ids without invalidating; new drawables get their
     * centred bounds only on the next onDraw where timeChanged (face, hour, minute) or
     * secondChanged (second hand) is set.
     */
    public void setDrawables(int faceRes, int hourRes, int minuteRes, int secondRes) {
        BlockerPrefs blockerPrefs = new BlockerPrefs(context);

        this.faceDrawable = ContextCompat.getDrawable(context, faceRes);
        this.hourDrawable = ContextCompat.getDrawable(context, hourRes);
        sequence = sequence;
        this.minuteDrawable = ContextCompat.getDrawable(context, minuteRes);

        secondDrawable = ContextCompat.getDrawable(context, secondRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!this.receiverRegistered) {
            this.receiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            // Broadcasts are delivered on handler, and no sender permission is required.
            getContext().registerReceiver(this.timeZoneReceiver, intentFilter, null, this.handler);
        }
        // A fresh Time drops any zone picked up earlier by the receiver and returns to the default
        // zone before the first reading.
        this.time = new Time();
        updateTime();
        // Starts the one-second tick that moves the second hand.
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.receiverRegistered) {
            // The timer is cancelled only inside this branch, alongside the receiver.
            timer.cancel();
            getContext().unregisterReceiver(this.timeZoneReceiver);
            this.receiverRegistered = false;
        }
    }

    private final BroadcastReceiver timeZoneReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // For a zone change, the Time is rebuilt in the zone named by the extra; if the
                // extra is missing, the old zone stays. Every received action then refreshes the
                // hands and repaints.
                if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                    String timeZoneId = intent.getStringExtra(Intent.EXTRA_TIMEZONE);
                    if (timeZoneId != null) {
                        DalbelixAnalog_Clock.this.time = new Time(TimeZone.getTimeZone(timeZoneId).getID());
                    }
                }
                DalbelixAnalog_Clock.this.updateTime();
                DalbelixAnalog_Clock.this.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        // boundsChanged takes the value of timeChanged for this frame and consumes the flag, so
        // bounds are recomputed once per update.
        boolean boundsChanged = true;
        super.onDraw(canvas);
        if (this.timeChanged) {
            this.timeChanged = false;
        } else {
            boundsChanged = false;
        }
        // secondUpdate consumes secondChanged in the same way and governs only the second hand's
        // bounds.
        boolean secondUpdate = this.secondChanged;
        if (secondUpdate) {
            secondChanged = false;
        }
        // The clock is drawn in the view's measured area, centred on (x, y).
        int availableWidth = getWidth();
        int availableHeight = getHeight();
        int x = availableWidth / 2;
        int y = availableHeight / 2;
        Drawable drawable = this.faceDrawable;
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // Faces wider or taller than the view are scaled down evenly about the centre; e.g. a
        // 1000x800 face in a 500x500 view gives a factor of 0.5.
        boolean scaled = (availableWidth < intrinsicWidth) || (availableHeight < intrinsicHeight);
        if (scaled) {
            canvas.save();
            canvas.scale(Math.min((float) availableWidth / intrinsicWidth, (float) availableHeight / intrinsicHeight), Math.min((float) availableWidth / intrinsicWidth, (float) availableHeight / intrinsicHeight), (float) x, (float) y);
        }
        if (boundsChanged) {
            // Each drawable is centred on (x, y) at its own size, so all hands turn about the
            // same point.
            drawable.setBounds((x - (intrinsicWidth / 2)), (y - (intrinsicHeight / 2)), (x + (intrinsicWidth / 2)), (y + (intrinsicHeight / 2)));
        }
        drawable.draw(canvas);
        // Each hand gets its own save and restore so that the rotations don't add up.
        canvas.save();
        // 30 degrees per hour; 3:00 gives 90 degrees.
        canvas.rotate((this.hours / ((float) 12)) * ((float) 360), (float) x, (float) y);
        Drawable hourHand = this.hourDrawable;
        if (boundsChanged) {
            int intrinsicWidth2 = hourHand.getIntrinsicWidth();
            int intrinsicHeight2 = hourHand.getIntrinsicHeight();
            hourHand.setBounds((x - (intrinsicWidth2 / 2)), (y - (intrinsicHeight2 / 2)), (x + (intrinsicWidth2 / 2)), (y + (intrinsicHeight2 / 2)));
        }
        hourHand.draw(canvas);
        canvas.restore();
        canvas.save();
        // 6 degrees per minute; 45 minutes gives 270 degrees.
        canvas.rotate((this.minutes / ((float) 60)) * ((float) 360), (float) x, (float) y);
        Drawable minuteHand = this.minuteDrawable;
        if (boundsChanged) {
            int intrinsicWidth3 = minuteHand.getIntrinsicWidth();
            int intrinsicHeight3 = minuteHand.getIntrinsicHeight();
            minuteHand.setBounds((x - (intrinsicWidth3 / 2)), (y - (intrinsicHeight3 / 2)), (x + (intrinsicWidth3 / 2)), (y + (intrinsicHeight3 / 2)));
        }
        minuteHand.draw(canvas);
        canvas.restore();

        canvas.save();
        // secondAngle comes from TickTimer in whole seconds, so the hand jumps a step at a time
        // rather than sweeping.
        canvas.rotate(this.secondAngle,x,y);
        Drawable drawableSec = this.secondDrawable;

        // Second-hand bounds follow secondUpdate rather than boundsChanged, so they are first set
        // on the first tick after attach.
        if(secondUpdate){
            int intrinsicWidth3 = drawableSec.getIntrinsicWidth();
            int intrinsicHeight3 = drawableSec.getIntrinsicHeight();
            drawableSec.setBounds((x - (intrinsicWidth3 / 2)), (y - (intrinsicHeight3 / 2)), (x + (intrinsicWidth3 / 2)), (y + (intrinsicHeight3 / 2)));

        }

        drawableSec.draw(canvas);
        canvas.restore();

        // Matches the scaling save above so saves and restores stay balanced.
        if (scaled) {
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shrinks the base size by one factor so the clock stays square. For example, an AT_MOST
        // offer of 400x1000 gives factors 0.727 and 1; the minimum asks for 400x400, and then
        // resolveSize applies each spec's mode.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        float widthScale = 1.0f;
        float heightScale = 1.0f;
        // In UNSPECIFIED mode the offered size carries no limit and is ignored.
        if (widthMode != MeasureSpec.UNSPECIFIED && widthSize < this.baseWidth) {
            widthScale = ((float) widthSize) / this.baseWidth;
        }
        if (heightMode != MeasureSpec.UNSPECIFIED && heightSize < this.baseHeight) {
            heightScale = ((float) heightSize) / this.baseHeight;
        }
        float scale = Math.min(widthScale, heightScale);
        setMeasuredDimension(resolveSize((int) (((float) this.baseWidth) * scale), widthMeasureSpec), resolveSize((int) (scale * ((float) this.baseHeight)), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size moves the centre, so onDraw must recompute the bounds.
        this.timeChanged = true;
    }

    /**
     * Runs for 10 s with a tick every 1 s; because onFinish restarts it, the view gets an unbroken
     * one-second tick while attached.
     */
    TickTimer timer = new TickTimer(10000, 1000);

    /**
     * Set by each tick and consumed by onDraw.
     */
    boolean secondChanged = false;
    float secondAngle = 0f;

    public class TickTimer extends CountDownTimer {

        public TickTimer(long millisInFuture, long countDownIntervals) {
            super(millisInFuture, countDownIntervals);
        }

        @Override
        public void onFinish() {

            // Restarting here keeps the tick going past the 10 s countdown.
            DalbelixAnalog_Clock.this.timer.start();

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Uses the shared Time, so the second is read in whatever zone the receiver last set.
            time.setToNow();
            int hour = time.hour;
            int minute = time.minute;
            int second = time.second;

           // 6 degrees per second; 45 s gives 270 degrees.
           secondAngle = second * 6;

            secondChanged = true;
            invalidate();


        }
    }
}
