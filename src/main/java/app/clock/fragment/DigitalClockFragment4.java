/*
 * Shows a digital clock screen: hour and minute views refreshed about once a second by a
 * main-thread Handler loop, a date line, a battery percentage and a header text, all coloured from
 * BlockerPrefs values. onCreateView looks up the views, starts the loop and registers for sticky
 * MessageEvents. Each event replaces the header text and reapplies the battery text and colours.
 * The destroyed flag is the only link between onDestroyView and the loop: once it is set, the next
 * tick returns without reposting itself. onStart, onStop and onDestroy each check isRegistered
 * before changing the EventBus registration.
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

public class DigitalClockFragment4 extends Fragment {

    TextView hourView;
    TextView minuteView, batteryView, dateView;
    /**
     * DateFormat pattern for the hour: two digits on a 12-hour clock, so a time of 13:05 shows
     * "01" here and "05" in the minute view.
     */
    private String hourFormat = "hh";
    private String minuteFormat = "mm";
    private Calendar calendar;
    private Handler handler;
    private Runnable ticker;
    /**
     * Set by onDestroyView and cleared by startTicker; the ticker checks it first on every run, so
     * a recreated view needs startTicker again to resume ticking.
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
        // Throws ClassCastException if the host is not a FragmentActivity; activity is later used
        // for BlockerPrefs and for loading fonts from assets.
        activity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        settings = new BlockerPrefs(activity);
        rootView = inflater.inflate(R.layout.digi_clockfrag_6, container, false);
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

        hourView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "joining_font_regular.ttf"));
        minuteView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "joining_font_regular.ttf"));

        // A null clock text leaves the header empty; a sticky MessageEvent delivered during
        // register below may replace this text at once.
        if (settings.getClockText() != null) {
            headerView.setText(settings.getClockText());

        } else {
            headerView.setText("");
        }

        // dateView must be found before startTicker, because the first tick runs synchronously and
        // calls updateDate, which writes to it.
        dateView = rootView.findViewById(R.id.tv_date);

        startTicker();
        updateDate();

        // The subscriber is sticky, so the last posted MessageEvent may arrive inside this call,
        // after the views above are looked up.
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
        // Guarded because onStop normally unregisters before this runs.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // onCreateView has already registered before the first onStart, and EventBus rejects a
        // second registration of the same subscriber, hence the check; after an onStop this
        // re-registers and the latest sticky event is delivered again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // While stopped no MessageEvents reach this fragment; the latest sticky one arrives on the
        // next onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Rewrites the battery text, then recolours the clock layout background in place according to
     * its drawable class; a null background or any other class is left unchanged.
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
        // Both formatters use Locale.US, so names are English; the text is the abbreviated
        // weekday, a comma with no space, then the two-digit day and the full month name.
        String dayofMonth = new SimpleDateFormat("dd MMMM", Locale.US).format(currentDate);
        String currentDay = new SimpleDateFormat("EE", Locale.US).format(new Date());
        dateView.setText(currentDay + "," + dayofMonth);
        Typeface facedate = Typeface.createFromAsset(activity.getAssets(), "date_font.otf");
        dateView.setTypeface(facedate);
    }


    /**
     * Starts the refresh loop; settings and the hour, minute and date views must already be
     * assigned, since the first tick runs at once on the calling thread. new Handler() binds to
     * the calling thread's Looper, the main thread when called from onCreateView.
     */
    public void startTicker() {
        calendar = Calendar.getInstance();
        destroyed = false;
        handler = new Handler();
        ticker = new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                // The single Calendar is reused and reset to the current wall-clock time on each
                // tick.
                calendar.setTimeInMillis(System.currentTimeMillis());
                hourView.setText(android.text.format.DateFormat.format(hourFormat, calendar));
                minuteView.setText(android.text.format.DateFormat.format(minuteFormat, calendar));
                updateDate();
                // postAtTime expects an uptime-based time, so the wait until the next wall-clock
                // second is added to uptimeMillis: if currentTimeMillis ends in 250 the next tick
                // is 750 ms later, and if it ends in 000 a full 1000 ms later.
                long now = SystemClock.uptimeMillis();
                // next tick at the start of the next wall-clock second
                long next = now + (1000 - System.currentTimeMillis() % 1000);
                // Colours are reread from settings on every tick, so preference changes show
                // within about a second without any event.
                minuteView.setTextColor(settings.getMntsColor());
                hourView.setTextColor(settings.getHourColor());
                dateView.setTextColor(settings.getDateColor());
                handler.postAtTime(ticker, next);
            }
        };
        // The first tick runs synchronously, so the time is filled in before the view is returned.
        ticker.run();
    }

    /**
     * MAIN mode delivers on the main thread; sticky means that registering delivers the last
     * posted MessageEvent straight away.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // The event title overrides the clock text from settings; a null title clears the header
        // and does not restore that text.
        headerView.setTextColor(settings.getClockColor());
        if (event.getTitle() != null) {
            headerView.setText(event.getTitle());
        } else {
            headerView.setText("");
        }
        updateBattery();
    }

}
