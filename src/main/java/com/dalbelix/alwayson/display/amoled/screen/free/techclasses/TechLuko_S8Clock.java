/*
 * Compound layout that inflates the S8-style clock content and fills its hour, minute, AM/PM and
 * date text views on request. Callers push values in: setDate sets the date text, updateTime reads
 * the current time, and applyStyle sets the typeface and colour. It keeps no timer, so the shown
 * time changes only when updateTime is called.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techclasses;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelix.alwayson.display.amoled.screen.free.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TechLuko_S8Clock extends RelativeLayout {
    private Context context;


    public TechLuko_S8Clock(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        // Inflated without a parent and added as a child, so the findViewById calls below search
        // this content.
        View content = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.content_s8_clock, null);
        addView(content);

       Time time = new Time();
    }


    public void setDate(String date) {
        TextView textView = findViewById(R.id.txt_digital_date);
        textView.setText(date);

    }


    public void updateTime() {

        // "HH" (00-23) in 24-hour mode, otherwise "hh" (01-12); 14:05 shows "14" or "02".
        SimpleDateFormat hrFormat = android.text.format.DateFormat.is24HourFormat(context)
                ? new SimpleDateFormat("HH", Locale.getDefault())
                : new SimpleDateFormat("hh", Locale.getDefault());
        String hr = hrFormat.format(new Date());

        // Minutes use "mm" in both modes.
        SimpleDateFormat minFormat = android.text.format.DateFormat.is24HourFormat(context)
                ? new SimpleDateFormat("mm", Locale.getDefault())
                : new SimpleDateFormat("mm", Locale.getDefault());
        String min = minFormat.format(new Date());

        TextView txt_digital_hour = findViewById(R.id.digital_hour);
        TextView txt_min = findViewById(R.id.txt_digital_min);
        TextView txt_digital_day = findViewById(R.id.txt_digital_day);

        // "aa" gives the locale's AM/PM marker, and it is shown even in 24-hour mode.
        SimpleDateFormat dayFormat = new SimpleDateFormat("aa", Locale.getDefault());
        String day = dayFormat.format(new Date());

        txt_digital_hour.setText(hr);
        txt_min.setText(min);
        txt_digital_day.setText(day);



    }

    /**
     * The typeface goes to all four text views, but the colour goes only to the hour and minutes.
     */
    public void applyStyle(Typeface typeface, float battery, int color) {

        TextView digitaltextclock = findViewById(R.id.digital_hour);
        TextView txt_digital_date = findViewById(R.id.txt_digital_date);
        TextView txt_min = findViewById(R.id.txt_digital_min);
        TextView txt_digital_day = findViewById(R.id.txt_digital_day);



        digitaltextclock.setTypeface(typeface);
        txt_digital_date.setTypeface(typeface);
        txt_min.setTypeface(typeface);
        txt_digital_day.setTypeface(typeface);


        if (battery > 50) {

        } else {

        }

        Log.i("iamins"," text colotr = "+color);
        txt_min.setTextColor(color);
        digitaltextclock.setTextColor(color);


    }


}
