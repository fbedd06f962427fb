/*
 * Polls the foreground app every 500 ms after a 1 s delay and shows a lock screen over it when its
 * package is in the lock list from LockDataManager. The timer thread only detects the app and
 * posts messages. Two handlers then show or hide the lock view through Utils. State lives in
 * static volatile fields (isLock, currentApp, previousApp, isPass, passApp) that the timer, both
 * handlers and other classes (through stopAppLock) all read and reset. Polling starts only after
 * onStartCommand has run, and onDestroy cancels it.
 */
package com.ixnevan.applockscreen.system;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.ixnevan.applockscreen.R;
import com.ixnevan.applockscreen.custom.LockScreenLayout;
import com.ixnevan.applockscreen.data.LockDataManager;
import com.ixnevan.applockscreen.other.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class AppLockService extends Service {

    /**
     * Set to the service itself in onCreate; the start-lock handler uses it for the application
     * context and to launch the home screen, so it is usable only after onCreate.
     */
    static Context mContext;
    /**
     * Package names to guard, reloaded from LockDataManager on every tick so list edits take
     * effect within one 500 ms period; the search loops tolerate null.
     */
    ArrayList<String> mPackageFilter;
    /**
     * Set true by the start-lock handler and false by every unlock path; while true, the
     * foreground check looks for the user leaving the locked app instead of searching the list.
     */
    public static volatile boolean isLock = false;
    public static volatile String currentApp = ""; // name of currently opened app
    /**
     * Also set by the tick just before posting a lock, which keeps the same app from being locked
     * again on later ticks; cleared on every unlock.
     */
    public static volatile String previousApp = ""; // name of previous opened app

    /* ====== pass application =========*/
    public static volatile boolean isPass = false;
    /**
     * While isPass is set, ticks post no lock; the foreground check clears both fields once the
     * top package is neither passApp nor this app.
     */
    public static volatile String passApp = "";
    public static boolean isAdMob = false;
    /**
     * When true, each tick returns at once without checking the foreground app.
     */
    public static boolean isCriticalSection = false;

    /**
     * Created once in onStartCommand and cancelled in onDestroy; the null check there keeps
     * repeated start commands from scheduling the same task twice, which Timer rejects with
     * IllegalStateException.
     */
    private Timer timer;
    /**
     * Runs on the Timer's background thread, so it never touches views itself and only posts to
     * mStartLockHandler.
     */
    private TimerTask updateTask = new TimerTask() {
        @Override
        public void run() {

            // From KitKat up nothing is checked without usage-stats access; below KitKat
            // hasUsageStatsPermission returns true anyway.
            if ((false == hasUsageStatsPermission()) && (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
                return;
            } else if (isCriticalSection)
                return;

            mPackageFilter = LockDataManager.getInstance(getApplicationContext()).getAppLockListArray();

            // A true result means a listed app is on top and currentApp now holds its package
            // name.
            if (isConcernedAppIsInForeground()) {

                // String.matches treats previousApp as a pattern that must cover all of
                // currentApp, so an app already locked on an earlier tick is skipped; after an
                // unlock previousApp is "", which matches only an empty name.
                if (isPass || (currentApp.matches(previousApp)))
                    return;

                // Recorded before posting, so ticks that run while the message is in flight treat
                // the app as handled.
                previousApp = currentApp;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Without overlay permission on Marshmallow and later nothing is posted, yet
                    // previousApp is already set, so this app is not tried again until the fields
                    // are cleared.
                    if (Settings.canDrawOverlays(getApplicationContext())) {
                        new Thread() {
                            public void run() {
                                Message msg = mStartLockHandler.obtainMessage();
                                mStartLockHandler.sendMessage(msg);
                            }
                        }.start();
                    }
                } else {
                    new Thread() {
                        public void run() {
                            Message msg = mStartLockHandler.obtainMessage();
                            mStartLockHandler.sendMessage(msg);
                        }
                    }.start();
                }
            }
        }
    };


    /**
     * Built with the no-argument constructor while the service is being created, so it binds to
     * that thread's looper and shows the lock screen on the main thread.
     */
    final Handler mStartLockHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Set before showing, so the next tick already treats the app as locked and watches
            // for the user leaving it.
            isLock = true;
            Utils.startLockScreen(mContext.getApplicationContext());
            if (Utils.view != null) {

                // a key press on the lock screen sends the user home and unlocks
                Utils.view.setMyKeyEventCallbackListener(new LockScreenLayout.MyKeyEventCallbackListener() {
                    @Override
                    public void onKeyEvent(KeyEvent event) {
                        // ACTION_MAIN with CATEGORY_HOME brings up the launcher; NEW_TASK is
                        // needed because mContext is a service, not an activity.
                        Intent startMain = new Intent();

                        startMain.setAction(Intent.ACTION_MAIN);
                        startMain.setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startMain.addCategory(Intent.CATEGORY_HOME);

                        mContext.startActivity(startMain);

                        // Removing the overlay and resetting the three fields after going home
                        // lets the next visit to a listed app lock it again.
                        Utils.stopLockScreen();
                        isLock = false;
                        currentApp = "";
                        previousApp = "";
                    }
                });
            }
        }

    };

    /**
     * Filled lazily by startLock and kept for the life of the process.
     */
    static View view = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mPackageFilter = LockDataManager.getInstance(getApplicationContext()).getAppLockListArray();
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        timer = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(timer == null) {
            timer = new Timer();
            // First tick at 1000 ms, then every 500 ms; e.g. a listed app opened at 2.2 s is
            // caught by the tick at 2.5 s.
            timer.schedule(updateTask, 1000L, 500L);

        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Checks the op for this app's own uid and package; only MODE_ALLOWED counts, so MODE_DEFAULT
     * or MODE_IGNORED both mean no access.
     */
    private boolean hasUsageStatsPermission() {
        if (android.os.Build.VERSION_CODES.KITKAT <= android.os.Build.VERSION.SDK_INT) {
            AppOpsManager appOps = (AppOpsManager) getApplicationContext()
                    .getSystemService(Context.APP_OPS_SERVICE);

            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                    getApplicationContext().getPackageName());

            return (mode == AppOpsManager.MODE_ALLOWED);

        } else {
            return true;
        }
    }

    /**
     * Clears the lock state and dismisses the lock screen.
     */
    public static void stopAppLock() {
        // Does nothing when no lock is active; otherwise it clears state at once on the caller's
        // thread and leaves hiding the view to mStopLockHandler.
        if (isLock) {
            isLock = false;
            currentApp = "";
            previousApp = "";
            new Thread() {
                public void run() {
                    Message msg = mStopLockHandler.obtainMessage();
                    mStopLockHandler.sendMessage(msg);
                }
            }.start();
        }
    }

    /**
     * Static, so stopAppLock can post to it without a service instance; it resets the three fields
     * whether or not it finds a visible lock view.
     */
    final static Handler mStopLockHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (Utils.view != null) {
                // Only a visible view is removed; a hidden or missing view just gets the state
                // reset below.
                if (Utils.view.getVisibility() == View.VISIBLE) {

                    Utils.stopLockScreen();
                    isLock = false;
                    currentApp = "";
                    previousApp = "";
                }
            }

            isLock = false;
            currentApp = "";
            previousApp = "";
        }
    };


    /**
     * Returns true only when no lock is active and the top package is in mPackageFilter, storing
     * that package in currentApp; on the way it may end a pass or post an unlock.
     */
    public boolean isConcernedAppIsInForeground() {

        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Called on every version, though only the KitKat Watch and earlier branch reads the
        // result.
        List<ActivityManager.RunningTaskInfo> runningTasks = mActivityManager.getRunningTasks(5);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            if (runningTasks.size() > 0) {
                // Element 0 is the most recent task, so its top activity's package is taken as the
                // foreground app.
                String packageName = runningTasks.get(0).topActivity.getPackageName();

                // stop pass app
                if (isPass) {
                    // A pass ends once the user is somewhere other than the passed app or this
                    // app; moving to this app's own screens keeps it.
                    if (!packageName.equals(passApp)) {
                        if (!packageName.equals(getPackageName())) {
                            isPass = false;
                            passApp = "";
                            isLock = false;
                            currentApp = "";
                            previousApp = "";
                        }
                    }
                }

                // While locked, a move to any nonempty package other than this app and the locked
                // app means the user left, so the lock is taken down; the method then returns
                // false.
                if (isLock) {
                    if (!packageName.equals("")) {
                        if (!packageName.equals(getPackageName())) {
                            if (!packageName.equals(currentApp)) {
                                new Thread() {
                                    public void run() {
                                        Message msg = mStopLockHandler.obtainMessage();
                                        mStopLockHandler.sendMessage(msg);
                                    }
                                }.start();

                            }
                        }
                    }

                } else {

                    // Linear search; e.g. filter ["a.b", "c.d"] with top "c.d" sets currentApp to
                    // "c.d" and returns true at i = 1.
                    for (int i = 0; mPackageFilter != null && i < mPackageFilter.size(); i++) {

                        if (packageName.equals(mPackageFilter.get(i))) {
                            currentApp = mPackageFilter.get(i);
                            return true;
                        }
                    }
                }
            }

        } else {
            String packageName = "";

            int runAppProcessInfoIndex = 0;
            List<ActivityManager.RunningAppProcessInfo> mRunningAppProcesses = mActivityManager.getRunningAppProcesses();
            // The first running process name is only a fallback, used when queryUsageStats returns
            // null.
            ActivityManager.RunningAppProcessInfo currentTopApp = mRunningAppProcesses.get(runAppProcessInfoIndex);
            packageName = currentTopApp.processName;


            // for >= Lollipop
            UsageStatsManager usm = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // Daily buckets from time 0 to now cover all stored usage; the package with the latest
            // lastTimeUsed is treated as foreground.
            List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, time);

            if (appList != null) {
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : appList) {
                    // Keyed by last-used time, so when two entries share a time the later one in
                    // the list replaces the earlier.
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (mySortedMap != null && !mySortedMap.isEmpty()) {
                    // lastKey is the greatest time, so this picks the most recently used package;
                    // an empty result gives "", which the lock branch ignores.
                    packageName = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                } else
                    packageName = "";
            }

            // stop pass app
            if (isPass) {
                if (!packageName.equals(passApp)) {
                    if (!packageName.equals(getPackageName())) {
                        isPass = false;
                        passApp = "";
                        isLock = false;
                        currentApp = "";
                        previousApp = "";
                    }
                }
            }

            // Same leave detection as the task-based branch above.
            if (isLock) {
                if (!packageName.equals("")) {
                    if (!packageName.equals(getPackageName())) {
                        if (!packageName.equals(currentApp)) {
                            new Thread() {
                                public void run() {
                                    Message msg = mStopLockHandler.obtainMessage();
                                    mStopLockHandler.sendMessage(msg);
                                }
                            }.start();

                        }
                    }
                }

            } else {

                for (int i = 0; mPackageFilter != null && i < mPackageFilter.size(); i++) {

                    if (packageName.equals(mPackageFilter.get(i))) {
                        currentApp = mPackageFilter.get(i);
                        return true;
                    }
                }
            }

        }

        // Reached when locked, when no listed package is on top, or when an older device reports
        // no tasks.
        return false;
    }

    public void popupLock(String packageName){
    }

    private static void startLock(Context context) {

        // Inflates activity_lock only on the first call and without a parent, so later calls reuse
        // the same view.
        if (view == null) {
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.activity_lock, null);
        }

    }

}
