/*
 * Shows a digital clock with separate hour and minute views, a date line, a battery percentage and
 * a header text, all colored from BlockerPrefs. onCreateView finds the views, fills them once and
 * starts a Handler-driven ticker that rewrites hours, minutes, date and their colors at each
 * second boundary until onDestroyView sets paused. EventBus registration follows the fragment
 * lifecycle: it is made in onCreateView and onStart and dropped in onStop and onDestroy. Because
 * the subscriber is sticky, each registration replays the latest posted MessageEvent, which sets
 * the header title and recolors the battery text and clock background.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalbelix.alwayson.display.amoled.screen.free.R;

import app.prefs.BlockerPrefs;
import app.model.MessageEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DigitalClockFragment5 extends Fragment {
    TextView headerText;
    TextView minuteText;
    BlockerPrefs settings;
    RelativeLayout clockLayout;
    View rootView;
    FragmentActivity activity;
    /**
     * DateFormat "hh" gives a zero-padded 12-hour hour and "mm" zero-padded minutes, so 14:05
     * shows as "02" and "05", and midnight shows "12".
     */
    private String hourFormat = "hh";
    private String minuteFormat = "mm";
    TextView hourText;
    private Calendar calendar;
    TextView dateText;
    private android.os.Handler handler;
    private java.lang.Runnable ticker;
    /**
     * Read at the start of each tick; once true, that tick returns without posting itself again,
     * which ends the update chain.
     */
    private boolean paused = false;
    TextView batteryText;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity or this cast throws; onCreateView relies on this
        // field for prefs and font assets.
        this.activity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settings = new BlockerPrefs(activity);

        rootView = inflater.inflate(R.layout.digi_clockfrag_8, container, false);
        LinearLayout clock = rootView.findViewById(R.id.linear_clock);

        batteryText = rootView.findViewById(R.id.txt_battery);
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());

        clockLayout = rootView.findViewById(R.id.rel_digi_col);

        headerText = rootView.findViewById(R.id.bottomHead);
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        headerText.setTypeface(typeface);
        headerText.setTextColor(settings.getClockColor());

        hourText = rootView.findViewById(R.id.indihour);
        minuteText = rootView.findViewById(R.id.indimin);

        hourText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "joining_font_regular3.ttf"));
        minuteText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "joining_font_regular3.ttf"));

        // A null stored text leaves the header empty.
        if (settings.getClockText() != null){
            headerText.setText(settings.getClockText());

        }else {
            headerText.setText("");
        }

        dateText = rootView.findViewById(R.id.tv_date);
        updateDate();
        // startTicker runs its first tick synchronously, so hour and minute text are filled before
        // the view is returned.
        startTicker();

        // Registered after the views are found: the subscriber is sticky, so a stored MessageEvent
        // is delivered at once and needs headerText, batteryText and clockLayout assigned.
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


        // On the first start the subscriber is already registered from onCreateView; after an
        // onStop it is registered again, which replays the sticky MessageEvent and reapplies
        // header and battery state.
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
    public void updateBattery(){
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());
        // The background is recolored in place by its concrete type; a null background or any
        // other drawable type is left unchanged.
        Drawable background = clockLayout.getBackground();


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

        // Text looks like "Mon,05 March" in Locale.US, with no space after the comma; the ticker
        // calls this each second, so the date changes within a second of midnight.
        dateText.setText(weekdayName + "," + niceDateStr);
        dateText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "date_font.otf"));
    }
    public void startTicker(){

        calendar = Calendar.getInstance();
        paused = false;
        // The no-argument Handler binds to the Looper of the calling thread, here the main thread
        // running onCreateView, so ticks run there too.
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

                // Colors are re-read from prefs on every tick, so a color change shows within
                // about a second without another event.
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
        updateBattery();
    }


}
