package com.ixnevan.applockscreen.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixnevan.applockscreen.other.Utils;

/**
 * Shows the lock screen over every app and closes at once.
 */
public class LockViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.startLockScreen(getApplicationContext());
        finish();
    }
}
