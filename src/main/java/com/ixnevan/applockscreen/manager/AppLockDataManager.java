/*
 * Keeps a cached list of launcher activities, sorted by their display label. init stores the
 * context, and checkApp queries PackageManager to rebuild the cache; without init, checkApp does
 * nothing. getAppList returns the cached list itself. getAppCount reports its size, or 0 before
 * the first successful checkApp.
 */
package com.ixnevan.applockscreen.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Collections;
import java.util.List;

public class AppLockDataManager {
    private static volatile AppLockDataManager mLockDataInstance;
    private Context mContext;
    private List<ResolveInfo> mApps = null;

    public static AppLockDataManager getInstance() {
        if (mLockDataInstance == null) {
            synchronized (AppLockDataManager.class) {
                if (mLockDataInstance == null) {
                    mLockDataInstance = new AppLockDataManager();
                }
            }
        }
        return mLockDataInstance;
    }

    public AppLockDataManager init(Context context) {
        mContext = context;
        return this;
    }

    public void checkApp() {
        if (mContext != null) {
            PackageManager pm = mContext.getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> newApps = pm.queryIntentActivities(mainIntent, 0);

            // refresh the cached list with the launcher apps installed now
            if (mApps == null)
                mApps = newApps;
            else {
                mApps.clear();
                mApps.addAll(newApps);
            }

            // DisplayNameComparator orders the entries by each activity's loaded label.
            Collections.sort(mApps, new ResolveInfo.DisplayNameComparator(pm));
        }
    }

    /**
     * Returns the internal list, which is null until checkApp has run with a context. Changes made
     * through it alter the cache.
     */
    public List<ResolveInfo> getAppList() {
        return mApps;
    }

    public int getAppCount() {
        if (mApps == null)
            return 0;

        return mApps.size();
    }
}
