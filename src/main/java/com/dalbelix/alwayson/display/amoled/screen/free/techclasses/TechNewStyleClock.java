/*
 * Compound layout for the new-style clock that inflates its content and fills the date, hour and
 * minute text views on request. applyStyle sets the typeface and colour and writes the battery
 * percentage. Nothing updates on its own; callers must call updateTime each time the shown time
 * should change.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techclasses;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelix.alwayson.display.amoled.screen.free.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TechNewStyleClock extends RelativeLayout {

    private Context context;


    public TechNewStyleClock(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        // Inflated without a parent and added as a child, so the later findViewById calls search
        // this content.
        View content = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.content_newstyle_clock, null);
        addView(content);

        Time time = new Time();
    }


    public void setDate(String date) {
        TextView textView = findViewById(R.id.txt_digital_date);
        textView.setText(date);

    }


    public void updateTime() {

        // In 12-hour mode "h" has no leading zero, so 9:05 shows "9"; 24-hour mode uses "HH" and
        // shows "09".
        SimpleDateFormat hrFormat = android.text.format.DateFormat.is24HourFormat(context)
                ? new SimpleDateFormat("HH", Locale.getDefault())
                : new SimpleDateFormat("h", Locale.getDefault());
        String hr = hrFormat.format(new Date());

        SimpleDateFormat minFormat = android.text.format.DateFormat.is24HourFormat(context)
                ? new SimpleDateFormat("mm", Locale.getDefault())
                : new SimpleDateFormat("mm", Locale.getDefault());
        String min = minFormat.format(new Date());

        TextView txt_digital_hour = findViewById(R.id.digital_hour);
        TextView txt_min = findViewById(R.id.txt_digital_min);

        txt_digital_hour.setText(hr);
        txt_min.setText(min);



    }

    /**
     * The typeface goes to the hour, minute and date; the colour goes only to the minutes and the
     * battery text, which shows the number with a percent sign, e.g. 57 as "57%".
     */
    public void applyStyle(Typeface typeface, int battery, int color) {

        TextView digitaltextclock = findViewById(R.id.digital_hour);
        TextView txt_digital_date = findViewById(R.id.txt_digital_date);
        TextView txt_min = findViewById(R.id.txt_digital_min);

        TextView txt_battery_s7 = findViewById(R.id.txt_batterys7);


        digitaltextclock.setTypeface(typeface);
        txt_digital_date.setTypeface(typeface);
        txt_min.setTypeface(typeface);
        txt_battery_s7.setText(battery + "%");
        txt_battery_s7.setTextColor(color);


        txt_min.setTextColor(color);


    }


}
