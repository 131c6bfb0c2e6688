/*
 * Shows one of fifteen bundled pictures, or a picture picked from the gallery, in a zoomable
 * PhotoView with the hour and minute beside it, and offers Exit, Apply, Preview and Add Photo
 * through a floating menu. Apply and Preview both capture the view's drawing cache on the UI
 * thread, encode it as a Base64 PNG in the background and store it in BlockerPrefs with clock
 * style 37. Preview then opens DalbelixOnLockActivity, while Apply records the new values and
 * shows a toast before calling AdHelper. The values stored when the screen opened are kept in
 * savedIndex and savedWallpaper, and the static mode flag decides whether onResume and onPause
 * write them back.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.technew_style;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import app.ads.AdHelper;
import app.prefs.BlockerPrefs;
import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.DalbelixOnLockActivity;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionHelper;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RFACLabelItem;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implementing the label-list listener routes taps on the floating menu back to
 * onRFACItemLabelClick and onRFACItemIconClick on this activity.
 */
public class PictureSetActivityTech extends AppCompatActivity implements
        RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener {

    PhotoView pictureView;
    TextView hourView;

    RapidFloatingActionButton fab;
    RapidFloatingActionLayout contentLayout;
    RapidFloatingActionHelper fabHelper;
    BlockerPrefs prefs;

    /**
     * Shown when an apply, preview or gallery load starts, and hidden by the task's onPostExecute
     * or by the Glide callbacks.
     */
    ProgressBar progressBar;

    /**
     * Filled by loadPictureList with 15 drawable ids, so pictureIndex must stay between 0 and 14
     * or the get in onCreate throws IndexOutOfBoundsException.
     */
    private ArrayList<Integer> pictureIds = new ArrayList<>();
    int pictureIndex = 0;
    int savedIndex = 0;
    String savedWallpaper = null;

    /**
     * Holds the activity only weakly so a running task does not keep it alive, and each step
     * fetches it again through get(). If the task is cancelled before it finishes, AsyncTask calls
     * onCancelled instead of onPostExecute, so the lock activity is not started.
     */
    private static class PreviewTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<PictureSetActivityTech> activityRef;

        Bitmap bitmap;

        PreviewTask(PictureSetActivityTech context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the UI thread because PNG-encoding a full-view bitmap is slow, and it
            // stores the same two values that ApplyTask does.
            activityRef.get().prefs.setClockStyle(37);
            activityRef.get().prefs.setPictureCode(PictureSetActivityTech.encodeBitmapToBase64(bitmap));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            activityRef.get().progressBar.setVisibility(View.GONE);
            // Starting another activity pauses this one. Because mode is 2, onPause leaves the
            // previewed values in place, and the later onResume puts savedWallpaper back.
            activityRef.get().startActivity(new Intent(activityRef.get(), DalbelixOnLockActivity.class));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Snapshot the currently shown picture before the background work starts
            View v = activityRef.get().findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.pictureImageSet);
            // Destroying the old cache first makes getDrawingCache redraw from the view's current
            // content, so a picture picked or zoomed since the last capture is what gets encoded.
            v.destroyDrawingCache();
            v.setDrawingCacheEnabled(true);
            // The previewing flag is written on the UI thread before the background write starts.
            // ApplyTask does not set it.
            activityRef.get().prefs.setPreviewing(true);
            bitmap = Bitmap.createBitmap(v.getDrawingCache());
        }
    }

    /**
     * Stores exactly what PreviewTask stores. It differs only in not setting the previewing flag
     * and in what it does once the store completes.
     */
    private static class ApplyTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<PictureSetActivityTech> activityRef;

        Bitmap bitmap;

        ApplyTask(PictureSetActivityTech context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            activityRef.get().prefs.setClockStyle(37);
            activityRef.get().prefs.setPictureCode(PictureSetActivityTech.encodeBitmapToBase64(bitmap));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            activityRef.get().progressBar.setVisibility(View.GONE);
            // The applied values become the ones onResume and onPause write back.
            activityRef.get().savedIndex = 37;
            // Reading the value back from prefs, rather than encoding the bitmap again, makes
            // savedWallpaper the exact string that was stored.
            activityRef.get().savedWallpaper = activityRef.get().prefs.getPictureCode();
            showAppliedToast(activityRef.get());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            View v = activityRef.get().findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.pictureImageSet);
            v.destroyDrawingCache();
            v.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(v.getDrawingCache());
        }
    }

    ApplyTask applyTask;
    PreviewTask previewTask;
    // 0 = nothing pending, 1 = applying, 2 = previewing
    static int mode;

    /**
     * Shows the toast first, then passes the activity to AdHelper.
     */
    private static void showAppliedToast(PictureSetActivityTech activity) {
        Toast.makeText(activity, "Applied Successfully", Toast.LENGTH_SHORT).show();
        AdHelper.Companion.showAdAndCloseActivity(activity);
    }

    /**
     * Compresses the bitmap as PNG and returns its bytes as Base64 text. The output is about 4/3
     * of the PNG size, so a 30,000-byte PNG becomes 40,000 characters plus line breaks.
     */
    public static String encodeBitmapToBase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        // Base64.DEFAULT inserts a newline every 76 output characters, and readers of the stored
        // code must accept those.
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.dalbelix.alwayson.display.amoled.screen.free.R.layout.activity_picture_settech);

        prefs = new BlockerPrefs(this);

        fab = findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.activity_main_rfab);
        contentLayout = findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.activity_main_rfal);

        // These are the values stored before this screen changed anything, until an apply. onResume
        // and onPause write them back.
        savedIndex = prefs.getClockStyle();
        savedWallpaper = prefs.getPictureCode();

        pictureView = findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.pictureImageSet);

        hourView = findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.pictureHour);

        progressBar = findViewById(com.dalbelix.alwayson.display.amoled.screen.free.R.id.progressBar);

        // A missing extra falls back to 0, which selects picture11, the first entry that
        // loadPictureList adds.
        if (getIntent() != null && getIntent().getExtras() != null) {
            pictureIndex = getIntent().getIntExtra("pictureNumber", 0);
        }
        // Must run before the Glide load below, because pictureIds is empty until it has been
        // filled.
        loadPictureList();

        // picture1 is shown while the chosen drawable loads, and DiskCacheStrategy.ALL lets a
        // later open of the same picture come from the disk cache.
        Glide.with(this)
                .load(pictureIds.get(pictureIndex))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.picture1)
                .into(pictureView);

        setupFloatingMenu();
    }

    /**
     * Each item's wrapper value, 0 to 3, matches its position in the list.
     */
    private void setupFloatingMenu() {
        RapidFloatingActionContentLabelList rapidFloatingActionContentLabelList = new RapidFloatingActionContentLabelList(this);
        rapidFloatingActionContentLabelList.setOnRapidFloatingActionContentLabelListListener(this);
        List<RFACLabelItem> items = new ArrayList<>();

        // The order of these four items fixes the positions handled in onRFACItemLabelClick and onRFACItemIconClick.
        RFACLabelItem item = new RFACLabelItem<>();
        item.setResId(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.picture_cross).setLabelColor(Color.WHITE).setLabel("Exit").setWrapper(0);
        items.add(item);

        RFACLabelItem item1 = new RFACLabelItem<>();
        item1.setResId(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.picture_apply).setLabelColor(Color.WHITE).setLabel("Apply").setWrapper(1);
        items.add(item1);

        RFACLabelItem item2 = new RFACLabelItem<>();
        item2.setResId(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.picture_preview).setLabelColor(Color.WHITE).setLabel("Preview").setWrapper(2);
        items.add(item2);

        RFACLabelItem item3 = new RFACLabelItem<>();
        item3.setResId(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.picture_add).setLabelColor(Color.WHITE).setLabel("Add Photo").setWrapper(3);
        items.add(item3);

        rapidFloatingActionContentLabelList.setItems(items);

        // build() attaches the label list to the button and the layout. The collapseContent calls
        // in the click handlers go through this helper, so it must be built in onCreate.
        fabHelper = new RapidFloatingActionHelper(
                getApplicationContext(),
                contentLayout,
                fab,
                rapidFloatingActionContentLabelList);
        fabHelper.build();
    }

    public static AlertDialog dialog;

    /**
     * Clearing first means a second call does not append duplicates. Positions 0 to 4 are
     * picture11 to picture15 and positions 5 to 14 are picture1 to picture10, so a pictureNumber
     * of 5 shows picture1.
     */
    private void loadPictureList() {
        pictureIds.clear();
        pictureIds.add(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.picture11);
        pictureIds.add(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.picture12);
        pictureIds.add(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.picture13);
        pictureIds.add(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.picture14);
        pictureIds.add(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.picture15);
        pictureIds.add(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.picture1);
        pictureIds.add(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.picture2);
        pictureIds.add(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.picture3);
        pictureIds.add(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.picture4);
        pictureIds.add(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.picture5);
        pictureIds.add(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.picture6);
        pictureIds.add(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.picture7);
        pictureIds.add(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.picture8);
        pictureIds.add(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.picture9);
        pictureIds.add(com.dalbelix.alwayson.display.amoled.screen.free.R.drawable.picture10);
    }

    /**
     * Position 0 finishes the activity, 1 starts ApplyTask, 2 restarts PreviewTask and 3 opens the
     * gallery. Any other position only collapses the menu.
     */
    @Override
    public void onRFACItemLabelClick(int position, RFACLabelItem rfacLabelItem) {
        switch (position) {
            case 0:
                finish();
                break;
            case 1:
                try {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.bringToFront();
                    // mode is set before execute so that any onPause during or after the task
                    // already sees 1 and keeps the applied values.
                    mode = 1;
                    applyTask = new ApplyTask(this);
                    applyTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    // Cancelling the earlier preview means only the newest one can reach
                    // onPostExecute and open the lock activity.
                    if (previewTask != null) {
                        previewTask.cancel(true);
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.bringToFront();
                    mode = 2;
                    previewTask = new PreviewTask(this);
                    previewTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    pickImageFromGallery();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // The menu collapses after every branch, including Exit, which has only requested finish
        // at this point.
        fabHelper.collapseContent();
    }

    @Override
    public void onRFACItemIconClick(int position, RFACLabelItem rfacLabelItem) {
        switch (position) {
            case 0:
                finish();
                break;
            case 1:
                try {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.bringToFront();
                    mode = 1;
                    applyTask = new ApplyTask(this);
                    applyTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    if (previewTask != null) {
                        previewTask.cancel(true);
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.bringToFront();
                    mode = 2;
                    previewTask = new PreviewTask(this);
                    previewTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    pickImageFromGallery();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        fabHelper.collapseContent();
    }

    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 23 is what onActivityResult matches to recognise the gallery result.
        startActivityForResult(intent, 23);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A cancelled pick, a null intent or any other request code falls through to the
            // "haven't picked" toast.
            if (requestCode == 23 && resultCode == RESULT_OK && data != null) {
                if (progressBar != null && !progressBar.isShown()){
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.bringToFront();
                }
                Uri imageData = data.getData();
                // RGB_565 takes 2 bytes per pixel instead of 4, so a 2000×2000 photo needs about 8
                // MB instead of 16 MB. disallowHardwareConfig keeps the bitmap in normal memory so
                // the software drawing cache in the tasks can draw it.
                Glide.with(this).asBitmap()
                        .load(imageData).disallowHardwareConfig()
                        .format(DecodeFormat.PREFER_RGB_565)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                if (progressBar != null && progressBar.isShown())
                                    progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (progressBar != null && progressBar.isShown())
                                    progressBar.setVisibility(View.GONE);
                                // Only the view changes here. The picked picture is stored only
                                // when Apply or Preview later captures the view.
                                pictureView.setImageBitmap(resource);
                            }
                        });

            } else {
                // Hides the spinner only if it is showing, then tells the user that nothing was
                // picked.
                if (progressBar != null && progressBar.isShown()){
                    progressBar.setVisibility(View.GONE);
                }
                Toast.makeText(getApplicationContext(), "You haven't picked Image", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception while starting the load hides the spinner, shows a generic toast and
            // logs the message under the tag "pic".
            if (progressBar != null && progressBar.isShown()){
                progressBar.setVisibility(View.GONE);
            }
            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
            Log.i("pic", "onActivityResult: error" + e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume writes savedIndex back, so a clock style of 37 left by a preview is
        // replaced by the one saved in onCreate or by the last apply.
        prefs.setClockStyle(savedIndex);
        // Mode 2 means a preview ran, and that preview overwrote the stored picture with the
        // snapshot. Coming back here puts the picture saved in onCreate or by the last apply back
        // in place. The message id is restored to savedIndex in every mode.
        if (mode == 2) {
            prefs.setPictureCode(savedWallpaper);
        }
        // The hour follows the device's 24-hour setting. At 14:05 the text is "14\n05" in 24-hour
        // mode and "02\n05" in 12-hour mode.
        SimpleDateFormat sdf;
        if (DateFormat.is24HourFormat(this)) {
            sdf = new SimpleDateFormat("HH", Locale.getDefault());
        } else {
            sdf = new SimpleDateFormat("hh", Locale.getDefault());
        }
        String hours = sdf.format(new Date());
        if (DateFormat.is24HourFormat(this)) {
            sdf = new SimpleDateFormat("mm", Locale.getDefault());
        } else {
            sdf = new SimpleDateFormat("mm", Locale.getDefault());
        }
        String mins = sdf.format(new Date());
        // The time is set once per resume and is not refreshed while the screen stays open.
        hourView.setText(hours + "\n" + mins);
    }

    @Override
    protected void onPause() {
        // Only mode 0, where no task has been started, writes both saved values back. In modes 1
        // and 2 the values stored by the task stay in place.
        super.onPause();
        if (mode == 0) {
            prefs.setClockStyle(savedIndex);
            prefs.setPictureCode(savedWallpaper);
        }
    }

    @Override
    protected void onDestroy() {
        // mode is static and shared by every instance of this activity, so it is reset here, and
        // the next instance starts in mode 0 unless it starts a task itself.
        mode = 0;
        if (applyTask != null) {
            applyTask.cancel(true);
        }
        if (previewTask != null) {
            previewTask.cancel(true);
        }
        // The static dialog field is copied into a local before the null and isShowing checks.
        Dialog shownDialog = dialog;
        if (shownDialog != null && shownDialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (contentLayout != null && contentLayout.getContentView().isShown()) {
            contentLayout.collapseContent();
        } else {
            super.onBackPressed();
        }
    }
}
