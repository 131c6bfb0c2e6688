/*
 * Shows a single analog clock face with a battery reading, a header line and the current date, all
 * tinted with the clock color stored in BlockerPrefs. onCreateView builds every view from the
 * preferences and then registers with EventBus. After that, each sticky MessageEvent re-reads the
 * preferences to refresh the colors and the battery text, and takes its header from the event.
 * Registration follows the start and stop lifecycle, with isRegistered checks so that register and
 * unregister are never called twice. The clock fields and settings are only set in onCreateView,
 * so updateColorFilters and the event handler need that method to have run first.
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
import android.widget.ImageView;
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

public class AnalogClockFragment3 extends Fragment {


    View rootView;
    /**
     * Created in onCreateView and read again on every event, so color and battery changes saved
     * elsewhere show up the next time an event arrives.
     */
    BlockerPrefs settings;
    TextView headerText, batteryText, dateText;
    FragmentActivity activity;
    /**
     * Four clock views from the layout, of which only clock4 is made visible below.
     */
    DalbelixAnalog_Clock clock1, clock2, clock3, clock4;
    ImageView swipeThumb;


    /**
     * Keeps the host so onCreateView can read preferences and font assets from it; the cast throws
     * ClassCastException if the host is not a FragmentActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;

    }

    public AnalogClockFragment3() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        settings = new BlockerPrefs(activity);
        // attachToRoot is false because the fragment's container adds the returned view itself.
        rootView = inflater.inflate(R.layout.analog_clockfrag_1, container, false);
        RelativeLayout clockLayout = (RelativeLayout) rootView.findViewById(R.id.linear_clock);

        //---Battery Level Text---
        batteryText = (TextView) rootView.findViewById(R.id.txt_battery);
        // The level is followed by a percent sign and a space, so a level of 80 shows as "80% ".
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());

        //---Header Text---
        headerText = (TextView) rootView.findViewById(R.id.bottomHead);
        Typeface customFont = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        headerText.setTypeface(customFont);
        headerText.setTextColor(settings.getClockColor());

        //---Swipe Thumb
        swipeThumb=(ImageView)rootView.findViewById(R.id.swipeThumb);
        // An empty stored value marks the first creation, which shows the swipe hint and saves a
        // non-empty marker, so later creations hide it. INVISIBLE keeps its layout space so the
        // other views do not shift.
        if (settings.getFirstTimeAnalog().isEmpty()) {
            swipeThumb.setVisibility(View.VISIBLE);
            settings.setFirstTimeAnalog("secondTime");
        }
        else{
            swipeThumb.setVisibility(View.INVISIBLE);
        }


        // A null header text is shown as an empty string instead.
        if (settings.getClockText() != null) {
            headerText.setText(settings.getClockText());
        } else {
            headerText.setText("");
        }
        clock1 = (DalbelixAnalog_Clock) rootView.findViewById(R.id.clock);
        clock2 = (DalbelixAnalog_Clock) rootView.findViewById(R.id.clock5);
        clock3 = (DalbelixAnalog_Clock) rootView.findViewById(R.id.clock6);
        clock4 = (DalbelixAnalog_Clock) rootView.findViewById(R.id.clock7);

        // All four clocks get drawables even though only clock4 is shown, because
        // updateColorFilters touches every clock's faceDrawable.
        clock1.setDrawables(R.drawable.flat_analog_simple_clock, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);
        clock2.setDrawables(R.drawable.flat_face_red, R.drawable.flat_red_hour_hand, R.drawable.flat_red_minute_hand, R.drawable.flat_red_scnd);
        clock3.setDrawables(R.drawable.custom_clock, R.drawable.custom_hour, R.drawable.custom_minute, R.drawable.flat_analog_simple_sec);
        clock4.setDrawables(R.drawable.flat_face, R.drawable.flat_hour_hand, R.drawable.flat_minute_hand, R.drawable.sec_needle);


        // Only clock4 is displayed; the others are GONE and take no layout space.
        clock1.setVisibility(View.GONE);
        clock2.setVisibility(View.GONE);
        clock3.setVisibility(View.GONE);
        clock4.setVisibility(View.VISIBLE);

        // Needs the four clock fields set above, because it dereferences each one's faceDrawable.
        updateColorFilters();
        dateText = (TextView) rootView.findViewById(R.id.tv_date);
        // This is the only call to updateDate, so the date stays as it was when the view was
        // created.
        updateDate();


        // Registration happens here and again in onStart; the isRegistered check in onStart is what prevents
        // a second register call, which EventBus rejects for a subscriber already registered.
        EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * Unregisters before the superclass call so no event is delivered to views being torn down;
     * the check avoids unregistering twice when onStop already did.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    /**
     * Registers again after onStop has unregistered; since the subscriber is sticky,
     * re-registering delivers the latest MessageEvent at once and refreshes the views.
     */
    @Override
    public void onStart() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // No events reach the views while the fragment is stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * MULTIPLY scales each face pixel by the clock color, so white areas take on that color
     * exactly and black areas stay black. One filter object is shared by all four faces, and the
     * hands get no filter.
     */
    public void updateColorFilters() {
        PorterDuffColorFilter filter =new PorterDuffColorFilter(settings.getClockColor(), PorterDuff.Mode.MULTIPLY);

        clock1.faceDrawable.setColorFilter(filter);
        clock2.faceDrawable.setColorFilter(filter);
        clock3.faceDrawable.setColorFilter(filter);
        clock4.faceDrawable.setColorFilter(filter);
    }

    /**
     * Builds the weekday abbreviation ("EE", such as Mon), then a comma with no space, then the
     * two-digit day and the full month name. Locale.US keeps the names in English whatever the
     * device language.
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
     * Sticky delivery hands over the last posted event as soon as registration happens, and MAIN
     * runs the handler on the UI thread so it may touch views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        headerText.setTextColor(settings.getClockColor());
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());

        updateColorFilters();
        // The event's title replaces whatever header text the preferences gave; a null title
        // clears the header.
        if (event.getTitle() != null) {
            headerText.setText(event.getTitle());
        } else {
            headerText.setText("");
        }

    }


}
