/*
 * Shows a TechCustomDigitalClock time view with header text, battery percentage and a weekday and
 * date line, all coloured from BlockerPrefs. onCreateView finds and styles the views, writes the
 * date once and registers for sticky MessageEvents. Each event recolours the clock, header and
 * battery text and replaces the header title. The fragment runs no timer of its own, so the date
 * line keeps the value written when the view was created.
 */
package app.clock.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.model.MessageEvent;
import app.prefs.BlockerPrefs;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.TechCustomDigitalClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmojiClockFragment2 extends Fragment {
    View rootView;
    TextView headerText, batteryText, dateText;
    BlockerPrefs clockPreferences;
    FragmentActivity activity;
    TechCustomDigitalClock liveClock;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for BlockerPrefs and asset loading; the cast throws ClassCastException if the host
        // is not a FragmentActivity.
        activity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before the views are styled, since every colour and the battery and header text
        // come from it.
        clockPreferences = new BlockerPrefs(activity);
        rootView = inflater.inflate(R.layout.emojiclock_frag_1, container, false);
        LinearLayout clockLayout = (LinearLayout) rootView.findViewById(R.id.linear_clock);
        liveClock = (TechCustomDigitalClock) rootView.findViewById(R.id.liveTime);
        // The time itself is drawn by TechCustomDigitalClock; this fragment only sets its colour,
        // here and in onMessageEvent.
        liveClock.setTextColor(clockPreferences.getClockColor());
        batteryText = rootView.findViewById(R.id.txt_battery);
        batteryText.setText(clockPreferences.getBatteryLevel() + "% ");
        batteryText.setTextColor(clockPreferences.getClockColor());
        headerText = rootView.findViewById(R.id.bottomHead);
        Typeface headerTypeface = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        headerText.setTypeface(headerTypeface);
        headerText.setTextColor(clockPreferences.getClockColor());

        headerText.setText(clockPreferences.getClockText() != null ? clockPreferences.getClockText() : "");


        dateText = (TextView) rootView.findViewById(R.id.tv_date);

        // Called once per view creation; nothing else in this class refreshes the date line.
        updateDate();

        // The subscriber is sticky, so the last MessageEvent may be handled during this call,
        // after the views exist.
        EventBus.getDefault().register(this);
        return rootView;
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
        // latest MessageEvent, including one posted while stopped.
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


    public void updateDate() {

        Date date = Calendar.getInstance().getTime();
        // Locale.US keeps the month and weekday names in English on any device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM", Locale.US);
        String todayDate = dateFormat.format(date);
        SimpleDateFormat dayFormate = new SimpleDateFormat("EE", Locale.US);
        Date day = new Date();
        String weekdayName = dayFormate.format(day);
        // The abbreviated weekday, a comma with no space, then the two-digit day and the full
        // month name.
        String finalFormate = weekdayName + "," + todayDate;


        dateText.setText(finalFormate);
        // Applied after the text, so the date font is set each time updateDate runs.
        Typeface dateTypeface = Typeface.createFromAsset(activity.getAssets(), "date_font.otf");
        dateText.setTypeface(dateTypeface);


    }

    /**
     * Sticky and delivered on the main thread, so the latest event arrives at every registration
     * and the views can be changed directly; a null title clears the header.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        headerText.setTextColor(clockPreferences.getClockColor());

        liveClock.setTextColor(clockPreferences.getClockColor());
        batteryText.setText(clockPreferences.getBatteryLevel() + "% ");
        batteryText.setTextColor(clockPreferences.getClockColor());
        onClockTick();
        headerText.setText(event.getTitle() != null ? event.getTitle() : "");
    }


    public void onClockTick() {

    }

}
