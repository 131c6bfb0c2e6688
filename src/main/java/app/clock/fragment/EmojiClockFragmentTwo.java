/*
 * Shows a clock screen built from a different layout, with a TechCustomDigitalClock time view,
 * header text, battery percentage and date line, all coloured from BlockerPrefs values.
 * onCreateView fills the views once and registers for sticky MessageEvents; each event reapplies
 * colours and battery text and sets the header from the event title. The date is written only in
 * onCreateView, so it is not refreshed while the view exists. onStart, onStop and onDestroy each
 * check isRegistered before changing the EventBus registration.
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

public class EmojiClockFragmentTwo extends Fragment {

    FragmentActivity activity;
    BlockerPrefs settings;
    TextView headerView;
    View rootView;
    TechCustomDigitalClock liveTimeView;
    TextView batteryView, dateView;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails with ClassCastException unless the host is a FragmentActivity; activity is needed
        // for BlockerPrefs and the font assets.
        activity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        settings = new BlockerPrefs(activity);
        rootView = inflater.inflate(R.layout.emojiclock_frag_3, container, false);
        LinearLayout clockLayout = rootView.findViewById(R.id.linear_clock);
        liveTimeView = rootView.findViewById(R.id.liveTime);
        // The time view's colour is set here and again on each MessageEvent.
        liveTimeView.setTextColor(settings.getClockColor());
        batteryView = rootView.findViewById(R.id.txt_battery);
        batteryView.setText(settings.getBatteryLevel() + "% ");
        batteryView.setTextColor(settings.getClockColor());
        headerView = rootView.findViewById(R.id.bottomHead);
        Typeface headerfont = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        headerView.setTypeface(headerfont);
        headerView.setTextColor(settings.getClockColor());

        // A null clock text leaves the header blank until an event title arrives.
        if (settings.getClockText() != null) {
            headerView.setText(settings.getClockText());

        } else {
            headerView.setText("");
        }

        dateView = rootView.findViewById(R.id.tv_date);
        updateDate();
        // A sticky MessageEvent may be handled within this call, after the views above are looked
        // up.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // onStop has usually unregistered already, hence the check.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // The first onStart follows onCreateView's registration and EventBus refuses duplicates;
        // after onStop this registers again and the latest sticky event is redelivered.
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

    public void refreshHeader()
    {
    }

    public void updateDate() {
        Date currentDate = Calendar.getInstance().getTime();
        // Locale.US gives English names: short weekday, a comma with no space, two-digit day and
        // full month name.
        String dayofMonth = new SimpleDateFormat("dd MMMM", Locale.US).format(currentDate);
        String currentDay = new SimpleDateFormat("EE", Locale.US).format(new Date());
        dateView.setText(currentDay + "," + dayofMonth);
        Typeface facedate = Typeface.createFromAsset(activity.getAssets(), "date_font.otf");
        dateView.setTypeface(facedate);
    }

    /**
     * Delivered on the main thread, and at registration it also receives the last posted
     * MessageEvent.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // settings is read without a null check; it is assigned in onCreateView before any
        // registration.
        headerView.setTextColor(settings.getClockColor());
        liveTimeView.setTextColor(settings.getClockColor());
        batteryView.setText(settings.getBatteryLevel() + "% ");
        batteryView.setTextColor(settings.getClockColor());
        refreshHeader();
        // A non-null title replaces the header text from settings; a null title empties it.
        if (event.getTitle() != null) {
            headerView.setText(event.getTitle());
        } else {
            headerView.setText("");
        }
    }


}
