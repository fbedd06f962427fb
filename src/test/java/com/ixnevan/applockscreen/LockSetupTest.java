/*
 * Walks through the setup flows. These are the tutorial pager, entering and confirming a PIN, and
 * the result chain from a gallery slot through lock settings and PIN entry back to the app-lock
 * list. They also cover the app-lock list built from installed launcher apps, where locks are
 * toggled and kept, the prompt shown without usage access, and the PIN intro screen. Robolectric
 * shadows fake the package installs and the AppOps mode, and they capture started activities,
 * services and results instead of running them. Stored settings are read through data() and
 * activities are built through start().
 */
package com.ixnevan.applockscreen;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnevan.applockscreen.activity.AppLockActivity;
import com.ixnevan.applockscreen.activity.GalleryActivity;
import com.ixnevan.applockscreen.activity.LockSettingActivity;
import com.ixnevan.applockscreen.activity.LockViewActivity;
import com.ixnevan.applockscreen.activity.PinCodeActivity;
import com.ixnevan.applockscreen.activity.PinCodeIntroActivity;
import com.ixnevan.applockscreen.item.AppLockListItem;
import com.ixnevan.applockscreen.manager.AppLockDataManager;
import com.ixnevan.applockscreen.other.Utils;
import com.ixnevan.applockscreen.system.AppLockService;
import com.ixnevan.applockscreen.tutorial.TutorialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LockSetupTest extends AppTestBase {
    /**
     * One application context, shared by the tests for string resources, the package manager and
     * shared preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static String startedClass(Activity activity) {
        // The caller must have started an activity first, because getNextStartedActivity returns
        // null when nothing is queued.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tutorialPagesOnByTapsThenMarksIntroSeenAndOpensGallery() throws Exception {
        // Built without putIntro(true), so the gallery starts the tutorial, and that intent is
        // taken from the queue.
        GalleryActivity firstRun = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        TutorialActivity tutorial = start(shadowOf(firstRun).getNextStartedActivity());
        ViewPager pager = tutorial.findViewById(R.id.tutorial_pager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            assertEquals(page, pager.getCurrentItem());
            // The flag must stay false on every page before the last tap, which shows it is set
            // only at the end.
            assertFalse(data().getIntro());
            // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
            // this finds the fragment for the current page and taps its image.
            tutorial.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tutorial_pager + ":" + page)
                    .getView().findViewById(R.id.image).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the last page is tapped, the intro is marked seen, the tutorial finishes and a
        // gallery is started. That gallery starts nothing further.
        assertTrue(data().getIntro());
        assertTrue(tutorial.isFinishing());
        GalleryActivity gallery = start(shadowOf(tutorial).getNextStartedActivity());
        assertFalse(gallery.isFinishing());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    private static void tap(PinCodeActivity pin, int... buttons) {
        for (int id : buttons) {
            // Clicks are applied in order, and each id must exist in the PIN layout, because
            // findViewById returns null otherwise.
            pin.findViewById(id).performClick();
        }
    }

    @Test
    public void pinIsEnteredTwiceAndStoredWhenBothMatch() {
        PinCodeActivity pin = Robolectric.buildActivity(PinCodeActivity.class).setup().get();
        EditText entry = pin.findViewById(R.id.edit_text_pincode);
        TextView message = pin.findViewById(R.id.activity_login_access_code);

        // Tapping 1 and 2 and then delete removes only the last digit, leaving "1".
        // delete_all_button then clears the whole field.
        tap(pin, R.id.one_button, R.id.two_button, R.id.delete_button);
        assertEquals("1", entry.getText().toString());
        tap(pin, R.id.delete_all_button);
        assertEquals("", entry.getText().toString());

        // Four digits complete the first entry. The message switches to the retry prompt and the
        // field empties for confirmation.
        tap(pin, R.id.one_button, R.id.two_button, R.id.three_button, R.id.four_button);
        assertEquals(app.getString(R.string.passcode_retry_pincode), message.getText().toString());
        assertEquals("", entry.getText().toString());

        // a mismatch shows the wrong-PIN text, ignores further digits, and a second later asks again
        tap(pin, R.id.one_button, R.id.two_button, R.id.three_button, R.id.five_button, R.id.six_button);
        assertEquals(app.getString(R.string.passcode_wrong_pincode), message.getText().toString());
        assertEquals("1235", entry.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(app.getString(R.string.passcode_retry_pincode), message.getText().toString());
        assertEquals("", entry.getText().toString());
        assertEquals("", data().getPassCode());

        // The first entry is still held after the mismatch, so one matching confirmation of 1234
        // stores it and finishes the screen.
        tap(pin, R.id.one_button, R.id.two_button, R.id.three_button, R.id.four_button);
        assertEquals("1234", data().getPassCode());
        assertTrue(pin.isFinishing());
    }

    @Test
    public void lockSettingReturnsOkOncePinIsStoredAndGalleryOpensAppLockList() throws Exception {
        data().putIntro(true);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // Clears whatever was started during setup, so the next read comes from the tap below.
        shadowOf(gallery).clearNextStartedActivities();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        ShadowActivity.IntentForResult settingRequest = shadowOf(gallery).getNextStartedActivityForResult();
        LockSettingActivity setting = start(settingRequest.intent);

        setting.findViewById(R.id.btn_set_pincode).performClick();
        ShadowActivity.IntentForResult pinRequest = shadowOf(setting).getNextStartedActivityForResult();
        // A cancelled PIN result must leave the setting screen open.
        shadowOf(setting).receiveResult(pinRequest.intent, PinCodeActivity.RESULT_CANCELED, null);
        assertFalse(setting.isFinishing());

        PinCodeActivity pin = start(pinRequest.intent);
        tap(pin, R.id.four_button, R.id.four_button, R.id.four_button, R.id.four_button);
        tap(pin, R.id.four_button, R.id.four_button, R.id.four_button, R.id.four_button);
        // The two activities are built separately, so the PIN screen's result code is handed to
        // the setting screen by hand through receiveResult.
        shadowOf(setting).receiveResult(pinRequest.intent, shadowOf(pin).getResultCode(), null);
        assertEquals(LockSettingActivity.RESULT_OK, shadowOf(setting).getResultCode());
        assertTrue(setting.isFinishing());

        // The OK from settings makes the gallery open the app-lock list with is_set true. The
        // btnAppLock path sends false instead.
        shadowOf(gallery).receiveResult(settingRequest.intent, LockSettingActivity.RESULT_OK, null);
        Intent appLock = shadowOf(gallery).getNextStartedActivity();
        assertEquals(AppLockActivity.class.getName(), appLock.getComponent().getClassName());
        assertTrue(appLock.getBooleanExtra("is_set", false));
    }

    private void installLauncherApp(String packageName, String label) throws Exception {
        // Builds a minimal package, registers it, adds its Main activity with a label, and adds a
        // MAIN/LAUNCHER filter so launcher queries return it.
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        ActivityInfo info = shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        // loadLabel falls back to nonLocalizedLabel, so this is the name the list rows and
        // labels() read.
        info.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private static AppLockListItem loadedList(AppLockActivity appLock) throws InterruptedException {
        ListView list = appLock.findViewById(R.id.app_list);
        // The adapter is filled later, so this waits until it exists and has rows. The cast below
        // expects an AppLockListItem.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return (AppLockListItem) list.getAdapter();
    }

    @Test
    public void appLockListTogglesLocksKeepsThemAndStartsServiceAndLockView() throws Exception {
        installLauncherApp("com.example.notes", "Notes");
        installLauncherApp("com.example.camera", "Camera");
        data().putIntro(true);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        shadowOf(gallery).clearNextStartedActivities();
        gallery.findViewById(R.id.btnAppLock).performClick();
        Intent request = shadowOf(gallery).getNextStartedActivity();
        assertFalse(request.getBooleanExtra("is_set", true));

        AppLockActivity appLock = start(request);
        AppLockListItem rows = loadedList(appLock);
        // Only the two installed apps are expected, in label order. Camera comes first even though
        // Notes was installed first.
        assertEquals(2, rows.getCount());
        assertEquals("Camera", rows.data.get(0).appName);
        assertEquals("Notes", rows.data.get(1).appName);
        ListView list = appLock.findViewById(R.id.app_list);
        // getView with a null convertView builds a fresh row for Notes. Clicking its lock button
        // adds the package to the stored lock list.
        rows.getView(1, null, list).findViewById(R.id.btn_lock).performClick();
        assertTrue(data().getAppLockListArray().contains("com.example.notes"));

        // Starting the same request again reloads the rows from the stored list, so Notes shows as
        // locked. A second click removes it again.
        AppLockListItem again = loadedList(start(request));
        assertTrue(again.data.get(1).isLock);
        again.getView(1, null, list).findViewById(R.id.btn_lock).performClick();
        assertFalse(data().getAppLockListArray().contains("com.example.notes"));
        // The adapter is built directly and has no listener attached. The test passes as long as
        // this click does not throw.
        AppLockListItem withoutListener = new AppLockListItem(appLock, R.layout.item_app_lock_list);
        withoutListener.add("Notes", null, "com.example.notes", false, null);
        withoutListener.getView(0, null, list).findViewById(R.id.btn_lock).performClick();

        // On the is_set path, OK starts AppLockService, finishes, sets is_free in "lock_data" and
        // starts LockViewActivity. Starting that activity leaves Utils.view set while the activity
        // finishes.
        Intent setup = new Intent(app, AppLockActivity.class).putExtra("is_set", true);
        AppLockActivity fromSetup = start(setup);
        // Clears services started earlier in the test, so getNextStartedService returns the one
        // started by the OK tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        fromSetup.findViewById(R.id.btn_ok).performClick();
        assertEquals(AppLockService.class.getName(), shadowOf(fromSetup).getNextStartedService().getComponent().getClassName());
        assertTrue(fromSetup.isFinishing());
        assertTrue(app.getSharedPreferences("lock_data", Context.MODE_PRIVATE).getBoolean("is_free", false));
        LockViewActivity lockView = start(shadowOf(fromSetup).getNextStartedActivity());
        assertNotNull(Utils.view);
        assertTrue(lockView.isFinishing());
    }

    @Test
    public void withoutUsageAccessTheAppLockListAsksForIt() throws Exception {
        // MODE_IGNORED for the usage-stats op means the app has no usage access. The list screen
        // is expected to show an AlertDialog for it.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        AppLockDataManager.getInstance().init(app).checkApp();
        start(new Intent(app, AppLockActivity.class));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void appListFollowsTheInstalledLauncherApps() throws Exception {
        installLauncherApp("com.example.notes", "Notes");
        AppLockDataManager manager = AppLockDataManager.getInstance().init(app);
        manager.checkApp();
        // The baseline count includes any launcher apps the environment already has, plus Notes.
        int count = manager.getAppCount();

        // Disabling Notes' Main component takes it out of the list, and Camera takes its place.
        // The count stays at its baseline, say n = n - 1 + 1.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName("com.example.notes", "com.example.notes.Main"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        installLauncherApp("com.example.camera", "Camera");
        manager.checkApp();
        assertEquals(count, manager.getAppCount());
        assertEquals("[Camera]", labels(manager.getAppList(), "com.example."));

        installLauncherApp("com.example.alarm", "Alarm");
        manager.checkApp();
        // Adding Alarm gives n + 1, and the labels come back in alphabetical order.
        assertEquals(count + 1, manager.getAppCount());
        assertEquals("[Alarm, Camera]", labels(manager.getAppList(), "com.example."));
    }

    private String labels(List<ResolveInfo> apps, String prefix) {
        List<String> labels = new ArrayList<>();
        for (ResolveInfo info : apps) {
            // Filters by package prefix so other launcher apps in the environment are ignored. The
            // result is List.toString, for example "[Alarm, Camera]".
            if (info.activityInfo.packageName.startsWith(prefix)) {
                labels.add(info.loadLabel(app.getPackageManager()).toString());
            }
        }
        return labels.toString();
    }

    @Test
    public void pinCodeIntroAppLockButtonOpensAppLockListAndCloses() {
        PinCodeIntroActivity intro = Robolectric.buildActivity(PinCodeIntroActivity.class).setup().get();
        intro.findViewById(R.id.btn_lockscreen).performClick();
        // The lock-screen button starts AppLockActivity and finishes the intro. The null check
        // below proves nothing else was started.
        assertEquals(AppLockActivity.class.getName(), startedClass(intro));
        assertTrue(intro.isFinishing());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }
}
