/*
 * Renders a digital clock screen. onCreateView inflates the layout and populates the hour, minute,
 * date, battery and custom-text views from BlockerPrefs, then starts a Handler tick that reposts
 * itself on each wall-clock second. Each tick refreshes the time and date and reapplies stored
 * colors. A sticky EventBus MessageEvent sets the custom text, its color and the battery line,
 * with registration following onStart and onStop. onDestroyView sets the shared paused flag that
 * ends the tick chain, and a lock icon visible to non-subscribers opens ProDailogActivity.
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

public class DigiClockFragment13 extends Fragment {

    TextView minuteText, hourText, dateText, customText, batteryText;
    BlockerPrefs settings;
    RelativeLayout digitsLayout;
    FragmentActivity hostActivity;
    ImageView lockIcon;
    public SharedPreferences billingPrefs;
	View rootView;
    private Calendar calendar;
    /**
     * onDestroyView raises this flag and startClock clears it. The tick tests it first and stops
     * rescheduling once it is true.
     */
    private boolean paused = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host is not a FragmentActivity. The stored
        // activity later supplies prefs, fonts and the lock intent.
        hostActivity = (FragmentActivity)context;
    }

    /**
     * "hh" yields a two-digit 12-hour hour, so at 13:05 the hour view shows "01" and the minute
     * view "05".
     */
    private String hourPattern = "hh";

    private String minutePattern = "mm";

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup container, Bundle savedInstanceState) {
     rootView = layoutinflater.inflate(R.layout.digi_clockfrag_13, container, false);
        settings = new BlockerPrefs(hostActivity);
		 LinearLayout clockLayout = rootView.findViewById(R.id.linear_clock);
		 
		      batteryText = (TextView) rootView.findViewById(R.id.txt_battery);
        // The level is shown with a percent sign and trailing space, e.g. 80 becomes "80% ".
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());
		digitsLayout = (RelativeLayout) rootView.findViewById(R.id.rel_digi_col);
 		 customText = (TextView) rootView.findViewById(R.id.bottomHead);
        Typeface headerFont = Typeface.createFromAsset(hostActivity.getAssets(), "bebasneueregular.ttf");
        customText.setTypeface(headerFont);
        customText.setTextColor(settings.getClockColor());
billingPrefs = requireActivity().getSharedPreferences("billingPref", 0);
hourText = (TextView) rootView.findViewById(R.id.indihour);
        minuteText = (TextView) rootView.findViewById(R.id.indimin);
        lockIcon = (ImageView) rootView.findViewById(R.id.emolock);

        hourText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "old_sport_digi.ttf"));
        minuteText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "old_sport_digi.ttf"));

       // A null stored text is replaced by an empty string.
       customText.setText(settings.getClockText() != null ? settings.getClockText() : "");
		
		
		        // When the billing flag is absent it reads as false, so the lock icon is shown.
		        if (!billingPrefs.getBoolean("isOneSubscribed", false)) {
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            lockIcon.setVisibility(View.GONE);
        }
		
		lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent lockIntent = new Intent(hostActivity, ProDailogActivity.class);
                startActivity(lockIntent);
            }
        });

		
        dateText = (TextView) rootView.findViewById(R.id.tv_date);
        // The date is set before the first tick, and startClock runs that tick synchronously, so
        // the views are filled before the root view is returned.
        updateDate();
        startClock();
        // After this register, the isRegistered guard in onStart skips registering again on the
        // first start.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Only the tick loop stops here. A post already queued runs once, sees the flag and
        // returns.
        paused = true;
        super.onDestroyView();
    }

   
    @Override
    public void onDestroy() {
        // The guard is needed since onStop has normally unregistered already, and a second
        // unregister would not be valid.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

   
    @Override
    public void onStart() {
        // register runs only while isRegistered(this) is false; onDestroy and onStop call unregister only while it is true.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
		    // The flag is checked on every start, so the icon reflects a subscription stored while
		    // the fragment was stopped.
		    if (!billingPrefs.getBoolean("isOneSubscribed", false)) {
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

    public void refreshBattery() {
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());
        // Only ShapeDrawable, GradientDrawable and ColorDrawable backgrounds take the clock color.
        // A null background or another drawable type matches no branch and stays unchanged.
        Drawable background = digitsLayout.getBackground();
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
        Locale locale = Locale.US;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM", locale);
        String formattedDate = simpleDateFormat.format(date);
        String weekdayName = new SimpleDateFormat("EE", locale).format(new Date());
        // The parts are joined by a comma without a space, e.g. "Mon,05 March". Locale.US keeps
        // the names in English on any device locale.
        dateText.setText(weekdayName + "," + formattedDate);
        // The font is loaded from assets on each call, and the tick calls this once a second.
        Typeface dateFont = Typeface.createFromAsset(hostActivity.getAssets(), "date_font.otf");
        dateText.setTypeface(dateFont);
    }

    private Handler handler;
    private Runnable tickRunnable;

    public void startClock() {
        calendar = Calendar.getInstance();
        paused = false;
        // The Handler uses the calling thread's Looper, which is main when reached from
        // onCreateView, so tick code may touch views.
        handler = new Handler();
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                if (paused) return;
                // move the calendar to the current time before each tick
                calendar.setTimeInMillis(System.currentTimeMillis());
		
                hourText.setText(DateFormat.format(hourPattern, calendar));
                minuteText.setText(DateFormat.format(minutePattern, calendar));
                updateDate();

                long now = SystemClock.uptimeMillis();
                // Because postAtTime takes an uptime timestamp, the gap to the next wall-clock
                // second is added to uptimeMillis. A remainder of 250 ms gives a 750 ms wait, and
                // a remainder of 0 gives 1000 ms.
                long next = now + (1000 - System.currentTimeMillis() % 1000);
// The colors are applied on every tick, so edited preferences appear within about a second.
minuteText.setTextColor(settings.getMntsColor());
hourText.setTextColor(settings.getHourColor());
dateText.setTextColor(settings.getDateColor());
                handler.postAtTime(tickRunnable, next);
            }
        };
        tickRunnable.run();
    }
	
	
	
    /**
     * Being sticky, the subscriber receives the latest posted MessageEvent as soon as it
     * registers, so a restarted view gets the current title. MAIN delivery runs it on the UI
     * thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

		customText.setTextColor(settings.getClockColor());
        refreshBattery();
        // A null title empties the text instead of keeping the earlier value.
        if (event.getTitle() != null) {
            customText.setText(event.getTitle());
        } else customText.setText("");

    }
}
