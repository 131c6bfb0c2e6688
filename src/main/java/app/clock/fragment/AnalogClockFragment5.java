/*
 * Shows one analog clock face out of ten prepared ones, along with battery level, a header text
 * and the date, all colored with the clock color read from BlockerPrefs. onCreateView builds the
 * views, gives every clock its drawables, hides all but paidClockFive and then registers for
 * sticky MessageEvents. onMessageEvent re-reads color, battery level and title each time one is
 * delivered. Registration follows the started state: onStart registers again and re-checks the
 * "isOneSubscribed" flag, onStop unregisters, and the last sticky event is replayed on each
 * return.
 */
package app.clock.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.model.MessageEvent;
import app.prefs.BlockerPrefs;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.ProDailogActivity;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.DalbelixAnalog_Clock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnalogClockFragment5 extends Fragment {
    View rootView;
    /**
     * Ten clock views looked up in onCreateView; every one gets four drawables, but only the first
     * five get the color filter in applyColorFilter.
     */
    DalbelixAnalog_Clock mainClock, redClock, customClock, flatClock, dialClock, paidClockOne,paidClockTwo,paidClockThree,paidClockFour,paidClockFive;
    BlockerPrefs displayPrefs;
    TextView headerText, batteryText, dateText;
    FragmentActivity activity;
    ImageView proButton;
    /**
     * Opened in onCreateView from the private "billingPref" file; its "isOneSubscribed" flag
     * decides whether proButton shows.
     */
    public SharedPreferences billingPrefs;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException if the host is not a FragmentActivity; the stored
        // activity later supplies prefs, assets and the Intent context.
        activity = (FragmentActivity) context;
    }

    public AnalogClockFragment5() {

    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Relies on activity from onAttach, which the fragment lifecycle always runs before
        // onCreateView.
        displayPrefs = new BlockerPrefs(activity);
        rootView = inflater.inflate(R.layout.analog_clockfrag_10, container, false);
        RelativeLayout linearClock = (RelativeLayout) rootView.findViewById(R.id.linear_clock);

        billingPrefs = requireActivity().getSharedPreferences("billingPref", Context.MODE_PRIVATE);


        batteryText = (TextView) rootView.findViewById(R.id.txt_battery);
        // With a stored level of 85 the label reads "85% ", trailing space included.
        batteryText.setText(displayPrefs.getBatteryLevel() + "% ");
        batteryText.setTextColor(displayPrefs.getClockColor());

        headerText = (TextView) rootView.findViewById(R.id.bottomHead);
        Typeface myCustomFont = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        headerText.setTypeface(myCustomFont);
        headerText.setTextColor(displayPrefs.getClockColor());
        proButton = rootView.findViewById(R.id.emolock);
        // A null clock text leaves the header empty instead of showing the text "null".
        if (displayPrefs.getClockText() != null) {
            headerText.setText(displayPrefs.getClockText());
        } else {
            headerText.setText("");
        }

        mainClock = (DalbelixAnalog_Clock) rootView.findViewById(R.id.clock);
        redClock = (DalbelixAnalog_Clock) rootView.findViewById(R.id.clock5);
        customClock = (DalbelixAnalog_Clock) rootView.findViewById(R.id.clock6);
        flatClock = (DalbelixAnalog_Clock) rootView.findViewById(R.id.clock7);
        dialClock = (DalbelixAnalog_Clock) rootView.findViewById(R.id.clock8);
        paidClockOne = (DalbelixAnalog_Clock) rootView.findViewById(R.id.pana1);
        paidClockTwo = (DalbelixAnalog_Clock) rootView.findViewById(R.id.pana2);
        paidClockThree = (DalbelixAnalog_Clock) rootView.findViewById(R.id.pana3);
        paidClockFour = (DalbelixAnalog_Clock) rootView.findViewById(R.id.pana4);
        paidClockFive = (DalbelixAnalog_Clock) rootView.findViewById(R.id.pana5);

        mainClock.setDrawables(R.drawable.flat_analog_simple_clock, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);
        redClock.setDrawables(R.drawable.flat_face_red, R.drawable.flat_red_hour_hand, R.drawable.flat_red_minute_hand, R.drawable.flat_red_scnd);
        customClock.setDrawables(R.drawable.custom_clock, R.drawable.custom_hour, R.drawable.custom_minute, R.drawable.flat_analog_simple_sec);
        flatClock.setDrawables(R.drawable.flat_face, R.drawable.flat_hour_hand, R.drawable.flat_minute_hand, R.drawable.sec_needle);
        dialClock.setDrawables(R.drawable.dail_ana_5, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);
        paidClockOne.setDrawables(R.drawable.paid_ana_1, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_1, R.drawable.paid_ana_sec_1);
        paidClockTwo.setDrawables(R.drawable.paid_ana_2, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_2, R.drawable.empty_sec);
        paidClockThree.setDrawables(R.drawable.paid_ana_3, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.empty_sec);
        paidClockFour.setDrawables(R.drawable.paid_ana_4, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.empty_sec);
        paidClockFive.setDrawables(R.drawable.paid_ana_5, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.paid_ana_sec_5);
        // GONE views take no layout space, so only paidClockFive is drawn; showing another face
        // means changing this block of ten calls.
        customClock.setVisibility(View.GONE);
        redClock.setVisibility(View.GONE);
        flatClock.setVisibility(View.GONE);
        mainClock.setVisibility(View.GONE);
        dialClock.setVisibility(View.GONE);
        paidClockOne.setVisibility(View.GONE);
        paidClockTwo.setVisibility(View.GONE);
        paidClockThree.setVisibility(View.GONE);
        paidClockFour.setVisibility(View.GONE);
        paidClockFive.setVisibility(View.VISIBLE);
        // Must run after setDrawables, since it reaches into each clock's faceDrawable.
        applyColorFilter();


        // The flag defaults to false when the key is missing, so the pro button shows until a
        // subscription has been stored.
        if (!billingPrefs.getBoolean("isOneSubscribed",false)) {
            proButton.setVisibility(View.VISIBLE);
        }else {
            proButton.setVisibility(View.GONE);
        }
        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(activity, ProDailogActivity.class));
            }
        });


        dateText = rootView.findViewById(R.id.tv_date);
        updateDate();
        // Registered last because a stored sticky event can be delivered during this call, and
        // onMessageEvent touches headerText, batteryText and the clock faces, which must already
        // be assigned.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroy() {

        // Guarded because onStop normally unregisters first; unregistering something that is not
        // registered only logs a warning in EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    @Override
    public void onStart() {


        // On first start the subscriber is already registered from onCreateView, and registering
        // twice makes EventBus throw, hence the check; after onStop this registers again and the
        // sticky event refreshes the views.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        super.onStart();
        // Re-checked on every start so that coming back from ProDailogActivity hides the button if
        // the flag was set meanwhile.
        if (!billingPrefs.getBoolean("isOneSubscribed",false)) {
            proButton.setVisibility(View.VISIBLE);
        }else {
            proButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStop() {

        // No events reach the fragment while it is stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onStop();
    }

    public void applyColorFilter() {
        // MULTIPLY multiplies each face pixel by the clock color: white pixels take the color
        // exactly, black ones stay black, e.g. white times 0xFF00FF00 gives pure green.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(displayPrefs.getClockColor(), PorterDuff.Mode.MULTIPLY);
        mainClock.faceDrawable.setColorFilter(filter);
        redClock.faceDrawable.setColorFilter(filter);
        customClock.faceDrawable.setColorFilter(filter);
        flatClock.faceDrawable.setColorFilter(filter);
        dialClock.faceDrawable.setColorFilter(filter);
    }

    public void updateDate() {
        Date date = Calendar.getInstance().getTime();

        // Locale.US keeps month and weekday names in English whatever the device locale; on 5
        // March, a Monday, the label becomes "Mon,05 March" with no space after the comma.
        String dayAndMonth = new SimpleDateFormat("dd MMMM", Locale.US).format(date);
        String weekdayName = new SimpleDateFormat("EE", Locale.US).format(new Date());
        dateText.setText(weekdayName + "," + dayAndMonth);
        Typeface myCustomFont = Typeface.createFromAsset(activity.getAssets(), "date_font.otf");
        dateText.setTypeface(myCustomFont);
    }

    /**
     * Sticky means the latest posted MessageEvent is also handed over at registration; MAIN runs
     * the handler on the UI thread, as the view updates need.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        headerText.setTextColor(displayPrefs.getClockColor());
        batteryText.setText(displayPrefs.getBatteryLevel() + "% ");
        batteryText.setTextColor(displayPrefs.getClockColor());
        applyColorFilter();
        // The event title replaces the stored clock text; a null title clears the header.
        if (messageEvent.getTitle() != null) {
            headerText.setText(messageEvent.getTitle());
        } else {
            headerText.setText("");
        }
    }
}
