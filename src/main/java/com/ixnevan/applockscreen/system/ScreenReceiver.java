/*
 * Handles screen and package broadcasts. When this app is installed or replaced, it enables
 * exactly one of six launcher activities according to the icon number stored in LockDataManager
 * and disables the rest. When this app is removed, it resets that number to 0. Screen on and off
 * are received but do nothing. After any package replacement it starts ScreenService, using a
 * foreground start from Android O on. The receiver keeps no state of its own between broadcasts;
 * everything lives in LockDataManager.
 */
package com.ixnevan.applockscreen.system;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.ixnevan.applockscreen.data.LockDataManager;

public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        // Each action is logged under tag "zz" before dispatch.
        Log.d("zz","onReceive: "+intent.getAction());
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            // Package broadcasts carry a package: URI whose scheme-specific part is the package
            // name.
            String packageName = intent.getData().getSchemeSpecificPart();
            Log.d("zz","Install: "+packageName);
            // Installs of other apps are only logged.
            if (packageName.equals(context.getPackageName())) {

                // The stored number is reset to 0 and read back straight away, so the selection
                // below uses the value as stored.
                LockDataManager.getInstance(context.getApplicationContext()).setAppIconNumber(0);
                PackageManager pm = context.getPackageManager();
                int appIcon = LockDataManager.getInstance(context.getApplicationContext()).getAppIconNumber();
                // Each of the six blocks enables one component when appIcon equals its index and
                // disables it otherwise: 0 maps to LauncherActivity_01, up to 5 for
                // LauncherActivity_06. A value in 0 to 5 therefore enables exactly one component,
                // and any other value enables none. Example: appIcon 2 enables _03 and disables
                // _01, _02, _04, _05 and _06.
                if (appIcon == 0) {
                    // The package is given as a literal string, so it must equal the installed
                    // package name; flags 0 omit DONT_KILL_APP, so the system may stop this app's
                    // process as components change.
                    pm.setComponentEnabledSetting(
                            new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_01"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
                } else {
                    pm.setComponentEnabledSetting(
                            new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_01"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
                }
                // The blocks are independent ifs, not else-if, so every one of the six components
                // gets an explicit state on each pass.
                if (appIcon == 1) {
                    pm.setComponentEnabledSetting(
                            new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_02"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
                } else {
                    pm.setComponentEnabledSetting(
                            new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_02"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
                }
                if (appIcon == 2) {
                    pm.setComponentEnabledSetting(
                            new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_03"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
                } else {
                    pm.setComponentEnabledSetting(
                            new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_03"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
                }
                if (appIcon == 3) {
                    pm.setComponentEnabledSetting(
                            new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_04"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
                } else {
                    pm.setComponentEnabledSetting(
                            new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_04"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
                }
                if (appIcon == 4) {
                    pm.setComponentEnabledSetting(
                            new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_05"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
                } else {
                    pm.setComponentEnabledSetting(
                            new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_05"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
                }
                if (appIcon == 5) {
                    pm.setComponentEnabledSetting(
                            new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_06"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
                } else {
                    pm.setComponentEnabledSetting(
                            new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_06"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
                }
            }
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // Package name again from the package: URI.
            String packageName = intent.getData().getSchemeSpecificPart();
            Log.d("zz","Delete: "+packageName);
            if (packageName.equals(context.getPackageName())) {

                // Only the stored number is reset; component states are left as they are.
                LockDataManager.getInstance(context.getApplicationContext()).setAppIconNumber(0);
            }
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
            String packageName = intent.getData().getSchemeSpecificPart();
            // On replacement the stored number is not reset, so an update restores the icon choice
            // made before it.
            if (packageName.equals(context.getPackageName())) {
                PackageManager pm = context.getPackageManager();
                int appIcon = LockDataManager.getInstance(context.getApplicationContext()).getAppIconNumber();
                // Same one-of-six selection as on install.
                if (appIcon == 0) {
                    pm.setComponentEnabledSetting(
                            new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_01"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
                } else {
                    pm.setComponentEnabledSetting(
                            new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_01"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
                }
                if (appIcon == 1) {
                    pm.setComponentEnabledSetting(
                            new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_02"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
                } else {
                    pm.setComponentEnabledSetting(
                            new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_02"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
                }
                if (appIcon == 2) {
                    pm.setComponentEnabledSetting(
                            new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_03"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
                } else {
                    pm.setComponentEnabledSetting(
                            new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_03"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
                }
                if (appIcon == 3) {
                    pm.setComponentEnabledSetting(
                            new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_04"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
                } else {
                    pm.setComponentEnabledSetting(
                            new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_04"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
                }
                if (appIcon == 4) {
                    pm.setComponentEnabledSetting(
                            new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_05"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
                } else {
                    pm.setComponentEnabledSetting(
                            new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_05"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
                }
                if (appIcon == 5) {
                    pm.setComponentEnabledSetting(
                            new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_06"),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
                } else {
                    pm.setComponentEnabledSetting(
                            new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_06"),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
                }
            }
            // This sits outside the package check, so ScreenService starts after any app is
            // replaced, not just this one. From Android O a background start needs
            // startForegroundService, and the service must then call startForeground within a few
            // seconds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                context.startForegroundService(new Intent(context, ScreenService.class));
            else
                context.startService(new Intent(context, ScreenService.class));
        }

    }
}
