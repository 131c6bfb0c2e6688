/*
 * Shows a TechCustomDigitalClock time view with header text, battery percentage and a weekday and
 * date line, plus two overlays: a one-time swipe hint and an upgrade button that opens
 * ProDailogActivity. Colours and text come from BlockerPrefs, while purchase state is the
 * "isOneSubscribed" flag in the "billingPref" SharedPreferences. onCreateView builds and styles
 * the views, sets both overlays and registers for sticky MessageEvents; onStart reads the purchase
 * flag again so the button hides once it turns true. Each MessageEvent recolours the clock, header
 * and battery text and replaces the header title.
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

public class EmojiProClockFragment extends Fragment {
    View rootView;
    TextView headerText, batteryText, dateText;
    BlockerPrefs clockPreferences;
    FragmentActivity activity;
    TechCustomDigitalClock liveClock;
    ImageView upgradeButton, swipeThumb;
    /**
     * Assigned in onCreateView and read again in onStart, which the lifecycle runs after
     * onCreateView, so it is set by the time onStart uses it.
     */
    public SharedPreferences billingPrefs;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for BlockerPrefs, asset loading and the upgrade Intent; the cast throws
        // ClassCastException if the host is not a FragmentActivity.
        activity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        clockPreferences = new BlockerPrefs(activity);
        rootView = inflater.inflate(R.layout.emojiclock_frag_19, container, false);
        LinearLayout clockLayout = (LinearLayout) rootView.findViewById(R.id.linear_clock);
        liveClock = (TechCustomDigitalClock) rootView.findViewById(R.id.liveTime);
        liveClock.setTextColor(clockPreferences.getClockColor());
        batteryText = rootView.findViewById(R.id.txt_battery);
        upgradeButton = rootView.findViewById(R.id.emolock);
        batteryText.setText(clockPreferences.getBatteryLevel() + "% ");
        batteryText.setTextColor(clockPreferences.getClockColor());
        headerText = rootView.findViewById(R.id.bottomHead);
        Typeface headerTypeface = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        headerText.setTypeface(headerTypeface);
        headerText.setTextColor(clockPreferences.getClockColor());
        // requireActivity throws IllegalStateException when the fragment is not attached; inside
        // onCreateView it is attached.
        billingPrefs = requireActivity().getSharedPreferences("billingPref", Context.MODE_PRIVATE);
        headerText.setText(clockPreferences.getClockText() != null ? clockPreferences.getClockText() : "");

        swipeThumb=rootView.findViewById(R.id.swipeThumb);
        // An empty stored value means the hint has not been shown yet: it is made visible and the
        // value is replaced, so every later view creation takes the else branch.
        if(clockPreferences.getFirstTimeEmoji().isEmpty()){
            swipeThumb.setVisibility(View.VISIBLE);
            clockPreferences.setFirstTimeEmoji("secondTime");
        }
        else {
            // INVISIBLE hides the hint but keeps its space in the layout.
            swipeThumb.setVisibility(View.INVISIBLE);
        }


        // A missing key reads as false, so the upgrade button is shown until the flag is stored as
        // true; GONE frees its layout space.
        if (!billingPrefs.getBoolean("isOneSubscribed", false)) {
            upgradeButton.setVisibility(View.VISIBLE);
        } else {
            upgradeButton.setVisibility(View.GONE);
        }


        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the upgrade screen from the host activity; when this fragment starts
                // again, onStart reads the flag anew and hides the button if it is now true.
                Intent intent = new Intent(activity, ProDailogActivity.class);
                startActivity(intent);

            }
        });

        dateText = (TextView) rootView.findViewById(R.id.tv_date);

        // Writes the date line once; nothing in this class refreshes it afterwards.
        updateDate();


        // The subscriber is sticky, so an earlier MessageEvent may be handled during this call,
        // after the views above are found.
        EventBus.getDefault().register(this);
        return rootView;
    }


    @Override
    public void onDestroy() {

        // Guarded so the unregister calls here and in onStop never act twice on one registration.
        if (EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().unregister(this);

        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Registered from onStart to onStop; being sticky, each new registration receives the
        // latest MessageEvent, even one posted while stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
        // Checked on every start so a purchase completed in another screen hides the button when
        // this fragment becomes visible again.
        if (!billingPrefs.getBoolean("isOneSubscribed", false)) {
            upgradeButton.setVisibility(View.VISIBLE);
        } else {
            upgradeButton.setVisibility(View.GONE);
        }

        if (!billingPrefs.getBoolean("isOneSubscribed", false)) {
            upgradeButton.setVisibility(View.VISIBLE);
        } else {
            upgradeButton.setVisibility(View.GONE);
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

        Date date = Calendar.getInstance().getTime();
        // Locale.US keeps the month and weekday names in English on any device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM", Locale.US);
        String todayDate = dateFormat.format(date);
        SimpleDateFormat dayFormate = new SimpleDateFormat("EE", Locale.US);
        Date day = new Date();
        String weekdayName = dayFormate.format(day);
        // The abbreviated weekday, a comma with no space, then the two-digit day and the full
        // month name.
        String finalFormate = weekdayName + "," + todayDate;


        dateText.setText(finalFormate);
        Typeface dateTypeface = Typeface.createFromAsset(activity.getAssets(), "date_font.otf");
        dateText.setTypeface(dateTypeface);


    }

    /**
     * Sticky and delivered on the main thread, so the latest event reaches every new registration
     * and views can be changed directly; a null title leaves the header empty.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        headerText.setTextColor(clockPreferences.getClockColor());

        liveClock.setTextColor(clockPreferences.getClockColor());
        batteryText.setText(clockPreferences.getBatteryLevel() + "% ");
        batteryText.setTextColor(clockPreferences.getClockColor());
        headerText.setText(event.getTitle() != null ? event.getTitle() : "");
    }
}
