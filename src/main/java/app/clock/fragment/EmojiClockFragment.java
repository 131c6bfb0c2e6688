/*
 * Shows a digital clock page, coloring the time, battery and header text with the stored clock
 * color and filling in the header text and date. While the fragment is registered on the default
 * EventBus, each sticky MessageEvent reapplies the color and battery level from BlockerPrefs and
 * replaces the header with the event title. Registration follows the same pattern as the analog
 * pages: added in onCreateView and onStart, removed in onStop and onDestroy.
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

public class EmojiClockFragment extends Fragment {

    View rootView;
    BlockerPrefs settings;
    TextView headerText, batteryText, dateText;
    /**
     * Set before onCreateView, which uses it to build BlockerPrefs and to load fonts from assets;
     * the cast fails for hosts that are not a FragmentActivity.
     */
    FragmentActivity activity;
    TechCustomDigitalClock digitalClock;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;

    }

    public EmojiClockFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        settings = new BlockerPrefs(activity);
        rootView = inflater.inflate(R.layout.emojiclock_frag_13, container, false);
        LinearLayout clockLayout = (LinearLayout) rootView.findViewById(R.id.linear_clock);

        //---Time Text---
        digitalClock = (TechCustomDigitalClock) rootView.findViewById(R.id.liveTime);
        // The time view is colored once here and recolored on each MessageEvent.
        digitalClock.setTextColor(settings.getClockColor());

        //---Battery Level Text---
        batteryText = (TextView) rootView.findViewById(R.id.txt_battery);
        // Stored level plus "% ", so a level of 80 shows "80% ".
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());

        //---Header Text---
        headerText = (TextView) rootView.findViewById(R.id.bottomHead);
        Typeface customFont = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        headerText.setTypeface(customFont);
        headerText.setTextColor(settings.getClockColor());

        // A null stored text becomes an empty string, so the header is always set explicitly.
        if (settings.getClockText() != null) {
            headerText.setText(settings.getClockText());
        } else {
            headerText.setText("");
        }

        dateText = (TextView) rootView.findViewById(R.id.tv_date);
        // Must come after dateText is assigned, since updateDate writes straight into it.
        updateDate();

        // Registered on view creation; onStart checks isRegistered first so a second register call for
        // the same subscriber is never made.
        EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * The isRegistered guard lets this and onStop both unregister in any order without a second
     * unregister call.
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
        if (!EventBus.getDefault().isRegistered(this)) {
            // Re-registers after onStop has removed the subscriber; being sticky, it then receives
            // the latest MessageEvent and refreshes colors that may have changed while stopped.
            EventBus.getDefault().register(this);

        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // Unregistering here stops view updates while the fragment is not visible.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    public void updateDate() {

        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        SimpleDateFormat format = new SimpleDateFormat("dd MMMM", Locale.US);
        String formattedDate = format.format(date);

        SimpleDateFormat df = new SimpleDateFormat("EE", Locale.US);
        Date d = new Date();
        String dayOfTheWeek = df.format(d);

        // Produces the US-locale abbreviated weekday, a comma with no space, then the two-digit
        // day and full month name.
        dateText.setText(dayOfTheWeek+","+formattedDate);
        // The date font is reloaded from assets on every call.
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "date_font.otf");
        dateText.setTypeface(font);

    }

    /**
     * Delivered on the main thread, so the text views can be changed directly; every update
     * rereads color and battery from settings rather than from the event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        headerText.setTextColor(settings.getClockColor());
        digitalClock.setTextColor(settings.getClockColor());
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());
        updateColorFilters();
        // Only the title comes from the event; a null title clears the header.
        if (event.getTitle() != null) {
            headerText.setText(event.getTitle());
        } else {
            headerText.setText("");
        }

    }

    public void updateColorFilters() {

    }
}
