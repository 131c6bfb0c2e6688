package com.dalbelix.alwayson.display.amoled.screen.free.techclasses;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.prefs.BlockerPrefs;
import com.dalbelix.alwayson.display.amoled.screen.free.techhel_services.Tech_ServiceOverlay;

import java.util.Date;

/**
 * Reacts to call events by recording whether a call is active and by stopping the edge light
 * overlay.
 */
public class DalbelixCallReceiverTech extends PhoneCallReceiver {
    BlockerPrefs phone;
    @Override
    protected void onCallAnswered(Context context, String str, Date date) {
        Log.i("iaminc"," onCallAnswered ");
         phone = new BlockerPrefs(context);
         if (phone.isOnForClass()) {
             if (phone.getEdgeLightEnabled()) {
                 // Runs only when the feature and edge light are both on; the stop travels as an
                 // extra to the overlay service.
                 stopEdgeLight(context);
             }
         }
    }
    private void stopEdgeLight(Context context) {
        context.startService(new Intent(context, Tech_ServiceOverlay.class).putExtra("edgeLight", "offEdges"));
    }
    @Override
    protected void onIncomingCallEnded(Context context, String str, Date date, Date date2) {
        Log.i("iaminc"," onIncomingCallEnded ");
        phone = new BlockerPrefs(context);
        // Clears the call flag set when an incoming call starts.
        phone.setInCall(false);
         if (phone.isOnForClass()) {
             if (phone.getEdgeLightEnabled()) {
                 stopEdgeLight(context);
             }
         }

    }
    @Override
    protected void onIncomingCallStarted(Context context, String str, Date date) {
        Log.i("iaminc"," onIncomingCallStarted ");
        phone = new BlockerPrefs(context);
        // Set when a call starts and cleared on every end or missed path, so a lost end event
        // leaves it set.
        phone.setInCall(true);
    }

    @Override
    protected void onMissedCall(Context context, String str, Date date) {
        Log.i("iaminc"," onMissedCall ");
        phone = new BlockerPrefs(context);
        phone.setInCall(false);
         if (phone.isOnForClass()) {
             if (phone.getEdgeLightEnabled()) {
                 stopEdgeLight(context);
             }
         }
    }

    @Override
    protected void onOutgoingCallEnded(Context context, String str, Date date, Date date2) {
        Log.i("iaminc"," onOutgoingCallEnded ");
        phone = new BlockerPrefs(context);
        phone.setInCall(false);
    }

    @Override
    protected void onOutgoingCallStarted(Context context, String str, Date date) {
        Log.i("iaminc"," onOutgoingCallStarted ");
        phone = new BlockerPrefs(context);

        // Outgoing calls set the flag but never stop the edge light.
        phone.setInCall(true);
    }
}
