/*
 * Shows a live time clock, the battery level, a heading text and the date, with a one-time swipe
 * hint and a lock icon. Tapping the lock opens ProDailogActivity; the lock is hidden once the
 * stored purchase flag is true. onCreateView builds everything from BlockerPrefs colors and texts
 * and from the "billingPref" SharedPreferences, then registers for sticky MessageEvents. onStart
 * registers again if needed and updates the lock; onStop and onDestroy unregister. Events recolor
 * the clock, heading and battery text and set the heading to the event title.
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

import app.model.MessageEvent;
import app.prefs.BlockerPrefs;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.ProDailogActivity;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.TechCustomDigitalClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmojiClock18Fragment extends Fragment {
    BlockerPrefs settings;
    FragmentActivity activity;
    View layoutView;
    /**
     * swipeThumb is shown only on first use; emoLock is hidden once the subscription flag is true.
     */
    ImageView swipeThumb,emoLock;
    TextView bottomHeadText,batteryText;
    /**
     * Set in onCreateView; onStart reads it too, so it assumes onCreateView has already run.
     */
    public SharedPreferences prefs;
    TechCustomDigitalClock liveTimeClock;
    TextView dateText;
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, or this cast throws ClassCastException.
        activity = (FragmentActivity) context;
        
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settings = new BlockerPrefs(activity);
        layoutView = inflater.inflate(R.layout.emojiclock_frag_18, container, false);
        final LinearLayout layout;
        layout = (LinearLayout) layoutView.findViewById(R.id.linear_clock);
        liveTimeClock = layoutView.findViewById(R.id.liveTime);
        // The live clock takes the clock color, which each MessageEvent applies again.
        liveTimeClock.setTextColor(settings.getClockColor());
        batteryText = layoutView.findViewById(R.id.txt_battery);
        emoLock = layoutView.findViewById(R.id.emolock);
        
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());

        bottomHeadText = layoutView.findViewById(R.id.bottomHead);
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        bottomHeadText.setTypeface(font);
        bottomHeadText.setTextColor(settings.getClockColor());
        // The purchase flag is read from the "billingPref" file through requireActivity().
        prefs = requireActivity().getSharedPreferences("billingPref",
                Context.MODE_PRIVATE);
        // A null heading becomes an empty string.
        if (settings.getClockText() != null) {
            bottomHeadText.setText(settings.getClockText());
        } else {
            bottomHeadText.setText("");
        }
        swipeThumb = layoutView.findViewById(R.id.swipeThumb);
        
        // An empty value means first use: the hint is shown and "secondTime" is stored, so later
        // creations hide it; INVISIBLE keeps the hint's space in the layout.
        if (settings.getFirstTimeEmoji().isEmpty()) {
            swipeThumb.setVisibility(View.VISIBLE);
            settings.setFirstTimeEmoji("secondTime");
        } else {
            swipeThumb.setVisibility(View.INVISIBLE);
        }
        
        // A missing key defaults to false, which keeps the lock visible.
        if (prefs.getBoolean("isOneSubscribed", false)) {
            emoLock.setVisibility(View.GONE);
        } else {
            emoLock.setVisibility(View.VISIBLE);
        }
        
        emoLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lock opens ProDailogActivity from the host activity.
                startActivity(new Intent(activity, ProDailogActivity.class));
            }
        });
        
        dateText = layoutView.findViewById(R.id.tv_date);
        updateDate();

        // onMessageEvent touches the views assigned above, so it must not run before they are set.
        EventBus.getDefault().register(this);
        return layoutView;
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
        // A second registration would make EventBus throw; onCreateView has already registered, so
        // this only acts after onStop has unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
        // The flag is checked on every start, so changes made while stopped appear once the
        // fragment is shown again.
        if (prefs.getBoolean("isOneSubscribed", false)) {
            emoLock.setVisibility(View.GONE);
        } else {
            emoLock.setVisibility(View.VISIBLE);
        }
        
    }
    
    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    public void updateDate() {

        // Names are formatted in US English; a Tuesday, 5 March gives "Tue,05 March".
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat formatMonthDay = new SimpleDateFormat("dd MMMM", Locale.US);
        String strmonthDay = formatMonthDay.format(date);
        SimpleDateFormat formatDay = new SimpleDateFormat("EE", Locale.US);
        String weekdayName = formatDay.format(new Date());

        dateText.setText(weekdayName + "," + strmonthDay);
        Typeface customFont = Typeface.createFromAsset(activity.getAssets(), "date_font.otf");
        dateText.setTypeface(customFont);
    }
    /**
     * Sticky delivery hands over the latest MessageEvent as soon as the fragment registers; MAIN
     * mode keeps view updates on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    	bottomHeadText.setTextColor(settings.getClockColor());
        liveTimeClock.setTextColor(settings.getClockColor());
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());

        // The event title overrides the heading taken from settings; a null title clears it.
        if (event.getTitle() != null) {
            bottomHeadText.setText(event.getTitle());
        } else {
            bottomHeadText.setText("");
        }
    }
}
