/*
 * Shows a two-column grid of picture clock styles; a tap opens PictureSetActivityTech with a
 * picture number once READ_PHONE_STATE and, from O on, the overlay permission are granted.
 * onCreate sets up the grid and the id list. onResume builds a fresh PictureAdapter with the
 * current hour and minute. onItemClick maps the tap to a picture number and either opens the
 * editor or shows a PermissionDialog. onActivityResult (code 549) and onRequestPermissionsResult
 * (code 234) open the editor when a permission arrives while that dialog is still showing.
 * selectedPosition carries the tap across these callbacks.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.technew_style;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateFormat;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.PermissionDialog;

import app.ads.view.AdItem;
import app.prefs.BlockerPrefs;
import app.clock.fragment.ItemClickListener;
import app.clock.fragment.PictureAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PictureClockActivityTech extends AppCompatActivity implements  ItemClickListener, AdItem {
    /**
     * Only activity results with this request code are treated as a return from the overlay
     * permission screen.
     */
    private static int overlayRequestCode = 549;
    RecyclerView recyclerView;
    PermissionDialog permissionDialog;
    BlockerPrefs settings;
    private PictureAdapter adapter;
    /**
     * Drawable resource ids in display order, handed to each new PictureAdapter.
     */
    private ArrayList<Integer> pictureIds = new ArrayList();

    private void loadPictureIds() {
        // Clearing first keeps the list at exactly 16 entries even if this runs again.
        pictureIds.clear();

        pictureIds.add(R.drawable.picture11);
        pictureIds.add(R.drawable.picture12);
        pictureIds.add(R.drawable.picture13);
        pictureIds.add(R.drawable.picture14);
        pictureIds.add(R.drawable.picture15);
        pictureIds.add(R.drawable.picture1);
        // picture1 sits at indices 5 and 6. onItemClick shifts taps above 5 down by one, so index
        // 6 sends 5 and index 15 sends 14, on the direct path and after a permission grant alike.
        pictureIds.add(R.drawable.picture1);
        pictureIds.add(R.drawable.picture2);
        pictureIds.add(R.drawable.picture3);
        pictureIds.add(R.drawable.picture4);
        pictureIds.add(R.drawable.picture5);
        pictureIds.add(R.drawable.picture6);
        pictureIds.add(R.drawable.picture7);
        pictureIds.add(R.drawable.picture8);
        pictureIds.add(R.drawable.picture9);
        pictureIds.add(R.drawable.picture10);
    }

    private boolean hasPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored; what matters is whether the overlay permission is now
        // granted.
        if (requestCode == overlayRequestCode && Settings.canDrawOverlays(this)) {
            if(hasPhoneStatePermission()) {
                // Proceeds only while the permission dialog is still showing. selectedPosition
                // holds the tap index already shifted by onItemClick.
                if (permissionDialog == null || !permissionDialog.isShowing()) {

                } else {
                    // The permission-return paths set the service-enabled flag. The direct tap
                    // path instead increments the apply-click counter and leaves that flag alone.
                    permissionDialog.dismiss();
                    startActivity(new Intent(this, PictureSetActivityTech.class).putExtra("pictureNumber", selectedPosition));
                    settings.setServiceEnabled(true);
                }
            }
            else {
                // The overlay permission is granted but phone state is still missing, so any open
                // dialog is replaced with a fresh non-cancelable one.
                if (permissionDialog != null) permissionDialog.dismiss();
                permissionDialog = new PermissionDialog(this);
                permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                permissionDialog.setCancelable(false);
                permissionDialog.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_picture_clocktech);
        settings = new BlockerPrefs(this);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Items of view type 1 span both columns and all others take one. While adapter is null
        // every item spans one.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (PictureClockActivityTech.this.adapter == null || PictureClockActivityTech.this.adapter.getItemViewType(position) != 1) ? 1 : 2;
            }
        });
        this.recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter is still null here; the real one is attached in onResume.
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setNestedScrollingEnabled(false);
        loadPictureIds();
    }

    @Override
    protected void onDestroy() {
        if (this.adapter != null) {
            this.adapter.reset();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, so a request for several permissions proceeds as
        // soon as the first one is granted.
        if (requestCode == 234) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From O on, a phone-state grant alone is not enough; if the overlay
                    // permission is missing, the dialog is shown again instead of opening the
                    // editor.
                    if (!Settings.canDrawOverlays(this)) {
                        if (permissionDialog != null) permissionDialog.dismiss();
                        permissionDialog = new PermissionDialog(this);
                        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        permissionDialog.setCancelable(false);
                        permissionDialog.show();
                    } else if (permissionDialog == null || !permissionDialog.isShowing()) {
                        return;
                    } else {
                        permissionDialog.dismiss();
                        startActivity(new Intent(this, PictureSetActivityTech.class).putExtra("pictureNumber",  this.selectedPosition));
                        settings.setServiceEnabled(true);
                    }
                } else if (permissionDialog == null || !permissionDialog.isShowing()) {
                    return;
                } else {
                    permissionDialog.dismiss();
                    startActivity(new Intent(this, PictureSetActivityTech.class).putExtra("pictureNumber",  this.selectedPosition));
                    settings.setServiceEnabled(true);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Current time shown on the clock previews
        String hour = DateFormat.is24HourFormat(this) ? new SimpleDateFormat("HH", Locale.getDefault()).format(new Date()) : new SimpleDateFormat("hh", Locale.getDefault()).format(new Date());
        String min = DateFormat.is24HourFormat(this) ? new SimpleDateFormat("mm", Locale.getDefault()).format(new Date()) : new SimpleDateFormat("mm", Locale.getDefault()).format(new Date());


        // A new adapter is built on every resume, so the previews show the time at that resume. It
        // replaces the adapter attached earlier.
        PictureAdapter pictureAdapter = this.adapter = new PictureAdapter(this, pictureIds, hour, min,this);
        this.recyclerView.setAdapter(pictureAdapter);
        this.adapter.setOnItemClickListener(this);
    }

    /**
     * Written by onItemClick and read by both permission callbacks.
     */
    public int selectedPosition = 0;
    @Override
    public void onItemClick(int position) {

        selectedPosition = position;
        // Positions 0 to 5 pass through unchanged; for example, a tap at 7 sends 6.
        if (position > 5) {
            selectedPosition = position - 1;
        }
        if(!hasPhoneStatePermission()){
            // The phone-state permission is checked first. A dialog is created only if none is
            // showing, so repeated taps don't stack dialogs.
            if (permissionDialog == null || !permissionDialog.isShowing()) {
                permissionDialog = new PermissionDialog(this);
                permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                permissionDialog.setCancelable(false);
                permissionDialog.show();
            }
        }
        else {

            // Before O the overlay permission is not checked at all.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Settings.canDrawOverlays(this)) {

                startActivity(new Intent(this, PictureSetActivityTech.class).putExtra("pictureNumber", selectedPosition));
                settings.setPicsApplyClicked(settings.getPicsApplyClicked() + 1);
            } else if (permissionDialog == null || !permissionDialog.isShowing()) {
                permissionDialog = new PermissionDialog(this);
                permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                permissionDialog.setCancelable(false);
                permissionDialog.show();
            }
        }
    }
}
