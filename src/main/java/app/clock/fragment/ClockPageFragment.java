/*
 * Clock page of the always-on display. It fills a digital clock, a battery percentage, a custom
 * text line and a date from BlockerPrefs, and tints all of them with the stored clock colour.
 * While started, it stays registered on EventBus and repaints colours, battery and text whenever a
 * MessageEvent arrives, taking the text from the event's title. The views are looked up once in
 * onCreateView, so onMessageEvent depends on that having run before any event is delivered.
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

public class ClockPageFragment extends Fragment {


    TextView  batteryText,bottomHeadText;

    BlockerPrefs prefs;

    FragmentActivity hostActivity;
    TechCustomDigitalClock digitalClock;
    View rootView;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity or this cast throws. hostActivity is set here
        // because onAttach runs before onCreateView, which uses it for the prefs, the assets and
        // the fonts.
        hostActivity = (FragmentActivity) context;

    }

    @Override
    public void onDestroy() {
        // Guarded because onStop has normally unregistered this instance already.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        prefs=new BlockerPrefs(hostActivity);

        rootView = inflater.inflate(R.layout.emojiclock_frag_7, container, false);

        LinearLayout linear = rootView.findViewById(R.id.linear_clock);

        digitalClock = rootView.findViewById(R.id.liveTime);
        digitalClock.setTextColor(prefs.getClockColor());

        batteryText = rootView.findViewById(R.id.txt_battery);
        // The battery level is the stored value, not a live reading; for example, a stored 80
        // shows "80% ".
        batteryText.setText(prefs.getBatteryLevel() + "% ");
        batteryText.setTextColor(prefs.getClockColor());

        bottomHeadText = rootView.findViewById(R.id.bottomHead);
        Typeface tf = Typeface.createFromAsset(hostActivity.getAssets(), "bebasneueregular.ttf");
        bottomHeadText.setTypeface(tf);
        bottomHeadText.setTextColor(prefs.getClockColor());
        // A stored null text becomes an empty line, which replaces whatever text the layout had.
        if(prefs.getClockText()!=null)
            bottomHeadText.setText(prefs.getClockText());
        else
            bottomHeadText.setText("");

        dateText = rootView.findViewById(R.id.tv_date);
        updateDate();

        // Registration comes last, after every view is found, because a sticky MessageEvent is
        // delivered as soon as this registers and onMessageEvent writes to those views.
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
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    // No analog faces to tint in this layout
    public void updateColorFilters(){

    }

    public void updateDate() {
        java.util.Date dNow = Calendar.getInstance().getTime();
        // Weekday and day-month are formatted separately in the US locale and joined by a comma
        // with no space, so Monday 5 March reads "Mon,05 March".
        String dayAndMonth = new SimpleDateFormat("dd MMMM", Locale.US).format(dNow);
        String weekdayName = new SimpleDateFormat("EE", Locale.US).format(new Date());

        dateText.setText(weekdayName + "," + dayAndMonth);

        // The date font is loaded from assets again on every call.
        Typeface custom_font = Typeface.createFromAsset(hostActivity.getAssets(),
                "date_font.otf");
        dateText.setTypeface(custom_font);
    }

    /**
     * Sticky with MAIN thread mode: the last posted MessageEvent is replayed on each registration
     * and handled on the UI thread, which the view updates require.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Colours and battery are re-read from prefs; only the title comes from the event, and a
        // null title is shown as empty.
        bottomHeadText.setTextColor(prefs.getClockColor());
        digitalClock.setTextColor(prefs.getClockColor());
        batteryText.setText(prefs.getBatteryLevel() + "% ");
        batteryText.setTextColor(prefs.getClockColor());
        updateColorFilters();
        if(event.getTitle()!=null)
            bottomHeadText.setText(event.getTitle());
        else
            bottomHeadText.setText("");
    }
}
