/*
 * Turns posted status-bar notifications from the default SMS app or the com.whatsapp package into
 * an edge-light overlay. handleNotification pulls a sender and message out of the ticker text, the
 * inbox text lines or the title/text extras. It stores them in the static senderName and message
 * and then calls showEdgeLight, which wakes the screen and starts Tech_ServiceOverlay with those
 * statics as extras. The static counters decide which notification in a run actually lights the
 * edge, and they stay set across instances until resetState clears them.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.tech_EgdeLight.techEdgeLight;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import app.prefs.BlockerPrefs;
import com.dalbelix.alwayson.display.amoled.screen.free.techhel_services.Tech_ServiceOverlay;

import java.util.Objects;

public class EdgeLightNotifier {
    /**
     * Static counters shared by every instance: the number of matching SMS and com.whatsapp
     * notifications seen since the last resetState.
     */
    public static int whatsAppCount, matchCount;
    /**
     * Per-instance copy of the sender and body parsed from the current notification; the statics
     * below receive them only when a display is due.
     */
    public String text, title;
    /**
     * Captured from handleNotification's argument so that later showEdgeLight calls in the same
     * handling use it.
     */
    Context context;
    /**
     * Starts at 5 and is set to 0 only by resetState. In the extras branch of handleNotification,
     * a value of 0 resets matchCount before it is counted, so every notification there counts as
     * the first one.
     */
    public static int repeatFlag = 5;
    /**
     * Read by showEdgeLight when it builds the overlay intent, so they must be assigned before
     * that call.
     */
    public static String message, senderName;


    /**
     * Reads the secure setting that holds the default SMS package, then resolves that package's
     * launcher activity and returns the activity's package name. It returns null when there is no
     * launch intent, when nothing resolves, or when any exception is thrown (the exception is
     * printed).
     */
    public static String getDefaultSmsPackage(Context context) {
        String packageName = null;

        try {
            String defaultPackageName = Settings.Secure.getString(
                    context.getContentResolver(),
                    "sms_default_application");

            PackageManager pm = context.getApplicationContext()
                    .getPackageManager();
            Intent launchIntent = pm
                    .getLaunchIntentForPackage(defaultPackageName);
            ResolveInfo info = null;

            if (launchIntent != null) {
                info = pm.resolveActivity(launchIntent, 0);
            }

            if (info != null) {
                packageName = info.activityInfo.packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packageName;
    }


    /**
     * Zeroes both counters and clears the stored sender and message. Because it also sets
     * repeatFlag to 0, every later notification on the extras path is treated as the first match.
     */
    public static void resetState() {

        Log.i("checkWhatsM", "createHuawSms: nulllllll ");
        EdgeLightNotifier.matchCount = 0;
        EdgeLightNotifier.repeatFlag = 0;
        EdgeLightNotifier.senderName = null;
        EdgeLightNotifier.message = null;

        EdgeLightNotifier.whatsAppCount = 0;
    }

    /**
     * The colours, packageFrom and corner values are not used here except to pass them to
     * showEdgeLight. The SMS paths forward packageFrom, while the com.whatsapp path forwards the
     * notification's own package instead.
     */
    void handleNotification(Context mContext, StatusBarNotification sbn, int color1, int color2, String packageFrom, int corner) {
        Log.i("messageFound", "createHuawSms: mil gyaaaa found ");
        context = mContext;

        String pack = sbn.getPackageName();

        String defaultApplication = null;
        // KitKat and later ask the platform Telephony API; older releases fall back to the
        // settings-based lookup above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            defaultApplication = Telephony.Sms.getDefaultSmsPackage(mContext);
        } else {
            defaultApplication = getDefaultSmsPackage(mContext);
        }

        Notification notification = sbn.getNotification();

        try {
            // A null default SMS package skips the SMS handling entirely, so only the com.whatsapp
            // check can still apply.
            if (defaultApplication != null && pack.equals(defaultApplication)) {
                Log.i("iaminn", "onNotificationPosted: createeeeee 555");
                Log.i("checkMIUI", "onNotificationPosted: yes default package" + defaultApplication);

                if (sbn.getNotification() != null && sbn.getNotification().tickerText != null && sbn.getNotification().tickerText.toString().length() > 0) {
                    String tickerString = sbn.getNotification().tickerText.toString();
                    Log.i("checkMIUI", "onNotificationPosted: inside >> 000" + tickerString);
                    if (tickerString.length() > 0) {
                        Log.i("checkMIUI", "onNotificationPosted: inside  str2>>000");

                        // Ticker text has the form "sender:message"
                        String senderPart = tickerString.substring(0, tickerString.indexOf(":"));
                        // Everything after the first colon is kept untrimmed, so "Ann: Hi" yields
                        // " Hi" with its leading space.
                        String messagePart = tickerString.substring(tickerString.indexOf(":") + 1);
                        this.title = senderPart;
                        this.text = messagePart;

                        // On the ticker path the first match only records sender and message and
                        // does not start the overlay.
                        matchCount++;
                        if (matchCount == 1) {
                            senderName = senderPart;
                            message = messagePart;
                            if ((senderName != null && senderName.length() > 0) || (message != null && message.length() > 0)) {
                                Log.i("messageFound", "createHuawSms: yetyyeyey " + senderName + "\n" + message);
                            }
                        } else if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                            // A second ticker match displays only when Build.MANUFACTURER equals
                            // the string checked above, ignoring case. In that case the statics
                            // take this second notification's title and text before showEdgeLight
                            // runs.
                            if (matchCount == 2) {
                                senderName = title;
                                message = text;
                                if ((senderName != null && senderName.length() > 0) || (message != null && message.length() > 0)) {
                                    Log.i("messageFound", "createHuawSms: yetyyeyey " + senderName + "\n" + message);
                                    showEdgeLight(context, false, color1, color2, packageFrom, corner);
                                }
                            }
                        }
                        Log.i("checkMIUI", "onNotificationPosted: inside >> 000 >>>>" + senderName + "\n" + message);

                    } else {
                        Log.i("checkMIUI", "onNotificationPosted: inside >> 000 elseeee");
                        Log.i("checkMIUI", "onNotificationPosted: outsideeeeee  str2>>000");
                    }
                    Log.i("checkFlash", "onNotificationPosted: insideeee 0000011111 ");
                } else {
                    Log.i("checkMIUI", "onNotificationPosted: lengthttttt <<<<< 0000");

                    // Extras are read only on KitKat and later and only when a notification object
                    // exists; otherwise the bundle stays null and the text-lines lookup is
                    // skipped.
                    Bundle bundle = (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || sbn.getNotification() == null) ? null : sbn.getNotification().extras;
                    CharSequence[] charSequenceArray = new CharSequence[0];
                    if (bundle != null) {
                        // This lookup can return null, which the length check below handles the
                        // same as an empty array.
                        charSequenceArray = bundle.getCharSequenceArray("android.textLines");
                    }
                    String senderTitle = null;
                    String messageBody;
                    if (charSequenceArray != null && charSequenceArray.length > 0) {
                        int i = 0;
                        while (i < charSequenceArray.length && !("" + charSequenceArray[i]).contains(" @ ")) {
                            i++;
                        }
                        String lineBody = null;
                        messageBody = null;
                        int lineIndex = 0;
                        // The last line of an inbox-style notification wins
                        while (lineIndex < charSequenceArray.length) {
                            Log.i("iaminn", "notiiiiiii  = " + lineIndex + "  charSequenceArray.length = " + charSequenceArray.length);
                            String line = "" + charSequenceArray[lineIndex];
                            try {
                                // With ": " at position k the body starts at k+1, keeping the
                                // space that the trim below removes. For example, "Bob: see you"
                                // becomes " see you" and then "see you". Without the separator,
                                // indexOf gives -1, so substring(0) takes the whole line.
                                lineBody = line.substring(line.indexOf(": ") + 1);
                            } catch (StringIndexOutOfBoundsException e) {
                            }
                            // This is the no-separator case. The space prefix disappears again at
                            // the trim, and senderTitle stays null on this path.
                            if (line.indexOf(": ") + 1 == 0) {
                                lineBody = " " + lineBody;
                            }
                            if (lineBody != null) {
                                messageBody = lineBody.trim();
                            }
                            lineIndex++;
                        }
                    } else {
                        String strFinal;
                        // Up to KITKAT_WATCH the title and text extras are used whenever a bundle
                        // exists; newer releases also require a bigText extra.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                            if (bundle == null) {
                                senderTitle = null;
                                messageBody = null;
                            } else {
                                senderTitle = bundle.getString("android.title");
                                CharSequence bodyText = bundle.getCharSequence("android.text");
                                // A missing text extra throws here, and the outer catch then
                                // abandons the notification without any display.
                                Objects.requireNonNull(bodyText);
                                strFinal = " " + bodyText.toString();
                                // Each branch of these code-point checks produces the same trimmed
                                // text, so the checks do not change messageBody.
                                if (strFinal.contains(": " + new String(Character.toChars(128247)))) {
                                    messageBody = strFinal.trim();
                                } else {
                                    messageBody = (strFinal.contains(": " + new String(Character.toChars(127908)))) ? strFinal.trim() : strFinal.trim();
                                }
                            }
                        } else {
                            // Without a bigText extra both fields become null. matchCount is still
                            // incremented, but the emptiness test at the display step then
                            // prevents any display.
                            if (bundle != null && bundle.getCharSequence("android.bigText") != null) {
                                Log.i("inside", "create: ");
                                senderTitle = bundle.getString("android.title");
                                CharSequence bodyText = bundle.getCharSequence("android.text");
                                Objects.requireNonNull(bodyText);
                                strFinal = " " + bodyText.toString();
                                if (strFinal.contains(": " + new String(Character.toChars(128247)))) {
                                    messageBody = strFinal.trim();
                                } else if (strFinal.contains(": " + new String(Character.toChars(127908)))) {
                                    messageBody = strFinal.trim();
                                } else {
                                    messageBody = strFinal.trim();
                                }
                            } else {
                                senderTitle = null;
                                messageBody = null;
                            }
                        }
                    }

                    title = senderTitle;
                    text = messageBody;

                    // While repeatFlag is still 5, only the first notification on this path
                    // displays. After resetState, each one restarts the count at 1.
                    if (repeatFlag == 0) {
                        Log.i("repeatDone", "createHuawSms: 151515 ");
                        matchCount = 0;
                    }
                    matchCount++;
                    if (matchCount == 1) {
                        senderName = title;
                        message = text;
                        Log.i("repeatDone", "createHuawSms: 141414 " + senderName + "\n" + message);

                        // The overlay starts only if at least one of sender or message is
                        // non-empty.
                        if ((senderName != null && senderName.length() > 0) || (message != null && message.length() > 0)) {
                            Log.i("messageFound", "createHuawSms: yetyyeyey " + senderName + "\n" + message);
                            showEdgeLight(context, false, color1, color2, packageFrom, corner);
                        }
                    }
                }
            } else if (pack.equals("com.whatsapp")) {
                // Every com.whatsapp notification is counted, but only the one that brings the
                // count to exactly 2 is parsed. Later ones are ignored until resetState zeroes the
                // counter.
                whatsAppCount++;
                // Only the second WhatsApp notification is shown
                if (whatsAppCount == 2) {
                    Log.i("checkWhatsM", "createHuawSms:  startttttt ");
                    Objects.requireNonNull(notification);
                    String tickerName = "";
                    if (notification.tickerText != null) {
                        tickerName = sbn.getNotification().tickerText.toString();
                        Log.i("iaminn", "notiiiiiii  Name = " + tickerName);
                    }

                    Bundle bundle = sbn.getNotification().extras;
                    // If the notification carries no extras bundle, this call throws and the outer
                    // catch drops the notification.
                    CharSequence[] charSequenceArray = bundle.getCharSequenceArray("android.textLines");
                    if (charSequenceArray != null && charSequenceArray.length > 0) {
                        int i = 0;
                        while (i < charSequenceArray.length && !("" + charSequenceArray[i]).contains(" @ ")) {
                            i++;
                        }
                        String sender = "";
                        String body = "";
                        String rawBody = null;
                        for (int lineIndex = 0; lineIndex < charSequenceArray.length; lineIndex++) {
                            String line = "" + charSequenceArray[lineIndex];
                            // For a line with ": ", the sender is the text before the first colon.
                            // When the ticker contains "@", the ticker text starting two
                            // characters after the "@" is appended. For example, ticker "Ann @
                            // Family" and line "Bob: hi" give "Bob @ Family".
                            if (line.contains(": ")) {
                                try {
                                    if (tickerName.contains("@")) {
                                        sender = line.substring(0, line.indexOf(":")) + " @ " + tickerName.substring(tickerName.indexOf("@") + 2);
                                    } else {
                                        sender = line.substring(0, line.indexOf(":"));
                                    }
                                } catch (StringIndexOutOfBoundsException e) {
                                }
                            } else if (tickerName.contains("@")) {
                                // A line without ": " while the ticker has "@" advances the index
                                // an extra step. The body below still comes from this line, and
                                // the following line is skipped.
                                lineIndex++;
                            } else {
                                // When neither a separator nor an "@" is present, the notification
                                // title becomes the sender.
                                sender = bundle.getString("android.title");
                            }
                            try {
                                rawBody = line.substring(line.indexOf(": ") + 1);
                            } catch (StringIndexOutOfBoundsException e) {
                            }
                            if (line.indexOf(": ") + 1 == 0) {
                                rawBody = " " + rawBody;
                            }
                            if (sender != null) {
                                sender = sender.trim();
                            }
                            if (rawBody != null) {
                                body = rawBody.trim();
                            }
                            // Only the pass whose index equals the last position stores the
                            // statics and shows the overlay. After the extra increment above, that
                            // pass can use the preceding line's body, or the last position can be
                            // skipped so nothing is shown.
                            if (lineIndex == charSequenceArray.length - 1) {
                                Log.i("checkWhatsM", "createHuawSms: 11111 " + sender + "\n" + tickerName + "\n" + body + "\n" + pack);
                                senderName = sender;
                                message = body;
                                showEdgeLight(context, false, color1, color2, pack, corner);
                            }
                        }
                    } else if (bundle.getCharSequence("android.bigText") != null) {
                        String sender = bundle.getString("android.title");
                        // A missing text extra makes toString throw, and the outer catch ends the
                        // handling without display.
                        String paddedText = " " + bundle.getCharSequence("android.text").toString();
                        String body = paddedText.contains(": " + new String(Character.toChars(128247))) ? paddedText.trim() : paddedText.contains(": " + new String(Character.toChars(127908))) ? paddedText.trim() : paddedText.trim();
                        // The title is trimmed only when the ticker has no "@"; otherwise it is
                        // stored as returned.
                        if (!tickerName.contains("@") && sender != null) {
                            sender = sender.trim();
                        }
                        Log.i("checkWhatsM", "createHuawSms: 222222 " + sender + "\n" + tickerName + "\n" + body + "\n" + pack);
                        senderName = sender;
                        message = body;
                        showEdgeLight(context, false, color1, color2, pack, corner);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When test is true, the sender, package, message, colours and status extras are left off, so
     * the service receives only the style and, in most branches, callTrue.
     */
    public void showEdgeLight(Context mContext, boolean test, int color1, int color2, String pack, int corner) {

        try {
            Intent intent;
            BlockerPrefs blockerPrefs = new BlockerPrefs(mContext);
            // A colour of 0 counts as unset and is replaced by a resource colour, so an explicit
            // fully transparent black cannot be requested.
            if (color1 == 0) {
                color1 = mContext.getResources().getColor(R.color.holloColor);
            }
            if (color2 == 0) {
                color2 = mContext.getResources().getColor(R.color.yellow);
            }
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            Objects.requireNonNull(powerManager);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on. The timed acquire releases the lock
            // automatically after getEdgeCornerTime milliseconds, and the lock is taken before the
            // overlay-permission check.
            powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, mContext.getPackageName()).acquire(blockerPrefs.getEdgeCornerTime());

            // Edge-light type 1 sends the "edgeFlash" style, type 2 sends "edgeCorner", and any
            // other value returns without starting the service.
            if (blockerPrefs.getEdgeLightType() == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // Without overlay permission on Marshmallow and later, the method returns and
                    // no service is started.
                    if (!Settings.canDrawOverlays(mContext)) {
                        return;
                    }
                    intent = new Intent(mContext, Tech_ServiceOverlay.class);
                    intent.putExtra("edgeLight", "edgeFlash");

                    if (!test) {
                        intent.putExtra("pName", senderName);
                        intent.putExtra("package", pack);
                        intent.putExtra("message", message);
                        intent.putExtra("color1", color1);
                        intent.putExtra("color2", color2);
                        intent.putExtra("status", corner);
                        // In this branch callTrue is sent only with the content extras. The
                        // pre-Marshmallow and corner branches add it even in test mode.
                        intent.putExtra("callTrue", 2);
                    }

                    // Oreo and later need startForegroundService for a background start.
                    // Marshmallow through Nougat fall through to the startService call at the end.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mContext.startForegroundService(intent);
                        return;
                    }

                } else {

                    // Before Marshmallow, no overlay-permission check is made, and the intent is
                    // started by the shared startService call at the end.
                    intent = new Intent(mContext, Tech_ServiceOverlay.class);
                    intent.putExtra("edgeLight", "edgeFlash");
                    if (!test) {
                        intent.putExtra("pName", senderName);
                        intent.putExtra("package", pack);
                        intent.putExtra("message", message);
                        intent.putExtra("color1", color1);
                        intent.putExtra("color2", color2);
                        intent.putExtra("status", corner);
                    }
                    intent.putExtra("callTrue", 2);
                }

            } else if (blockerPrefs.getEdgeLightType() == 2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (!Settings.canDrawOverlays(mContext)) {
                        return;
                    }
                    intent = new Intent(mContext, Tech_ServiceOverlay.class);
                    intent.putExtra("edgeLight", "edgeCorner");

                    if (!test) {
                        intent.putExtra("pName", senderName);
                        intent.putExtra("package", pack);
                        intent.putExtra("message", message);
                        intent.putExtra("color1", color1);
                        intent.putExtra("color2", color2);
                        intent.putExtra("status", corner);
                    }
                    intent.putExtra("callTrue", 2);

                    // Unlike the flash branch, the corner branch starts the service itself on
                    // every Marshmallow-or-later release and returns.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mContext.startForegroundService(intent);
                        return;
                    } else {
                        mContext.startService(intent);
                    }
                    return;
                } else {
                    intent = new Intent(mContext, Tech_ServiceOverlay.class);
                    intent.putExtra("edgeLight", "edgeCorner");
                    if (!test) {
                        intent.putExtra("pName", senderName);
                        intent.putExtra("package", pack);
                        intent.putExtra("message", message);
                        intent.putExtra("color1", color1);
                        intent.putExtra("color2", color2);
                        intent.putExtra("status", corner);
                    }
                    intent.putExtra("callTrue", 2);

                }
            } else {
                return;
            }

            // This call is reached only by the flash branch below Oreo and by the pre-Marshmallow
            // corner branch.
            mContext.startService(intent);


        } catch (Exception e) {
            // Any failure, including a missing power service or resources, is printed and nothing
            // further is started.
            e.printStackTrace();
        }
    }


}
