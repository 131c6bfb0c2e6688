/*
 * Shows one analog clock face with a header label, battery percentage, date line and a pro badge,
 * coloured and filled from settings read through BlockerPrefs. onCreateView builds the view, gives
 * each clock its drawables, leaves only one clock visible and then registers with the default
 * EventBus. While registered, each MessageEvent re-reads colour and battery level from the
 * settings and takes its header text from the event. onStart and onStop register and unregister
 * around visibility. onStart also rechecks the subscription flag that controls the badge.
 */
package app.clock.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.ProDailogActivity;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.DalbelixAnalog_Clock;

import app.model.MessageEvent;
import app.prefs.BlockerPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnalogClockFragment2 extends Fragment {
    /**
     * Host activity captured in onAttach; used for settings, asset fonts and the pro-screen
     * intent, so it must be set before onCreateView runs.
     */
    FragmentActivity activity;
    BlockerPrefs blockerPrefs;
    DalbelixAnalog_Clock clockCustom, clockDefault, clockFlat, clockDail,
            clockRed, panaClock1, panaClock2, panaClock3, panaClock4, panaClock5;
    ImageView proBadge;
    TextView headText, batteryText, dateText;
    View rootView;
    SharedPreferences prefs;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not a FragmentActivity.
        activity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initialize the BlockerPrefs object
        blockerPrefs = new BlockerPrefs(activity);
        rootView = inflater.inflate(R.layout.analog_clockfrag_8, container, false);
        RelativeLayout relativeLayout = rootView.findViewById(R.id.linear_clock);
        // Subscription state is read from its own "billingPref" preferences file, not through
        // BlockerPrefs.
        prefs = requireActivity().getSharedPreferences("billingPref", Context.MODE_PRIVATE);
        batteryText = rootView.findViewById(R.id.txt_battery);
        // The stored level is followed by a percent sign and a trailing space, e.g. 80 is shown as
        // "80% ".
        batteryText.setText(blockerPrefs.getBatteryLevel() + "% ");
        batteryText.setTextColor(blockerPrefs.getClockColor());
        headText = rootView.findViewById(R.id.bottomHead);
        Typeface tfBebas = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        headText.setTypeface(tfBebas);
        headText.setTextColor(blockerPrefs.getClockColor());
        proBadge = rootView.findViewById(R.id.emolock);
        // A null stored text is replaced by an empty string so the header is blank.
        if (blockerPrefs.getClockText() != null) {
            headText.setText(blockerPrefs.getClockText());
        } else {
            headText.setText("");
        }
        clockDefault = rootView.findViewById(R.id.clock);
        clockRed = rootView.findViewById(R.id.clock5);
        clockCustom = rootView.findViewById(R.id.clock6);
        clockFlat = rootView.findViewById(R.id.clock7);
        clockDail = rootView.findViewById(R.id.clock8);
        panaClock1 = rootView.findViewById(R.id.pana1);
        panaClock2 = rootView.findViewById(R.id.pana2);
        panaClock3 = rootView.findViewById(R.id.pana3);
        panaClock4 = rootView.findViewById(R.id.pana4);
        panaClock5 = rootView.findViewById(R.id.pana5);
        // Each setDrawables call takes the face, hour hand, minute hand and second hand in that
        // order; several paid faces reuse the same hour and minute images.
        clockDefault.setDrawables(R.drawable.flat_analog_simple_clock, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);
        clockRed.setDrawables(R.drawable.flat_face_red, R.drawable.flat_red_hour_hand, R.drawable.flat_red_minute_hand, R.drawable.flat_red_scnd);
        clockCustom.setDrawables(R.drawable.custom_clock, R.drawable.custom_hour, R.drawable.custom_minute, R.drawable.flat_analog_simple_sec);
        clockFlat.setDrawables(R.drawable.flat_face, R.drawable.flat_hour_hand, R.drawable.flat_minute_hand, R.drawable.sec_needle);
        clockDail.setDrawables(R.drawable.dail_ana_5, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute, R.drawable.flat_analog_simple_sec);
        panaClock1.setDrawables(R.drawable.paid_ana_1, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_1, R.drawable.paid_ana_sec_1);
        panaClock2.setDrawables(R.drawable.paid_ana_2, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_2, R.drawable.empty_sec);
        panaClock3.setDrawables(R.drawable.paid_ana_3, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.empty_sec);
        panaClock4.setDrawables(R.drawable.paid_ana_4, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.empty_sec);
        panaClock5.setDrawables(R.drawable.paid_ana_5, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3, R.drawable.paid_ana_sec_5);
        // All ten clocks are inflated and given drawables, but only panaClock3 stays visible; the
        // rest are GONE, so they take no layout space.
        clockCustom.setVisibility(View.GONE);
        clockRed.setVisibility(View.GONE);
        clockFlat.setVisibility(View.GONE);
        clockDefault.setVisibility(View.GONE);
        clockDail.setVisibility(View.GONE);
        panaClock1.setVisibility(View.GONE);
        panaClock2.setVisibility(View.GONE);
        panaClock3.setVisibility(View.VISIBLE);
        panaClock4.setVisibility(View.GONE);
        panaClock5.setVisibility(View.GONE);
        // Must run after all clocks are found, since it dereferences five of them.
        refreshColors();
        // A missing key counts as not subscribed, so the badge is shown by default.
        if (!prefs.getBoolean("isOneSubscribed", false)) {
            proBadge.setVisibility(View.VISIBLE);
        } else proBadge.setVisibility(View.GONE);
        proBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent proPage = new Intent(activity, ProDailogActivity.class);
                startActivity(proPage);

            }
        });
        dateText = rootView.findViewById(R.id.tv_date);
        updateDate();
        // Registration comes last because the subscriber is sticky: EventBus delivers the latest
        // sticky MessageEvent at once, and onMessageEvent needs headText, batteryText and the
        // clocks already assigned.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onStart() {
        // EventBus throws if a subscriber registers twice; on the first start onCreateView has
        // already registered, so this only re-registers after onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }
        super.onStart();
        // Rechecked on every start so the badge matches the flag when returning from another
        // activity, such as the pro screen opened by the badge.
        if (!prefs.getBoolean("isOneSubscribed", false)) {
            proBadge.setVisibility(View.VISIBLE);
        } else proBadge.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Guarded because onStop normally has already unregistered by this point.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Tints only the faces of the five free clocks; the five pana clocks and all hands keep their
     * own colours. MULTIPLY scales each colour channel by the chosen colour, so white areas take
     * that colour and black stays black.
     */
    public void refreshColors() {
        int color = blockerPrefs.getClockColor();
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
        clockDefault.faceDrawable.setColorFilter(porterDuffColorFilter);
        clockRed.faceDrawable.setColorFilter(porterDuffColorFilter);
        clockCustom.faceDrawable.setColorFilter(porterDuffColorFilter);
        clockFlat.faceDrawable.setColorFilter(porterDuffColorFilter);
        clockDail.faceDrawable.setColorFilter(porterDuffColorFilter);
    }

    public void updateDate() {
        Date c = Calendar.getInstance().getTime();
        // Always US English regardless of device locale; the result is a three-letter weekday, a
        // comma with no space, a two-digit day, a space and the full month name.
        String formattedDate = new SimpleDateFormat("dd MMMM", Locale.US).format(c);
        String dayOfWeek = new SimpleDateFormat("EE", Locale.US).format(new Date());
        String finalDate = dayOfWeek + "," + formattedDate;
        dateText.setText(finalDate);
        // The date font is loaded from assets again on every call.
        Typeface tfdate = Typeface.createFromAsset(activity.getAssets(), "date_font.otf");
        dateText.setTypeface(tfdate);
    }

    /**
     * MAIN delivery is needed because the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(MessageEvent event) {
        // Colour and battery level are re-read from BlockerPrefs rather than taken from the event;
        // only the header text comes from the event, and a null title clears it.
        headText.setTextColor(blockerPrefs.getClockColor());
        batteryText.setText(blockerPrefs.getBatteryLevel() + "% ");
        batteryText.setTextColor(blockerPrefs.getClockColor());
        refreshColors();
        if (event.getTitle() != null) {
            headText.setText(event.getTitle());
        } else headText.setText("");
    }
}
