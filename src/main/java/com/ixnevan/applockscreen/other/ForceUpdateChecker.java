/*
 * Decides from remote config whether this build must be updated. A Builder collects the context
 * and an optional listener, and its check builds a checker and runs it at once. check reads the
 * required flag and the required version and compares that version with the installed versionName.
 * When they differ, it passes the configured store URL to the listener.
 */
package com.ixnevan.applockscreen.other;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Asks remote config whether this version must be updated, and tells its listener the store URL
 * when it must.
 */
public class ForceUpdateChecker {
    private static final String KEY_UPDATE_REQUIRED = "force_update_required";
    private static final String KEY_CURRENT_VERSION = "force_update_current_version";
    private static final String KEY_UPDATE_URL = "force_update_store_url";

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }

    private final Context context;
    private final OnUpdateNeededListener onUpdateNeededListener;

    private ForceUpdateChecker(Context context, OnUpdateNeededListener onUpdateNeededListener) {
        this.context = context;
        this.onUpdateNeededListener = onUpdateNeededListener;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * An update is needed when remote config requires one and names a current version other than
     * this app's versionName.
     */
    public void check() {
        // Reads values that remote config already holds; no fetch starts here, so the result
        // depends on an earlier fetch and activation.
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        if (remoteConfig.getBoolean(KEY_UPDATE_REQUIRED)) {
            String currentVersion = remoteConfig.getString(KEY_CURRENT_VERSION);
            String appVersion = getAppVersion();
            // Any difference counts, not only an older app: a remote 1.2 against an installed 1.3
            // still reports an update. With no listener, nothing happens.
            if (!currentVersion.equals(appVersion) && onUpdateNeededListener != null) {
                onUpdateNeededListener.onUpdateNeeded(remoteConfig.getString(KEY_UPDATE_URL));
            }
        }
    }

    private String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("zz", "ForceUpdateChecker: " + e.getMessage());
            // An empty version differs from any non-empty remote version, so a failed lookup leads
            // to an update being reported.
            return "";
        }
    }

    public static class Builder {
        private final Context context;
        private OnUpdateNeededListener onUpdateNeededListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
            this.onUpdateNeededListener = onUpdateNeededListener;
            return this;
        }

        public void check() {
            new ForceUpdateChecker(context, onUpdateNeededListener).check();
        }
    }
}
