/*
 * Checks lock enforcement. AppLockService reads the front app from usage stats, shows the lock
 * overlay held in Utils.view for a locked app, and skips it for passed or previous apps. The
 * overlay's PIN pad unlocks and hands over to AdmobActivity, which counts down ad-free unlocks.
 * ScreenService keeps ScreenReceiver registered, the receiver switches launcher aliases on package
 * broadcasts, and phone-state broadcasts hide and restore the overlay. Static fields on
 * AppLockService, and Utils.view, are state shared between these tests and the app code.
 */
package com.ixnevan.applockscreen;

import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevan.applockscreen.activity.AdmobActivity;
import com.ixnevan.applockscreen.data.CharacterData;
import com.ixnevan.applockscreen.data.PhoneState;
import com.ixnevan.applockscreen.manager.AdmobManager;
import com.ixnevan.applockscreen.other.Utils;
import com.ixnevan.applockscreen.system.AppLockService;
import com.ixnevan.applockscreen.system.ScreenReceiver;
import com.ixnevan.applockscreen.system.ScreenService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics give real bitmap encoding and decoding, so the saved JPEG decodes back to its
 * true 40 px width.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockTest extends AppTestBase {
    private static final String NOTES = "com.example.notes";
    private static final String CAMERA = "com.example.camera";
    private final Context app = RuntimeEnvironment.getApplication();
    private ServiceController<AppLockService> lockService;
    /**
     * Starts at 100 and rises by one per bringToFront call, so the package added last always has
     * the latest last-used time.
     */
    private long lastUsed = 100;

    @After
    public void stopLockService() {
        if (lockService != null) {
            lockService.destroy();
        }
    }

    /** Makes packageName the app most recently used, as usage stats report the front app. */
    private void bringToFront(String packageName) {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName(packageName).setFirstTimeStamp(1).setLastTimeStamp(lastUsed).setLastTimeUsed(lastUsed++).build());
    }

    private void startLockService(String frontApp) {
        // Grants usage access and overlay drawing before the service starts. Only NOTES is put on
        // the lock list, so CAMERA in front stays unlocked.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        data().addAppLockListArray(NOTES);
        bringToFront(frontApp);
        // startCommand(0, 1) passes flags 0 and start id 1.
        lockService = Robolectric.buildService(AppLockService.class).create().startCommand(0, 1);
    }

    /** Lets the service's timer poll the front app at least once and hand its work to the main thread. */
    private static void poll() throws InterruptedException {
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lockedAppInFrontBringsLockScreenAndAKeySendsHome() throws Exception {
        startLockService(NOTES);
        waitFor(() -> Utils.view != null);
        assertNotNull(Utils.view);

        // The back key on the overlay is expected to start a HOME-category intent from the
        // application and remove the overlay.
        Utils.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertNull(Utils.view);
    }

    @Test
    public void unlockedAppsPassedAppsAndThePreviousAppBringNoLockScreen() throws Exception {
        // A pass is granted for NOTES while CAMERA is in front. After the polls the pass is
        // cleared, because the front app is not the passed one.
        AppLockService.isPass = true;
        AppLockService.passApp = NOTES;
        startLockService(CAMERA);
        Thread.sleep(700);
        poll();
        assertNull(Utils.view);
        assertFalse(AppLockService.isPass);

        // NOTES is locked, but it matches previousApp, so bringing it to the front shows no lock
        // screen.
        AppLockService.previousApp = NOTES;
        bringToFront(NOTES);
        poll();
        assertNull(Utils.view);

        // With a pass for the app now in front, no lock screen appears, and both isPass and
        // passApp are kept.
        AppLockService.isPass = true;
        AppLockService.passApp = NOTES;
        poll();
        assertNull(Utils.view);
        assertTrue(AppLockService.isPass);
        assertEquals(NOTES, AppLockService.passApp);
    }

    private File photo() throws Exception {
        // The 40x60 photo is saved as a JPEG at quality 90. The later width check of 40 proves the
        // stored file was shown rather than a sample.
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        File file = new File(app.getFilesDir(), "myphoto3.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void lockScreenShowsTheStoredPhotoOrSample() throws Exception {
        data().putCharacterData(new CharacterData(3, photo().getPath()));
        Utils.startLockScreen(app);
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) Utils.view.findViewById(R.id.lock_image)).getDrawable();
        assertEquals(40, shown.getBitmap().getWidth());
        // Removes the first overlay so the second start builds a new one from the new data.
        Utils.stopLockScreen();

        data().putCharacterData(new CharacterData(R.drawable.defaultphoto02, 22, null, "char2", "Sample 2"));
        Utils.startLockScreen(app);
        ImageView sample = Utils.view.findViewById(R.id.lock_image);
        // This data has a drawable resource and no file path. getCreatedFromResId confirms the
        // image came from that resource.
        assertEquals(R.drawable.defaultphoto02, shadowOf(sample.getDrawable()).getCreatedFromResId());
    }

    private static void enter(String pin) {
        for (char digit : pin.toCharArray()) {
            // digit - '0' indexes the table by digit, so '2' selects two_button. Any non-digit
            // character would fall outside the table.
            int id = new int[]{R.id.zero_button, R.id.one_button, R.id.two_button, R.id.three_button, R.id.four_button,
                    R.id.five_button, R.id.six_button, R.id.seven_button, R.id.eight_button, R.id.nine_button}[digit - '0'];
            Utils.view.findViewById(id).performClick();
        }
    }

    @Test
    public void storedPinUnlocksAndWrongPinIsRefused() {
        data().putPassCode("2580");
        // Sets the state the service holds while a locked app is in front, which the unlock code
        // reads.
        AppLockService.isLock = true;
        AppLockService.currentApp = NOTES;
        Utils.startLockScreen(app);

        // A wrong PIN keeps the overlay, clears the field and shows the wrong-PIN text.
        enter("1111");
        assertNotNull(Utils.view);
        assertEquals("", ((EditText) Utils.view.findViewById(R.id.edit_text_pincode)).getText().toString());
        assertEquals(app.getString(R.string.passcode_wrong_pincode),
                ((TextView) Utils.view.findViewById(R.id.activity_login_access_code)).getText().toString());

        // The stored PIN removes the overlay, grants a pass for NOTES and clears isLock. It then
        // starts AdmobActivity from the application context, which requires
        // FLAG_ACTIVITY_NEW_TASK.
        enter("2580");
        assertNull(Utils.view);
        assertTrue(AppLockService.isPass);
        assertEquals(NOTES, AppLockService.passApp);
        assertFalse(AppLockService.isLock);
        Intent ads = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdmobActivity.class.getName(), ads.getComponent().getClassName());
        assertTrue((ads.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private String stored(String key) {
        // Reads the raw stored value. A key that was never written gives String.valueOf(null),
        // which is "null".
        return String.valueOf(app.getSharedPreferences("lock_data", Context.MODE_PRIVATE).getAll().get(key));
    }

    @Test
    public void adsAfterUnlockCountDownAndResetAtZero() {
        // With limit 3 and current 3, the first open finishes at once, lowers the count to 2 and
        // clears is_set_background, and writes no ad date. At current 1, the next open resets the
        // count to 3, stores a "yyyy-MM-dd HH:mm:ss" time, and clears isLock and currentApp.
        data().setAdBlockingCount(3);
        data().setCurrentAdBlockingCount(3);
        data().setIsSetBackground(true);
        AppLockService.isLock = true;
        AppLockService.currentApp = NOTES;

        AdmobActivity first = Robolectric.buildActivity(AdmobActivity.class).setup().get();
        assertTrue(first.isFinishing());
        assertEquals(2, data().getCurrentAdBlockingCount());
        assertEquals("null", stored("ads_open_date"));
        assertEquals("false", stored("is_set_background"));
        assertTrue(AdmobManager.getInstance().isInterstitialAd());

        data().setCurrentAdBlockingCount(1);
        Robolectric.buildActivity(AdmobActivity.class).setup();
        assertEquals(3, data().getCurrentAdBlockingCount());
        assertTrue(stored("ads_open_date").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertFalse(AppLockService.isLock);
        assertEquals("", AppLockService.currentApp);
    }

    @Test
    public void boughtAdBlockingShowsNoAd() {
        // With ad blocking bought, the screen finishes at once and leaves both the count and the
        // ad date untouched.
        data().putAdBlocking(true);
        data().setCurrentAdBlockingCount(3);
        assertTrue(Robolectric.buildActivity(AdmobActivity.class).setup().get().isFinishing());
        assertEquals(3, data().getCurrentAdBlockingCount());
        assertEquals("null", stored("ads_open_date"));
    }

    @Test
    public void screenServiceKeepsScreenReceiverRegisteredWhileItRuns() {
        // Creating the service registers ScreenReceiver for screen on and off. onStartCommand
        // returns START_STICKY and posts a foreground notification, and destroy unregisters the
        // receiver.
        ServiceController<ScreenService> screen = Robolectric.buildService(ScreenService.class).create();
        ShadowApplication.Wrapper registered = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.intentFilter.hasAction(Intent.ACTION_SCREEN_ON)).findFirst().get();
        assertTrue(registered.broadcastReceiver instanceof ScreenReceiver);
        assertTrue(registered.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF));
        assertEquals(ScreenService.START_STICKY, screen.get().onStartCommand(null, 0, 1));
        assertNotNull(shadowOf(screen.get()).getLastForegroundNotification());

        screen.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(wrapper -> wrapper.intentFilter.hasAction(Intent.ACTION_SCREEN_ON)));
    }

    /** Delivers a package broadcast to the receiver that the manifest names for it, as the system does. */
    private void packageBroadcast(String action) {
        Intent intent = new Intent(action, Uri.parse("package:" + app.getPackageName()));
        // First asserts that the manifest routes this package broadcast for the app's own package
        // to ScreenReceiver, then hands the intent to a new receiver.
        assertEquals(ScreenReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name);
        new ScreenReceiver().onReceive(app, intent);
    }

    private boolean enabled(int alias) {
        // %02d pads the number to two digits, so 4 gives "_04". The value 1 is
        // COMPONENT_ENABLED_STATE_ENABLED, so the default state 0 counts as not enabled.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app,
                String.format("com.ixnevan.applockscreen.LauncherActivity_%02d", alias))) == 1;
    }

    @Test
    public void screenReceiverSetsLauncherAliasesOnInstallAndUpdate() {
        // With icon number 3, PACKAGE_ADDED resets the number to 0 and enables alias 01 but not
        // 04.
        data().setAppIconNumber(3);
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED);
        assertEquals(0, data().getAppIconNumber());
        assertTrue(enabled(1));
        assertFalse(enabled(4));

        // PACKAGE_REPLACED with icon number 3 enables alias 04, which is number + 1, disables 01
        // and starts ScreenService. PACKAGE_REMOVED then resets the number to 0.
        data().setAppIconNumber(3);
        packageBroadcast(Intent.ACTION_PACKAGE_REPLACED);
        assertFalse(enabled(1));
        assertTrue(enabled(4));
        assertEquals(ScreenService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED);
        assertEquals(0, data().getAppIconNumber());
    }

    private void callState(String state) {
        // Sent through the application so receivers registered at run time get it. Idling the
        // looper delivers it before the caller asserts.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ringingHidesTheLockScreenUntilTheCallEnds() {
        // Ringing removes the overlay and sets PhoneState's private idle field to false, read here
        // by reflection. The idle state brings the overlay back.
        Utils.startLockScreen(app);
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(Utils.view);
        assertFalse((Boolean) ReflectionHelpers.getField(PhoneState.getInstance(), "idle"));

        callState(TelephonyManager.EXTRA_STATE_IDLE);
        assertNotNull(Utils.view);
        assertTrue((Boolean) ReflectionHelpers.getField(PhoneState.getInstance(), "idle"));
    }
}
