/*
 * Shows a month calendar with a live digital clock, battery percentage, headline and a full date.
 * onCreateView fixes the calendar to one page with no top bar and adds two decorators, one
 * colouring Sundays red and one colouring today orange. It then registers with the default
 * EventBus. Sticky MessageEvent posts recolour the clock, headline and battery and replace the
 * headline with the event's title. onStart and onStop register and unregister, so events arrive
 * while the fragment is started.
 */
package app.clock.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.model.MessageEvent;
import app.prefs.BlockerPrefs;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.TechCustomDigitalClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ColorPickerFragment extends Fragment {

    TextView headlineText;
    TextView dateText;
    TextView batteryText;


    View rootView;
    RelativeLayout clockLayout;
    FragmentActivity host;

    BlockerPrefs displayPrefs;
    TechCustomDigitalClock digitalClock;
    /**
     * Paging and the top bar are switched off in onCreateView, so only the month first shown is
     * reachable.
     */
    MaterialCalendarView calendarView;

    @Override
    public  void onAttach(Context context) {
        super.onAttach(context);
        this.host = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // displayPrefs is needed by every later step and by onMessageEvent, so it is built first.
        displayPrefs = new BlockerPrefs(host);
        rootView = inflater.inflate(R.layout.calenderclockfrag, container, false);
        clockLayout = (RelativeLayout)rootView.findViewById(R.id.linearLayout_clock);

        calendarView = (MaterialCalendarView) rootView.findViewById(R.id.calendarView);
        calendarView.setPagingEnabled(false);
        calendarView.setTopbarVisible(false);
        // Selected days use the app's white colour resource.
        calendarView.setSelectionColor(ContextCompat.getColor(host, R.color.white));
        calendarView.setWeekDayTextAppearance(R.style.CustomTextAppearanceCal);
        calendarView.setDateTextAppearance(R.style.CustomTextAppearanceCalDay);


        digitalClock = (TechCustomDigitalClock) rootView.findViewById(R.id.liveTime);
        digitalClock.setTextColor(displayPrefs.getClockColor());


        batteryText = (TextView)rootView.findViewById(R.id.txt_battery);
        batteryText.setText(displayPrefs.getBatteryLevel() + "% ");
        batteryText.setTextColor(displayPrefs.getClockColor());

        headlineText=(TextView)rootView.findViewById(R.id.bottomHead);

        Typeface font_bebas = Typeface.createFromAsset(host.getAssets(), "bebasneueregular.ttf");
        headlineText.setTypeface(font_bebas);
        headlineText.setTextColor(displayPrefs.getClockColor());

        // Sundays in red
        calendarView.addDecorator(
                new DayViewDecorator() {
                    @Override
                    public void decorate(DayViewFacade view) {
                        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
                        // set color
                        view.addSpan(fcs);
                    }
                    @Override
                    public boolean shouldDecorate(CalendarDay day) {

                        // DAY_OF_WEEK equals Calendar.SUNDAY (value 1) only for Sunday cells, so
                        // only those get the red span.
                        return day.getCalendar().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
                    }
                });


        // today in orange
        calendarView.addDecorator(
                new DayViewDecorator() {
                    @Override
                    public void decorate(DayViewFacade view) {
                        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#f76f08"));

                        // set color
                        view.addSpan(fcs);
                    }
                    @Override
                    public boolean shouldDecorate(CalendarDay day) {

                        // today() is taken on every check, so the highlight follows the current
                        // date at the time the cells are decorated.
                        CalendarDay todaydate = CalendarDay.today();

                        if(todaydate != null ) {
                            return todaydate.equals(day);
                        }
                        return false;
                    }
                });

        if(displayPrefs.getClockText() != null){
            headlineText.setText(displayPrefs.getClockText());
        }else
        {
            headlineText.setText("");
        }

        dateText=(TextView)rootView.findViewById(R.id.tv_date);
        updateDate();
        // Requests a redraw of the clock container after the views inside it have been set up.
        clockLayout.invalidate();

        // Registration comes last because a pending sticky event is delivered right away and its
        // handler uses headlineText, digitalClock and batteryText.
        EventBus.getDefault().register(this);
        return rootView;
    }


    @Override
    public void onDestroy() {
        // unregister(this) runs only while isRegistered(this) reports true. onStop uses the same guard.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // register(this) already ran in onCreateView, so here it is called only when isRegistered(this) reports
        // false.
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



    public void updateDate() {

        Date c = Calendar.getInstance().getTime();
        String formattedDate = new SimpleDateFormat("dd MMMM", Locale.US).format(c);
        SimpleDateFormat weekdayFormat = new SimpleDateFormat("EE", Locale.US);
        String weekdayName = weekdayFormat.format(new Date());
        // The text looks like "Mon,05 March" followed by a space and the four-digit year.
        dateText.setText(weekdayName + "," + formattedDate+" "+new SimpleDateFormat("yyyy", Locale.US).format(c));


        Typeface font = Typeface.createFromAsset(host.getAssets(),"date_font.otf");
        dateText.setTypeface(font);

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {

        headlineText.setTextColor(displayPrefs.getClockColor());
        if(messageEvent.getTitle() != null){
            headlineText.setText(messageEvent.getTitle());
        }
        else
        {
            headlineText.setText("");
        }
        headlineText.setTextColor(displayPrefs.getClockColor());
        // Unlike the headline and battery, the digital clock's colour is changed only here and in
        // onCreateView.
        digitalClock.setTextColor(displayPrefs.getClockColor());

        batteryText.setText(displayPrefs.getBatteryLevel() + "% ");
        batteryText.setTextColor(displayPrefs.getClockColor());

    }
}
