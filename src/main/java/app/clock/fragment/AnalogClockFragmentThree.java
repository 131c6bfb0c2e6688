/*
 * Shows one analog clock (the third of four configured faces), a battery percentage, a date and a
 * caption, all colored from BlockerPrefs. onCreateView builds the screen from the saved
 * preferences and subscribes to the default EventBus. Each MessageEvent refreshes the tint and
 * battery text from the preferences and sets the caption from the event's title. Subscription
 * follows the visible lifecycle: onStart subscribes if needed and onStop or onDestroy
 * unsubscribes. Because the subscriber is sticky, each re-subscription replays the last event.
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

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.DalbelixAnalog_Clock;

import app.model.MessageEvent;
import app.prefs.BlockerPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnalogClockFragmentThree extends Fragment {

    FragmentActivity hostActivity;
    BlockerPrefs clockPrefs;
    View rootView;
    TextView bottomHeadText,batteryText,dateText;
    /**
     * Every clock is bound, given drawables and tinted, but only clockThree is made visible here.
     */
    DalbelixAnalog_Clock clockOne,clockTwo,clockThree,clockFour;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails if the fragment is attached to anything other than a FragmentActivity.
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        clockPrefs = new BlockerPrefs(hostActivity);

        rootView = inflater.inflate(R.layout.analog_clockfrag_3,container,false);
        RelativeLayout relativeLayout = rootView.findViewById(R.id.linear_clock);

        batteryText = rootView.findViewById(R.id.txt_battery);
        // The level is concatenated as text, so 55 becomes "55% " with a trailing space.
        batteryText.setText(clockPrefs.getBatteryLevel()+"% ");
        batteryText.setTextColor(clockPrefs.getClockColor());

        bottomHeadText = rootView.findViewById(R.id.bottomHead);
        Typeface myCustomFont = Typeface.createFromAsset(hostActivity.getAssets(), "bebasneueregular.ttf");
        bottomHeadText.setTypeface(myCustomFont);
        bottomHeadText.setTextColor(clockPrefs.getClockColor());
        // With no saved caption, the text is set empty rather than to null.
        if(clockPrefs.getClockText() !=null) {
            bottomHeadText.setText(clockPrefs.getClockText());
        } else {
            bottomHeadText.setText("");
        }

        clockOne =  rootView.findViewById(R.id.clock);
        clockTwo =  rootView.findViewById(R.id.clock5);
        clockThree = rootView.findViewById(R.id.clock6);
        clockFour =  rootView.findViewById(R.id.clock7);

        clockOne.setDrawables(R.drawable.flat_analog_simple_clock, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute,R.drawable.flat_analog_simple_sec);
        clockTwo.setDrawables(R.drawable.flat_face_red, R.drawable.flat_red_hour_hand, R.drawable.flat_red_minute_hand,R.drawable.flat_red_scnd);
        clockThree.setDrawables(R.drawable.custom_clock, R.drawable.custom_hour, R.drawable.custom_minute,R.drawable.flat_analog_simple_sec);
        clockFour.setDrawables(R.drawable.flat_face, R.drawable.flat_hour_hand, R.drawable.flat_minute_hand, R.drawable.sec_needle);

        // The other three clocks are GONE and take no layout space; clockThree is the face this
        // fragment displays.
        clockOne.setVisibility(View.GONE);
        clockTwo.setVisibility(View.GONE);
        clockFour.setVisibility(View.GONE);
        clockThree.setVisibility(View.VISIBLE);

        // Must follow the four findViewById calls, because it reaches into every clock's
        // faceDrawable.
        applyColorFilter();

        dateText = rootView.findViewById(R.id.tv_date);
        // dateText has to be bound before this call writes to it.
        updateDate();

        // Registers after the views exist, so a sticky event delivered at once finds
        // onMessageEvent's text fields set.
        EventBus.getDefault().register(this);
        return rootView;

    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // onCreateView already subscribed for the first start, so this matters only after onStop.
        // The guard avoids EventBus's exception on double registration, and the new registration
        // re-delivers the sticky event.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // No updates arrive while the fragment is stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    public void applyColorFilter(){
        // Multiplying by the color turns white face areas into that color and leaves black areas
        // black. The hands are not filtered.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(clockPrefs.getClockColor(), PorterDuff.Mode.MULTIPLY);
        clockOne.faceDrawable.setColorFilter(colorFilter);
        clockTwo.faceDrawable.setColorFilter(colorFilter);
        clockThree.faceDrawable.setColorFilter(colorFilter);
        clockFour.faceDrawable.setColorFilter(colorFilter);
    }

    public void updateDate(){

        Date date = Calendar.getInstance().getTime();
        // Display a date in day, month format
        SimpleDateFormat formatDate = new SimpleDateFormat("dd MMMM", Locale.US);
        String dayAndMonth = formatDate.format(date);

        SimpleDateFormat weekdayFormat = new SimpleDateFormat ("EE", Locale.US);
        String weekdayName = weekdayFormat.format (new Date());

        // The result has no space after the comma: the short weekday, then the day as two digits
        // and the full month name. The text is set once, from onCreateView.
        String finalDate = weekdayName + ","+ dayAndMonth;

        dateText.setText(finalDate);
        // createFromAsset reloads the font on every call and throws if the asset is absent.
        Typeface myCustomFont = Typeface.createFromAsset(hostActivity.getAssets(), "date_font.otf");
        dateText.setTypeface(myCustomFont);
    }


    /**
     * The sticky handler receives the most recent MessageEvent as soon as it registers and runs on
     * the main thread, where views may be changed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // The event carries only the title; the color and battery level are read fresh from the
        // preferences.
        bottomHeadText.setTextColor(clockPrefs.getClockColor());

        batteryText.setText(clockPrefs.getBatteryLevel()+"% ");
        batteryText.setTextColor(clockPrefs.getClockColor());

        applyColorFilter();

        // A null title empties the caption.
        if(event.getTitle() !=null) {
            bottomHeadText.setText(event.getTitle());

        } else {
            bottomHeadText.setText("");

        }
    }

}
