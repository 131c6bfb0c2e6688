/*
 * Lists 23 clock styles and saves the one the user confirms. Tapping a row opens a YES/NO dialog.
 * YES writes that row's position to BlockerPrefs and closes the screen.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techactivities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dalbelix.alwayson.display.amoled.screen.free.R;

import app.clock.fragment.ClockListAdapter;
import app.prefs.BlockerPrefs;

public class DalbelixClocksListActivity extends AppCompatActivity {


    /**
     * Built in onCreate with a fixed count of 23, so positions run 0 to 22.
     */
    ClockListAdapter clocksAdapter;
    ListView clocksList;

    BlockerPrefs prefs;


    /**
     * index is the list position, stored as-is through setClockStyle. Confirming closes this
     * screen. Choosing NO leaves the list open.
     */
    public void confirmClockSelection(final int index) {

        // The dialog uses the default cancelable setting, so back or an outside tap dismisses it
        // like NO and writes nothing.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle("Confirm selection...");
        alertDialog.setMessage("Are you sure you want select this?");
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefs.setClockStyle(index);
                finish();

            }
        });
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only closes the dialog. The stored style is unchanged and the list
                // stays usable.
                dialog.cancel();
            }
        });
        alertDialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clocks_list);

        clocksList = (ListView) findViewById(R.id.lv_clocks);
        prefs = new BlockerPrefs(this);
        // The list shows 23 rows, one clock style per position.
        clocksAdapter = new ClockListAdapter(this, 23);
        clocksList.setAdapter(clocksAdapter);
        // The row position goes straight through. Tapping the third row passes 2, and YES saves 2.
        clocksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                confirmClockSelection(position);
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Detaching the adapter drops the list's hold on it before teardown. The null check covers
        // the case where the view was never found.
        if(clocksList!=null)
            clocksList.setAdapter(null);
        super.onDestroy();
    }
}
