/*
 * Shows one analog clock face with battery level, a caption line and the date, tinted with the
 * clock color stored in BlockerPrefs. onCreateView builds the whole view: it reads the prefs,
 * gives each of the ten clock views its drawables, hides all clocks but clockPana2, tints the
 * faces and sets the lock icon from the "billingPref" flag. It then registers with the default
 * EventBus, so a sticky MessageEvent reapplies the color, battery text and caption on the main
 * thread. onStart and onStop add and remove that registration, and each new onStart also refreshes
 * the lock icon.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.model.MessageEvent;
import app.prefs.BlockerPrefs;

import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.ProDailogActivity;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.DalbelixAnalog_Clock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Every view field is assigned in onCreateView before the EventBus registration, because
 * onMessageEvent writes to them directly.
 */
public class AnalogClockFragment extends Fragment {

    DalbelixAnalog_Clock clockSimple,clockRed,clockCustom,clockFlat,clockDail,clockPana1,clockPana2,clockPana3,clockPana4,clockPana5;
    TextView bottomHeadText,batteryText;
    View rootView;
    androidx.fragment.app.FragmentActivity activity;
    BlockerPrefs displayPrefs;
    ImageView lockIcon;
    TextView dateText;
    public SharedPreferences prefs;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a FragmentActivity; the stored reference is
        // later used for BlockerPrefs, asset fonts and the lock icon Intent.
        activity = (androidx.fragment.app.FragmentActivity) context;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created here rather than in onAttach, and read again on every event so that color and
        // battery reflect the latest stored values.
        displayPrefs=new BlockerPrefs(activity);


        rootView = inflater.inflate(com.dalbelix.alwayson.display.amoled.screen.free.R.layout.analog_clockfrag_7, container, false);

        RelativeLayout res= rootView.findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.linear_clock);


        prefs = requireActivity().getSharedPreferences("billingPref", Context.MODE_PRIVATE);


        batteryText = rootView.findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.txt_battery);
        // The stored level is shown with a trailing "% ", so a level of 80 reads "80% ".
        batteryText.setText(displayPrefs.getBatteryLevel()+"% ");
        batteryText.setTextColor(displayPrefs.getClockColor());


        bottomHeadText = rootView.findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.bottomHead);

        Typeface myFont = Typeface.createFromAsset(activity.getAssets(),"bebasneueregular.ttf");

        bottomHeadText.setTypeface(myFont);
        bottomHeadText.setTextColor(displayPrefs.getClockColor());
        lockIcon =  rootView.findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.emolock);

        // A stored caption of null shows as empty text instead of the layout's default text.
        if (displayPrefs.getClockText()!=null) {

            bottomHeadText.setText(displayPrefs.getClockText());
        }
        else
            bottomHeadText.setText("");


        clockSimple= (DalbelixAnalog_Clock) rootView.findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.clock);
        clockRed= (DalbelixAnalog_Clock) rootView.findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.clock5);
        clockCustom= (DalbelixAnalog_Clock) rootView.findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.clock6);
        clockFlat= (DalbelixAnalog_Clock) rootView.findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.clock7);
        clockDail= (DalbelixAnalog_Clock) rootView.findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.clock8);
        clockPana1= (DalbelixAnalog_Clock) rootView.findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.pana1);
        clockPana2= (DalbelixAnalog_Clock) rootView.findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.pana2);
        clockPana3= (DalbelixAnalog_Clock) rootView.findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.pana3);
        clockPana4= (DalbelixAnalog_Clock) rootView.findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.pana4);
        clockPana5= (DalbelixAnalog_Clock) rootView.findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.pana5);

        // Each call passes four drawable ids in the same order. The hour drawable is shared by
        // pana1 to pana5, and pana2 to pana4 use empty_sec for the last slot.
        clockSimple.setDrawables(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.flat_analog_simple_clock,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.flat_analog_simple_hour,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.flat_analog_simple_minute,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.flat_analog_simple_sec);

      clockRed.setDrawables(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.flat_face_red,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.flat_red_hour_hand,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.flat_red_minute_hand,
              com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.flat_red_scnd);

        clockCustom.setDrawables(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.custom_clock,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.custom_hour,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.custom_minute,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.flat_analog_simple_sec);

        clockFlat.setDrawables(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.flat_face,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.flat_hour_hand,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.flat_minute_hand,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.sec_needle);

        clockDail.setDrawables(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.dail_ana_5,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.flat_analog_simple_hour,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.flat_analog_simple_minute,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.flat_analog_simple_sec);

        clockPana1.setDrawables(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.paid_ana_1,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.paid_ana_hour_1,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.paid_ana_min_1,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.paid_ana_sec_1);
        clockPana2.setDrawables(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.paid_ana_2,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.paid_ana_hour_1,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.paid_ana_min_2,
        com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.empty_sec);
        clockPana3.setDrawables(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.paid_ana_3,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.paid_ana_hour_1,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.paid_ana_min_3,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.empty_sec);
        clockPana4.setDrawables(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.paid_ana_4,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.paid_ana_hour_1,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.paid_ana_min_3,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.empty_sec);
        clockPana5.setDrawables(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.paid_ana_5,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.paid_ana_hour_1,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.paid_ana_min_3,
                com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.paid_ana_sec_5);

        // clockPana2 is the only clock left VISIBLE; the other nine are fully set up but take no
        // layout space.
        clockCustom.setVisibility(View.GONE);
        clockRed. setVisibility(View.GONE);
        clockFlat. setVisibility(View.GONE);
        clockSimple.setVisibility(View.GONE);
        clockDail.setVisibility(View.GONE);
        clockPana1.setVisibility(View.GONE);
        clockPana2.setVisibility(View.VISIBLE);
        clockPana3.setVisibility(View.GONE);
        clockPana4.setVisibility(View.GONE);
        clockPana5.setVisibility(View.GONE);
        // Runs while all the non-pana clocks are hidden, so their faces already carry the current
        // color if they are ever shown.
        applyColorFilter();

        /** Check Purchase is done or not Code **/
        if (!prefs.getBoolean("isOneSubscribed", false))
            lockIcon.setVisibility(View.VISIBLE);
        else
            lockIcon.setVisibility(View.GONE);

        // Opens ProDailogActivity from the lock icon; when the user returns, onStart reads the
        // flag again and hides the icon if "isOneSubscribed" is now true.
        lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(activity, ProDailogActivity.class));
            }
        });

        dateText=rootView.findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.tv_date);

        // The date is set only here, once per view creation; later events do not touch it.
        updateDate();

        // Registration comes last because a sticky MessageEvent is delivered right away and its
        // handler needs the views found above. onStart then sees the fragment already registered
        // and skips its own register call.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The isRegistered check keeps unregister from running twice, since onStop has usually
        // removed the registration already.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Registering again after onStop delivers the latest sticky event once more, so colors and
        // battery text catch up with changes made while the fragment was stopped.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        super.onStart();

        /** Check Purchase is done or not Code **/
        if (!prefs.getBoolean("isOneSubscribed", false))
            lockIcon.setVisibility(View.VISIBLE);
        else
            lockIcon.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {

        // Stops event delivery while the fragment is not visible; onStart restores it.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }


    /**
     * Tints only the face drawables of the five non-pana clocks; the hands and the pana faces keep
     * their own colors.
     */
    public void applyColorFilter() {

        // MULTIPLY scales each channel of a face pixel by the matching channel of the clock color
        // divided by 255. With color 0xFF00FF00, a white pixel (255,255,255) becomes (0,255,0),
        // and black pixels stay black.
        PorterDuffColorFilter filter=new PorterDuffColorFilter(displayPrefs.getClockColor(), PorterDuff.Mode.MULTIPLY);

        clockSimple.faceDrawable.setColorFilter(filter);
        clockRed.faceDrawable.setColorFilter(filter);
        clockCustom.faceDrawable.setColorFilter(filter);
        clockFlat.faceDrawable.setColorFilter(filter);
        clockDail.faceDrawable.setColorFilter(filter);

    }

    /**
     * Builds the day abbreviation and the day-month text separately and joins them with a comma
     * and no space. On a 5 March that falls on a Monday this gives "Mon,05 March".
     */
    public void updateDate(){

        Date c = Calendar.getInstance().getTime();
        // Locale.US keeps the month and day names in English whatever the device locale is.
        SimpleDateFormat df = new SimpleDateFormat("dd MMMM", Locale.US);

        //Mon, Tue, etc.
        String dayOfTheWeek = new SimpleDateFormat("EE", Locale.US).format(new Date());

        String formattedDate = df.format(c);

        dateText.setText(dayOfTheWeek+","+formattedDate);

        // The font is loaded from assets again on each call; a missing asset makes createFromAsset
        // throw.
        Typeface myFont = Typeface.createFromAsset(activity.getAssets(),"date_font.otf");
        dateText.setTypeface(myFont);
    }

    /**
     * Sticky with MAIN thread mode, so the last posted MessageEvent also reaches a newly
     * registered fragment, and the view updates run on the UI thread.
     */
    @org.greenrobot.eventbus.Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MessageEvent event) {

        // Color and battery come from BlockerPrefs rather than from the event, which only supplies
        // the caption.
        bottomHeadText.setTextColor(displayPrefs.getClockColor());
        batteryText.setText(displayPrefs.getBatteryLevel()+"% ");
        batteryText.setTextColor(displayPrefs.getClockColor());
        applyColorFilter();

        // A non-null event title replaces the caption loaded from prefs in onCreateView; a null
        // title clears it.
        if (event.getTitle()!=null)
            bottomHeadText.setText(event.getTitle());
        else
            bottomHeadText.setText("");
    }
}
