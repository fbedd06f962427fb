/*
 * Start screen that shows the splash layout and writes to the debug log the enabled-state setting
 * of two launcher components. It then opens GalleryActivity and finishes itself.
 */
package com.ixnevan.applockscreen.activity_splash;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.ixnevan.applockscreen.R;
import com.ixnevan.applockscreen.activity.GalleryActivity;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Log.d("zz", "getComp1: " + getPackageManager().getComponentEnabledSetting(new ComponentName(getPackageName(), "com.ixnevan.applockscreen.LauncherActivity_01")));
        Log.d("zz", "getComp2: " + getPackageManager().getComponentEnabledSetting(new ComponentName(getPackageName(), "com.ixnevan.applockscreen.LauncherActivity_02")));

        // No delay comes first, so the splash layout shows only until the gallery opens; finish()
        // after startActivity removes the splash from the back stack.
        Intent intent = new Intent(this, GalleryActivity.class);
        startActivity(intent);
        finish();
    }
}
