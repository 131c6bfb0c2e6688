/*
 * Turns the phone's call broadcasts into six subclass callbacks by comparing each new call state
 * with the previous one. onReceive either records the dialled number or maps the state string
 * extra to a TelephonyManager constant and passes it to onCallStateChanged. That method drops
 * repeats, picks a callback from the pair (previous state, new state), and only then stores the
 * new state for the next broadcast.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techclasses;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Turns PHONE_STATE (ringing / off-hook / idle) and NEW_OUTGOING_CALL broadcasts into call
 * callbacks. Each broadcast comes to a new receiver object, so the last state, the call start and
 * the direction are kept in static fields.
 */
public abstract class PhoneCallReceiver extends BroadcastReceiver {

    /**
     * Starting at IDLE means a first IDLE broadcast is dropped as a repeat, and a first OFFHOOK
     * with no RINGING before it counts as an outgoing call.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartTime;
    private static boolean isIncoming;
    /**
     * Off-hook and idle callbacks report this saved number, not the number in their own broadcast.
     * It is set either by the outgoing-call broadcast or when the phone rings.
     */
    private static String savedNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            // Only the number is stored here and no callback fires. The OFFHOOK broadcast that
            // follows reports the outgoing call with this number.
            savedNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        } else {
            String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // 0 is the value of CALL_STATE_IDLE, so a missing or unknown state string is handled
            // as idle.
            int state = 0;
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(stateStr)) {
                state = TelephonyManager.CALL_STATE_IDLE;
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateStr)) {
                state = TelephonyManager.CALL_STATE_OFFHOOK;
            } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateStr)) {
                state = TelephonyManager.CALL_STATE_RINGING;
            }
            onCallStateChanged(context, state, number);
        }
    }

    protected abstract void onIncomingCallStarted(Context context, String number, Date start);

    protected abstract void onOutgoingCallStarted(Context context, String number, Date start);

    protected abstract void onCallAnswered(Context context, String number, Date start);

    protected abstract void onIncomingCallEnded(Context context, String number, Date start, Date end);

    protected abstract void onOutgoingCallEnded(Context context, String number, Date start, Date end);

    protected abstract void onMissedCall(Context context, String number, Date start);

    /**
     * Ringing starts an incoming call; off-hook after ringing answers it, otherwise it starts an
     * outgoing call; idle after ringing is a missed call, otherwise the end of the call.
     */
    private void onCallStateChanged(Context context, int state, String number) {
        // A second broadcast of the same state fires nothing. For example, RINGING followed by
        // RINGING gives a single onIncomingCallStarted.
        if (lastState == state) {
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                callStartTime = new Date();
                // Overwrites any number left from an earlier outgoing broadcast with the number
                // from this ringing broadcast, even when that number is null.
                savedNumber = number;
                onIncomingCallStarted(context, number, callStartTime);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                    isIncoming = false;
                    callStartTime = new Date();
                    onOutgoingCallStarted(context, savedNumber, callStartTime);
                } else {
                    isIncoming = true;
                    // The start time is reset on answer. So for RINGING, OFFHOOK, IDLE,
                    // onIncomingCallEnded gets the answer time as its start, not the ring time.
                    callStartTime = new Date();
                    onCallAnswered(context, savedNumber, callStartTime);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                // A missed call reports the time ringing began as its start, and it has no end
                // time.
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    onMissedCall(context, savedNumber, callStartTime);
                } else if (isIncoming) {
                    onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
                } else {
                    onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
                }
                break;
        }
        // Reached only after a real change, because the early return above skips it. The next
        // broadcast is compared with this value.
        lastState = state;
    }
}
