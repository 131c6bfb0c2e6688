/*
 * Screen for setting up a picture clock: it hosts a PhotoPickerFragment, a write panel for custom
 * clock text and a color grid panel, with buttons that preview or apply clock style 21. Settings
 * go through BlockerPrefs, and changes are announced to other components by posting MessageEvent
 * objects on the default EventBus. The fields applyState and previousStyle work together across
 * the lifecycle: onResume writes previousStyle back, and onPause writes it back again unless apply
 * or preview has set applyState to a nonzero value. The ClockController is started once the clock
 * container's queued runnable runs, gets this activity as its size listener only between onResume
 * and onPause, and is closed in onDestroy.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.technew_style;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techactivities.DalbelixOnLockActivity;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.ClockController;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.SizeChangeListener;

import org.greenrobot.eventbus.EventBus;

import app.prefs.BlockerPrefs;
import app.clock.fragment.ColorGridAdapter;
import app.model.MessageEvent;
import app.clock.fragment.PhotoPickerFragment;

public class TechPictureClockActivity extends AppCompatActivity implements SizeChangeListener {
    ProgressDialog progressDialog;
    RelativeLayout writeLayout;
    RelativeLayout colorLayout;
    private FirebaseAnalytics analytics;

    private ClockController clockController;
      LinearLayout clockContainer;

    private EditText writeText;

    GridView colorGrid;
    LinearLayout clockToggle;

    LinearLayout previewButton;
    LinearLayout popupButton;
    TextView previewText;
    TextView writeTab;
    TextView colorTab;
    ColorGridAdapter colorAdapter;
    RelativeLayout topBar;

    TextView cancelDigitalButton;
    TextView applyDigitalButton;

    TextView cancelWriteButton;
    TextView applyWriteButton;
  Typeface typefaceRegular4;
    Typeface typefaceRegular5;
    BlockerPrefs prefs;

    /**
     * Clock color read from prefs in onCreate; cancelling writes it back to undo color changes. It
     * stays -1 until onCreate reads it.
     */
    int initialClockId = -1;
    /**
     * 0 means nothing applied, so onPause reverts the style; 1 is set by applyAndExit and 2 by
     * preview. onDestroy sets it back to 0.
     */
    int applyState = 0;
    /**
     * Style written to prefs by apply and preview; both paths set it to 21 first.
     */
    int clockStyle = 1;
    /**
     * Style stored in prefs when the activity was created; it is written back on every resume, and
     * on pause when applyState is 0.
     */
    int previousStyle = 0;

    /**
     * Returns early on a null view, or when an input method manager exists but reports itself
     * inactive; otherwise it hides the soft input using only the view's window token, so any view
     * in the same window works.
     */
    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && !imm.isActive()) {
            return;
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void PictureClockApply(View view) {
        // Sets the chargService flag to false and logs an analytics event with id "31" before
        // applying and finishing.
        prefs.setChargService( false);
        logEvent("31", "picture clock applied", "apply button");
        applyAndExit();
    }

    public void PictureClockCancel(View view) {
        // Puts back the color read at creation and finishes; applyState is still 0, so onPause
        // also restores previousStyle.
        prefs.setClockColor(initialClockId);
        finish();
    }

    public void logEvent(String id, String name, String contentType) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", id);
        bundle.putString("item_name", name);
        bundle.putString("content_type", contentType);
        // The event name joins name and type, e.g. "picture clock applied" and "apply button" give
        // "picture clock applied(apply button)".
        analytics.logEvent(name + "(" + contentType + ")", bundle);
    }

    // Moves the write panel above the soft keyboard while it is open.
    @Override
    public void onSizeChange(int height, int orientation) {
        Log.i("keyboardH", "onKeyboardHeightChanged in pixels: " + height + " " + (orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape"));
        // Zero and negative heights both reset the bottom margin to 0; only a positive height
        // lifts the panel.
        if (height != 0) {
            if (height < 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) writeLayout.getLayoutParams();
                params.bottomMargin = 0;
                writeLayout.setLayoutParams(params);
                return;
            }
            if (height > 0) {
                // The panel is hidden while its margin changes, then shown again with
                // move_animation attached.
                writeLayout.setVisibility(View.GONE);
                TranslateAnimation animate = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_animation);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) writeLayout.getLayoutParams();
                // For example a height of 800 gives a margin of 630; heights under 170 give a
                // negative margin.
                params.bottomMargin = height - 170;
                writeLayout.setLayoutParams(params);
                writeLayout.setVisibility(View.VISIBLE);
                writeLayout.setAnimation(animate);
                return;
            }
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) writeLayout.getLayoutParams();
        params.bottomMargin = 0;
        writeLayout.setLayoutParams(params);
    }

    public void applyAndExit() {
        // clockStyle and applyState are set before finish() so that the following onPause keeps
        // style 21 instead of restoring previousStyle.
        clockStyle = 21;
        applyState = 1;
      MessageEvent message = new MessageEvent();
        // The "apply" text goes in the price field; EventBus subscribers receive this event.
        message.setPrice("apply");
        EventBus.getDefault().post(message);
        prefs.setClockStyle(clockStyle);
        makeToast(topBar);
        finish();
    }

    public void setupColorGrid() {
        // Builds the adapter with the arguments 14, 1 and "" and binds it to the gv_color grid.
        colorAdapter = new ColorGridAdapter(this, 14, 1, "");
        colorGrid = (GridView) findViewById(R.id.gv_color);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override  // android.widget.AdapterView.OnItemClickListener
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            }
        });
    }

    public void makeToast(View anchor) {
        int x = anchor.getLeft();
        // The toast is placed at the anchor's left offset and just below its bottom edge, e.g. top
        // 0 and height 120 give y = 120.
        int y = (anchor.getTop() + (anchor.getHeight() * 1)) + 0;
        Toast toast = Toast.makeText(getApplicationContext(), "Applied", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, x, y);
        toast.show();
    }

    @Override  // androidx.activity.ComponentActivity
    public void onBackPressed() {
        // Back closes the color panel first, then the write panel, and finishes only when neither
        // is showing; isShown also checks that every ancestor is visible.
        if (colorLayout.isShown()) {
            colorLayout.setVisibility(View.INVISIBLE);
        } else if (writeLayout.isShown()) {
            writeLayout.setVisibility(View.INVISIBLE);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_picture_clock_old);
        prefs = new BlockerPrefs(this);


        clockContainer = (LinearLayout) findViewById(R.id.linear_clock);
        clockController = new ClockController(this);
        // Posting defers start() until the container's queued runnable runs, after onCreate has
        // returned.
        clockContainer.post(new Runnable() {
            @Override
            public void run() {
                TechPictureClockActivity.this.clockController.start();
            }
        });
        analytics = FirebaseAnalytics.getInstance(this);
        this.initialClockId =  prefs.getClockColor();

        TextView dateText = (TextView) findViewById(R.id.tv_date);
        LinearLayout viewFrag = (LinearLayout) findViewById(R.id.viewPager);
        writeLayout = (RelativeLayout) findViewById(R.id.rel_write);
        colorLayout = (RelativeLayout) findViewById(R.id.rel_color);

        cancelWriteButton = (TextView) findViewById(R.id.cancelWriteText);
        applyWriteButton = (TextView) findViewById(R.id.applyWriteText);
        writeText = (EditText) findViewById(R.id.writeText);

        clockToggle = (LinearLayout) findViewById(R.id.ll_clock);
        LinearLayout fontLayout = (LinearLayout) findViewById(R.id.ll_clocks);
        popupButton = (LinearLayout) findViewById(R.id.ll_show_popup);
        topBar = (RelativeLayout) findViewById(R.id.topcA);

       typefaceRegular4 = Typeface.createFromAsset(getAssets(), "regular_4.otf");
         typefaceRegular5 = Typeface.createFromAsset(getAssets(), "regular5.otf");

        // Fills the edit text with the saved clock text only when that text is non-empty.
        if (!prefs.getClockText().isEmpty()) {
            writeText.setText(prefs.getClockText());
        }
        // The style is captured before preview or apply can overwrite it in prefs.
        this.previousStyle = prefs.getClockStyle();
        previewButton = (LinearLayout) findViewById(R.id.ll_clockPreview);
        previewText = (TextView) findViewById(R.id.txtWPre);
        previewText.setTypeface(typefaceRegular5);
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // applyState 2 keeps onPause from reverting the style while the lock screen
                // activity is in front; onResume still writes previousStyle back on return.
                TechPictureClockActivity.this.applyState = 2;
                TechPictureClockActivity.this.clockStyle = 21;
               MessageEvent message = new MessageEvent();
                message.setPrice("apply");
                EventBus.getDefault().post(message);
                // Marks prefs as previewing and sets style 21 before the lock screen activity is
                // launched to show it.
                TechPictureClockActivity.this.prefs.setPreviewing(true);
                TechPictureClockActivity.this.prefs.setClockStyle( TechPictureClockActivity.this.clockStyle);
                TechPictureClockActivity.this.startActivity(new Intent(TechPictureClockActivity.this, DalbelixOnLockActivity.class));
            }
        });

        cancelDigitalButton = (TextView) findViewById(R.id.cancelDigi);
        applyDigitalButton = (TextView) findViewById(R.id.applyDg);


        cancelDigitalButton.setTypeface(typefaceRegular4);
        applyDigitalButton.setTypeface(typefaceRegular4);

        writeTab = (TextView) findViewById(R.id.txtW);

        colorTab = (TextView) findViewById(R.id.txtC);

        writeTab.setTypeface(typefaceRegular5);
        colorTab.setTypeface(typefaceRegular5);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The photo picker fragment is placed in the viewPager container.
        transaction.add(R.id.viewPager, new PhotoPickerFragment());
        transaction.commit();

        setupColorGrid();
        this.initialClockId =  prefs.getClockColor();


        // Toggles the write panel and always hides the color panel; when opening, it refills the
        // text from prefs if saved text exists.
        clockToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TechPictureClockActivity.this.colorLayout.setVisibility(View.GONE);
                if (TechPictureClockActivity.this.writeLayout.isShown()) {
                    TechPictureClockActivity.this.writeLayout.setVisibility(View.INVISIBLE);
                    return;
                }
                if (!TechPictureClockActivity.this.prefs.getClockText().isEmpty()) {
                    TechPictureClockActivity.this.writeText.setText(TechPictureClockActivity.this.prefs.getClockText());
                }
                TechPictureClockActivity.this.writeLayout.setVisibility(View.VISIBLE);
            }
        });
        // Toggles the color panel between visible and invisible and always hides the write panel.
        popupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TechPictureClockActivity.this.writeLayout.setVisibility(View.INVISIBLE);
                RelativeLayout relativeLayout = TechPictureClockActivity.this.colorLayout;
                boolean shown = TechPictureClockActivity.this.colorLayout.isShown();
                int visibility = View.INVISIBLE;
                if (!shown) {
                    visibility = View.VISIBLE;
                }
                relativeLayout.setVisibility(visibility);
            }
        });

        // Non-cancelable loading dialog with a fixed message.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");

        // Closes the write panel and keyboard but leaves the typed text in place.
        cancelWriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TechPictureClockActivity.this.writeLayout.isShown()) {
                    TechPictureClockActivity.this.writeLayout.setVisibility(View.INVISIBLE);
                    TechPictureClockActivity.hideKeyboard(TechPictureClockActivity.this,  TechPictureClockActivity.this.clockContainer);
                }
            }
        });
        applyWriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-empty input is trimmed, saved and posted as the title; input of only spaces,
                // such as "  ", also takes this branch and saves "".
                if (TechPictureClockActivity.this.writeText.getText().length() > 0) {
                    String messageString = TechPictureClockActivity.this.writeText.getText().toString().trim();
                   TechPictureClockActivity.this.prefs.setClockText(messageString);
                  MessageEvent message = new MessageEvent();
                    message.setTitle(messageString);
                    EventBus.getDefault().post(message);
                } else if (TechPictureClockActivity.this.writeText.getText().toString().isEmpty()) {
                    Log.i("empty", "onClick: empty");
                   TechPictureClockActivity.this.prefs.setClockText("");
                    MessageEvent message = new MessageEvent();
                    message.setTitle("");
                    EventBus.getDefault().post(message);
                } else {
                    return;
                }
                // The field is cleared after saving; clockToggle refills it from prefs the next
                // time the panel opens.
                TechPictureClockActivity.this.writeText.setText("");
                TechPictureClockActivity.this.writeLayout.setVisibility(View.INVISIBLE);
                TechPictureClockActivity.hideKeyboard(TechPictureClockActivity.this,  TechPictureClockActivity.this.clockContainer);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Guards against clockController being null when onDestroy runs.
        if (clockController != null) {
            clockController.close();
        }
        this.applyState = 0;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The listener is detached before pausing, so size changes stop reaching the write panel
        // while the activity is in the background.
        this.clockController.setSizeChangeListener(null);
        super.onPause();
        // Only when nothing was applied or previewed is the style in prefs reverted to the one
        // stored at creation.
        if (this.applyState == 0) {
            this.prefs.setClockStyle(previousStyle);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is attached again each time the activity comes back to the front.
        this.clockController.setSizeChangeListener(this);
        // On every resume the original style is written back, including after a preview returns,
        // even though applyState stays 2.
        this.prefs.setClockStyle(previousStyle);
    }
}
