/*
 * Shows a digital clock screen with a second font and layout: hour and minute views are refreshed
 * about once a second by a Handler loop on the main thread, alongside a date line, battery
 * percentage and header text coloured from BlockerPrefs values. onCreateView assigns every view,
 * then starts the loop, sets the header and registers for sticky MessageEvents, which update the
 * header, battery text and background colour. onDestroyView stops the loop through the destroyed
 * flag, which the next tick reads before reposting. onStart, onStop and onDestroy each check
 * isRegistered before changing the EventBus registration.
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

public class DigitalClockFragmentTwo extends Fragment {

    TextView hourView;
    TextView minuteView, batteryView, dateView;
    /**
     * Pattern "hh" gives a two-digit 12-hour value, for example "01" at 13:05; minuteFormat "mm"
     * gives "05".
     */
    private String hourFormat = "hh";
    private String minuteFormat = "mm";
    private Calendar calendar;
    private Handler handler;
    private Runnable ticker;
    /**
     * Read at the start of every tick; true stops the loop, and startTicker sets it back to false.
     */
    private boolean destroyed = false;
    FragmentActivity activity;
    BlockerPrefs settings;
    android.view.View rootView;
    TextView headerView;
    RelativeLayout clockLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that is not a FragmentActivity fails here with ClassCastException; activity
        // feeds BlockerPrefs and the font asset lookups.
        activity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        settings = new BlockerPrefs(activity);
        rootView = inflater.inflate(R.layout.digi_clockfrag_7, container, false);
        LinearLayout clockContainer = rootView.findViewById(R.id.linear_clock);
        batteryView = rootView.findViewById(R.id.txt_battery);
        batteryView.setText(settings.getBatteryLevel() + "% ");
        batteryView.setTextColor(settings.getClockColor());
        clockLayout = rootView.findViewById(R.id.rel_digi_col);

        headerView = rootView.findViewById(R.id.bottomHead);
        Typeface headerfont = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        headerView.setTypeface(headerfont);
        headerView.setTextColor(settings.getClockColor());

        hourView = rootView.findViewById(R.id.indihour);
        minuteView = rootView.findViewById(R.id.indimin);
        // Assigned before startTicker below, whose first tick runs at once and calls updateDate on
        // this view.
        dateView = rootView.findViewById(R.id.tv_date);

        hourView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "joining_font_regular2.ttf"));
        minuteView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "joining_font_regular2.ttf"));

        startTicker();

        // A null clock text gives an empty header; the sticky event handled during register below
        // may overwrite it.
        if (settings.getClockText() != null) {
            headerView.setText(settings.getClockText());

        } else {
            headerView.setText("");
        }

        updateDate();

        // A pending sticky MessageEvent may be handled inside this call, after the views are
        // assigned.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {

        destroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // onStop has usually unregistered already, so the call is guarded.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Needed because onCreateView registers before the first onStart and EventBus refuses to
        // register a subscriber twice; after onStop this registers again and the latest sticky
        // event is redelivered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // No MessageEvents are handled between onStop and the next onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Battery text and colour are rewritten, then the clock layout background is recoloured by
     * drawable class; other classes and a null background keep their colour.
     */
    public void updateBattery() {
        batteryView.setText(settings.getBatteryLevel() + "% ");
        batteryView.setTextColor(settings.getClockColor());

        Drawable background = clockLayout.getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(settings.getClockColor());

        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(settings.getClockColor());
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(settings.getClockColor());
        }
    }

    public void updateDate() {
        Date currentDate = Calendar.getInstance().getTime();
        // With Locale.US, "EE" gives the English short weekday and "dd MMMM" a two-digit day and
        // full month name, joined by a comma without a space.
        String dayofMonth = new SimpleDateFormat("dd MMMM", Locale.US).format(currentDate);
        String currentDay = new SimpleDateFormat("EE", Locale.US).format(new Date());

        dateView.setText(currentDay + "," + dayofMonth);
        Typeface facedate = Typeface.createFromAsset(activity.getAssets(), "date_font.otf");
        dateView.setTypeface(facedate);
    }


    /**
     * The first tick runs immediately on the caller's thread, so settings and the hour, minute and
     * date views must be set first; the Handler uses the caller's Looper, the main thread from
     * onCreateView.
     */
    public void startTicker() {
        calendar = Calendar.getInstance();
        destroyed = false;
        handler = new Handler();
        ticker = new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                // One Calendar instance is reused, reset to the current time on each tick.
                calendar.setTimeInMillis(System.currentTimeMillis());
                hourView.setText(android.text.format.DateFormat.format(hourFormat, calendar));
                minuteView.setText(android.text.format.DateFormat.format(minuteFormat, calendar));
                updateDate();
                // postAtTime takes an uptime-based time, so the remaining part of the current
                // wall-clock second is added: with currentTimeMillis ending in 600 the next tick
                // is 400 ms later, and ending in 000 it waits a full 1000 ms.
                long now = SystemClock.uptimeMillis();
                // next tick at the start of the next wall-clock second
                long next = now + (1000 - System.currentTimeMillis() % 1000);
                // Colours come from settings on every tick, so a changed preference shows within
                // about a second.
                minuteView.setTextColor(settings.getMntsColor());
                hourView.setTextColor(settings.getHourColor());
                dateView.setTextColor(settings.getDateColor());
                // The repost comes after the destroyed check, so the chain ends on the first tick
                // after onDestroyView.
                handler.postAtTime(ticker, next);
            }
        };
        ticker.run();
    }

    /**
     * Runs on the main thread; being sticky, it also receives the last posted MessageEvent as soon
     * as this fragment registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        headerView.setTextColor(settings.getClockColor());
        // The event title replaces the settings clock text; a null title empties the header.
        if (event.getTitle() != null) {
            headerView.setText(event.getTitle());
        } else {
            headerView.setText("");
        }
        updateBattery();
    }


}
