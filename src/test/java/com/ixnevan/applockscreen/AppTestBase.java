package com.ixnevan.applockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.facebook.soloader.SoLoader;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixnevan.applockscreen.data.LockDataManager;
import com.ixnevan.applockscreen.data.PhoneState;
import com.ixnevan.applockscreen.manager.AdmobManager;
import com.ixnevan.applockscreen.manager.AppLockDataManager;
import com.ixnevan.applockscreen.other.ImageManager;
import com.ixnevan.applockscreen.other.Utils;
import com.ixnevan.applockscreen.system.AppLockService;
import com.ixnevan.applockscreen.system.PhoneReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test on a fresh app: the process-wide singletons and static state that the app keeps
 * are cleared, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Before
    public void freshProcess() {
        SoLoader.setInTestMode();
        // No Play Store on this machine: the billing service cannot be bound.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        for (Class<?> singleton : new Class<?>[]{LockDataManager.class, ImageManager.class, AdmobManager.class, PhoneState.class}) {
            ReflectionHelpers.setStaticField(singleton, "mInstance", null);
        }
        ReflectionHelpers.setStaticField(AppLockDataManager.class, "mLockDataInstance", null);
        ReflectionHelpers.setStaticField(FirebaseRemoteConfig.class, "sInstance", null);
        ReflectionHelpers.setStaticField(PhoneReceiver.class, "mLastState", "");
        ReflectionHelpers.setStaticField(PhoneReceiver.class, "isLocked", false);
        Utils.view = null;
        Utils.mWindowManager = null;
        AppLockService.isLock = false;
        AppLockService.isPass = false;
        AppLockService.isAdMob = false;
        AppLockService.currentApp = "";
        AppLockService.previousApp = "";
        AppLockService.passApp = "";
    }

    @After
    public void tearDownGlide() {
        Glide.tearDown();
    }

    protected static LockDataManager data() {
        return LockDataManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until condition holds, for work that other threads hand to it. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
