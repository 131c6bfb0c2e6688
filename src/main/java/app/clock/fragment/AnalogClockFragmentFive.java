/*
 * Builds a lock-screen style analog clock page: it inflates ten clock views, gives each its own
 * drawables, and leaves only clock6 visible. It tints the battery and header text with the stored
 * clock color, fills in the date, and shows a lock badge based on a flag in the "billingPref"
 * preferences. While registered on the default EventBus, each MessageEvent rereads color and
 * battery level from BlockerPrefs and takes the header text from the event title. Registration is
 * added in onCreateView and onStart and removed in onStop and onDestroy, with isRegistered checks
 * guarding the calls in the last three.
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

public class AnalogClockFragmentFive extends Fragment {

    /**
     * Assigned in onCreateView and read again in onStart, so onStart depends on the view having
     * been created first.
     */
    public SharedPreferences billingPrefs;

    View rootView;
    TextView batteryText, bottomHeadText;
    BlockerPrefs prefs;


    DalbelixAnalog_Clock clock1, clock2, clock3, clock4, clock5, clock6, clock7, clock8, clock9, clock10;


    ImageView emojiLock;
    FragmentActivity hostActivity;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a FragmentActivity; onCreateView
        // and updateDate rely on this reference for preferences and assets.
        hostActivity = (FragmentActivity) context;

    }


    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Uses hostActivity, which is already set because the fragment lifecycle calls onAttach
        // before onCreateView.
        prefs=new BlockerPrefs(hostActivity);

        rootView = inflater.inflate(R.layout.analog_clockfrag_6, container, false);

        RelativeLayout linear = rootView.findViewById(R.id.linear_clock);


        billingPrefs = requireActivity().getSharedPreferences("billingPref", Context.MODE_PRIVATE);


        batteryText = rootView.findViewById(R.id.txt_battery);
        // Shows the stored level followed by a percent sign and a space, so a level of 57 reads
        // "57% ".
        batteryText.setText(prefs.getBatteryLevel() + "% ");
        batteryText.setTextColor(prefs.getClockColor());

        bottomHeadText = rootView.findViewById(R.id.bottomHead);
        Typeface tf = Typeface.createFromAsset(hostActivity.getAssets(), "bebasneueregular.ttf");
        bottomHeadText.setTypeface(tf);
        bottomHeadText.setTextColor(prefs.getClockColor());
        // A null stored text is replaced by an empty string, so the view never keeps its layout
        // placeholder text.
        if(prefs.getClockText()!=null)
            bottomHeadText.setText(prefs.getClockText());
        else
            bottomHeadText.setText("");


        clock1 = rootView.findViewById(R.id.clock);
        clock2 = rootView.findViewById(R.id.clock5);
        clock3 = rootView.findViewById(R.id.clock6);
        clock4 = rootView.findViewById(R.id.clock7);
        clock5 = rootView.findViewById(R.id.clock8);
        clock6 = rootView.findViewById(R.id.pana1);
        clock7 = rootView.findViewById(R.id.pana2);
        clock8 = rootView.findViewById(R.id.pana3);
        clock9 = rootView.findViewById(R.id.pana4);
        clock10 = rootView.findViewById(R.id.pana5);


        // All ten clocks get drawables even though only one is shown; updateColorFilters reaches
        // into the faces of clock1 to clock5 afterwards.
        clock1.setDrawables(R.drawable.flat_analog_simple_clock, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);

        clock2.setDrawables(R.drawable.flat_face_red, R.drawable.flat_red_hour_hand, R.drawable.flat_red_minute_hand, R.drawable.flat_red_scnd);

        clock3.setDrawables(R.drawable.custom_clock, R.drawable.custom_hour, R.drawable.custom_minute, R.drawable.flat_analog_simple_sec);

        clock4.setDrawables(R.drawable.flat_face, R.drawable.flat_hour_hand, R.drawable.flat_minute_hand, R.drawable.sec_needle);

        clock5.setDrawables(R.drawable.dail_ana_5, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);

        clock6.setDrawables(R.drawable.paid_ana_1, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_1, R.drawable.paid_ana_sec_1);
        clock7.setDrawables(R.drawable.paid_ana_2, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_2, R.drawable.empty_sec);
        clock8.setDrawables(R.drawable.paid_ana_3, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.empty_sec);
        clock9.setDrawables(R.drawable.paid_ana_4, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.empty_sec);
        clock10.setDrawables(R.drawable.paid_ana_5, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.paid_ana_sec_5);


        // Only the first paid face is shown in this fragment
        clock3.setVisibility(View.GONE);
        clock2.setVisibility(View.GONE);
        clock4.setVisibility(View.GONE);
        clock1.setVisibility(View.GONE);
        clock5.setVisibility(View.GONE);
        clock6.setVisibility(View.VISIBLE);
        clock7.setVisibility(View.GONE);
        clock8.setVisibility(View.GONE);
        clock9.setVisibility(View.GONE);
        clock10.setVisibility(View.GONE);


        // The filter is applied to clock1 to clock5 only, all of which were just hidden; the
        // visible clock6 face keeps its own colors.
        updateColorFilters();

        // Lock badge stays visible until the user is subscribed
        emojiLock=rootView.findViewById(R.id.emolock);
        // A missing key counts as not subscribed, so the badge shows by default.
        if (!billingPrefs.getBoolean("isOneSubscribed", false)) {
            emojiLock.setVisibility(View.VISIBLE);
        } else {
            emojiLock.setVisibility(View.GONE);
        }

        emojiLock .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the badge opens ProDailogActivity; the badge state is only rechecked
                // when onStart runs again.
                startActivity(new Intent(hostActivity, ProDailogActivity.class));


            }
        }) ;

        dateText = rootView.findViewById(R.id.tv_date);
        updateDate();


        // Registering last matters: the subscriber is sticky, so EventBus may deliver the latest
        // MessageEvent at once, and onMessageEvent needs the text views and clocks assigned above.
        EventBus.getDefault().register(this);
        return rootView;
    }

    TextView dateText;


    @Override
    public void onStart() {
        // Registers again only when isRegistered reports false, so one instance is never registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();

        // The flag is reread on every onStart call, so the badge follows a changed value without
        // rebuilding the view.
        if (!billingPrefs.getBoolean("isOneSubscribed", false)) {
            emojiLock.setVisibility(View.VISIBLE);
        } else {
            emojiLock.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        // After this, events posted while stopped are missed, but the sticky event is delivered
        // again when onStart registers.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    public void updateColorFilters(){


        // MULTIPLY scales each color channel of the face by the clock color, so white pixels take
        // the clock color (white times red gives red) and black pixels stay black.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(prefs.getClockColor(), PorterDuff.Mode.MULTIPLY);
        clock1.faceDrawable.setColorFilter(filter);
        clock2.faceDrawable.setColorFilter(filter);
        clock3.faceDrawable.setColorFilter(filter);
        clock4.faceDrawable.setColorFilter(filter);
        clock5.faceDrawable.setColorFilter(filter);

    }

    public void updateDate() {
        // Builds a US-locale label: the abbreviated weekday, a comma with no space, then a
        // two-digit day and the full English month name.
        java.util.Date dNow = Calendar.getInstance().getTime();
        String dayAndMonth = new SimpleDateFormat("dd MMMM", Locale.US).format(dNow);
        String weekdayName = new SimpleDateFormat("EE", Locale.US).format(new Date());

        dateText.setText(weekdayName + "," + dayAndMonth);

        // The font is loaded from assets on every call, not cached in a field.
        Typeface custom_font = Typeface.createFromAsset(hostActivity.getAssets(),
                "date_font.otf");
        dateText.setTypeface(custom_font);
    }

    /**
     * Runs on the main thread, so the view updates below are made on the UI thread; because the
     * subscription is sticky, a freshly registered instance also gets the last posted event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        bottomHeadText.setTextColor(prefs.getClockColor());
        batteryText.setText(prefs.getBatteryLevel() + "% ");
        batteryText.setTextColor(prefs.getClockColor());
        updateColorFilters();
        // A null title clears the header instead of leaving the previous text.
        if(event.getTitle()!=null)
            bottomHeadText.setText(event.getTitle());
        else
            bottomHeadText.setText("");
    }
}
