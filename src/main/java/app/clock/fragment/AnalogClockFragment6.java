/*
 * Shows one analog dial with a battery percentage, a headline and the weekday and date, all tinted
 * with the clock colour stored in BlockerPrefs. onCreateView binds ten DalbelixAnalog_Clock views,
 * gives each its drawables, hides all but panaClock4, tints five of the faces and registers with
 * the default EventBus. Sticky MessageEvent posts then reach onMessageEvent on the main thread,
 * which re-reads colour and battery level and sets the headline from the event's title. onStart
 * and onStop register and unregister, so events arrive while the fragment is started. A lock icon,
 * shown while the "isOneSubscribed" flag in "billingPref" is false, opens ProDailogActivity when
 * tapped.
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

public class AnalogClockFragment6 extends Fragment {

    /**
     * Holds the "billingPref" file; only its "isOneSubscribed" boolean is read, in onCreateView
     * and again in every onStart.
     */
    public SharedPreferences prefs;

    TextView headlineText;
    TextView dateText;
    TextView batteryText;


    View rootView;
    ImageView lockIcon;
    /**
     * Set in onAttach and used for BlockerPrefs, font assets and the lock's Intent, so it must be
     * set before onCreateView runs.
     */
    FragmentActivity host;

    BlockerPrefs displayPrefs;
    /**
     * All ten dials are looked up and given drawables below, though only panaClock4 is left
     * visible.
     */
    DalbelixAnalog_Clock simpleClock, customClock, redClock,flatClock,darkClock;
    DalbelixAnalog_Clock panaClock1, panaClock2, panaClock3, panaClock4, panaClock5;

    @Override
    public  void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // a FragmentActivity.
        this.host = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // displayPrefs is created before anything else because every later step, including
        // onMessageEvent, reads colour, battery level and UCode from it.
        displayPrefs = new BlockerPrefs(host);
        // attachToRoot is false because the caller adds the returned view to the container itself.
        rootView = inflater.inflate(R.layout.analog_clockfrag_9, container, false);

        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.linear_clock);

        prefs= requireActivity().getSharedPreferences("billingPref", Context.MODE_PRIVATE);

        batteryText = (TextView)rootView.findViewById(R.id.txt_battery);
        // The level is shown with a percent sign and a trailing space, e.g. a stored 87 gives "87%
        // ".
        batteryText.setText(displayPrefs.getBatteryLevel() + "% ");
        batteryText.setTextColor(displayPrefs.getClockColor());

        headlineText=(TextView)rootView.findViewById(R.id.bottomHead);

        Typeface font_bebas = Typeface.createFromAsset(host.getAssets(), "bebasneueregular.ttf");
        headlineText.setTypeface(font_bebas);
        headlineText.setTextColor(displayPrefs.getClockColor());
        lockIcon = (ImageView) rootView.findViewById(R.id.emolock);
        // A null stored text becomes an empty headline, so the layout's default text is never
        // shown.
        if(displayPrefs.getClockText() != null){
            headlineText.setText(displayPrefs.getClockText());
        }else
        {
            headlineText.setText("");
        }

        simpleClock =  (DalbelixAnalog_Clock)rootView.findViewById(R.id.clock);


        redClock =  (DalbelixAnalog_Clock)rootView.findViewById(R.id.clock5);


        customClock =  (DalbelixAnalog_Clock)rootView.findViewById(R.id.clock6);


        flatClock =  (DalbelixAnalog_Clock)rootView.findViewById(R.id.clock7);

        darkClock =  (DalbelixAnalog_Clock)rootView.findViewById(R.id.clock8);

        panaClock1 =  (DalbelixAnalog_Clock)rootView.findViewById(R.id.pana1);
        panaClock2 =  (DalbelixAnalog_Clock)rootView.findViewById(R.id.pana2);
        panaClock3 =  (DalbelixAnalog_Clock)rootView.findViewById(R.id.pana3);
        panaClock4 =  (DalbelixAnalog_Clock)rootView.findViewById(R.id.pana4);
        panaClock5 =  (DalbelixAnalog_Clock)rootView.findViewById(R.id.pana5);

        // Each dial gets four drawable resources. panaClock2, panaClock3 and panaClock4 share
        // paid_ana_hour_1 and take empty_sec as their fourth drawable.
        simpleClock.setDrawables(R.drawable.flat_analog_simple_clock,R.drawable.flat_analog_simple_hour,R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);
        redClock.setDrawables(R.drawable.flat_face_red,R.drawable.flat_red_hour_hand,R.drawable.flat_red_minute_hand, R.drawable.flat_red_scnd);
        customClock.setDrawables(R.drawable.custom_clock,R.drawable.custom_hour,R.drawable.custom_minute, R.drawable.flat_analog_simple_sec);
        flatClock.setDrawables(R.drawable.flat_face,R.drawable.flat_hour_hand,R.drawable.flat_minute_hand, R.drawable.sec_needle);
        darkClock.setDrawables(R.drawable.dail_ana_5,R.drawable.flat_analog_simple_hour,R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);
        panaClock1.setDrawables(R.drawable.paid_ana_1,R.drawable.paid_ana_hour_1,R.drawable.paid_ana_min_1, R.drawable.paid_ana_sec_1);
        panaClock2.setDrawables(R.drawable.paid_ana_2,R.drawable.paid_ana_hour_1,R.drawable.paid_ana_min_2, R.drawable.empty_sec);
        panaClock3.setDrawables(R.drawable.paid_ana_3,R.drawable.paid_ana_hour_1,R.drawable.paid_ana_min_3, R.drawable.empty_sec);
        panaClock4.setDrawables(R.drawable.paid_ana_4,R.drawable.paid_ana_hour_1,R.drawable.paid_ana_min_3, R.drawable.empty_sec);
        panaClock5.setDrawables(R.drawable.paid_ana_5,R.drawable.paid_ana_hour_1,R.drawable.paid_ana_min_3, R.drawable.paid_ana_sec_5);

        // only the fourth premium dial is shown on this page
        customClock.setVisibility(View.GONE);
        redClock.setVisibility(View.GONE);
        flatClock.setVisibility(View.GONE);
        simpleClock.setVisibility(View.GONE);
        darkClock.setVisibility(View.GONE);
        panaClock1.setVisibility(View.GONE);
        panaClock2.setVisibility(View.GONE);
        panaClock3.setVisibility(View.GONE);
        panaClock4.setVisibility(View.VISIBLE);
        panaClock5.setVisibility(View.GONE);
        // It reads faceDrawable from the dials, so it comes after they are looked up and given
        // their drawables.
        applyColorFilter();
        // lock stays visible until the user has subscribed
        if (!prefs.getBoolean("isOneSubscribed", false)){
            lockIcon.setVisibility(View.VISIBLE);
        }else {
            lockIcon.setVisibility(View.GONE);
        }

        // The listener stays attached even when the icon is GONE, but a GONE view receives no
        // taps.
        lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(host, ProDailogActivity.class));
            }
        });



        dateText=(TextView)rootView.findViewById(R.id.tv_date);
        // dateText must be bound first, because updateDate writes into it.
        updateDate();

        // Registration comes last. A sticky MessageEvent that was already posted is delivered on
        // registering, and onMessageEvent touches headlineText, batteryText and the dial faces, so
        // all of them must be bound by now.
        EventBus.getDefault().register(this);
        return rootView;
    }


    @Override
    public void onDestroy() {
        // unregister(this) runs only while isRegistered(this) reports true. onStop uses the same guard.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // register(this) already ran in onCreateView, so here it is called only when isRegistered(this) reports
        // false.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
        // The subscription flag is read again on every onStart, so the lock follows the flag's current
        // value rather than the one seen in onCreateView.
        if (!prefs.getBoolean("isOneSubscribed", false)){
            lockIcon.setVisibility(View.VISIBLE);
        }else {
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
     * Tints only the faces of simpleClock, redClock, customClock, flatClock and darkClock with one
     * shared filter. The five pana dials keep their drawn colours.
     */
    public void applyColorFilter(){

        // MULTIPLY scales each face channel by the colour channel over 255. For colour 0xFF3366, a
        // white pixel becomes (255, 51, 102) and a black pixel stays black.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(displayPrefs.getClockColor(),android.graphics.PorterDuff.Mode.MULTIPLY);
        simpleClock.faceDrawable.setColorFilter(filter);

        redClock.faceDrawable.setColorFilter(filter);

        customClock.faceDrawable.setColorFilter(filter);


        flatClock.faceDrawable.setColorFilter(filter);

        darkClock.faceDrawable.setColorFilter(filter);

    }

    public void updateDate() {

        Date c = Calendar.getInstance().getTime();
        // Locale.US keeps English month and weekday names whatever the device locale.
        String formattedDate = new SimpleDateFormat("dd MMMM", Locale.US).format(c);
        SimpleDateFormat weekdayFormat = new SimpleDateFormat("EE", Locale.US);
        String weekdayName = weekdayFormat.format(new Date());
        // The result looks like "Mon,05 March", with no space after the comma and no year.
        dateText.setText(weekdayName + "," + formattedDate);


        // The font is loaded from assets on every call, and a missing asset file makes
        // createFromAsset throw.
        Typeface font = Typeface.createFromAsset(host.getAssets(),"date_font.otf");
        dateText.setTypeface(font);

    }

    /**
     * sticky makes the last posted MessageEvent arrive on registration. MAIN runs the handler on
     * the UI thread, so it may touch views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Colour and battery level come from displayPrefs, not from the event. The event supplies
        // only the title.
        headlineText.setTextColor(displayPrefs.getClockColor());

        batteryText.setText(displayPrefs.getBatteryLevel() + "% ");
        batteryText.setTextColor(displayPrefs.getClockColor());

        applyColorFilter();
        // A null title clears the headline instead of leaving the previous text.
        if(messageEvent.getTitle() != null){
            headlineText.setText(messageEvent.getTitle());
        }
        else
        {
            headlineText.setText("");
        }

    }
}
