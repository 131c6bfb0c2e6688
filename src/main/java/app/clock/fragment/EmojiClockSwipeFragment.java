/*
 * Shows a digital time view with battery text, a header line and the date, each colored from
 * BlockerPrefs. onCreateView builds these views and shows a swipe hint only the first time. It
 * then registers for sticky MessageEvents, which recolor the time, header and battery views,
 * refresh the battery level and set the header from the event's title. Registration is added in
 * onStart and removed in onStop and onDestroy, each guarded by isRegistered.
 */
package app.clock.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class EmojiClockSwipeFragment extends Fragment {

    View rootView;
    BlockerPrefs settings;
    TextView headerText, batteryText, dateText;
    FragmentActivity activity;
    /**
     * The time view is only recolored here; no date or battery logic touches it.
     */
    TechCustomDigitalClock digitalClock;
    ImageView swipeThumb;


    /**
     * Keeps the host for the preference and asset lookups in onCreateView; the cast fails if the
     * host is not a FragmentActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;

    }

    public EmojiClockSwipeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        settings = new BlockerPrefs(activity);
        // attachToRoot is false; the container attaches the returned view.
        rootView = inflater.inflate(R.layout.emojiclock_frag_14, container, false);
        LinearLayout clockLayout = (LinearLayout) rootView.findViewById(R.id.linear_clock);

        //---Time Text---
        digitalClock = (TechCustomDigitalClock) rootView.findViewById(R.id.liveTime);
        // Uses the same stored color as the battery and header text, so all three match.
        digitalClock.setTextColor(settings.getClockColor());

        //---Battery Level Text---
        batteryText = (TextView) rootView.findViewById(R.id.txt_battery);
        // Shows the level plus "% ", for example "72% ".
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());

        //---Header Text---
        headerText = (TextView) rootView.findViewById(R.id.bottomHead);
        Typeface customFont = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        headerText.setTypeface(customFont);
        headerText.setTextColor(settings.getClockColor());

        // A null stored text becomes an empty header.
        if (settings.getClockText() != null) {
            headerText.setText(settings.getClockText());
        } else {
            headerText.setText("");
        }

        //---Swipe Thumb
        swipeThumb=(ImageView)rootView.findViewById(R.id.swipeThumb);
        // Uses its own first-time key, separate from the analog fragments' key, so each hint shows
        // once on its own. Writing "secondTime" makes the stored value non-empty, so the hint
        // stays hidden from then on.
        if (settings.getFirstTimeEmoji().isEmpty()) {
            swipeThumb.setVisibility(View.VISIBLE);
            settings.setFirstTimeEmoji("secondTime");
        }
        else{
            swipeThumb.setVisibility(View.INVISIBLE);
        }


        dateText = (TextView) rootView.findViewById(R.id.tv_date);
        // The only call, so the date text is set once per view creation.
        updateDate();

        // Registered here; onStart checks isRegistered first so a second register call is never made.
        EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * Guarded so this and onStop can both run without a second unregister call.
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
        // Registers again after onStop; the sticky subscription means the latest event is
        // delivered right away.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // Keeps events from updating the views while the fragment is stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Formats as English weekday abbreviation, a comma with no space, then two-digit day and full
     * month name, and sets the date font.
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
     * Runs on the main thread and, being sticky, on the last posted event as soon as registration
     * happens. Unlike the analog fragments it applies no color filter, only text colors.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        headerText.setTextColor(settings.getClockColor());
        digitalClock.setTextColor(settings.getClockColor());
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());
        // The event title overrides the header; null clears it.
        if (event.getTitle() != null) {
            headerText.setText(event.getTitle());
        } else {
            headerText.setText("");
        }

    }
}
