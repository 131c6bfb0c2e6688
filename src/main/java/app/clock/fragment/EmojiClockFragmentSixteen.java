/*
 * Shows a digital clock with a battery percentage, a date and a caption, plus a first-run swipe
 * hint and a lock overlay, with colors taken from BlockerPrefs. Unless "billingPref" holds
 * "isOneSubscribed" as true, the lock is visible, and tapping it launches ProDailogActivity.
 * onCreateView builds everything from the preferences and registers with the default EventBus.
 * Registration tracks the visible lifecycle, and onStart also refreshes the lock. Each sticky
 * MessageEvent updates the colors and battery from the preferences and the caption from the event
 * title.
 */
package app.clock.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.ProDailogActivity;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.TechCustomDigitalClock;

import app.model.MessageEvent;
import app.prefs.BlockerPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmojiClockFragmentSixteen extends Fragment {

    FragmentActivity hostActivity;
    BlockerPrefs clockPrefs;
    TechCustomDigitalClock digitalClock;
    TextView bottomHeadText,dateText,batteryText;
    View rootView;
    ImageView swipeThumb,emojiLock;
    /**
     * Holds the billing flag store; it is consulted at view creation and on each start.
     */
    public SharedPreferences billingPrefs;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the attaching context is not a FragmentActivity.
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        clockPrefs = new BlockerPrefs(hostActivity);

        rootView = inflater.inflate(R.layout.emojiclock_frag_16,container,false);
        LinearLayout relativeLayout = rootView.findViewById(R.id.linear_clock);

        digitalClock = rootView.findViewById(R.id.liveTime);
        digitalClock.setTextColor(clockPrefs.getClockColor());

        batteryText = rootView.findViewById(R.id.txt_battery);
        emojiLock = rootView.findViewById(R.id.emolock);
        // The level is turned into text, so 42 shows as "42% " with a trailing space.
        batteryText.setText(clockPrefs.getBatteryLevel()+"% ");
        batteryText.setTextColor(clockPrefs.getClockColor());

        bottomHeadText = rootView.findViewById(R.id.bottomHead);
        Typeface myCustomFont = Typeface.createFromAsset(hostActivity.getAssets(), "bebasneueregular.ttf");
        bottomHeadText.setTypeface(myCustomFont);
        bottomHeadText.setTextColor(clockPrefs.getClockColor());
        billingPrefs = requireActivity().getSharedPreferences("billingPref", Context.MODE_PRIVATE);

        // With no saved caption the text is set empty.
        if(clockPrefs.getClockText() !=null) {
            bottomHeadText.setText(clockPrefs.getClockText());
        } else {
            bottomHeadText.setText("");
        }

        swipeThumb = rootView.findViewById(R.id.swipeThumb);

        // An empty marker shows the hint and stores "secondTime", so only the first creation ever
        // shows it. Later creations make it INVISIBLE, which keeps its layout space.
        if(clockPrefs.getFirstTimeEmoji().isEmpty()) {
            swipeThumb.setVisibility(View.VISIBLE);
            clockPrefs.setFirstTimeEmoji("secondTime");
        } else {
            swipeThumb.setVisibility(View.INVISIBLE);
        }

        // With no flag stored, getBoolean returns false and the lock shows.
        if(!billingPrefs.getBoolean("isOneSubscribed", false)) {
            emojiLock.setVisibility(View.VISIBLE);
        } else {
            emojiLock.setVisibility(View.GONE);
        }

        emojiLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reachable while the lock is visible, since a GONE view gets no clicks.
                Intent intent = new Intent(hostActivity, ProDailogActivity.class);
                startActivity(intent);
            }
        });

        dateText = rootView.findViewById(R.id.tv_date);
        // dateText is bound just before, as updateDate sets its text directly.
        updateDate();

        // Registers after the views are bound, so a sticky event delivered right away finds
        // onMessageEvent's fields set.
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
        // onCreateView registered for the first start, so this acts after an onStop. The check
        // avoids EventBus's exception on registering the same object twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
        // onStart follows onCreateView, so both fields are set here. Re-reading the flag lets a
        // change made while stopped take effect when the fragment returns.
        if(!billingPrefs.getBoolean("isOneSubscribed", false)) {
            emojiLock.setVisibility(View.VISIBLE);
        } else {
            emojiLock.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        // Unregisters so that nothing is delivered while the fragment is stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    public void updateDate(){

        Date date = Calendar.getInstance().getTime();
        // Display a date in day, month format
        SimpleDateFormat formatDate = new SimpleDateFormat("dd MMMM", Locale.US);
        String dayAndMonth = formatDate.format(date);

        SimpleDateFormat weekdayFormat = new SimpleDateFormat ("EE", Locale.US);
        String weekdayName = weekdayFormat.format (new Date());

        // No space follows the comma: the short weekday, then the two-digit day and the full month
        // name. The date is written only at view creation.
        String finalDate = weekdayName + ","+ dayAndMonth;

        dateText.setText(finalDate);
        // The font is loaded anew on each call, and a missing asset makes createFromAsset throw.
        Typeface myCustomFont = Typeface.createFromAsset(hostActivity.getAssets(), "date_font.otf");
        dateText.setTypeface(myCustomFont);
    }


    /**
     * sticky delivers the last posted MessageEvent on registration; MAIN runs the handler on the
     * UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // The colors and battery level are read from the preferences; only the title comes from
        // the event.
        bottomHeadText.setTextColor(clockPrefs.getClockColor());
        digitalClock.setTextColor(clockPrefs.getClockColor());

        batteryText.setText(clockPrefs.getBatteryLevel()+"% ");
        batteryText.setTextColor(clockPrefs.getClockColor());

        // A null title empties the caption.
        if(event.getTitle() !=null) {
            bottomHeadText.setText(event.getTitle());

        } else {
            bottomHeadText.setText("");

        }
    }

}
