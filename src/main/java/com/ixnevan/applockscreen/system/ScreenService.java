/*
 * Holds a ScreenReceiver for screen-on and screen-off broadcasts for as long as the service lives:
 * it registers the receiver in onCreate and unregisters it in onDestroy. On Android 8 and later it
 * also creates a low-importance notification channel and moves itself to the foreground in
 * onCreate. It offers no binding.
 */
package com.ixnevan.applockscreen.system;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.ixnevan.applockscreen.R;

/**
 * Keeps ScreenReceiver registered for screen on and off while it runs; the system restarts it
 * when it is killed.
 */
public class ScreenService extends Service {
    /**
     * Passed to startForeground, which does not accept an id of 0.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Kept so that onDestroy unregisters the same instance that onCreate registered.
     */
    private ScreenReceiver mScreenReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        mScreenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on and off broadcasts reach only receivers registered at run time like this, not
        // ones declared in the manifest.
        registerReceiver(mScreenReceiver, filter);

        // From Android 8 ScreenReceiver starts this service with startForegroundService, which
        // requires it to go to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.notification_channel_id);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not add a second one. IMPORTANCE_MIN
            // keeps the ongoing notification as quiet as the system allows.
            manager.createNotificationChannel(new NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            Notification notification = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.screen_service_running))
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system recreate the service after it is killed. The intent may
        // then be null, and it is not read here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregisters before super so the receiver does not outlive the service.
        unregisterReceiver(mScreenReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }
}
