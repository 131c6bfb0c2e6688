/*
 * Handles phone call events from PhoneCallReceiver by keeping the in-call flag in BlockerPrefs
 * and, when stored settings allow, telling the overlay service to switch edge lighting off.
 * Starting an incoming or outgoing call sets the flag, while ending either kind of call or missing
 * an incoming one clears it. Answering, ending an incoming call or missing it also stop edge
 * lighting when isOnForClass and getEdgeLightEnabled both hold.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techclasses;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.prefs.BlockerPrefs;
import com.dalbelix.alwayson.display.amoled.screen.free.techhel_services.Tech_ServiceOverlay;

import java.util.Date;

public class DalbelixCallReceiverTech extends PhoneCallReceiver {
    /**
     * Rebuilt from the context passed to each callback rather than kept between calls.
     */
    BlockerPrefs prefs;
    @Override
    protected void onCallAnswered(Context context, String number, Date start) {
        Log.i("iaminc"," onCallAnswered ");
         prefs = new BlockerPrefs(context);
         if (prefs.isOnForClass()) {
             if (prefs.getEdgeLightEnabled()) {
                 stopEdgeLight(context);
             }
         }
    }
    private void stopEdgeLight(Context context) {
        // Sends the value "offEdges" under the "edgeLight" extra to Tech_ServiceOverlay through
        // startService.
        context.startService(new Intent(context, Tech_ServiceOverlay.class).putExtra("edgeLight", "offEdges"));
    }
    @Override
    protected void onIncomingCallEnded(Context context, String number, Date start, Date end) {
        Log.i("iaminc"," onIncomingCallEnded ");
        prefs = new BlockerPrefs(context);
        // The flag is cleared before the edge-light check, whatever that check decides.
        prefs.setInCall(false);
         if (prefs.isOnForClass()) {
             if (prefs.getEdgeLightEnabled()) {
                 stopEdgeLight(context);
             }
         }

    }
    @Override
    protected void onIncomingCallStarted(Context context, String number, Date start) {
        Log.i("iaminc"," onIncomingCallStarted ");
        prefs = new BlockerPrefs(context);
        prefs.setInCall(true);
    }

    @Override
    protected void onMissedCall(Context context, String number, Date start) {
        Log.i("iaminc"," onMissedCall ");
        prefs = new BlockerPrefs(context);
        prefs.setInCall(false);
         if (prefs.isOnForClass()) {
             if (prefs.getEdgeLightEnabled()) {
                 stopEdgeLight(context);
             }
         }
    }

    @Override
    protected void onOutgoingCallEnded(Context context, String number, Date start, Date end) {
        Log.i("iaminc"," onOutgoingCallEnded ");
        prefs = new BlockerPrefs(context);
        // Ending an outgoing call clears the flag but leaves edge lighting alone.
        prefs.setInCall(false);
    }

    @Override
    protected void onOutgoingCallStarted(Context context, String number, Date start) {
        Log.i("iaminc"," onOutgoingCallStarted ");
        prefs = new BlockerPrefs(context);

        prefs.setInCall(true);
    }
}
