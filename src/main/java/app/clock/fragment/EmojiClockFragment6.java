/*
 * Shows a digital clock with battery level, header text and date, all colored with the clock color
 * kept in BlockerPrefs. onCreateView fills the views from the stored values and registers for
 * sticky MessageEvents as its last step; the handler re-reads color and battery level and takes
 * the header text from the event. Registration is tied to onStart and onStop, so each return to
 * the started state replays the last sticky event.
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

public class EmojiClockFragment6 extends Fragment {
    View rootView;
    BlockerPrefs displayPrefs;
    FragmentActivity activity;
    TextView headerText, batteryText,dateText;
    TechCustomDigitalClock liveTimeClock;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws ClassCastException if the host is not a FragmentActivity; onCreateView depends on
        // this field for prefs and assets.
        activity = (FragmentActivity) context;
    }

    public EmojiClockFragment6() {

    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        displayPrefs = new BlockerPrefs(activity);
        rootView = inflater.inflate(R.layout.emojiclock_frag_6, container, false);
        LinearLayout linearClock = (LinearLayout) rootView.findViewById(R.id.linear_clock);

        liveTimeClock = (TechCustomDigitalClock) rootView.findViewById(R.id.liveTime);
        liveTimeClock.setTextColor(displayPrefs.getClockColor());
        batteryText = (TextView) rootView.findViewById(R.id.txt_battery);
        // A stored level of 42 shows as "42% ".
        batteryText.setText(displayPrefs.getBatteryLevel() + "% ");
        batteryText.setTextColor(displayPrefs.getClockColor());

        headerText = (TextView) rootView.findViewById(R.id.bottomHead);
        Typeface myCustomFont = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        headerText.setTypeface(myCustomFont);
        headerText.setTextColor(displayPrefs.getClockColor());

        // Null clock text results in an empty header.
        if (displayPrefs.getClockText() != null) {
            headerText.setText(displayPrefs.getClockText());
        } else {
            headerText.setText("");
        }

        dateText = rootView.findViewById(R.id.tv_date);
        updateDate();
        // Last step, because the sticky event can arrive during registration and the handler needs
        // every view field set.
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


        // Already registered on the first start from onCreateView, and EventBus throws on a double
        // register; after onStop the register call brings back the sticky event.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        super.onStart();
    }

    @Override
    public void onStop() {

        // Unregistered while stopped so no events reach the fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onStop();
    }

    public void applyColorFilter() {

    }

    public void updateDate() {
        Date date = Calendar.getInstance().getTime();

        // On 5 March, a Monday, the text becomes "Mon,05 March"; Locale.US keeps the names in
        // English.
        String dayAndMonth = new SimpleDateFormat("dd MMMM", Locale.US).format(date);
        String weekdayName = new SimpleDateFormat("EE", Locale.US).format(new Date());
        dateText.setText(weekdayName + "," + dayAndMonth);
        Typeface myCustomFont = Typeface.createFromAsset(activity.getAssets(), "date_font.otf");
        dateText.setTypeface(myCustomFont);
    }

    /**
     * Sticky delivery replays the latest MessageEvent at registration; MAIN runs the handler on
     * the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        headerText.setTextColor(displayPrefs.getClockColor());
        liveTimeClock.setTextColor(displayPrefs.getClockColor());
        batteryText.setText(displayPrefs.getBatteryLevel() + "% ");
        batteryText.setTextColor(displayPrefs.getClockColor());
        applyColorFilter();
        // A null title empties the header rather than restoring the stored text.
        if (messageEvent.getTitle() != null) {
            headerText.setText(messageEvent.getTitle());
        } else {
            headerText.setText("");
        }
    }
}
