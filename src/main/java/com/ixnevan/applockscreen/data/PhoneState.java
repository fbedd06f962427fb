package com.ixnevan.applockscreen.data;

/**
 * Whether the phone is idle (no call ringing or in progress), as PhoneReceiver last heard it.
 */
public class PhoneState {
    private static PhoneState mInstance;
    private boolean idle = true;

    public static synchronized PhoneState getInstance() {
        if (mInstance == null) {
            mInstance = new PhoneState();
        }
        return mInstance;
    }

    public void setIdle(boolean idle) {
        this.idle = idle;
    }
}
