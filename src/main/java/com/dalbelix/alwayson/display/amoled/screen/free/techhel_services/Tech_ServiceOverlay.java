/*
 * Runs a foreground service that shows a full-screen overlay window when a start intent carries an
 * "edgeLight" or "serviceOff" extra. In corner mode it inflates a layout of star images inside a
 * shimmer container styled from BlockerPrefs. In flash mode it inflates a layout whose edge stroke
 * a Timer repaints in random colours through a main-thread Handler. Both modes share rootView,
 * windowManager, countDownTimer and the cornerRunning/edgeRunning flags, and each start request
 * removes the other mode's window first. When callTrue is 2, a CountDownTimer removes the window
 * after the configured time plus two seconds. Sticky EventBus EdgeSettings events restyle the
 * shimmer and the stars while the service runs.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techhel_services;

import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationCompat;

import app.prefs.BlockerPrefs;

import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.tech_EgdeLight.techEdgeLight.EdgeLightNotifier;
import com.dalbelix.alwayson.display.amoled.screen.free.tech_EgdeLight.techEdgeLight.EdgeSettings;
import com.dalbelix.alwayson.display.amoled.screen.free.tech_EgdeLight.techEdgeLight.TechRoundedCorner;

import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds at most one attached overlay at a time: rootView and windowManager always refer to
 * whichever mode was set up last, and every teardown branch works on those same two fields.
 */
public class Tech_ServiceOverlay extends Service {
    private static final String TAG = Tech_ServiceOverlay.class.getSimpleName();

    /**
     * Set in startCornerLight only when the intent has extras, and set again on every countdown
     * tick. Cleared by teardown, by the countdown's onFinish and in onDestroy. onStartCommand
     * reads it to decide whether a corner window must be removed before another one is shown.
     */
    boolean cornerRunning = false;
    /**
     * The flash-mode counterpart of cornerRunning. It is set in startEdgeFlash and on each edge
     * countdown tick, and cleared by the same teardown paths.
     */
    boolean edgeRunning = false;

    /**
     * Copied from the start intent. The shown code reads color1 and color2 only as their own
     * defaults, logs pName and message, and passes packageName to the package lookup.
     */
    int color1 = 0;
    int color2 = 0;
    String pName = "";
    String message = "";
    String packageName = "";

    /**
     * Only the value 2 arms the auto-dismiss countdown. Any other value leaves the overlay up
     * until an "offEdges" or "serviceOff" request arrives. Each start request resets it, with 2 as
     * the default.
     */
    int callTrue = 2;
    /**
     * The container in the flash layout. Its LayerDrawable background holds the stroke layer that
     * colorUpdater repaints.
     */
    private LinearLayout mainLayout;
    /**
     * Each setup method overwrites this with a newly inflated view. If the previous window has not
     * been removed first, its reference is lost, which is why every start branch tears down the
     * other mode before calling a setup method.
     */
    View rootView;
    WindowManager.LayoutParams layoutParams;
    /**
     * Cleared right after removeViewImmediate. Later teardown code tests it for null, so a second
     * removal request finds it empty and does not try to remove the view again.
     */
    WindowManager windowManager;
    /**
     * Created in a start method, so it is bound to the thread that runs onStartCommand, which for
     * a Service is the main thread. Timer tasks post view changes here because views must only be
     * touched on that thread.
     */
    Handler handler;
    Random random;
    Resources resources;
    /**
     * Set from the intent. It is 1 by default in flash mode, and the corner-mode value is kept
     * when the extra is missing. Both modes log extra details when it is 1, and corner teardown
     * resets it to 0.
     */
    int status;
    /**
     * The flash-mode preferences, created in startEdgeFlash. startEdgeLight and setupEdgeOverlay
     * read it, so it must exist before either of them runs.
     */
    BlockerPrefs preferences;

    /**
     * Sixty star images: numbers 1 to 22, 31 to 48, 51 and 61 to 79. bindStarViews fills them from
     * the corner layout, and setStarImages, setStarMargins and setStarSizes dereference every one,
     * so the binding must run before those helpers.
     */
    ImageView starView1, starView2, starView3, starView4, starView5,
            starView6, starView7, starView8, starView9, starView10, starView11,
            starView12, starView13, starView14, starView15, starView16, starView17,
            starView18, starView19, starView20, starView21, starView22, starView31,
            starView32, starView33, starView34, starView35, starView36, starView37,
            starView38, starView39, starView40, starView41, starView42, starView43,
            starView44, starView45, starView46, starView47, starView48, starView51,
            starView61, starView62, starView63, starView64, starView65, starView66,
            starView67, starView68, starView69, starView70, starView71, starView72,
            starView73, starView74, starView75, starView76, starView77, starView78,
            starView79;
    /**
     * The GradientDrawable layer with id drawable_edge in mainLayout's background. colorUpdater
     * changes its stroke colour, stroke width and corner radius.
     */
    GradientDrawable edgeDrawable;
    TechRoundedCorner cornerLayout;
    /**
     * A new Timer is made for each flash request because a cancelled java.util.Timer cannot
     * schedule further tasks.
     */
    Timer colorTimer;
    /**
     * The corner-mode preferences, created in startCornerLight before setupCornerOverlay runs,
     * since both setupCornerOverlay and setupShimmer read it.
     */
    BlockerPrefs settings;
    /**
     * Read from preferences in setupEdgeOverlay and applied again to edgeDrawable on every colour
     * tick.
     */
    float cornerRadius;
    ShimmerFrameLayout shimmerContainer;
    RelativeLayout galaxyLayout;
    /**
     * Each timer tick replaces this with a new Runnable, so removeCallbacks(colorUpdater) targets
     * only the most recently created instance.
     */
    Runnable colorUpdater;
    /**
     * Rebuilt from scratch by setupShimmer and by onMessageEvent. Each call to build() produces
     * the Shimmer that is applied to shimmerContainer.
     */
    com.facebook.shimmer.Shimmer.ColorHighlightBuilder shimmerBuilder;
    /**
     * Written on the Timer thread and read by colorUpdater on the main thread when the posted
     * Runnable runs.
     */
    int colorRed;
    int colorGreen;
    int colorBlue;
    /**
     * Shared by both modes. It is cancelled whenever the mode changes, the overlay is switched off
     * or the service is destroyed, so that a stale onFinish cannot remove a window that belongs to
     * a newer request.
     */
    CountDownTimer countDownTimer;


    /**
     * Registering here means EventBus immediately delivers the most recent sticky EdgeSettings to
     * onMessageEvent, before any overlay exists. onMessageEvent handles that case by inflating a
     * detached view.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        new BlockerPrefs(this);
        EventBus.getDefault().register(this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Checks the extras in a fixed order: "offEdges", then "serviceOff", then "edgeCorner", then
     * "edgeFlash". Only the first matching branch acts, because each of the first three returns.
     * Every path returns START_STICKY. A null intent, which a sticky restart can deliver, throws
     * at getExtras and lands in the outer catch, leaving only the notification.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // Runs before any other handling, so every request, stop requests included, promotes
            // the service to the foreground and posts the notification again.
            startForegroundNotification();

            if (intent.getExtras() != null) {
                Log.i(TAG, "onStartCommand: calling");

                if (intent.getStringExtra("edgeLight") != null) {
                    String edgeLight = intent.getStringExtra("edgeLight");
                    Objects.requireNonNull(edgeLight);
                    // Stops whichever mode is running. Flash mode is checked first and returns at
                    // once, so if both flags were somehow true, only the flash window would be
                    // removed on this request.
                    if (edgeLight.equals("offEdges")) {
                        Log.i(TAG, "onStartCommand: offEdges");
                        if (edgeRunning) {
                            Log.i(TAG, "onStartCommand: offEdges flashing");
                            // The countdown is cancelled too, so its ticks cannot set edgeRunning
                            // again and its onFinish cannot remove a later overlay.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            try {
                                if (handler != null) {
                                    // The colour posts and the Timer are stopped before the view
                                    // is removed, so no queued colourUpdater can touch a drawable
                                    // whose window is gone.
                                    handler.removeCallbacks(colorUpdater);
                                }
                                if (colorTimer != null) {
                                    colorTimer.cancel();
                                }
                                if (rootView != null) {
                                    rootView.setVisibility(View.GONE);
                                }
                                if (windowManager != null) {
                                    // Removes the window synchronously, so it is off screen when
                                    // this method returns. Clearing windowManager afterwards
                                    // records that it has been removed.
                                    windowManager.removeViewImmediate(rootView);
                                    windowManager = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            edgeRunning = false;
                            return START_STICKY;
                        }
                        // Corner mode has no Timer or colour Runnable, so teardown only hides and
                        // removes the window. The countdown is then cancelled so its onFinish does
                        // not run later.
                        if (cornerRunning) {
                            Log.i(TAG, "onStartCommand: offEdges corners");
                            try {
                                if (rootView != null) {
                                    rootView.setVisibility(View.GONE);
                                }
                                if (windowManager != null && rootView != null) {
                                    windowManager.removeViewImmediate(rootView);
                                    windowManager = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            cornerRunning = false;
                            status = 0;
                        }
                        // Returns even when neither mode was running, so an "offEdges" request
                        // never falls through to the start branches below.
                        return START_STICKY;
                    }
                }

                if (intent.getStringExtra("serviceOff") != null) {
                    String serviceOff = intent.getStringExtra("serviceOff");
                    Objects.requireNonNull(serviceOff);
                    // Removes the current window, then calls stopSelf. The countdown is not
                    // cancelled here; onDestroy cancels it once stopSelf takes effect.
                    if (serviceOff.equals("serviceOff")) {
                        if (edgeRunning) {
                            try {
                                if (handler != null) {
                                    handler.removeCallbacks(colorUpdater);
                                }
                                if (colorTimer != null) {
                                    colorTimer.cancel();
                                }
                                if (rootView != null) {
                                    rootView.setVisibility(View.GONE);
                                }
                                if (windowManager != null) {
                                    windowManager.removeViewImmediate(rootView);
                                    windowManager = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            edgeRunning = false;
                        } else if (cornerRunning) {
                            try {
                                if (rootView != null) {
                                    rootView.setVisibility(View.GONE);
                                }
                                if (windowManager != null && rootView != null) {
                                    windowManager.removeViewImmediate(rootView);
                                    windowManager = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            cornerRunning = false;
                            status = 0;
                        }
                        // Ends the service, which leads to onDestroy: the flags are cleared, the
                        // countdown is cancelled and EventBus is unregistered. The returned
                        // START_STICKY value has no effect once the service is stopped.
                        stopSelf();
                        return START_STICKY;
                    }
                }

                if (intent.getStringExtra("edgeLight") != null) {
                    String edgeLight = intent.getStringExtra("edgeLight");
                    Objects.requireNonNull(edgeLight);
                    // A running flash overlay is removed first. A new corner overlay starts only
                    // if none is showing, so a repeated "edgeCorner" request while one is visible
                    // is ignored and its countdown is not restarted.
                    if (edgeLight.equals("edgeCorner")) {
                        Log.i(TAG, "onStartCommand: edgeCorner");
                        // The countdown is cancelled before the flag is cleared, so a pending tick
                        // cannot set edgeRunning back to true.
                        if (edgeRunning) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            edgeRunning = false;
                            try {
                                if (handler != null) {
                                    handler.removeCallbacks(colorUpdater);
                                }
                                if (colorTimer != null) {
                                    colorTimer.cancel();
                                }
                                if (rootView != null) {
                                    rootView.setVisibility(View.GONE);
                                }
                                if (windowManager != null) {
                                    windowManager.removeViewImmediate(rootView);
                                    windowManager = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Log.d("cornerLightTest", "isCornerRunning : " + cornerRunning);
                        if (!cornerRunning) {
                            Log.i("checkIfRun", "onStartCommand: not runnnnn ");
                            Log.d("cornerLightTest", "1");
                            startCornerLight(intent);
                            return START_STICKY;
                        }
                        Log.d("cornerLightTest", "2");
                        return START_STICKY;
                    }
                }

                if (intent.getStringExtra("edgeLight") != null) {
                    String edgeLight = intent.getStringExtra("edgeLight");
                    Objects.requireNonNull(edgeLight);
                    // Mirrors the corner branch. A corner window is removed and its countdown
                    // cancelled, then a new flash starts only if none is running. Unlike the
                    // branches above, this one does not return and reaches the final return.
                    if (edgeLight.equals("edgeFlash")) {
                        Log.i(TAG, "onStartCommand: edgeFlash");
                        if (cornerRunning) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            cornerRunning = false;
                            status = 0;
                            try {
                                if (rootView != null) {
                                    rootView.setVisibility(View.GONE);
                                }
                                if (windowManager != null && rootView != null) {
                                    windowManager.removeViewImmediate(rootView);
                                    windowManager = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (!edgeRunning) {
                            Log.i("checkIfRun", "onStartCommand: not runnnnn flash");
                            startEdgeFlash(intent);
                        } else {
                            Log.i("checkIfRun", "onStartCommand: runnnn flash ");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after "edgeFlash", after an intent with extras that match no branch, or after an
        // exception. In each case the service stays started.
        return START_STICKY;
    }


    /**
     * The service is only started with intents and never bound, so no binder is offered.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Clears both flags and cancels the countdown. Window removal is left to the "offEdges" and
     * "serviceOff" branches.
     */
    @Override
    public void onDestroy() {
        Log.d("helloworld", "destroyed");
        edgeRunning = false;
        cornerRunning = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        try {
            // Unregistering stops sticky EdgeSettings delivery to this instance. The isRegistered
            // check avoids unregistering twice.
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Builds the corner overlay and attaches it through setupCornerOverlay, then copies the intent
     * extras and, when callTrue is 2, arms the auto-dismiss countdown. settings must be created
     * before setupCornerOverlay, because that method and setupShimmer read it.
     */
    private void startCornerLight(Intent intent) {

        random = new Random();
        new Canvas();

        resources = this.getResources();


        // Created on the main thread, since onStartCommand runs there.
        handler = new Handler();


        settings = new BlockerPrefs(this);


        setupCornerOverlay();

        // The extras are copied only after the window is attached, so the shimmer and star setup
        // use preferences rather than intent values. cornerRunning becomes true only when extras
        // are present.
        if (intent != null && intent.getExtras() != null) {

            color1 = intent.getIntExtra("color1", color1);
            color2 = intent.getIntExtra("color2", color2);
            pName = intent.getStringExtra("pName");
            message = intent.getStringExtra("message");
            packageName = intent.getStringExtra("package");
            status = intent.getIntExtra("status", status);
            // Defaults to 2 each time, so a request without the extra always gets the countdown.
            callTrue = intent.getIntExtra("callTrue", 2);

            cornerRunning = true;


        }

        // A missing package only prints a stack trace, and the overlay stays up.
        try {
            PackageManager pm = getPackageManager();

            pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // Extra details are logged only for status 1 when isEdgeLightWithout is false.
            if (status == 1 && !settings.isEdgeLightWithout()) {
                Log.i("showcheckInsideDone", "codeForCorner: inside " + pName + "\n" + message + "\n" + packageName);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("calLFlFASG", "counter_timer: " + callTrue);
        // The duration is the stored corner time plus 2000 ms, with a tick every 1000 ms. For
        // example, a stored 5000 gives a 7000 ms countdown that ticks about once a second before
        // onFinish removes the window.
        if (callTrue == 2) {
            Log.i("checkInside", "codeForCorner: outsideeeee 11111 ");
            countDownTimer = new CountDownTimer(settings.getEdgeCornerTime() + 2000, 1000) {
                @Override
                public void onTick(long l) {
                    // Reasserts the flag once a second while the countdown runs. Cancelling the
                    // timer stops these ticks.
                    cornerRunning = true;
                    Log.i("checkInsideDone", "codeForCorner: outsideeeee 22222 ");

                }

                @Override
                public void onFinish() {


                    try {
                        Log.i("checkInsideDone", "codeForCorner: outsideeeee 33333 ");

                        // The notifier's state is reset only when notifications are enabled in
                        // preferences, before the window is removed.
                        if (settings.isNotificationEnabled()) {
                            EdgeLightNotifier.resetState();
                        }
                        // The window is removed only when a view exists. Clearing windowManager
                        // matches the teardown in onStartCommand, so a later "offEdges" request
                        // skips the removal.
                        if (rootView != null) {
                            rootView.setVisibility(View.GONE);
                            if (windowManager != null && rootView != null) {
                                windowManager.removeViewImmediate(rootView);
                                windowManager = null;
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Cleared even if the removal above threw, so a new "edgeCorner" request can
                    // start a fresh overlay.
                    cornerRunning = false;
                    status = 0;

                }

            }.start();


        }

    }

    /**
     * Schedules the random-colour Timer and, when callTrue is 2, the auto-dismiss countdown. It
     * expects preferences, random, colorTimer, handler and edgeDrawable to be set, as
     * startEdgeFlash and setupEdgeOverlay do before calling it.
     */
    private void startEdgeLight() {

        long speed = preferences.getEdgeCornerSpeed();
        // A speed above 100 gives a period of speed/100 ms, and any other value gives 1000 ms, so
        // the period is always at least 1 ms, as scheduleAtFixedRate requires. For example, speed
        // 2000 gives a period of 20 ms with a first run after 200 ms; speed 80 gives 1000 ms with
        // a first run after 8 ms.
        long period = speed > 100 ? speed / 100 : 1000;

        // Periodically repaint the edge stroke with a random color.
        colorTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                // Each channel is drawn from 0 to 255 on the Timer thread, and the result is
                // stored in fields for the main-thread Runnable to read.
                colorRed = random.nextInt(256);
                colorGreen = random.nextInt(256);
                colorBlue = random.nextInt(256);

                colorUpdater = new Runnable() {
                    @Override
                    public void run() {
                        int width = preferences.getEdgeCornerWidth();
                        // The stroke is 28 px narrower than the stored width; for example, 40
                        // gives 12. The colour is always fully opaque.
                        edgeDrawable.setStroke(width - 28, Color.argb(255, colorRed, colorGreen, colorBlue));
                        // The corner radius is applied again on each tick, after the stroke
                        // change.
                        edgeDrawable.setCornerRadius(cornerRadius);
                    }
                };

                // Hands the Runnable to the main-thread Handler, because the Timer thread must not
                // change the drawable directly.
                postToHandler(colorUpdater);
            }
        }, speed / 10, period);
        // callTrue holds this request's value; startEdgeFlash reads it before setupEdgeOverlay.
        if (callTrue == 2) {
            // Same timing as the corner countdown: the stored time plus 2000 ms, with one-second
            // ticks.
            countDownTimer = new CountDownTimer(preferences.getEdgeCornerTime() + 2000, 1000) {
                @Override
                public void onTick(long l) {
                    // Keeps the flag true while the countdown runs, so "edgeFlash" requests made
                    // during this time are ignored.
                    edgeRunning = true;
                }

                @Override
                public void onFinish() {

                    try {
                        if (preferences.isNotificationEnabled()) {
                            EdgeLightNotifier.resetState();
                        }
                        if (handler != null) {
                            // The colour posts and the Timer are stopped before the view is
                            // removed, in the same order as the manual teardown in onStartCommand.
                            handler.removeCallbacks(colorUpdater);
                        }
                        if (colorTimer != null) {
                            colorTimer.cancel();
                        }
                        if (rootView != null) {
                            rootView.setVisibility(View.GONE);
                        }
                        if (windowManager != null) {
                            windowManager.removeViewImmediate(rootView);
                            windowManager = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Cleared even if removal threw, so the next "edgeFlash" request can start a
                    // new overlay.
                    edgeRunning = false;

                }
            }.start();
        }

    }


    /**
     * Promotes the service to the foreground with an ongoing notification on the
     * "alwaysondisplay_channel" channel, which must already be registered on Android 8 and later.
     */
    private void startForegroundNotification() {
        Intent notificationIntent = new Intent(this, Tech_ServiceOverlay.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "alwaysondisplay_channel");
        notificationBuilder.setSmallIcon(R.drawable.app_logo)
                .setOngoing(true)
                .setContentTitle("Edge Lighting")
                .setContentText("Edge Lighting service running.")
                .setContentIntent(pendingIntent);
        Notification notification = notificationBuilder.build();
        // The fixed id means that each call replaces the same notification instead of adding
        // another.
        startForeground(1289, notification);
    }


    /**
     * Prepares fresh flash-mode state, builds and attaches the flash window, then copies the
     * intent extras. Any exception while doing this is printed and the method carries on to the
     * lookup and logging below.
     */
    private void startEdgeFlash(Intent intent) {

        try {

            // These must exist before setupEdgeOverlay, whose call to startEdgeLight schedules
            // tasks that use random, handler, preferences and colorTimer.
            random = new Random();
            handler = new Handler();
            preferences = new BlockerPrefs(this);
            colorTimer = new Timer();
            resources = this.getResources();
            // Read before setupEdgeOverlay, whose startEdgeLight decides on it.
            callTrue = intent.getIntExtra("callTrue", 2);
            setupEdgeOverlay();
            // The other extras are applied after the overlay is attached. edgeRunning becomes
            // true only when an intent is passed.
            if (intent != null) {
                color1 = intent.getIntExtra("color1", color1);
                color2 = intent.getIntExtra("color2", color2);
                pName = intent.getStringExtra("pName");
                message = intent.getStringExtra("message");
                packageName = intent.getStringExtra("package");
                // Defaults to 1 in this mode, so the detail logging below runs unless the sender
                // sets another status.
                status = intent.getIntExtra("status", 1);
                edgeRunning = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uses a broad catch, so a null or unknown package name is printed and ignored.
        try {
            PackageManager pm = getPackageManager();

            pm.getApplicationIcon(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Extra details are logged only for status 1 when isEdgeLightWithout is false.
        if (status == 1) {
            try {
                if (!preferences.isEdgeLightWithout()) {
                    Log.i("checkColors", "onPostExecute: inside outttt ");
                    Log.i("showcheckInsideDone", "codeForCorner: inside 2 " + pName + "\n" + message + "\n" + packageName);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Looks up all 60 star ids in the corner layout. An id that the layout lacks leaves its field
     * null, and the star helpers would then fail on that view.
     */
    private void bindStarViews(RelativeLayout rel2) {

        starView1 = rel2.findViewById(R.id.star1);
        starView2 = rel2.findViewById(R.id.star2);
        starView3 = rel2.findViewById(R.id.star3);
        starView4 = rel2.findViewById(R.id.star4);
        starView5 = rel2.findViewById(R.id.star5);
        starView6 = rel2.findViewById(R.id.star6);
        starView7 = rel2.findViewById(R.id.star7);
        starView8 = rel2.findViewById(R.id.star8);
        starView9 = rel2.findViewById(R.id.star9);
        starView10 = rel2.findViewById(R.id.star10);
        starView11 = rel2.findViewById(R.id.star11);
        starView12 = rel2.findViewById(R.id.star12);
        starView13 = rel2.findViewById(R.id.star13);
        starView14 = rel2.findViewById(R.id.star14);
        starView15 = rel2.findViewById(R.id.star15);
        starView16 = rel2.findViewById(R.id.star16);
        starView17 = rel2.findViewById(R.id.star17);
        starView18 = rel2.findViewById(R.id.star18);
        starView19 = rel2.findViewById(R.id.star19);
        starView20 = rel2.findViewById(R.id.star20);
        starView21 = rel2.findViewById(R.id.star21);
        starView22 = rel2.findViewById(R.id.star22);
        starView51 = rel2.findViewById(R.id.star51);
        starView31 = rel2.findViewById(R.id.star31);
        starView32 = rel2.findViewById(R.id.star32);
        starView33 = rel2.findViewById(R.id.star33);
        starView34 = rel2.findViewById(R.id.star34);
        starView35 = rel2.findViewById(R.id.star35);
        starView36 = rel2.findViewById(R.id.star36);
        starView37 = rel2.findViewById(R.id.star37);
        starView38 = rel2.findViewById(R.id.star38);
        starView39 = rel2.findViewById(R.id.star39);
        starView40 = rel2.findViewById(R.id.star40);
        starView41 = rel2.findViewById(R.id.star41);
        starView42 = rel2.findViewById(R.id.star42);
        starView43 = rel2.findViewById(R.id.star43);
        starView44 = rel2.findViewById(R.id.star44);
        starView45 = rel2.findViewById(R.id.star45);
        starView46 = rel2.findViewById(R.id.star46);
        starView47 = rel2.findViewById(R.id.star47);
        starView48 = rel2.findViewById(R.id.star48);
        starView61 = rel2.findViewById(R.id.star61);
        starView62 = rel2.findViewById(R.id.star62);
        starView63 = rel2.findViewById(R.id.star63);
        starView64 = rel2.findViewById(R.id.star64);
        starView65 = rel2.findViewById(R.id.star65);
        starView66 = rel2.findViewById(R.id.star66);
        starView67 = rel2.findViewById(R.id.star67);
        starView68 = rel2.findViewById(R.id.star68);
        starView69 = rel2.findViewById(R.id.star69);
        starView70 = rel2.findViewById(R.id.star70);
        starView71 = rel2.findViewById(R.id.star71);
        starView72 = rel2.findViewById(R.id.star72);
        starView73 = rel2.findViewById(R.id.star73);
        starView74 = rel2.findViewById(R.id.star74);
        starView75 = rel2.findViewById(R.id.star75);
        starView76 = rel2.findViewById(R.id.star76);
        starView77 = rel2.findViewById(R.id.star77);
        starView78 = rel2.findViewById(R.id.star78);
        starView79 = rel2.findViewById(R.id.star79);
    }

    /**
     * Looks up the platform's navigation_bar_height dimension. It returns 0 when the identifier is
     * not found, because getIdentifier returns 0 for a missing resource. resources must already be
     * set, which both start methods do.
     */
    private int getNavigationBarHeight() {
        int height = 0;
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }


    /**
     * Queues the Runnable on the main-thread Handler. It is used by the Timer task, which runs on
     * a background thread.
     */
    private void postToHandler(Runnable runnable) {
        handler.post(runnable);
    }


    /**
     * Gives all 60 stars the same drawable. The argument is a resource id, taken from getEdgeIcon
     * in setupShimmer or from getStrokeWidth in onMessageEvent.
     */
    private void setStarImages(int myImage) {

        starView1.setImageResource(myImage);
        starView2.setImageResource(myImage);
        starView3.setImageResource(myImage);
        starView4.setImageResource(myImage);
        starView5.setImageResource(myImage);
        starView6.setImageResource(myImage);
        starView7.setImageResource(myImage);
        starView8.setImageResource(myImage);
        starView9.setImageResource(myImage);
        starView10.setImageResource(myImage);
        starView11.setImageResource(myImage);
        starView12.setImageResource(myImage);
        starView13.setImageResource(myImage);
        starView14.setImageResource(myImage);
        starView15.setImageResource(myImage);
        starView16.setImageResource(myImage);
        starView17.setImageResource(myImage);
        starView18.setImageResource(myImage);
        starView19.setImageResource(myImage);
        starView20.setImageResource(myImage);
        starView21.setImageResource(myImage);
        starView22.setImageResource(myImage);
        starView31.setImageResource(myImage);
        starView32.setImageResource(myImage);
        starView33.setImageResource(myImage);
        starView34.setImageResource(myImage);
        starView35.setImageResource(myImage);
        starView36.setImageResource(myImage);
        starView37.setImageResource(myImage);
        starView38.setImageResource(myImage);
        starView39.setImageResource(myImage);
        starView40.setImageResource(myImage);
        starView41.setImageResource(myImage);
        starView42.setImageResource(myImage);
        starView43.setImageResource(myImage);
        starView44.setImageResource(myImage);
        starView45.setImageResource(myImage);
        starView46.setImageResource(myImage);
        starView47.setImageResource(myImage);
        starView48.setImageResource(myImage);
        starView51.setImageResource(myImage);
        starView61.setImageResource(myImage);
        starView62.setImageResource(myImage);
        starView63.setImageResource(myImage);
        starView64.setImageResource(myImage);
        starView65.setImageResource(myImage);
        starView66.setImageResource(myImage);
        starView67.setImageResource(myImage);
        starView68.setImageResource(myImage);
        starView69.setImageResource(myImage);
        starView70.setImageResource(myImage);
        starView71.setImageResource(myImage);
        starView72.setImageResource(myImage);
        starView73.setImageResource(myImage);
        starView74.setImageResource(myImage);
        starView75.setImageResource(myImage);
        starView76.setImageResource(myImage);
        starView77.setImageResource(myImage);
        starView78.setImageResource(myImage);
        starView79.setImageResource(myImage);
    }


    /**
     * Stars 1, 11, 22 and 21 get the full value on two sides each. Stars 31, 61 and 79 get half of
     * it on one side, and a few edge stars get a quarter; integer division rounds down. The values
     * are assigned as raw pixels with no density conversion. For example, 40 gives 10 px for the
     * quarter margins, 20 px for the halves and 40 px for the corner stars.
     */
    private void setStarMargins(int dpMargin) {


        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) starView2.getLayoutParams();

        layoutParams2.topMargin = (dpMargin / 4);
        starView2.requestLayout();

        layoutParams2 = (ViewGroup.MarginLayoutParams) starView10.getLayoutParams();

        layoutParams2.topMargin = (dpMargin / 4);
        starView10.requestLayout();

        layoutParams2 = (ViewGroup.MarginLayoutParams) starView12.getLayoutParams();

        layoutParams2.bottomMargin = (dpMargin / 4);
        starView13.requestLayout();

        layoutParams2 = (ViewGroup.MarginLayoutParams) starView20.getLayoutParams();

        layoutParams2.bottomMargin = (dpMargin / 4);
        starView20.requestLayout();

        layoutParams2 = (ViewGroup.MarginLayoutParams) starView31.getLayoutParams();

        layoutParams2.leftMargin = (dpMargin / 2);
        starView31.requestLayout();

        layoutParams2 = (ViewGroup.MarginLayoutParams) starView61.getLayoutParams();

        layoutParams2.rightMargin = (dpMargin / 2);
        starView61.requestLayout();

        layoutParams2 = (ViewGroup.MarginLayoutParams) starView79.getLayoutParams();

        layoutParams2.rightMargin = (dpMargin / 2);
        starView79.requestLayout();


        layoutParams2 = (ViewGroup.MarginLayoutParams) starView1.getLayoutParams();

        layoutParams2.leftMargin = (dpMargin);
        layoutParams2.topMargin = (dpMargin);
        starView1.requestLayout();

        layoutParams2 = (ViewGroup.MarginLayoutParams) starView11.getLayoutParams();

        layoutParams2.rightMargin = (dpMargin);
        layoutParams2.topMargin = (dpMargin);
        starView11.requestLayout();

        layoutParams2 = (ViewGroup.MarginLayoutParams) starView22.getLayoutParams();

        layoutParams2.leftMargin = (dpMargin);
        layoutParams2.bottomMargin = (dpMargin);
        starView22.requestLayout();

        layoutParams2 = (ViewGroup.MarginLayoutParams) starView21.getLayoutParams();

        layoutParams2.rightMargin = (dpMargin);
        layoutParams2.bottomMargin = (dpMargin);
        starView21.requestLayout();

    }

    /**
     * Hides groups of four stars as the size grows: above 43 the first group, above 63 the second,
     * above 73 the third. Below 73 and below 63 the last two groups are shown again. The first
     * group is only ever hidden here, and exactly 63 or 73 leaves that group as it was. For
     * example, 50 hides only the first group and shows the other two.
     */
    private void setStarSizes(int dpRadius) {

        if (dpRadius > 43) {
            starView2.setVisibility(View.GONE);
            starView13.setVisibility(View.GONE);
            starView43.setVisibility(View.GONE);
            starView63.setVisibility(View.GONE);

        }
        if (dpRadius > 63) {
            starView5.setVisibility(View.GONE);
            starView69.setVisibility(View.GONE);
            starView39.setVisibility(View.GONE);
            starView15.setVisibility(View.GONE);
        }
        if (dpRadius > 73) {

            starView6.setVisibility(View.GONE);
            starView16.setVisibility(View.GONE);
            starView46.setVisibility(View.GONE);
            starView66.setVisibility(View.GONE);
        }
        if (dpRadius < 73) {

            starView6.setVisibility(View.VISIBLE);
            starView16.setVisibility(View.VISIBLE);
            starView46.setVisibility(View.VISIBLE);
            starView66.setVisibility(View.VISIBLE);
        }
        if (dpRadius < 63) {

            starView5.setVisibility(View.VISIBLE);
            starView69.setVisibility(View.VISIBLE);
            starView39.setVisibility(View.VISIBLE);
            starView15.setVisibility(View.VISIBLE);
        }


        // The 23 px minimum is applied after the visibility checks, so those checks use the value
        // as passed. For example, 10 leaves all groups shown and sizes every star at 23 px.
        if (dpRadius < 23) {
            dpRadius = 23;
        }
        // Width and height are set to the same pixel value, so every star is a square of that
        // size.
        starView1.getLayoutParams().height = dpRadius;
        starView1.getLayoutParams().width = dpRadius;
        starView1.requestLayout();

        starView2.getLayoutParams().height = dpRadius;
        starView2.getLayoutParams().width = dpRadius;
        starView2.requestLayout();

        starView3.getLayoutParams().height = dpRadius;
        starView3.getLayoutParams().width = dpRadius;
        starView3.requestLayout();

        starView4.getLayoutParams().height = dpRadius;
        starView4.getLayoutParams().width = dpRadius;
        starView4.requestLayout();

        starView5.getLayoutParams().height = dpRadius;
        starView5.getLayoutParams().width = dpRadius;
        starView5.requestLayout();

        starView6.getLayoutParams().height = dpRadius;
        starView6.getLayoutParams().width = dpRadius;
        starView6.requestLayout();

        starView7.getLayoutParams().height = dpRadius;
        starView7.getLayoutParams().width = dpRadius;
        starView7.requestLayout();

        starView8.getLayoutParams().height = dpRadius;
        starView8.getLayoutParams().width = dpRadius;
        starView8.requestLayout();

        starView9.getLayoutParams().height = dpRadius;
        starView9.getLayoutParams().width = dpRadius;
        starView9.requestLayout();

        starView10.getLayoutParams().height = dpRadius;
        starView10.getLayoutParams().width = dpRadius;
        starView10.requestLayout();

        starView11.getLayoutParams().height = dpRadius;
        starView11.getLayoutParams().width = dpRadius;
        starView11.requestLayout();

        starView12.getLayoutParams().height = dpRadius;
        starView12.getLayoutParams().width = dpRadius;
        starView12.requestLayout();

        starView22.getLayoutParams().height = dpRadius;
        starView22.getLayoutParams().width = dpRadius;
        starView22.requestLayout();

        starView13.getLayoutParams().height = dpRadius;
        starView13.getLayoutParams().width = dpRadius;
        starView13.requestLayout();

        starView14.getLayoutParams().height = dpRadius;
        starView14.getLayoutParams().width = dpRadius;
        starView14.requestLayout();

        starView15.getLayoutParams().height = dpRadius;
        starView15.getLayoutParams().width = dpRadius;
        starView15.requestLayout();

        starView16.getLayoutParams().height = dpRadius;
        starView16.getLayoutParams().width = dpRadius;
        starView16.requestLayout();

        starView17.getLayoutParams().height = dpRadius;
        starView17.getLayoutParams().width = dpRadius;
        starView17.requestLayout();

        starView18.getLayoutParams().height = dpRadius;
        starView18.getLayoutParams().width = dpRadius;
        starView18.requestLayout();

        starView19.getLayoutParams().height = dpRadius;
        starView19.getLayoutParams().width = dpRadius;
        starView19.requestLayout();

        starView20.getLayoutParams().height = dpRadius;
        starView20.getLayoutParams().width = dpRadius;
        starView20.requestLayout();

        starView21.getLayoutParams().height = dpRadius;
        starView21.getLayoutParams().width = dpRadius;
        starView21.requestLayout();

        starView21.getLayoutParams().height = dpRadius;
        starView21.getLayoutParams().width = dpRadius;
        starView21.requestLayout();

        starView22.getLayoutParams().height = dpRadius;
        starView22.getLayoutParams().width = dpRadius;
        starView22.requestLayout();

        starView31.getLayoutParams().height = dpRadius;
        starView31.getLayoutParams().width = dpRadius;
        starView31.requestLayout();

        starView32.getLayoutParams().height = dpRadius;
        starView32.getLayoutParams().width = dpRadius;
        starView32.requestLayout();

        starView33.getLayoutParams().height = dpRadius;
        starView33.getLayoutParams().width = dpRadius;
        starView33.requestLayout();

        starView34.getLayoutParams().height = dpRadius;
        starView34.getLayoutParams().width = dpRadius;
        starView34.requestLayout();

        starView34.getLayoutParams().height = dpRadius;
        starView34.getLayoutParams().width = dpRadius;
        starView34.requestLayout();

        starView35.getLayoutParams().height = dpRadius;
        starView35.getLayoutParams().width = dpRadius;
        starView35.requestLayout();

        starView36.getLayoutParams().height = dpRadius;
        starView36.getLayoutParams().width = dpRadius;
        starView36.requestLayout();

        starView37.getLayoutParams().height = dpRadius;
        starView37.getLayoutParams().width = dpRadius;
        starView37.requestLayout();

        starView38.getLayoutParams().height = dpRadius;
        starView38.getLayoutParams().width = dpRadius;
        starView38.requestLayout();

        starView39.getLayoutParams().height = dpRadius;
        starView39.getLayoutParams().width = dpRadius;
        starView39.requestLayout();

        starView40.getLayoutParams().height = dpRadius;
        starView40.getLayoutParams().width = dpRadius;
        starView40.requestLayout();

        starView41.getLayoutParams().height = dpRadius;
        starView41.getLayoutParams().width = dpRadius;
        starView41.requestLayout();

        starView42.getLayoutParams().height = dpRadius;
        starView42.getLayoutParams().width = dpRadius;
        starView42.requestLayout();

        starView42.getLayoutParams().height = dpRadius;
        starView42.getLayoutParams().width = dpRadius;
        starView42.requestLayout();

        starView43.getLayoutParams().height = dpRadius;
        starView43.getLayoutParams().width = dpRadius;
        starView43.requestLayout();

        starView44.getLayoutParams().height = dpRadius;
        starView44.getLayoutParams().width = dpRadius;
        starView44.requestLayout();

        starView45.getLayoutParams().height = dpRadius;
        starView45.getLayoutParams().width = dpRadius;
        starView45.requestLayout();

        starView46.getLayoutParams().height = dpRadius;
        starView46.getLayoutParams().width = dpRadius;
        starView46.requestLayout();

        starView47.getLayoutParams().height = dpRadius;
        starView47.getLayoutParams().width = dpRadius;
        starView47.requestLayout();

        starView48.getLayoutParams().height = dpRadius;
        starView48.getLayoutParams().width = dpRadius;
        starView48.requestLayout();

        starView51.getLayoutParams().height = dpRadius;
        starView51.getLayoutParams().width = dpRadius;
        starView51.requestLayout();

        starView61.getLayoutParams().height = dpRadius;
        starView61.getLayoutParams().width = dpRadius;
        starView61.requestLayout();

        starView62.getLayoutParams().height = dpRadius;
        starView62.getLayoutParams().width = dpRadius;
        starView62.requestLayout();

        starView63.getLayoutParams().height = dpRadius;
        starView63.getLayoutParams().width = dpRadius;
        starView63.requestLayout();

        starView64.getLayoutParams().height = dpRadius;
        starView64.getLayoutParams().width = dpRadius;
        starView64.requestLayout();

        starView65.getLayoutParams().height = dpRadius;
        starView65.getLayoutParams().width = dpRadius;
        starView65.requestLayout();

        starView66.getLayoutParams().height = dpRadius;
        starView66.getLayoutParams().width = dpRadius;
        starView66.requestLayout();

        starView67.getLayoutParams().height = dpRadius;
        starView67.getLayoutParams().width = dpRadius;
        starView67.requestLayout();

        starView68.getLayoutParams().height = dpRadius;
        starView68.getLayoutParams().width = dpRadius;
        starView68.requestLayout();

        starView69.getLayoutParams().height = dpRadius;
        starView69.getLayoutParams().width = dpRadius;
        starView69.requestLayout();

        starView70.getLayoutParams().height = dpRadius;
        starView70.getLayoutParams().width = dpRadius;
        starView70.requestLayout();

        starView71.getLayoutParams().height = dpRadius;
        starView71.getLayoutParams().width = dpRadius;
        starView71.requestLayout();

        starView72.getLayoutParams().height = dpRadius;
        starView72.getLayoutParams().width = dpRadius;
        starView72.requestLayout();

        starView73.getLayoutParams().height = dpRadius;
        starView73.getLayoutParams().width = dpRadius;
        starView73.requestLayout();

        starView74.getLayoutParams().height = dpRadius;
        starView74.getLayoutParams().width = dpRadius;
        starView74.requestLayout();

        starView75.getLayoutParams().height = dpRadius;
        starView75.getLayoutParams().width = dpRadius;
        starView75.requestLayout();

        starView76.getLayoutParams().height = dpRadius;
        starView76.getLayoutParams().width = dpRadius;
        starView76.requestLayout();

        starView77.getLayoutParams().height = dpRadius;
        starView77.getLayoutParams().width = dpRadius;
        starView77.requestLayout();

        starView78.getLayoutParams().height = dpRadius;
        starView78.getLayoutParams().width = dpRadius;
        starView78.requestLayout();

        starView79.getLayoutParams().height = dpRadius;
        starView79.getLayoutParams().width = dpRadius;
        starView79.requestLayout();
    }

    /**
     * Builds a colour-highlight Shimmer from the corner preferences and applies it, then sets star
     * margins, sizes and images and styles the corner layout. It needs settings, shimmerContainer
     * and rootView to be set, and the star views to be bound, as setupCornerOverlay does first.
     */
    private void setupShimmer() {
        Log.i(TAG, "setShimmerViews: shimmering");

        // Despite the local names, offset holds the first colour, used as the shimmer base colour.
        // alpha holds the corner radius, used for star margins and the corner layout. margin holds
        // the corner width, used as the star size.
        int offset = settings.getEdgeCornerColor1();
        long speed = settings.getEdgeCornerSpeed();
        float alpha = settings.getEdgeCornerRadius();
        int margin = settings.getEdgeCornerWidth();
        float opacity;
        // Converts a stored percentage to the 0 to 1 range; for example, 75 gives 0.75. The same
        // value is used for both the base and the highlight alpha.
        opacity = 1.0f * settings.getEdgeCornerOpacity() / 100;
        int color2;
        // With the gradient turned off, the highlight colour is transparent, so only the base
        // colour shows.
        if (!settings.getGradEnabled()) {
            color2 = getResources().getColor(R.color.transparent);
        } else {
            color2 = settings.getEdgeCornerColor2();
        }


        shimmerBuilder = new com.facebook.shimmer.Shimmer.ColorHighlightBuilder();
        shimmerBuilder.setBaseColor(offset);
        shimmerBuilder.setHighlightColor(color2);

        // Styles 1 to 4 each set their own shape, direction and intensity, and any other value
        // uses the right-to-left radial style. Where setTilt is called twice, the later call sets
        // the tilt. Only style 3 sets an infinite repeat count.
        if (settings.getAnimationStyle() == 1) {
            shimmerBuilder.setRepeatMode(ValueAnimator.REVERSE);
            shimmerBuilder.setTilt(20);
            shimmerBuilder.setIntensity(0.8f);
            shimmerBuilder.setShape(Shimmer.Shape.LINEAR);
            shimmerBuilder.setDirection(Shimmer.Direction.TOP_TO_BOTTOM);
        } else if (settings.getAnimationStyle() == 2) {
            shimmerBuilder.setDropoff(1.5f);
            shimmerBuilder.setRepeatMode(ValueAnimator.REVERSE);
            shimmerBuilder.setTilt(2.50f);
            shimmerBuilder.setShape(Shimmer.Shape.RADIAL);
            shimmerBuilder.setDirection(Shimmer.Direction.TOP_TO_BOTTOM);
            shimmerBuilder.setTilt(500);
        } else if (settings.getAnimationStyle() == 3) {
            shimmerBuilder.setDirection(Shimmer.Direction.TOP_TO_BOTTOM);
            shimmerBuilder.setRepeatMode(ValueAnimator.REVERSE);
            shimmerBuilder.setRepeatCount(ValueAnimator.INFINITE);
            shimmerBuilder.setTilt(50);
            shimmerBuilder.setIntensity(0.5f);
            shimmerBuilder.setShape(Shimmer.Shape.LINEAR);
            shimmerBuilder.setTilt(500);
            shimmerBuilder.setIntensity(0.5f);
        } else if (settings.getAnimationStyle() == 4) {
            shimmerBuilder.setDropoff(1.5f);
            shimmerBuilder.setRepeatMode(ValueAnimator.REVERSE);
            shimmerBuilder.setTilt(2.50f);
            shimmerBuilder.setShape(Shimmer.Shape.RADIAL);
            shimmerBuilder.setTilt(500);
            shimmerBuilder.setIntensity(0.5f);
            shimmerBuilder.setDirection(Shimmer.Direction.LEFT_TO_RIGHT);
        } else {
            shimmerBuilder.setDropoff(1.5f);
            shimmerBuilder.setRepeatMode(ValueAnimator.REVERSE);
            shimmerBuilder.setTilt(2.50f);
            shimmerBuilder.setShape(Shimmer.Shape.RADIAL);
            shimmerBuilder.setTilt(500);
            shimmerBuilder.setDirection(Shimmer.Direction.RIGHT_TO_LEFT);
            shimmerBuilder.setIntensity(0.10f);
        }

        shimmerBuilder.setClipToChildren(true);
        shimmerBuilder.setBaseAlpha(opacity);
        shimmerBuilder.setHighlightAlpha(opacity);
        // The stored speed becomes the animation duration in milliseconds.
        shimmerBuilder.setDuration(speed);


        shimmerContainer.setShimmer(shimmerBuilder.build());


        // The float radius is truncated to an int; for example, 30.7 gives margins computed from
        // 30.
        int dpMargin = (int) alpha;
        setStarMargins(dpMargin);


        int dpRadius = margin;
        setStarSizes(dpRadius);


        int myImage = settings.getEdgeIcon();
        setStarImages(myImage);

        // The corner layout is painted black at opacity 250, with the same radius as the star
        // margins.
        TechRoundedCorner cornerLayout2 = (TechRoundedCorner) rootView.findViewById(R.id.corner_layout);

        cornerLayout2.setColor(getResources().getColor(R.color.black));
        cornerLayout2.setCornerRadius(alpha);
        cornerLayout2.setOpacity(250);


    }


    /**
     * Inflates the corner layout, binds the stars and sets up the shimmer when the edge light is
     * enabled, then adds the window with overlay parameters. The add is in its own try, so it is
     * attempted even when the setup above threw partway.
     */
    private void setupCornerOverlay() {

        try {

            Log.i(TAG, "setShimmerViews: show custom pupup");
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            // rootView and galaxyLayout are replaced only if an inflater is available. Otherwise
            // the earlier values stay, and the lines below use them.
            if (layoutInflater != null) {
                rootView = layoutInflater.inflate(R.layout.edge_galaxy, null);
                galaxyLayout = rootView.findViewById(R.id.relMainGalaxy);
            }


            LayerDrawable shape = (LayerDrawable) rootView.findViewById(R.id.relMainGalaxy).getBackground();

            bindStarViews(galaxyLayout);

            shimmerContainer = rootView.findViewById(R.id.shimmer_view_container);

            // When the edge light is disabled, the container is hidden and setupShimmer is
            // skipped, so the stars keep their layout-defined sizes, margins and images.
            if (settings.getEdgeLightEnabled()) {

                shimmerContainer.setVisibility(View.VISIBLE);
                setupShimmer();

            } else {
                shimmerContainer.setVisibility(View.GONE);

            }

            // Android 8 and later use TYPE_APPLICATION_OVERLAY, and older versions use
            // TYPE_SYSTEM_OVERLAY with FLAG_DISMISS_KEYGUARD. The not-touchable and not-focusable
            // flags let touches and key input pass through to the apps underneath. Only the newer
            // branch also keeps the screen on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);

            } else {
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);

            }

            // When the device has on-screen navigation, the window height includes the navigation
            // bar so the overlay also covers that area. For example, a 2200 px display with a 126
            // px bar gives 2326.
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            if (hasSoftNavigation()) {
                layoutParams.height = windowManager.getDefaultDisplay().getHeight() + getNavigationBarHeight();
            } else {
                layoutParams.height = windowManager.getDefaultDisplay().getHeight();
            }
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The window is pinned to the top-left corner at 0,0, with the full screen width, so
            // it lines up with the display edges.
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.x = 0;
            layoutParams.y = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            windowManager.addView(rootView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds the flash window: it reads the radius, finds the stroke drawable, styles the inner
     * corner layout, starts the colour timer when the edge light is enabled, and adds the window.
     * Unlike the corner window, its flags do not turn the screen on or keep it on, and the
     * pre-Android 8 branch has no show-when-locked or dismiss-keyguard flag.
     */
    private void setupEdgeOverlay() {

        cornerRadius = preferences.getEdgeCornerRadius();

        try {

            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            if (layoutInflater != null) {
                rootView = layoutInflater.inflate(R.layout.main_screen_light, null);
            }

            mainLayout = rootView.findViewById(R.id.rel_main);

            // The stroke layer is assumed to be a GradientDrawable. A different drawable type
            // throws ClassCastException, which the outer catch prints, and the add below is still
            // attempted.
            LayerDrawable shape = (LayerDrawable) mainLayout.getBackground();
            edgeDrawable = (GradientDrawable) shape.findDrawableByLayerId(R.id.drawable_edge);

            // Has its own try, so a missing or wrongly typed corner_layout2 does not stop the
            // stroke setup.
            try {


                cornerLayout = rootView.findViewById(R.id.corner_layout2);

                cornerLayout.setOpacity(250);


                cornerLayout.setColor(getResources().getColor(R.color.black));
                cornerLayout.setCornerRadius(cornerRadius);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // startEdgeLight runs before the window is added. The colour Runnables reach the main
            // thread only after this method returns, so the view is attached by the time they run.
            // The countdown starts from this point.
            if (preferences.getEdgeLightEnabled()) {

                mainLayout.setVisibility(View.VISIBLE);
                startEdgeLight();

            } else {
                mainLayout.setVisibility(View.GONE);

            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);

            } else {
                layoutParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);

            }

            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            if (hasSoftNavigation()) {
                layoutParams.height = windowManager.getDefaultDisplay().getHeight() + getNavigationBarHeight();
            } else {
                layoutParams.height = windowManager.getDefaultDisplay().getHeight();
            }
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.x = 0;
            layoutParams.y = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            windowManager.addView(rootView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Reports on-screen navigation when the device lacks either a hardware back key or a hardware
     * home key.
     */
    public boolean hasSoftNavigation() {

        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

        return !hasBackKey || !hasHomeKey;
    }

    /**
     * Receives sticky EdgeSettings on the main thread. Each non-zero field overrides a preference
     * for this update, and zero means no change. Margin sets the alpha as a percentage, offset
     * sets the base colour, getAlpha sets the star margins, outerRadius sets the star sizes,
     * strokeWidth sets the star image, duration is stored as the corner time, speed sets the
     * highlight colour when the gradient is on, and repeatCount chooses the style. The shimmer is
     * then rebuilt and applied to the current container.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EdgeSettings settings) {

        Log.i(TAG, "onMessageEvent: start onMessagae eveniting");
        try {
            BlockerPrefs prefs = new BlockerPrefs(this);
            if (settings != null) {
                int offset, radius;
                float alpha;
                int color2;
                long speed;
                float opacity;
                offset = prefs.getEdgeCornerColor1();
                color2 = prefs.getEdgeCornerColor2();
                speed = prefs.getEdgeCornerSpeed();
                opacity = 1.0f * prefs.getEdgeCornerOpacity() / 100;
                // The alpha starts at the stored opacity percentage, so it is used when the event
                // carries no margin.
                alpha = opacity;


                /*************    For Margin*************/
                if (settings.getMargin() != 0) {
                    // For example, a margin of 80 gives an alpha of 0.8 for both base and
                    // highlight.
                    alpha = 1.0f * settings.getMargin() / 100;
                }


                /*************    For Offset*************/

                if (settings.getOffset() != 0) {
                    offset = settings.getOffset();
                }

                // The star helpers dereference all 60 star fields, so these updates depend on the
                // corner overlay having bound them earlier in this instance.
                if (settings.getAlpha() != 0) {
                    radius = (int) settings.getAlpha();
                    int dpMargin = radius;
                    setStarMargins(dpMargin);
                }
                if (settings.getOuterRadius() != 0) {
                    int dpRadius = settings.getOuterRadius();
                    setStarSizes(dpRadius);
                }
                if (settings.getStrokeWidth() != 0) {
                    int myImage = settings.getStrokeWidth();
                    setStarImages(myImage);
                }

                if (settings.getDuration() != 0) {
                    // The value is persisted rather than applied, so it affects the next countdown
                    // that is created, not one that is already running.
                    prefs.setEdgeCornerTime(settings.getDuration());
                }


                shimmerBuilder = new com.facebook.shimmer.Shimmer.ColorHighlightBuilder();
                Log.i(TAG, "onMessageEvent: onMessagae eveniting");
                if (alpha != 0.00f) {

                    shimmerBuilder.setBaseAlpha(alpha);
                    shimmerBuilder.setHighlightAlpha(alpha);
                }

                // With the gradient off, the highlight is transparent whatever speed the event
                // carries.
                if (!prefs.getGradEnabled()) {
                    color2 = getResources().getColor(R.color.transparent);
                } else {
                    if (settings.getSpeed() != 0) {
                        color2 = settings.getSpeed();
                    }
                }


                // A repeat count of 0 leaves the builder's default look. Values above 3 fall back
                // to the stored animation style, 4 or any other. Those fallbacks use RESTART,
                // whereas setupShimmer uses REVERSE.
                if (settings.getRepeatCount() != 0) {

                    /*************for Appearence**********/

                    if (settings.getRepeatCount() == 1) {
                        shimmerBuilder.setRepeatMode(ValueAnimator.REVERSE);
                        shimmerBuilder.setTilt(20);
                        shimmerBuilder.setIntensity(0.8f);
                        shimmerBuilder.setShape(Shimmer.Shape.LINEAR);
                        shimmerBuilder.setDirection(Shimmer.Direction.TOP_TO_BOTTOM);
                    } else if (settings.getRepeatCount() == 2) {

                        shimmerBuilder.setDropoff(1.5f);
                        shimmerBuilder.setRepeatMode(ValueAnimator.REVERSE);
                        shimmerBuilder.setTilt(2.50f);
                        shimmerBuilder.setShape(Shimmer.Shape.RADIAL);
                        shimmerBuilder.setDirection(Shimmer.Direction.TOP_TO_BOTTOM);
                        shimmerBuilder.setTilt(500);
                    } else if (settings.getRepeatCount() == 3) {
                        shimmerBuilder.setDirection(Shimmer.Direction.TOP_TO_BOTTOM);
                        shimmerBuilder.setRepeatMode(ValueAnimator.REVERSE);
                        shimmerBuilder.setRepeatCount(ValueAnimator.INFINITE);
                        shimmerBuilder.setTilt(50);
                        shimmerBuilder.setIntensity(0.5f);
                        shimmerBuilder.setShape(Shimmer.Shape.LINEAR);
                        shimmerBuilder.setTilt(500);
                        shimmerBuilder.setIntensity(0.05f);
                    } else {
                        if (prefs.getAnimationStyle() == 4) {
                            shimmerBuilder.setDropoff(1.5f);
                            shimmerBuilder.setRepeatMode(ValueAnimator.RESTART);
                            shimmerBuilder.setTilt(2.50f);
                            shimmerBuilder.setShape(Shimmer.Shape.RADIAL);
                            shimmerBuilder.setTilt(500);
                            shimmerBuilder.setIntensity(0.5f);
                            shimmerBuilder.setDirection(Shimmer.Direction.LEFT_TO_RIGHT);
                        } else {
                            shimmerBuilder.setDropoff(1.5f);
                            shimmerBuilder.setRepeatMode(ValueAnimator.RESTART);
                            shimmerBuilder.setTilt(2.50f);
                            shimmerBuilder.setShape(Shimmer.Shape.RADIAL);
                            shimmerBuilder.setTilt(500);
                            shimmerBuilder.setDirection(Shimmer.Direction.RIGHT_TO_LEFT);
                            shimmerBuilder.setIntensity(0.10f);
                        }
                    }
                }


                if (settings.getInnerRadius() != 0) {

                    shimmerBuilder.setDuration(settings.getInnerRadius());
                }

                shimmerBuilder.setDuration(speed);
                shimmerBuilder.setClipToChildren(true);
                shimmerBuilder.setBaseAlpha(alpha);
                shimmerBuilder.setHighlightAlpha(alpha);
                shimmerBuilder.setBaseColor(offset);
                shimmerBuilder.setHighlightColor(color2);


                try {
                    // With no view yet, as when the sticky event arrives during onCreate, a corner
                    // layout is inflated only to hold the shimmer container. It is never added to
                    // a window here, so the update is not visible.
                    if (rootView == null) {
                        Log.d("shimerTest", "view is null");
                        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                        if (layoutInflater != null) {
                            rootView = layoutInflater.inflate(R.layout.edge_galaxy, null);
                            galaxyLayout = rootView.findViewById(R.id.relMainGalaxy);
                        }
                    } else {
                        Log.d("shimerTest", "view not null");
                    }
                    // If rootView holds a layout without this id, the lookup returns null and the
                    // check below skips the update.
                    shimmerContainer = rootView.findViewById(R.id.shimmer_view_container);
                } catch (NullPointerException e) {
                    Log.i("onMessageEvent", "onMessageEvent: yes i am pain");
                }

                // Building a new Shimmer and setting it replaces the one currently on the
                // container.
                if (shimmerContainer != null) {
                    shimmerContainer.setShimmer(shimmerBuilder.build());
                } else Log.d("shimerTest", "Shimmer container null");
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


}
