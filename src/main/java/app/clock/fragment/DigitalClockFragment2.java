/*
 * Shows a live digital clock with a header label, battery percentage and date line, coloured from
 * settings read through BlockerPrefs. onCreateView fills the views from the settings and then
 * registers with the default EventBus. Each MessageEvent re-applies the colour and battery level
 * and replaces the header text. Registration is dropped in onStop and restored in onStart, so
 * events are handled only while the fragment is started.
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

import app.model.MessageEvent;
import app.prefs.BlockerPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DigitalClockFragment2 extends Fragment{
	FragmentActivity activity;
	TextView headText,batteryText,dateText;
	View rootView;
    TechCustomDigitalClock liveClock;
    /**
     * Source of colour, battery level and header text; assigned in onCreateView before
     * registration, so the event handler can rely on it.
     */
    BlockerPrefs settings;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException if the host context is not a FragmentActivity.
		activity=(FragmentActivity) context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
            // Initialize the BlockerPrefs object
        settings = new BlockerPrefs(activity);
        rootView = inflater.inflate(R.layout.emojiclock_frag_9, container, false);
        LinearLayout relativeLayout = rootView.findViewById(R.id.linear_clock);
		liveClock=(TechCustomDigitalClock)rootView.findViewById(R.id.liveTime);
        // The live clock text takes the same stored colour as the labels.
        liveClock.setTextColor(settings.getClockColor());
        batteryText=(TextView)rootView.findViewById(R.id.txt_battery);
        // E.g. a stored level of 80 is shown as "80% ".
        batteryText.setText(settings.getBatteryLevel()+"% ");
        batteryText.setTextColor(settings.getClockColor());
		headText=(TextView)rootView.findViewById(R.id.bottomHead);
		Typeface tfBebas = Typeface.createFromAsset(activity.getAssets(), "bebasneueregular.ttf");
		headText.setTypeface(tfBebas);
		headText.setTextColor(settings.getClockColor());
        if (settings.getClockText() !=null){
            headText.setText(settings.getClockText());
        }else {
            headText.setText("");
        }

		dateText=(TextView)rootView.findViewById(R.id.tv_date);
        updateDate();
		// Registered last because the sticky subscriber receives the latest MessageEvent
		// immediately, and its handler needs every view field assigned.
		EventBus.getDefault().register(this);
		return rootView;
	}

	@Override
	public void onStart() {
		// Avoids a second registration, which EventBus rejects, since onCreateView registered on
		// the first start.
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

	@Override
	public void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
      		EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}
    /**
     * Does nothing, so the call in onMessageEvent has no effect; the live clock is recoloured
     * directly in the handler.
     */
    public void refreshColors(){

    }

    public void updateDate(){
        Date c = Calendar.getInstance().getTime();
        // Always US English; gives a three-letter weekday, a comma with no space, a two-digit day
        // and the full month name.
        String formattedDate = new SimpleDateFormat("dd MMMM", Locale.US).format(c);
        String dayOfWeek = new SimpleDateFormat("EE", Locale.US).format(new Date());
        String finalDate = dayOfWeek + "," + formattedDate;
        dateText.setText(finalDate);
        Typeface tfdate = Typeface.createFromAsset(activity.getAssets(), "date_font.otf");
        dateText.setTypeface(tfdate);
    }
	
	@Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
	public void onMessageEvent(MessageEvent event) {
		// Colour and battery level come from the settings, not the event; only the header text
		// comes from the event, and a null title clears it.
		headText.setTextColor(settings.getClockColor());
        liveClock.setTextColor(settings.getClockColor());
		batteryText.setText(settings.getBatteryLevel()+"% ");
		batteryText.setTextColor(settings.getClockColor());
        refreshColors();
        if (event.getTitle()!=null){
            headText.setText(event.getTitle());
        }else headText.setText("");
    }


}
