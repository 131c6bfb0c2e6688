/*
 * Shows a digital clock view with battery level, a caption line and the date, colored with the
 * clock color from BlockerPrefs. onCreateView fills every view from the prefs and only then
 * registers with the default EventBus. A sticky MessageEvent then recolors the clock, caption and
 * battery text on the main thread and sets the caption from the event title. onStart and onStop
 * add and remove the registration, and onDestroy removes it if it is still active.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.model.MessageEvent;
import app.prefs.BlockerPrefs;

import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.TechCustomDigitalClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

public class DigitalClockFragment extends Fragment {

    /**
     * All of these are set in onCreateView before the EventBus registration, since onMessageEvent
     * uses them without null checks.
     */
    TextView bottomHeadText,batteryText, dateText;
    TechCustomDigitalClock liveTimeClock;
    View rootView;
    androidx.fragment.app.FragmentActivity activity;
    BlockerPrefs displayPrefs;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails with ClassCastException unless the host is a FragmentActivity; the reference
        // supplies prefs and assets.
        activity = (androidx.fragment.app.FragmentActivity) context;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        displayPrefs=new BlockerPrefs(activity);


        rootView = inflater.inflate(com.dalbelix.alwayson.display.amoled.screen.free.R.layout.emojiclock_frag_8, container, false);

        LinearLayout res= rootView.findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.linear_clock);



        liveTimeClock=rootView.findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.liveTime);
        // The clock text takes the stored color here, and onMessageEvent sets it again.
        liveTimeClock.setTextColor(displayPrefs.getClockColor());


        batteryText = rootView.findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.txt_battery);
        // A stored level of 45 shows as "45% ".
        batteryText.setText(displayPrefs.getBatteryLevel()+"% ");
        batteryText.setTextColor(displayPrefs.getClockColor());


        bottomHeadText = rootView.findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.bottomHead);

        Typeface myFont = Typeface.createFromAsset(activity.getAssets(),"bebasneueregular.ttf");

        bottomHeadText.setTypeface(myFont);
        bottomHeadText.setTextColor(displayPrefs.getClockColor());

        // With no stored caption, the text is cleared instead of keeping the layout's text.
        if (displayPrefs.getClockText()!=null) {

            bottomHeadText.setText(displayPrefs.getClockText());
        }else
            bottomHeadText.setText("");


        dateText=rootView.findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.tv_date);

        // Runs once per view creation; the date does not change on later events.
        updateDate();

        // Comes after all the views are found because a pending sticky event is handled
        // immediately on registration.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Skipped when onCreateView has just registered. After a stop it registers again, and the
        // latest sticky event refreshes the colors.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    public void onStop() {

        // Guarded so that onDestroy can still check and unregister without doing it twice.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }


    /**
     * Kept so that onMessageEvent follows the same steps as the analog fragment.
     */
    public void applyColorFilter() {
        // The digital clock has no drawables to tint.
    }


    public void updateDate(){

        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd MMMM", Locale.US);

        //Mon, Tue, etc.
        String dayOfTheWeek = new SimpleDateFormat("EE", Locale.US).format(new Date());

        String formattedDate = df.format(c);

        // A Monday 5 March reads "Mon,05 March", with Locale.US fixing English names.
        dateText.setText(dayOfTheWeek+","+formattedDate);

        Typeface myFont = Typeface.createFromAsset(activity.getAssets(),"date_font.otf");
        dateText.setTypeface(myFont);
    }

    /**
     * Sticky delivery on the main thread; the event only supplies the caption, while colors and
     * battery are read again from BlockerPrefs.
     */
    @org.greenrobot.eventbus.Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MessageEvent event) {

        bottomHeadText.setTextColor(displayPrefs.getClockColor());
        // The clock text is recolored too, because this layout has no drawables to tint.
        liveTimeClock.setTextColor(displayPrefs.getClockColor());
        batteryText.setText(displayPrefs.getBatteryLevel()+"% ");
        batteryText.setTextColor(displayPrefs.getClockColor());
        applyColorFilter();

        if (event.getTitle()!=null)
            bottomHeadText.setText(event.getTitle());
        else
            bottomHeadText.setText("");
    }
}
