/*
 * Shows a clock page from emojiclock_frag_12. It colors the TechCustomDigitalClock, the battery
 * label and the header with the stored clock color, and fills in the battery level, the stored
 * header text and the current date. Each MessageEvent on the default EventBus, delivered on the
 * main thread, makes the page re-read the color and battery level from BlockerPrefs and take its
 * header text from the event. onCreateView registers the page for events, onStop unregisters it,
 * onStart registers it again, and onDestroy unregisters it if it is still registered.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.MessageEvent;
import app.prefs.BlockerPrefs;

public class EmojiClockFragment12 extends Fragment{
    FragmentActivity activity;
    View rootView;
    TextView batteryText;
    TextView headerText;
    TextView dateText;
    TechCustomDigitalClock clockView;
    BlockerPrefs prefs;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, or this cast throws; onCreateView and updateDate
        // need it for prefs and asset fonts, so onAttach must run first.
        this.activity = (FragmentActivity)context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs= new BlockerPrefs(activity);
        rootView = inflater.inflate(R.layout.emojiclock_frag_12, container, false);
        final LinearLayout clockLayoutSingle = (LinearLayout)rootView.findViewById(R.id.linear_clock);
        clockView = (TechCustomDigitalClock)rootView.findViewById(R.id.liveTime);
        clockView.setTextColor(prefs.getClockColor());
        batteryText = (TextView)rootView.findViewById(R.id.txt_battery);
        // The level is followed by a percent sign and a space, e.g. 85 becomes "85% ".
        batteryText.setText(prefs.getBatteryLevel()+"% ");
        batteryText.setTextColor(prefs.getClockColor());
        headerText = (TextView)rootView.findViewById(R.id.bottomHead);
        final Typeface font = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
        headerText.setTypeface(font);
        headerText.setTextColor(prefs.getClockColor());
        // A null stored header text is shown as an empty header.
        if(prefs.getClockText()!=null)
            headerText.setText(prefs.getClockText());
        else
            headerText.setText("");
        dateText=(TextView)rootView.findViewById(R.id.tv_date);
        // The date is written only here; onMessageEvent does not call updateDate.
        updateDate();


        // onCreateView runs before onStart, so onStart's isRegistered check finds this page
        // already registered and does not register it again.
        EventBus.getDefault().register(this);
        return rootView;
    }
    public void updateDate()
    {
        Date currentTime = Calendar.getInstance().getTime();
        // The result is the short US day name, a comma with no space, a two-digit day of month and
        // the full US month name.
        SimpleDateFormat sdf= new SimpleDateFormat("dd MMMM", Locale.US);
        String date = sdf.format(currentTime);
        sdf= new SimpleDateFormat("EE", Locale.US);
        String day = sdf.format(new Date());
        dateText.setText(day+","+date);
        dateText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "date_font.otf"));
    }

    @Override
    public void onDestroy() {
        // onStop normally unregisters first, so the check avoids unregistering a second time.
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    @Override
    public void onStart() {
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        // While stopped the page receives no events; a sticky event is delivered again when
        // onStart registers.
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onStop();
    }
    /**
     * Because the subscription is sticky, the latest sticky MessageEvent is delivered right when
     * the page registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent clockEvent) {


        // Colors come from BlockerPrefs rather than the event, so a poster must store them before
        // posting.
        headerText.setTextColor(prefs.getClockColor());
        clockView.setTextColor(prefs.getClockColor());
        batteryText.setText(prefs.getBatteryLevel()+"% ");
        batteryText.setTextColor(prefs.getClockColor());
        refreshLayout();
        // A null event title clears the header.
        if(clockEvent.getTitle()!=null)
            headerText.setText(clockEvent.getTitle());
        else
            headerText.setText("");

    }
    public void refreshLayout()
    {
    }


}
