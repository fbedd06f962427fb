/*
 * Hides the lock screen while a call rings and shows it again once the phone returns to idle, and
 * records in PhoneState whether the phone is idle. Static fields persist across broadcasts:
 * mLastState drops repeats of the same call state, and isLocked remembers that a lock screen was
 * taken down for the call.
 */
package com.ixnevan.applockscreen.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.ixnevan.applockscreen.data.PhoneState;
import com.ixnevan.applockscreen.other.Utils;

public class PhoneReceiver extends BroadcastReceiver {

    private static String mLastState = "";
    private static boolean isLocked = false;

    @Override
    public void onReceive(final Context context, Intent intent) {


        String callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);


        // Repeated broadcasts of an unchanged state are ignored.
        if (callState.equals(mLastState)) {
            return;
        }

        mLastState = callState;
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(callState)) {
            if(isLocked) {
                Utils.startLockScreen(context);
                isLocked = false;
            }
            PhoneState.getInstance().setIdle(true);
        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(callState)) {
            // isLocked is set only when a window manager exists, so idle restores the lock only if
            // one may have been showing.
            if(Utils.mWindowManager != null) {
                Utils.stopLockScreen();
                isLocked = true;
            }
            PhoneState.getInstance().setIdle(false);
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(callState)) {
            PhoneState.getInstance().setIdle(false);
        }


    }
}
