/*
 * Shows a digital hour and minute readout, the battery level, a heading text and the date on a
 * colored background panel. onCreateView inflates the layout, sets fonts and texts, fills in the
 * date and starts a Handler loop. Each second the loop redraws hour, minute and date and reapplies
 * their colors from BlockerPrefs. The loop ends once the stopped flag is set in onDestroyView or
 * onDestroy. A sticky EventBus subscription updates the heading, the battery text and the
 * background color when a MessageEvent arrives. The fragment registers in onCreateView and, if
 * needed, in onStart, and unregisters in onStop and onDestroy.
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

public class DigitalClockFragment3 extends Fragment {
    BlockerPrefs settings;
    FragmentActivity activity;
    View layoutView;
    TextView bottomHeadText,batteryText;
    TextView hourText,minuteText;
    /**
     * Built in startTicking on the thread that calls it, the main thread when called from
     * onCreateView; it reposts tickRunnable once a second.
     */
    private Handler handler;
    private Runnable tickRunnable;
    /**
     * In Android DateFormat, "hh" is the 12-hour hour with a leading zero and "mm" the minute, so
     * 14:05 shows as "02" and "05".
     */
    private String hourFormat = "hh";
    private String minuteFormat = "mm";
    /**
     * One Calendar is reused by every tick and reset to the current time before formatting.
     */
    private Calendar calendar;
    /**
     * When true, the next tick returns without reposting, which ends the loop; startTicking clears
     * it.
     */
    private boolean stopped = false;
    /**
     * Panel whose background drawable updateBackgroundColor recolors.
     */
    RelativeLayout backgroundLayout;
    TextView dateText;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is a FragmentActivity.
        activity = (FragmentActivity) context;
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settings = new BlockerPrefs(activity);
        
        layoutView = inflater.inflate(R.layout.digi_clockfrag_2, container, false);
        final LinearLayout layout;
        
        layout = (LinearLayout) layoutView.findViewById(R.id.linear_clock);
        
        batteryText=layoutView.findViewById(R.id.txt_battery);
        batteryText.setText(settings.getBatteryLevel()+"% ");
        batteryText.setTextColor(settings.getClockColor());

        backgroundLayout = layoutView.findViewById(R.id.rel_digi_col);

        bottomHeadText = layoutView.findViewById(R.id.bottomHead);
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        bottomHeadText.setTypeface(font);
        bottomHeadText.setTextColor(settings.getClockColor());
        
        hourText=layoutView.findViewById(R.id.indihour);
        // A null heading from settings is shown as an empty string.
        if (settings.getClockText() != null) {
            bottomHeadText.setText(settings.getClockText());
        } else {
            bottomHeadText.setText("");
        }
        minuteText=layoutView.findViewById(R.id.indimin);
        // The digit font comes from getActivity() assets and is shared by hour and minute.
        Typeface fonts = Typeface.createFromAsset(getActivity().getAssets(), "digi_clock_font.ttf");
        hourText.setTypeface(fonts);
        minuteText.setTypeface(fonts);
        
        dateText = layoutView.findViewById(R.id.tv_date);
        updateDate();
        startTicking();

        // onMessageEvent calls updateBackgroundColor, which needs batteryText and backgroundLayout
        // assigned above.
        EventBus.getDefault().register(this);
        return layoutView;
    }
    @Override
    public void onDestroyView() {
        // Ends the tick loop along with the view. A tick already posted still runs once, but it
        // returns at the stopped check before touching the views.
        stopped = true;
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        stopped = true;
        super.onDestroy();
    }
    @Override
    public void onStart() {
        // EventBus throws on a second registration of one subscriber, and onCreateView already
        // registered, so this registers only after onStop has removed it.
        if(!EventBus.getDefault().isRegistered(this))
        {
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

    public void updateBackgroundColor() {
        batteryText.setText(settings.getBatteryLevel()+"% ");
        batteryText.setTextColor(settings.getClockColor());
        // Only the three drawable types below are recolored; any other background, or none (null
        // fails every instanceof), is left unchanged.
        Drawable background = backgroundLayout.getBackground();

        // A ShapeDrawable has no setColor, so its Paint is recolored instead.
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(settings.getClockColor());
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(settings.getClockColor());
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(settings.getClockColor());
        }
    }
    public void updateDate() {

        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat formatMonthDay = new SimpleDateFormat("dd MMMM", Locale.US);
        String strmonthDay = formatMonthDay.format(date);
        SimpleDateFormat formatDay = new SimpleDateFormat("EE", Locale.US);
        String weekdayName = formatDay.format(new Date());

        dateText.setText(weekdayName + "," + strmonthDay);
        Typeface customFont = Typeface.createFromAsset(activity.getAssets(), "date_font.otf");
        dateText.setTypeface(customFont);
    }
    public void startTicking() {
        // Each call makes a new Calendar, Handler and runnable and clears stopped. It then runs
        // the first tick at once, so the time shows without a one-second wait.
        calendar = Calendar.getInstance();
        stopped = false;
        handler = new Handler();
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                    return;
                }
                // Each tick reads the time from the wall clock again rather than adding one
                // second, so late ticks do not build up drift.
                calendar.setTimeInMillis(System.currentTimeMillis());
                
                // Update the digital clock display
                hourText.setText(DateFormat.format(hourFormat, calendar));
                minuteText.setText(DateFormat.format(minuteFormat, calendar));
                updateDate();
                
                // Update every second by computing the delta
                long delta = 1000 - System.currentTimeMillis() % 1000;
                // postAtTime expects a time on the uptimeMillis base, so the wall-clock delta is
                // added to uptime, not to currentTimeMillis.
                long nextUpdateTimeMillis = SystemClock.uptimeMillis() + delta;

                // Colors are reapplied on every tick, so a change in settings shows within about a
                // second without any event.
                minuteText.setTextColor(settings.getMntsColor());
                hourText.setTextColor(settings.getHourColor());
                dateText.setTextColor(settings.getDateColor());
                
                handler.postAtTime(tickRunnable, nextUpdateTimeMillis);
            }
        };
        tickRunnable.run();
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    	bottomHeadText.setTextColor(settings.getClockColor());
        if (event.getTitle() != null) {
            bottomHeadText.setText(event.getTitle());
        } else {
            bottomHeadText.setText("");
        }
        // Also refreshes the battery text and recolors the background panel.
        updateBackgroundColor();
    }
}
