/*
 * Shows an analog clock face, the battery level, a heading text and the date, all tinted with the
 * clock color from BlockerPrefs. onCreateView inflates the layout, gives five clock views their
 * face and hand drawables, leaves only the dial clock visible, tints every face and fills in the
 * date once. A sticky EventBus subscription then keeps the heading, the battery text and the face
 * tint in step with the preferences whenever a MessageEvent arrives. The fragment registers in
 * onCreateView, registers again in onStart if it is not registered, and unregisters in onStop and
 * onDestroy.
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

public class AnalogClockFragment4 extends Fragment {
    /**
     * Created in onCreateView from the attached activity; every color, battery level and heading
     * text shown here is read through it.
     */
    BlockerPrefs settings;
    /**
     * Set in onAttach by casting the context, so the host must be a FragmentActivity or the cast
     * throws ClassCastException.
     */
    FragmentActivity activity;
    View layoutView;
    /**
     * Five clock views from the layout; each gets drawables and the color filter, but only
     * clockDail is made visible.
     */
    DalbelixAnalog_Clock clockMain,clockRed,clockCustom,clockFlat,clockDail;
    TextView bottomHeadText,batteryText;
    TextView dateText;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;

    }
    @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the activity field, which onAttach sets because the fragment lifecycle runs it
        // before onCreateView.
        settings = new BlockerPrefs(activity);

             layoutView = inflater.inflate(R.layout.analog_clockfrag_5, container, false);
             final RelativeLayout layout;
             layout = (RelativeLayout) layoutView.findViewById(R.id.linear_clock);
             batteryText=layoutView.findViewById(R.id.txt_battery);
             // The level is followed by "% ", so a level of 80 is shown as "80% ".
             batteryText.setText(settings.getBatteryLevel()+"% ");
        batteryText.setTextColor(settings.getClockColor());

        bottomHeadText = layoutView.findViewById(R.id.bottomHead);
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        bottomHeadText.setTypeface(font);
        bottomHeadText.setTextColor(settings.getClockColor());

        // A null heading from settings is replaced by an empty string.
        if (settings.getClockText() != null) {
                 bottomHeadText.setText(settings.getClockText());
             } else {
                 bottomHeadText.setText("");
             }
       clockMain = layoutView.findViewById(R.id.clock);
        clockRed = layoutView.findViewById(R.id.clock5);
        clockCustom = layoutView.findViewById(R.id.clock6);
        clockFlat = layoutView.findViewById(R.id.clock7);
        clockDail = layoutView.findViewById(R.id.clock8);

        clockMain.setDrawables(R.drawable.flat_analog_simple_clock,R.drawable.flat_analog_simple_hour,R.drawable.flat_analog_simple_minute,R.drawable.flat_analog_simple_sec);
        clockRed.setDrawables(R.drawable.flat_face_red,R.drawable.flat_red_hour_hand,R.drawable.flat_red_minute_hand,R.drawable.flat_red_scnd);
        clockCustom.setDrawables(R.drawable.custom_clock,R.drawable.custom_hour,R.drawable.custom_minute,R.drawable.flat_analog_simple_sec);
        clockFlat.setDrawables(R.drawable.flat_face,R.drawable.flat_hour_hand,R.drawable.flat_minute_hand,R.drawable.sec_needle);
        clockDail.setDrawables(R.drawable.dail_ana_5, R.drawable.flat_analog_simple_hour,R.drawable.flat_analog_simple_minute,R.drawable.flat_analog_simple_sec);

        // The other four clocks are GONE and take no layout space, so only the dial clock is
        // drawn.
        clockCustom.setVisibility(View.GONE);
        clockRed.setVisibility(View.GONE);
        clockFlat.setVisibility(View.GONE);
        clockMain.setVisibility(View.GONE);
        clockDail.setVisibility(View.VISIBLE);

        // applyColorFilter dereferences settings and all five clock fields, so it can only run
        // after they are assigned above.
        applyColorFilter();
        dateText = layoutView.findViewById(R.id.tv_date);
        updateDate();

        // onMessageEvent reads bottomHeadText, batteryText and the clocks, so it registers only
        // after they are assigned above.
        EventBus.getDefault().register(this);
        return layoutView;
    }

    @Override
    public void onDestroy() {
        // onStop usually unregisters first, so the check keeps this call from acting on a
        // subscriber that is no longer registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // EventBus throws if one subscriber registers twice, and onCreateView has already
        // registered, so this registers only after onStop removed the subscription.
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
    public void applyColorFilter() {

        // One MULTIPLY filter is shared by all five faces: each face pixel is multiplied per
        // channel by the clock color, so white areas take the clock color and black stays black.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(settings.getClockColor(), PorterDuff.Mode.MULTIPLY);
        clockMain.faceDrawable.setColorFilter(colorFilter);
        clockRed.faceDrawable.setColorFilter(colorFilter);
        clockCustom.faceDrawable.setColorFilter(colorFilter);
        clockFlat.faceDrawable.setColorFilter(colorFilter);
        clockDail.faceDrawable.setColorFilter(colorFilter);
    }
    public void updateDate() {

        // Names are always formatted in US English, whatever the device locale; a Tuesday, 5 March
        // gives "Tue,05 March".
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat formatMonthDay = new SimpleDateFormat("dd MMMM", Locale.US);
        String strmonthDay = formatMonthDay.format(date);
        SimpleDateFormat formatDay = new SimpleDateFormat("EE", Locale.US);
        String weekdayName = formatDay.format(new Date());

        dateText.setText(weekdayName + "," + strmonthDay);
        // The typeface is loaded from assets again on every call.
        Typeface customFont = Typeface.createFromAsset(activity.getAssets(), "date_font.otf");
        dateText.setTypeface(customFont);
    }
    /**
     * Because the subscription is sticky, registering delivers the last posted MessageEvent at
     * once, and MAIN mode runs each delivery on the main thread, where views can be changed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        bottomHeadText.setTextColor(settings.getClockColor());
        batteryText.setText(settings.getBatteryLevel()+"% ");
        batteryText.setTextColor(settings.getClockColor());
        applyColorFilter();
        // The event title replaces the heading read from settings in onCreateView; a null title
        // clears it.
        if (event.getTitle() != null) {
            bottomHeadText.setText(event.getTitle());
        } else {
            bottomHeadText.setText("");
        }    }
}
