/*
 * Shows a TechCustomDigitalClock view together with a header text, a battery percentage and a date
 * line, colored from BlockerPrefs. No ticker runs in this fragment: onCreateView writes the date
 * line once and only sets the color of liveClock. EventBus registration follows the fragment
 * lifecycle, made in onCreateView and onStart and dropped in onStop and onDestroy. Each
 * registration replays the latest sticky MessageEvent, if one was posted, which resets colors,
 * battery text and header title.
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

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.TechCustomDigitalClock;

import app.prefs.BlockerPrefs;
import app.model.MessageEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// Digital Clock type 4 with Emojies

public class EmojiClockFragment4 extends Fragment {
    TextView headerText;
    TechCustomDigitalClock liveClock;
    BlockerPrefs settings;
    View rootView;
    FragmentActivity activity;
    TextView dateText;
    TextView batteryText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity or this cast throws; the stored activity supplies
        // prefs and font assets in onCreateView and updateDate.
        this.activity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settings = new BlockerPrefs(activity);

        rootView = inflater.inflate(R.layout.emojiclock_frag_4, container, false);
        LinearLayout clock = rootView.findViewById(R.id.linear_clock);


        liveClock = rootView.findViewById(R.id.liveTime);
        liveClock.setTextColor(settings.getClockColor());
        batteryText = rootView.findViewById(R.id.txt_battery);
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());


        headerText = rootView.findViewById(R.id.bottomHead);
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        headerText.setTypeface(typeface);
        headerText.setTextColor(settings.getClockColor());


        // A null stored text leaves the header empty.
        if (settings.getClockText() != null){
            headerText.setText(settings.getClockText());

        }else {
            headerText.setText("");
        }


        dateText = rootView.findViewById(R.id.tv_date);
        // updateDate is called only here in this fragment, so the date line keeps the day shown
        // when the view was created.
        updateDate();

        // The sticky event can be delivered during this call, and onMessageEvent uses liveClock,
        // batteryText and headerText, which are assigned above.
        EventBus.getDefault().register(this);
        return rootView;
    }
    @Override
    public void onDestroy() {
        // The check skips unregistering when onStop has already done so.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {


        // Skipped on the first start since onCreateView registered; after onStop this
        // re-registers, and the sticky MessageEvent is delivered again.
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
    public void refreshClock(){

    }

    public void updateDate(){
        final Calendar cal = Calendar.getInstance();
        final Date currentTime = cal.getTime();
        final String niceDateStr = new SimpleDateFormat("dd MMMM", Locale.US).format(currentTime);
        final String weekdayName = new SimpleDateFormat("EE", Locale.US).format(new Date());

        // Text looks like "Mon,05 March" in Locale.US, with no space after the comma.
        dateText.setText(weekdayName + "," + niceDateStr);
        dateText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "date_font.otf"));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event){
        headerText.setTextColor(settings.getClockColor());
        liveClock.setTextColor(settings.getClockColor());

        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());

        refreshClock();

        if (event.getTitle() != null){
            headerText.setText(event.getTitle());

        }else {
            headerText.setText("");
        }
    }


}
