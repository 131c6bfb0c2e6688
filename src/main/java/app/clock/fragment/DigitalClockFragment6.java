/*
 * Shows a digital clock made of hour, minute and date text, plus a battery percentage, a heading
 * text and a lock icon, all coloured from BlockerPrefs. A Handler-driven Runnable refreshes the
 * time and date near each wall-clock second and reposts itself. It keeps going until onDestroyView
 * sets isPaused. Sticky MessageEvents arrive on the main thread and refresh the heading text and
 * colours. The fragment registers on EventBus in onCreateView and onStart, and unregisters in
 * onStop and onDestroy. The lock icon shows unless the "isOneSubscribed" billing flag is true, and
 * tapping it opens ProDailogActivity.
 */
package app.clock.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.ProDailogActivity;

import app.model.MessageEvent;
import app.prefs.BlockerPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DigitalClockFragment6 extends Fragment {
    /**
     * Created in onCreateView and read on every tick and every event, so colour changes saved
     * there appear without recreating the view.
     */
    BlockerPrefs settings;
    View rootView;
    RelativeLayout clockContainer;
    /**
     * Set in onAttach; the cast throws ClassCastException if the host is not a FragmentActivity.
     */
    FragmentActivity hostActivity;

    TextView headingText, batteryText;
    /**
     * Read in onCreateView and again in onStart to choose the lock icon's visibility.
     */
    public SharedPreferences billingPrefs;

    ImageView lockIcon;

    private Handler handler;
    /**
     * Reused by every tick and reset to the current time before it is formatted.
     */
    private Calendar calendar;
    /**
     * Set by onDestroyView and checked on each tick. Once a tick returns early nothing reposts it, so the
     * chain stays stopped until startClockTicks runs again.
     */
    private boolean isPaused = false;

    /**
     * DateFormat "hh" gives a zero-padded 12-hour hour, so 13:05 shows "01" and "05".
     */
    private String hourFormatString = "hh";
    private String minuteFormatString = "mm";

    private Runnable tickTock;

    TextView hourView;
    TextView minutesView;
    TextView dateView;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.digi_clockfrag_10, container, false);
        settings = new BlockerPrefs(hostActivity);

        LinearLayout clock_alpha_linear = rootView.findViewById(R.id.linear_clock);

        batteryText = rootView.findViewById(R.id.txt_battery);
        // Shown once here, then refreshed only through updateColors when an event arrives.
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());

        clockContainer = rootView.findViewById(R.id.rel_digi_col);

        headingText = rootView.findViewById(R.id.bottomHead);
        Typeface typeface = Typeface.createFromAsset(hostActivity.getAssets(), "bebasneueregular.ttf");
        headingText.setTypeface(typeface);
        headingText.setTextColor(settings.getClockColor());
        // requireActivity throws IllegalStateException if the fragment is not attached.
        billingPrefs = requireActivity().getSharedPreferences("billingPref", Context.MODE_PRIVATE);

        hourView = rootView.findViewById(R.id.indihour);
        minutesView = rootView.findViewById(R.id.indimin);
        lockIcon = rootView.findViewById(R.id.emolock);

        hourView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "digi_clock_font.ttf"));
        minutesView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "digi_clock_font.ttf"));
        if (settings.getClockText() != null) {
            headingText.setText(settings.getClockText());
        } else {
            headingText.setText("");
        }

        // A missing flag counts as not subscribed, so the lock shows by default.
        if (billingPrefs.getBoolean("isOneSubscribed", false) == false) {
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            lockIcon.setVisibility(View.GONE);
        }


        lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hostActivity, ProDailogActivity.class);
                startActivity(intent);
            }
        });


        // dateView must be found before startClockTicks, because its first tick runs synchronously
        // and writes to it.
        dateView = rootView.findViewById(R.id.tv_date);
        updateDate();
        // Fills the time before the view is returned, since the first run happens on this call.
        startClockTicks();


        // onStart checks isRegistered, so this registration is not repeated there; as a sticky
        // subscriber the fragment gets the last posted MessageEvent right away.
        EventBus.getDefault().register(this);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        // The next tick sees this flag and returns without reposting, which ends the chain.
        isPaused = true;
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        // Guarded because onStop may already have unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
        // Checked again here, not only at view creation, so a flag written later is reflected
        // whenever onStart runs.
        if (billingPrefs.getBoolean("isOneSubscribed", false) == false) {
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            lockIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Tints the container background by its drawable type; any other drawable type keeps its
     * colour. The battery text is refreshed here too.
     */
    public void updateColors() {
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());
        Drawable background = clockContainer.getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(settings.getClockColor());
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(settings.getClockColor());
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(settings.getClockColor());
        }
    }

    public void updateDate() {
        Date today = Calendar.getInstance().getTime();
        // Locale.US keeps English day and month names on any device locale. For example, the
        // result reads "Mon,05 March".
        String month = new SimpleDateFormat("dd MMMM", Locale.US).format(today);
        Date now = new Date();
        String day = new SimpleDateFormat("EE", Locale.US).format(now);
        dateView.setText(day + "," + month);
        // The font is loaded from assets on every call, and updateDate runs on every tick.
        dateView.setTypeface(Typeface.createFromAsset(hostActivity.getAssets(), "date_font.otf"));
    }


    public void startClockTicks() {
        calendar = Calendar.getInstance();
        isPaused = false;
        // The handler binds to the calling thread's looper, so this must run on the main thread.
        handler = new Handler();
        this.tickTock = new Runnable() {
            @Override
            public void run() {
                if (isPaused == true) {
                    return;
                }
                // Refresh the time shown on each tick
                DigitalClockFragment6.this.calendar.setTimeInMillis(System.currentTimeMillis());
                hourView.setText(DateFormat.format(DigitalClockFragment6.this.hourFormatString, DigitalClockFragment6.this.calendar));
                minutesView.setText(DateFormat.format(DigitalClockFragment6.this.minuteFormatString, DigitalClockFragment6.this.calendar));
                updateDate();

                // postAtTime compares against the uptimeMillis clock. Adding the milliseconds left
                // in the current wall-clock second aims the next tick at the second boundary. For
                // example, if currentTimeMillis ends in 250, the tick is posted 750 ms ahead.
                long now = SystemClock.uptimeMillis();
                long next = now + (1000 - System.currentTimeMillis() % 1000);
                // Colours are applied again on every tick, so preference changes show within about
                // a second.
                minutesView.setTextColor(settings.getMntsColor());
                hourView.setTextColor(settings.getHourColor());
                dateView.setTextColor(settings.getDateColor());
                DigitalClockFragment6.this.handler.postAtTime(DigitalClockFragment6.this.tickTock, next);
            }
        };
        tickTock.run();
    }

    /**
     * Runs on the main thread so views can be touched directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        headingText.setTextColor(settings.getClockColor());
        updateColors();

        if (event.getTitle() != null) {
            headingText.setText(event.getTitle());
        } else {
            headingText.setText("");
        }

    }
}
