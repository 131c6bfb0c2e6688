/*
 * Shows a digital hour and minute readout with a weekday and date line, header text and battery
 * percentage, coloured from BlockerPrefs. onCreateView finds the views, fills the date, tints the
 * battery area, starts a Handler loop that rewrites time, date and colours just after each
 * wall-clock second, and only then registers for sticky MessageEvents. Each event replaces the
 * header title and refreshes the battery text and the background tint of the clock column. The
 * loop and the event handler use the views found in onCreateView, and the paused flag set in
 * onDestroyView ends the loop.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DigiSevenClockFragment extends Fragment {
    View rootView;

    private Calendar calendar;
    /**
     * Patterns for android.text.format.DateFormat: "hh" gives the 12-hour hour padded to two
     * digits and "mm" the padded minute, so 14:05 shows as 02 and 05.
     */
    private String hourFormat = "hh", minuteFormat = "mm";
    BlockerPrefs clockPreferences;
    TextView hourText, minuteText, headerText, batteryText, dateText;
    RelativeLayout digitalColumn;
    FragmentActivity activity;


    private Handler handler;
    private Runnable tickRunnable;
    /**
     * Checked at the start of each tick; when true the runnable returns without posting itself
     * again, so the loop stops, and startClockTicking clears it.
     */
    private boolean paused = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for BlockerPrefs and asset loading; the cast throws ClassCastException if the host
        // is not a FragmentActivity.
        activity = (FragmentActivity) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created first because every view set-up below, the tick loop and the event handler read
        // colours and text from it.
        clockPreferences = new BlockerPrefs(activity);
        // Inflate the clock layout
        rootView = inflater.inflate(R.layout.digi_clockfrag_4, container, false);

        // Kept only as a local; unlike the other views it is not stored in a field or styled
        // later.
        LinearLayout clockLayout = (LinearLayout) rootView.findViewById(R.id.linear_clock);
        digitalColumn = (RelativeLayout) rootView.findViewById(R.id.rel_digi_col);
        batteryText = rootView.findViewById(R.id.txt_battery);
        batteryText.setText(clockPreferences.getBatteryLevel() + "% ");
        batteryText.setTextColor(clockPreferences.getClockColor());
        headerText = rootView.findViewById(R.id.bottomHead);
        Typeface headerTypeface = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        headerText.setTypeface(headerTypeface);
        headerText.setTextColor(clockPreferences.getClockColor());

        hourText = (TextView) rootView.findViewById(R.id.indihour);
        minuteText = (TextView) rootView.findViewById(R.id.indimin);
        Typeface customTypeface = Typeface.createFromAsset(getActivity().getAssets(), "digital7.ttf");
        hourText.setTypeface(customTypeface);
        minuteText.setTypeface(customTypeface);


        headerText.setText(clockPreferences.getClockText() != null ? clockPreferences.getClockText() : "");
        dateText = (TextView) rootView.findViewById(R.id.tv_date);
        // Fills dateText before the loop starts; the loop then calls updateDate again on every
        // tick.
        updateDate();
        // Runs before registration so the battery text and column tint are set even when no sticky
        // event is waiting.
        updateBatteryColors();
        // The first tick runs synchronously here and calls updateDate, so dateText and the hour
        // and minute views must already be assigned.
        startClockTicking();
        // The subscriber is sticky, so a pending MessageEvent can be delivered during this call;
        // the views are assigned by now.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Makes the next pending tick return without touching the views or posting again; the
        // queued runnable itself is not removed.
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
        // Registered from onStart to onStop; being sticky, each new registration receives the
        // latest MessageEvent, even one posted while stopped.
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

        batteryText.setText(clockPreferences.getBatteryLevel() + "% ");
        batteryText.setTextColor(clockPreferences.getClockColor());
        // Only ShapeDrawable, GradientDrawable and ColorDrawable backgrounds are recoloured; any
        // other type, or a null background, for which instanceof is false, stays as it is.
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




    public void updateDate() {

        Date date = Calendar.getInstance().getTime();
        // Locale.US keeps the month and weekday names in English whatever the device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM", Locale.US);
        String todayDate = dateFormat.format(date);
        SimpleDateFormat dayFormate = new SimpleDateFormat("EE", Locale.US);
        // A second reading of the current time taken just after the first, so the weekday and the
        // day number come from two separate instants.
        Date day = new Date();
        String weekdayName = dayFormate.format(day);
        // Joins the abbreviated weekday, a comma with no space, then the two-digit day and the
        // full month name.
        String finalFormate = weekdayName + "," + todayDate;
        dateText.setText(finalFormate);
        // The font asset is loaded and applied on every call, which in this class means once per
        // tick.
        Typeface dateTypeface = Typeface.createFromAsset(activity.getAssets(), "date_font.otf");
        dateText.setTypeface(dateTypeface);


    }

    public void startClockTicking() {
        calendar = Calendar.getInstance();
        paused = false;
        // The no-argument Handler uses the Looper of the calling thread, here the main thread, so
        // all ticks run where views may be changed.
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
                // Reformats the date on every tick, so the date line follows a change of day while
                // the view stays on screen.
                updateDate();

                // Schedule the next update to happen at the beginning of the next second
                long nextSecond = SystemClock.uptimeMillis() + (1000 - System.currentTimeMillis() % 1000);
                // Colours are read again on each tick, so a changed preference appears within
                // about a second.
                minuteText.setTextColor(clockPreferences.getMntsColor());
                hourText.setTextColor(clockPreferences.getHourColor());
                dateText.setTextColor(clockPreferences.getDateColor());
                // postAtTime works in uptime, so the remaining milliseconds to the next wall-clock
                // second are added to uptimeMillis: a wall time ending in 250 ms gives a 750 ms
                // wait, and one ending exactly on a second gives a full 1000 ms.
                handler.postAtTime(tickRunnable, nextSecond);

            }
        };
        tickRunnable.run(); // Start the first tick immediately
    }


    /**
     * Sticky and run on the main thread, so the most recent event reaches every new registration
     * and views can be updated directly; a null title leaves the header empty.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        headerText.setTextColor(clockPreferences.getClockColor());
        batteryText.setText(clockPreferences.getBatteryLevel() + "% ");
        batteryText.setTextColor(clockPreferences.getClockColor());
        headerText.setText(event.getTitle() != null ? event.getTitle() : "");
        updateBatteryColors();

    }

}
