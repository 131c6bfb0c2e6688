/*
 * Shows the second analog clock style, keeping clock2 visible and hiding the others, with battery
 * text, a header line and the date tinted from the stored clock color. onCreateView reads
 * BlockerPrefs to build the views and then registers for sticky MessageEvents. Each event re-reads
 * the color and battery level and replaces the header with the event's title. Registration is
 * added in onStart and removed in onStop and onDestroy, each step guarded by isRegistered.
 */
package app.clock.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.model.MessageEvent;
import app.prefs.BlockerPrefs;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.DalbelixAnalog_Clock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnalogClockFragmentTwo extends Fragment {


    View rootView;
    BlockerPrefs settings;
    TextView headerText, batteryText, dateText;
    FragmentActivity activity;
    /**
     * Only clock2 of these is displayed; all four still receive drawables and a tint.
     */
    DalbelixAnalog_Clock clock1, clock2, clock3, clock4;


    /**
     * The host activity supplies both the preferences and the assets used for the fonts; a host
     * that is not a FragmentActivity fails the cast.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;

    }

    public AnalogClockFragmentTwo() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        settings = new BlockerPrefs(activity);
        // Inflated with attachToRoot false so the fragment's container can attach the view itself.
        rootView = inflater.inflate(R.layout.analog_clockfrag_2, container, false);
        RelativeLayout clockLayout = (RelativeLayout) rootView.findViewById(R.id.linear_clock);

        //---Battery Level Text---
        batteryText = (TextView) rootView.findViewById(R.id.txt_battery);
        // A level such as 45 is shown as "45% ", with a trailing space.
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());

        //---Header Text---
        headerText = (TextView) rootView.findViewById(R.id.bottomHead);
        Typeface customFont = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        headerText.setTypeface(customFont);
        headerText.setTextColor(settings.getClockColor());

        // Falls back to an empty header when no text is stored.
        if (settings.getClockText() != null) {
            headerText.setText(settings.getClockText());
        } else {
            headerText.setText("");
        }
        clock1 = (DalbelixAnalog_Clock) rootView.findViewById(R.id.clock);
        clock2 = (DalbelixAnalog_Clock) rootView.findViewById(R.id.clock5);
        clock3 = (DalbelixAnalog_Clock) rootView.findViewById(R.id.clock6);
        clock4 = (DalbelixAnalog_Clock) rootView.findViewById(R.id.clock7);


        // Every clock is given drawables because updateColorFilters sets a filter on all four
        // faceDrawables, hidden ones included.
        clock1.setDrawables(R.drawable.flat_analog_simple_clock, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);
        clock2.setDrawables(R.drawable.flat_face_red, R.drawable.flat_red_hour_hand, R.drawable.flat_red_minute_hand, R.drawable.flat_red_scnd);
        clock3.setDrawables(R.drawable.custom_clock, R.drawable.custom_hour, R.drawable.custom_minute, R.drawable.flat_analog_simple_sec);
        clock4.setDrawables(R.drawable.flat_face, R.drawable.flat_hour_hand, R.drawable.flat_minute_hand, R.drawable.sec_needle);




            // Picks this fragment's style: clock2 is VISIBLE and the other three are GONE.
            clock2.setVisibility(View.VISIBLE);
            clock1.setVisibility(View.GONE);
            clock3.setVisibility(View.GONE);
            clock4.setVisibility(View.GONE);



        // Runs after all four clock fields are assigned, since it reaches into every face
        // drawable.
        updateColorFilters();
        dateText = (TextView) rootView.findViewById(R.id.tv_date);
        // Called only here, so the date is not refreshed while the view stays on screen.
        updateDate();


        // Registered on view creation; onStart only registers again when isRegistered reports false, so
        // a second register call is never made.
        EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * Guarded so unregistering in both this and onStop is harmless.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    @Override
    public void onStart() {
        // After onStop the fragment is no longer registered, so this registers it again, and the
        // sticky event is redelivered at once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // Stops event delivery while the fragment is not visible.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Builds one MULTIPLY filter from the stored color and applies it to each face, tinting white
     * areas to that color; the hands are left untinted.
     */
    public void updateColorFilters() {
        PorterDuffColorFilter filter =new PorterDuffColorFilter(settings.getClockColor(), PorterDuff.Mode.MULTIPLY);

        clock1.faceDrawable.setColorFilter(filter);
        clock2.faceDrawable.setColorFilter(filter);
        clock3.faceDrawable.setColorFilter(filter);
        clock4.faceDrawable.setColorFilter(filter);
    }

    /**
     * The text is the English weekday abbreviation, a comma with no space, then the day as two
     * digits and the full month name.
     */
    public void updateDate() {

        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        SimpleDateFormat format = new SimpleDateFormat("dd MMMM", Locale.US);
        String formattedDate = format.format(date);

        SimpleDateFormat df = new SimpleDateFormat("EE", Locale.US);
        Date d = new Date();
        String dayOfTheWeek = df.format(d);

        dateText.setText(dayOfTheWeek+","+formattedDate);
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "date_font.otf");
        dateText.setTypeface(font);

    }

    /**
     * Runs on the main thread, so the view updates are allowed; being sticky, it also receives the
     * most recent event as soon as it registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        headerText.setTextColor(settings.getClockColor());
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());

        updateColorFilters();
        // A null title clears the header instead of keeping the stored text.
        if (event.getTitle() != null) {
            headerText.setText(event.getTitle());
        } else {
            headerText.setText("");
        }

    }


}
