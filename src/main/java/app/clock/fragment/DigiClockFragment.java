/*
 * Shows a large digital hour and minute readout with a header line and a battery percentage, all
 * coloured from values stored in BlockerPrefs. onCreateView finds the views, loads the fonts,
 * starts a Handler loop that rewrites the time and text colours just after each wall-clock second,
 * and registers for sticky MessageEvents. Each MessageEvent replaces the header title and, through
 * updateBatteryColors, refreshes the battery text and tints the clock column background. The tick
 * loop and the event handler both use the views found in onCreateView, so neither may run before
 * it, and the paused flag set in onDestroyView ends the loop.
 */
package app.clock.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.model.MessageEvent;
import app.prefs.BlockerPrefs;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.ClockStyleApplier;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DigiClockFragment extends Fragment {
    View rootView;

    private Calendar calendar;
    /**
     * Patterns for android.text.format.DateFormat: "hh" is the 12-hour hour padded to two digits
     * and "mm" the padded minute, so 14:05 shows as 02 and 05.
     */
    private String hourFormat= "hh", minuteFormat="mm";
     BlockerPrefs clockPreferences;
    TextView hourText,minuteText,headerText,batteryText,dateText;
    RelativeLayout digitalColumn;
     FragmentActivity activity;
    ClockStyleApplier layoutHelper;
    LinearLayout clockLayout;
    private Handler handler;
    private Runnable tickRunnable;
    /**
     * Read at the start of every tick; once true the runnable returns without posting itself
     * again, which ends the loop, and startClockTicking sets it back to false.
     */
    private boolean paused = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building BlockerPrefs and loading font assets; the cast throws
        // ClassCastException if the host is not a FragmentActivity.
        activity = (FragmentActivity) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before any view is touched because the battery, header and tick code all read
        // their colours and text from it.
        clockPreferences = new BlockerPrefs(activity);
        // Inflate the clock layout
        rootView = inflater.inflate(R.layout.digi_clockfrag_3, container, false);

        clockLayout = (LinearLayout) rootView.findViewById(R.id.linear_clock);
        digitalColumn = (RelativeLayout) rootView.findViewById(R.id.rel_digi_col);
        batteryText = rootView.findViewById(R.id.txt_batterys7);
        batteryText.setText(clockPreferences.getBatteryLevel() + "% ");
        batteryText.setTextColor(clockPreferences.getClockColor());
        headerText = rootView.findViewById(R.id.bottomHead);
        Typeface headerTypeface = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        headerText.setTypeface(headerTypeface);
        headerText.setTextColor(clockPreferences.getClockColor());

        hourText = (TextView) rootView.findViewById(R.id.indihour);
        minuteText = (TextView) rootView.findViewById(R.id.indimin);
        dateText = (TextView) rootView.findViewById(R.id.txt_digital_date);
        dateText=rootView.findViewById(R.id.txt_digital_date);
        Typeface customTypeface = Typeface.createFromAsset(getActivity().getAssets(), "digi_clock_font.ttf");
        hourText.setTypeface(customTypeface);
        minuteText.setTypeface(customTypeface);

        // The first tick runs synchronously inside this call, so hourText, minuteText and dateText
        // must already be found above it.
        startClockTicking();
        headerText.setText(clockPreferences.getClockText() != null ? clockPreferences.getClockText() : "");
        RelativeLayout rlBatteryLayout = (RelativeLayout) rootView.findViewById(R.id.rel_battery);

        // Assigned before register below, because a sticky event delivered during register calls
        // updateBatteryColors, which uses layoutHelper.
        layoutHelper = new ClockStyleApplier();
        // Registered here without a guard; onStart, which runs after onCreateView, then finds the
        // registration and skips its own.
        EventBus.getDefault().register(this);
        return rootView;
    }
    @Override
    public void onDestroyView() {
        // Makes the next pending tick return instead of writing to this view hierarchy again; the
        // already posted runnable is not removed, it just does nothing when it runs.
        paused = true;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        // Guarded so the unregister calls here and in onStop never act twice on one registration.
        if (EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().unregister(this);

        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Registration lasts from onStart to onStop; because the subscriber is sticky, registering
        // again delivers the most recent MessageEvent, including one posted while stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();

    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }



    public void updateBatteryColors() {
        // Always 0, so every call applies the same style through ClockStyleApplier.
        int style = 0;

        // Apply the style to the clock layout
        layoutHelper.applyStyle(style, clockLayout, activity);
        batteryText. setText(clockPreferences.getBatteryLevel() + "% " );
        batteryText.setTextColor(clockPreferences.getClockColor());
        // Only the three drawable types below are recoloured in place; any other background, or
        // none at all, since instanceof is false for null, is left unchanged.
        Drawable background = digitalColumn.getBackground();
        if (background instanceof ShapeDrawable) {
            // Set the color programmatically
            ((ShapeDrawable) background).getPaint().setColor(clockPreferences.getClockColor());
        } else if (background instanceof GradientDrawable) {
            // Set the color programmatically
            ((GradientDrawable) background).setColor(clockPreferences.getClockColor());
        } else if (background instanceof ColorDrawable) {
            // Set the color programmatically
            ((ColorDrawable) background).setColor(clockPreferences.getClockColor());
        }


    }
    public void startClockTicking() {
        calendar = Calendar.getInstance();
        paused=false;
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, here the main thread via onCreateView.
        handler = new Handler();
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                if (paused == true) {
                    return;
                }
                // Move the calendar to the current time before formatting
                calendar.setTimeInMillis(System.currentTimeMillis());
                hourText.setText(DateFormat.format(hourFormat, calendar));
                minuteText.setText(DateFormat.format(minuteFormat, calendar));

                // Schedule the next update to happen at the beginning of the next second
                long nextSecond = SystemClock.uptimeMillis() + (1000 - System.currentTimeMillis() % 1000);
                // Colours are read again on every tick, so a changed preference shows within about
                // a second without recreating the view.
                minuteText.setTextColor(clockPreferences.getMntsColor());
                hourText.setTextColor(clockPreferences.getHourColor());
                dateText.setTextColor(clockPreferences.getDateColor());
                // postAtTime expects an uptime-based instant, so the wait until the next whole
                // wall-clock second is added to uptimeMillis: at a wall time ending in 250 ms the
                // next tick comes 750 ms later, and exactly on a second it waits a full 1000 ms.
                handler.postAtTime(tickRunnable, nextSecond);
            }
        };
        tickRunnable.run(); // Start the first tick immediately
    }


    /**
     * Sticky and delivered on the main thread, so the last posted event arrives at every
     * registration and views can be changed directly; a null title clears the header.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        headerText.setTextColor(clockPreferences.getClockColor());
        headerText.setText(event.getTitle() != null ? event.getTitle() : "");
        updateBatteryColors();

    }

}
