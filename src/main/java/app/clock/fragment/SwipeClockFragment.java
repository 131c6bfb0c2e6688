/*
 * Shows a digital clock with separate hour and minute views, a date line, a battery percentage and
 * a header text, plus a swipe hint image made visible only while the first-time value in
 * BlockerPrefs is empty. A Handler-driven ticker rewrites hours, minutes, date and their colors at
 * each second boundary until onDestroyView sets paused. EventBus registration follows the fragment
 * lifecycle, made in onCreateView and onStart and dropped in onStop and onDestroy. Each
 * registration replays the latest sticky MessageEvent, if one was posted, which sets the header
 * title and calls updateColors to restyle clockContainer through ClockStyleApplier and recolor the
 * battery text and background layout.
 */
package app.clock.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalbelix.alwayson.display.amoled.screen.free.R;

import app.prefs.BlockerPrefs;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.ClockStyleApplier;
import app.model.MessageEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// Digital clock that shows a swipe hint the first time it is opened

public class SwipeClockFragment extends Fragment {
    TextView headerText;
    TextView minuteText;
    BlockerPrefs settings;
    RelativeLayout backgroundLayout;
    View rootView;
    FragmentActivity activity;
    /**
     * "hh" is a zero-padded 12-hour hour and "mm" zero-padded minutes, so 14:05 shows as "02" and
     * "05".
     */
    private String hourFormat = "hh";
    private String minuteFormat = "mm";
    TextView hourText;
    private Calendar calendar;
    TextView dateText;
    private android.os.Handler handler;
    private java.lang.Runnable ticker;
    /**
     * Set by onDestroyView; a tick that sees it true returns without posting itself again, which
     * ends the update chain.
     */
    private boolean paused = false;
    TextView batteryText;
    ImageView swipeThumb;
    LinearLayout clockContainer;
    ClockStyleApplier themeHelper;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity or this cast throws; this field is needed by
        // onCreateView, updateDate and updateColors.
        this.activity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settings = new BlockerPrefs(activity);

        rootView = inflater.inflate(R.layout.digi_clockfrag_9, container, false);
        clockContainer = rootView.findViewById(R.id.linear_clock);

        batteryText = rootView.findViewById(R.id.txt_battery);
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());

        backgroundLayout = rootView.findViewById(R.id.rel_digi_col);

        headerText = rootView.findViewById(R.id.bottomHead);
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        headerText.setTypeface(typeface);
        headerText.setTextColor(settings.getClockColor());

        hourText = rootView.findViewById(R.id.indihour);
        minuteText = rootView.findViewById(R.id.indimin);

        hourText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "joining_font_regular4.ttf"));
        minuteText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "joining_font_regular4.ttf"));

        if (settings.getClockText() != null){
            headerText.setText(settings.getClockText());

        }else {
            headerText.setText("");
        }

        swipeThumb = rootView.findViewById(R.id.swipeThumb);
        // An empty stored value marks the first creation; once the stored value is non-empty, the
        // hint is set INVISIBLE, which still keeps its layout space.
        if (settings.getFirstTimeDigital().isEmpty()){
            swipeThumb.setVisibility(View.VISIBLE);

            // calling below will change the settings so that next time when fragment will get
            // cal this settings will not let us to make swipeImage visible
            settings.setFirstTimeDigital("secondTime");
        } else {
            swipeThumb.setVisibility(View.INVISIBLE);

        }


        dateText = rootView.findViewById(R.id.tv_date);
        updateDate();
        // startTicker runs its first tick synchronously, filling hour and minute text before the
        // view is returned.
        startTicker();
        themeHelper = new ClockStyleApplier();

        // Registered after the views and themeHelper are assigned: onMessageEvent uses headerText,
        // themeHelper and the background layout, and a stored sticky event is delivered here.
        EventBus.getDefault().register(this);
        return rootView;
    }
    @Override
    public void onDestroyView() {
        paused = true;
        super.onDestroyView();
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


        // Already registered on the first start from onCreateView; after onStop this re-registers,
        // the sticky MessageEvent replays and updateColors runs again.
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
    public void updateColors(){
        // Restyles clockContainer through ClockStyleApplier each time an event arrives; the prefs
        // values below are read fresh on each call.
        themeHelper.applyStyle(41, clockContainer, activity);

        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());
        // The background is recolored in place by its concrete type; a null background or any
        // other drawable type is left unchanged.
        Drawable background = backgroundLayout.getBackground();


        if (background instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) background;
            shapeDrawable.getPaint().setColor(settings.getClockColor());
        } else if (background instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            gradientDrawable.setColor(settings.getClockColor());
        } else if (background instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) background;
            colorDrawable.setColor(settings.getClockColor());
        }

    }
    public void updateDate(){
        final Calendar cal = Calendar.getInstance();
        final Date currentTime = cal.getTime();
        final String niceDateStr = new SimpleDateFormat("dd MMMM", Locale.US).format(currentTime);
        final String weekdayName = new SimpleDateFormat("EE", Locale.US).format(new Date());

        // Gives text such as "Mon,05 March" in Locale.US, with no space after the comma; the
        // ticker calls this each second, so the date follows the day change.
        dateText.setText(weekdayName + "," + niceDateStr);
        dateText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "date_font.otf"));
    }
    public void startTicker(){

        calendar = Calendar.getInstance();
        paused = false;
        // The no-argument Handler binds to the Looper of the calling thread, here the main thread
        // running onCreateView.
        handler = new android.os.Handler();
        ticker = new java.lang.Runnable() {

            @Override
            public void run() {
                if (paused) {
                    return;
                }
                calendar.setTimeInMillis(System.currentTimeMillis());
                hourText.setText(DateFormat.format(hourFormat, calendar));

                minuteText.setText(DateFormat.format(minuteFormat, calendar));
                updateDate();
                long now = SystemClock.uptimeMillis();
                // schedule the next tick at the start of the next second
                long next = now + (1000 - (System.currentTimeMillis() % 1000));

                // Colors are re-read from prefs on every tick, so changes appear within about a
                // second.
                minuteText.setTextColor(settings.getMntsColor());
                hourText.setTextColor(settings.getHourColor());
                dateText.setTextColor(settings.getDateColor());

                handler.postAtTime(ticker, next);
            }
        };
        ticker.run();
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event){
        headerText.setTextColor(settings.getClockColor());

        if (event.getTitle() != null){
            headerText.setText(event.getTitle());

        }else {
            headerText.setText("");
        }
        updateColors();
    }


}
