/*
 * Runs the gallery screen that assigns a photo to each of nine lock-screen slots and starts the
 * setup chain. onCreate starts the background services, loads Firebase Remote Config, runs the
 * forced-update check and wires the launcher-icon buttons. It also calls init, which builds the
 * photo grid and the BillingProcessor. A grid tap records its slot in index, then buys a photo
 * change, asks for storage permission and opens the cropper, or goes straight to
 * LockSettingActivity. onActivityResult then chains by request code from crop to
 * LockSettingActivity, to AppLockActivity, to the lock screen. The adapter's dimming flag works as
 * a shared mode switch: the tap handler reads it, and every activity result clears it.
 */
package com.ixnevan.applockscreen.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.Constants;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.ixnevan.applockscreen.R;
import com.ixnevan.applockscreen.data.CharacterData;
import com.ixnevan.applockscreen.data.CharacterFailData;
import com.ixnevan.applockscreen.data.LockDataManager;
import com.ixnevan.applockscreen.databinding.ActivityGallaryBinding;
import com.ixnevan.applockscreen.gallery.GalleryAdapter;
import com.ixnevan.applockscreen.gallery.SpacesItemDecoration;
import com.ixnevan.applockscreen.manager.AdmobManager;
import com.ixnevan.applockscreen.manager.AppLockDataManager;
import com.ixnevan.applockscreen.other.CustomDialog;
import com.ixnevan.applockscreen.other.ForceUpdateChecker;
import com.ixnevan.applockscreen.other.ImageManager;
import com.ixnevan.applockscreen.other.Utils;
import com.ixnevan.applockscreen.system.AppLockService;
import com.ixnevan.applockscreen.system.ScreenService;
import com.ixnevan.applockscreen.tutorial.TutorialActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.ArrayList;

/**
 * Implements ForceUpdateChecker.OnUpdateNeededListener so that the update check started in
 * onCreate can call back into updateDialog with the store address.
 */
public class GalleryActivity extends AppCompatActivity implements ForceUpdateChecker.OnUpdateNeededListener {

    /**
     * Data-binding object for the inflated layout; init takes the RecyclerView from it, so it must
     * be set before init runs.
     */
    ActivityGallaryBinding binding;

    /**
     * Set in firebaseConfigLoad and then read by fetchRemoteConfigValue and remoteConfigLoad, so
     * firebaseConfigLoad must be called first.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    private static final String KEY_INTERVIEW_AMOUNT    = "interstitial_view_amount";
    private static final String KEY_INTERCLICK_AMOUNT   = "interstitial_click_amount";
    private static final String KEY_REWARD_AMOUNT       = "reward_amount_txt";
    private static final String KEY_NO_AD_FIRST_DEFAULT = "no_ad_first_count";
    private static final String KEY_FIRST_RUN_DEFAULT   = "first_run_default_value";

    /**
     * One entry per grid slot in slot order 0 to 8, so adapter position and slot number are the
     * same value; built fresh by init.
     */
    private ArrayList<CharacterData> characterData;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private GalleryAdapter adapter;
    private ImageView ivLock;
    private Button btnChangePhoto, btnPhotoChange, btnAdblocking;
    private ImageButton btnRoyal;
    private Button btnADOn, btnADOff;
    private Button btnCount;
    DevicePolicyManager devicePolicyManager;
    ComponentName componentName;
    /**
     * An OK result with this request code reaches an empty case in onActivityResult and does
     * nothing.
     */
    private final int GALLARY_RESULT_CODE = 333;
    /**
     * Request code for the system overlay-permission screen; its return resumes the permission
     * chain at checkMPermission.
     */
    private final int REQ_CODE_OVERLAY_PERMISSION = 4343;
    private final int REQ_CODE_SETTING = 2222;
    /**
     * Shared by every LockSettingActivity launch, from a grid tap or after a crop; an OK result
     * moves on to AppLockActivity with is_set true.
     */
    private final int SET_PIN_CODE = 777;


    //google play IAB 관련 변수들
    private boolean readyToPurchase = false;
    private static final String MERCHANT_ID = "YOUR_MERCHANT_ID";
    private static final String PRODUCT_PHOTOCHANGE = "com.ixnevan.applockscreen.iab.photochange";
    private static final String PRODUCT_ADBLOCKING  = "com.ixnevan.applockscreen.iab.adblocking";
    /**
     * Static, so it is shared by every instance of this activity; init assigns it and onDestroy
     * releases it.
     */
    private static BillingProcessor bp;
    private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
    private static final String LOG_TAG = "iabv3";



    /**
     * Static button reference held at class level, so it outlives any single activity instance.
     */
    private static Button btnCountDisp;
    private TextView adBtnInfo;
    /**
     * Counts taps on the title toward the three-tap test-mode toggle and returns to zero after
     * each toggle.
     */
    private int test_counter = 0;
    private TextView tvLock;

    /**
     * Slot of the last grid tap, kept across the permission request, the crop screen and
     * onActivityResult so that the cropped image is saved to that slot.
     */
    private int index = 0;

    /**
     * An OK result for this code, or for REQUEST_PATTERN, starts the lock screen and closes this
     * activity.
     */
    private final int REQUEST_GALLERY_FINISH = 2323;
    private final int REQUEST_APPIMAGE = 2324;
    private final int REQUEST_PATTERN = 2325;
    /**
     * Matched against requestCode at the end of onActivityResult, where its return restarts the
     * overlay-permission check whatever the result code.
     */
    final int RESULT_ENABLE = 46261;

    /**
     * Order matters here: Fresco and the layout come first, then the shared managers, the
     * permission chain or the tutorial, the services, and init, which creates bp before any click
     * handler that uses it can fire.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco has to be initialised before the layout is inflated, or any Fresco view in it
        // fails to build.
        Fresco.initialize(this);
        // DataBindingUtil both sets the content view and returns the binding, so findViewById
        // calls below work against the same layout.
        binding= DataBindingUtil.setContentView(GalleryActivity.this, R.layout.activity_gallary);
        // A "test" extra is only written to the debug log; it changes nothing else.
        if(getIntent().getStringExtra("test") != null) {
            Log.d("zz", "Intent: " + getIntent().getStringExtra("test"));
        }

        AdmobManager.getInstance().init(getApplicationContext());
        LockDataManager.getInstance(getApplicationContext()).setIsSetBackground(false);
        // The intro flag tells whether the tutorial has been completed before; only when it has
        // does the overlay-permission chain start.
        boolean introBool = LockDataManager.getInstance(GalleryActivity.this).getIntro();
        if(introBool != true) {

            Intent i = new Intent(this, TutorialActivity.class);
            // finish() only schedules the close, so the rest of onCreate still runs: the services
            // start and init builds the grid even when the tutorial is shown.
            startActivity(i);
            finish();
        } else {
            checkOverlayPermission();
        }

        // Each onCreate starts both services again; starting a service that is already running
        // only delivers another start command to it.
        Intent screenService = new Intent(this, ScreenService.class);
        startService(screenService);
        init();

        // Loads defaults and starts an asynchronous fetch; the ad-blocking counts are updated only
        // when the fetch completes.
        firebaseConfigLoad();
        // When an update is required, the checker calls onUpdateNeeded on this activity, which
        // shows the blocking update dialog.
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();



        AppLockDataManager.getInstance().init(getApplicationContext()).checkApp();

        Intent appLockService = new Intent(this, AppLockService.class);
        startService(appLockService);

        // Opens AppLockActivity in non-setup mode; because it uses REQUEST_GALLERY_FINISH, an OK
        // result starts the lock screen and closes this screen.
        findViewById(R.id.btnAppLock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(GalleryActivity.this, AppLockActivity.class);
                i.putExtra("is_set", false);
                startActivityForResult(i, REQUEST_GALLERY_FINISH);
            }
        });

        btnAdblocking = findViewById(R.id.btnAdblocking);

        // Ad-blocking purchase button: it needs a network, records an existing purchase locally,
        // or else starts the billing flow.
        btnAdblocking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // bp is already set here because init ran earlier in onCreate, before any click
                // can reach this handler.
                Log.d("zz", "Ad Blocking: " + bp.isPurchased(PRODUCT_ADBLOCKING));
                // getWhatKindOfNetwork returns "NONE" both when there is no active network and for
                // network types other than wifi and mobile, so either case shows the offline
                // toast.
                if(getWhatKindOfNetwork(getApplicationContext()).equals("NONE")) {
                    Toast.makeText(GalleryActivity.this, "인터넷 연결이 되지 않았습니다.", Toast.LENGTH_SHORT).show();
                } else {
                    // A purchase the billing library already knows about is copied into
                    // LockDataManager so that other code can read the ad-blocking state without
                    // bp.
                    if(bp.isPurchased(PRODUCT_ADBLOCKING)) {
                        LockDataManager.getInstance(getApplicationContext()).putAdBlocking(true);
                        Toast.makeText(GalleryActivity.this, "광고 제거를 이미 구매하였습니다.", Toast.LENGTH_SHORT).show();
                    } else {
                        // The purchase screen returns through onActivityResult, where
                        // bp.handleActivityResult processes it and calls the billing handler's
                        // callbacks.
                        bp.purchase(GalleryActivity.this, PRODUCT_ADBLOCKING);
                    }
                }
            }
        });


        //Link Button
        findViewById(R.id.btnlink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });



        //App Icon Setting
        switch (LockDataManager.getInstance(getApplication()).getAppIconNumber()) {
            case 0:
                findViewById(R.id.ivCenter11).setBackgroundResource(R.drawable.icon01);
                break;
            case 1:
                findViewById(R.id.ivCenter11).setBackgroundResource(R.drawable.icon02);
                break;
            case 2:
                findViewById(R.id.ivCenter11).setBackgroundResource(R.drawable.icon03);
                break;
            case 3:
                findViewById(R.id.ivCenter11).setBackgroundResource(R.drawable.icon04);
                break;
            case 4:
                findViewById(R.id.ivCenter11).setBackgroundResource(R.drawable.icon05);
                break;
            case 5:
                findViewById(R.id.ivCenter11).setBackgroundResource(R.drawable.icon06);
                break;
        }


        // Each icon button follows the same steps: do nothing if its number is already stored,
        // otherwise swap launcher aliases, store the new number, update the preview and show a
        // toast.
        findViewById(R.id.btn_icon00).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the icon that is already active skips the PackageManager calls, so the
                // current alias is never disabled and then re-enabled.
                if(LockDataManager.getInstance(getApplicationContext()).getAppIconNumber() == 0) {

                } else {
                    PackageManager p = getPackageManager();
                    // Stored icon numbers are zero-based but alias names start at 01, hence the
                    // +1; a stored 2, for example, formats to LauncherActivity_03.
                    String prevClass = String.format("com.ixnevan.applockscreen.LauncherActivity_%02d", LockDataManager.getInstance(getApplicationContext()).getAppIconNumber() + 1);

                    // DONT_KILL_APP lets the running process survive the switch.
                    p.setComponentEnabledSetting(new ComponentName("com.ixnevan.applockscreen", prevClass), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);  //Disable the previous icon
                    // Alias 01 belongs to stored number 0, following the same +1 rule as the alias
                    // name built above.
                    p.setComponentEnabledSetting(new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_01"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP); //Enable the current icon
                    // The new number is stored only after both component changes, so the next
                    // switch disables this alias as the previous one.
                    LockDataManager.getInstance(getApplicationContext()).setAppIconNumber(0);
                    findViewById(R.id.ivCenter11).setBackgroundResource(R.mipmap.ic_launcher);
                    Toast.makeText(GalleryActivity.this, "앱 아이콘이 변경 됩니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same steps for stored number 1, which enables LauncherActivity_02.
        findViewById(R.id.btn_icon01).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LockDataManager.getInstance(getApplicationContext()).getAppIconNumber() == 1) {
                } else {
                    PackageManager p = getPackageManager();
                    // With stored number 0, for example, this builds LauncherActivity_01, the
                    // alias disabled below.
                    String prevClass = String.format("com.ixnevan.applockscreen.LauncherActivity_%02d", LockDataManager.getInstance(getApplicationContext()).getAppIconNumber() + 1);

                    p.setComponentEnabledSetting(new ComponentName("com.ixnevan.applockscreen", prevClass), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);  //Disable the previous icon
                    p.setComponentEnabledSetting(new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_02"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP); //Enable the current icon
                    LockDataManager.getInstance(getApplicationContext()).setAppIconNumber(1);
                    findViewById(R.id.ivCenter11).setBackgroundResource(R.drawable.icon02);
                    Toast.makeText(GalleryActivity.this, "앱 아이콘이 변경 됩니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same steps for stored number 2, which enables LauncherActivity_03.
        findViewById(R.id.btn_icon02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LockDataManager.getInstance(getApplicationContext()).getAppIconNumber() == 2) {

                } else {
                    PackageManager p = getPackageManager();
                    String prevClass = String.format("com.ixnevan.applockscreen.LauncherActivity_%02d", LockDataManager.getInstance(getApplicationContext()).getAppIconNumber() + 1);

                    p.setComponentEnabledSetting(new ComponentName("com.ixnevan.applockscreen", prevClass), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);  //Disable the previous icon
                    p.setComponentEnabledSetting(new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_03"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP); //Enable the current icon
                    LockDataManager.getInstance(getApplicationContext()).setAppIconNumber(2);
                    findViewById(R.id.ivCenter11).setBackgroundResource(R.drawable.icon03);
                    Toast.makeText(GalleryActivity.this, "앱 아이콘이 변경 됩니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same steps for stored number 3, which enables LauncherActivity_04.
        findViewById(R.id.btn_icon03).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LockDataManager.getInstance(getApplicationContext()).getAppIconNumber() == 3) {
                } else {
                    PackageManager p = getPackageManager();
                    String prevClass = String.format("com.ixnevan.applockscreen.LauncherActivity_%02d", LockDataManager.getInstance(getApplicationContext()).getAppIconNumber() + 1);

                    p.setComponentEnabledSetting(new ComponentName("com.ixnevan.applockscreen", prevClass), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);  //Disable the previous icon
                    p.setComponentEnabledSetting(new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_04"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP); //Enable the current icon
                    LockDataManager.getInstance(getApplicationContext()).setAppIconNumber(3);
                    findViewById(R.id.ivCenter11).setBackgroundResource(R.drawable.icon04);
                    Toast.makeText(GalleryActivity.this, "앱 아이콘이 변경 됩니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same steps for stored number 4, which enables LauncherActivity_05.
        findViewById(R.id.btn_icon04).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LockDataManager.getInstance(getApplicationContext()).getAppIconNumber() == 4) {
                } else {
                    PackageManager p = getPackageManager();
                    String prevClass = String.format("com.ixnevan.applockscreen.LauncherActivity_%02d", LockDataManager.getInstance(getApplicationContext()).getAppIconNumber() + 1);

                    p.setComponentEnabledSetting(new ComponentName("com.ixnevan.applockscreen", prevClass), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);  //Disable the previous icon
                    p.setComponentEnabledSetting(new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_05"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP); //Enable the current icon
                    LockDataManager.getInstance(getApplicationContext()).setAppIconNumber(4);
                    findViewById(R.id.ivCenter11).setBackgroundResource(R.drawable.icon05);
                    Toast.makeText(GalleryActivity.this, "앱 아이콘이 변경 됩니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same steps for stored number 5, which enables LauncherActivity_06.
        findViewById(R.id.btn_icon05).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LockDataManager.getInstance(getApplicationContext()).getAppIconNumber() == 5) {
                } else {
                    PackageManager p = getPackageManager();
                    String prevClass = String.format("com.ixnevan.applockscreen.LauncherActivity_%02d", LockDataManager.getInstance(getApplicationContext()).getAppIconNumber() + 1);

                    p.setComponentEnabledSetting(new ComponentName("com.ixnevan.applockscreen", prevClass), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);  //Disable the previous icon
                    p.setComponentEnabledSetting(new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_06"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP); //Enable the current icon
                    LockDataManager.getInstance(getApplicationContext()).setAppIconNumber(5);
                    findViewById(R.id.ivCenter11).setBackgroundResource(R.drawable.icon06);
                    Toast.makeText(GalleryActivity.this, "앱 아이콘이 변경 됩니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sets all six launcher aliases from the stored number: the matching alias (number + 1) is
     * enabled and the other five are disabled, so a number outside 0 to 5 disables all six.
     */
    private void iconCheck() {
        PackageManager p = getPackageManager();
        int iconNumber = LockDataManager.getInstance(getApplicationContext()).getAppIconNumber();

        if(iconNumber == 0) {
            p.setComponentEnabledSetting(new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_01"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP); //Enable the current icon
        } else {
            p.setComponentEnabledSetting(new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_01"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP); //Disable this icon
        }

        if(iconNumber == 1) {
            p.setComponentEnabledSetting(new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_02"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP); //Enable the current icon
        } else {
            p.setComponentEnabledSetting(new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_02"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP); //Disable this icon
        }

        if(iconNumber == 2) {
            p.setComponentEnabledSetting(new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_03"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP); //Enable the current icon
        } else {
            p.setComponentEnabledSetting(new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_03"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP); //Disable this icon
        }

        if(iconNumber == 3) {
            p.setComponentEnabledSetting(new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_04"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP); //Enable the current icon
        } else {
            p.setComponentEnabledSetting(new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_04"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP); //Disable this icon
        }

        if(iconNumber == 4) {
            p.setComponentEnabledSetting(new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_05"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP); //Enable the current icon
        } else {
            p.setComponentEnabledSetting(new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_05"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP); //Disable this icon
        }

        if(iconNumber == 5) {
            p.setComponentEnabledSetting(new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_06"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP); //Enable the current icon
        } else {
            p.setComponentEnabledSetting(new ComponentName("com.ixnevan.applockscreen", "com.ixnevan.applockscreen.LauncherActivity_06"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP); //Disable this icon
        }
    }
    /**
     * Refreshes the grid and reapplies full-screen mode each time the screen returns to the
     * foreground, for example after the crop or PIN screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every tile so that photos saved and dimming changes made while another screen
        // was on top show up.
        if(adapter != null)
            adapter.notifyDataSetChanged();
        // API 16 and older use the window full-screen flag; newer versions set decor-view flags,
        // which the system can clear when the user interacts with it, so they are applied again on
        // every resume.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            // Hide the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    /**
     * Called by ForceUpdateChecker when an update is required; the dialog it opens closes this
     * activity when dismissed.
     */
    @Override
    public void onUpdateNeeded(final String updateUrl) {
        updateDialog(updateUrl);
    }

    /**
     * NEW_TASK lets the store intent start correctly even though updateDialog calls finish() right
     * after it.
     */
    private void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Defaults are set from the XML resource before the fetch, so getString returns those values
     * when no fetch has succeeded.
     */
    private void firebaseConfigLoad() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        fetchRemoteConfigValue();
    }

    /**
     * Fetches remote values that may be up to an hour old, then always calls remoteConfigLoad,
     * whether the fetch succeeded or failed.
     */
    private void fetchRemoteConfigValue() {
        // Seconds a fetched value stays cached: 3600 means at most one network fetch per hour.
        long cacheExpiration = 3600; //1 hour in second

        // In developer mode the cache age is 0, so every call fetches from the server.
        if(mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        // Registering with the activity means the Task library drops the listener when this
        // activity stops, so the callback does not run against a stopped screen.
        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if(task.isSuccessful()) {
                    showToastShort("Fetch Succeeded");
                    // Fetched values only take effect once activated; this must run before
                    // remoteConfigLoad reads them.
                    mFirebaseRemoteConfig.activateFetched();
                } else {
                    showToastShort("Fetch Failed");
                }
                // Runs on failure too, in which case it reads the defaults or any values activated
                // earlier.
                remoteConfigLoad();
            }
        });
    }

    /**
     * Copies the remote ad_blocking_count into LockDataManager, then resets the current count to
     * it unless the stored current count is the -99 marker.
     */
    private void remoteConfigLoad() {
        // The value is read only when non-empty, and it must be a decimal integer string because
        // Integer.parseInt throws NumberFormatException on anything else.
        if(mFirebaseRemoteConfig.getString("ad_blocking_count") != null && !mFirebaseRemoteConfig.getString("ad_blocking_count").equals("")) {
            LockDataManager.getInstance(getApplicationContext()).setAdBlockingCount(Integer.parseInt(mFirebaseRemoteConfig.getString("ad_blocking_count")));
        }

        // A stored current count of -99 is left as it is; any other value is replaced, so with a
        // configured count of 5 a current count of 2 goes back to 5.
        if(LockDataManager.getInstance(getApplicationContext()).getCurrentAdBlockingCount() == -99) {
            ;
        } else {
            LockDataManager.getInstance(getApplicationContext()).setCurrentAdBlockingCount(LockDataManager.getInstance(getApplicationContext()).getAdBlockingCount());
        }
    }

    /**
     * Builds the nine grid entries, attaches the adapter and its tap handler, wires the test-mode
     * and dimming controls, and creates the BillingProcessor.
     */
    private void init() {
        characterData = new ArrayList<>();

        // Every slot uses the same rule: if a photo is saved for the slot, the entry holds its
        // slot number and the file path resolved from the stored URI string, and otherwise it
        // holds built-in default resources.
        if(LockDataManager.getInstance(this).getMyPhoto0() == true) {
            characterData.add(new CharacterData(0,ImageManager.getInstance(this).getRealPathFromURI(Uri.parse(LockDataManager.getInstance(this).getMyPhotoData0()))));
        } else {
            // Slots 0 to 3 default to numbered sample photos, each with a full-size photo, a sound
            // and two string tags.
            characterData.add(new CharacterData(R.drawable.defaultphoto01, 22, new CharacterFailData(R.drawable.defaultfullphoto01,22, R.raw.xylophone, "char1f"), "char1", "Sample 1"));
        }

        if(LockDataManager.getInstance(this).getMyPhoto1() == true) {
            characterData.add(new CharacterData(1,ImageManager.getInstance(this).getRealPathFromURI(Uri.parse(LockDataManager.getInstance(this).getMyPhotoData1()))));
        } else {
            characterData.add(new CharacterData(R.drawable.defaultphoto02, 22, new CharacterFailData(R.drawable.defaultfullphoto02,22, R.raw.xylophone, "char2f"), "char2", "Sample 2"));
        }

        if(LockDataManager.getInstance(this).getMyPhoto2() == true) {
            characterData.add(new CharacterData(2,ImageManager.getInstance(this).getRealPathFromURI(Uri.parse(LockDataManager.getInstance(this).getMyPhotoData2()))));
        } else {
            characterData.add(new CharacterData(R.drawable.defaultphoto03, 22, new CharacterFailData(R.drawable.defaultfullphoto03,22, R.raw.xylophone, "char3f"), "char3", "Sample 3"));
        }

        if(LockDataManager.getInstance(this).getMyPhoto3() == true) {
            characterData.add(new CharacterData(3,ImageManager.getInstance(this).getRealPathFromURI(Uri.parse(LockDataManager.getInstance(this).getMyPhotoData3()))));
        } else {
            characterData.add(new CharacterData(R.drawable.defaultphoto04, 22, new CharacterFailData(R.drawable.defaultfullphoto04,22, R.raw.xylophone, "char4f"), "char4", "Sample 4"));
        }

        if(LockDataManager.getInstance(this).getMyPhoto4() == true) {
            characterData.add(new CharacterData(4,ImageManager.getInstance(this).getRealPathFromURI(Uri.parse(LockDataManager.getInstance(this).getMyPhotoData4()))));
        } else {
            // Slots 4 to 8 default to a "free my item" tile with empty tags and the
            // gallery_free_myitem label.
            characterData.add(new CharacterData(R.drawable.myphoto, 22, new CharacterFailData(R.drawable.myphoto,22, R.raw.xylophone, ""), "", getString(R.string.gallery_free_myitem)));
        }

        if(LockDataManager.getInstance(this).getMyPhoto5() == true) {
            characterData.add(new CharacterData(5,ImageManager.getInstance(this).getRealPathFromURI(Uri.parse(LockDataManager.getInstance(this).getMyPhotoData5()))));
        } else {
            characterData.add(new CharacterData(R.drawable.myphoto, 22, new CharacterFailData(R.drawable.myphoto,22, R.raw.xylophone, ""), "", getString(R.string.gallery_free_myitem)));
        }

        if(LockDataManager.getInstance(this).getMyPhoto6() == true) {
            characterData.add(new CharacterData(6,ImageManager.getInstance(this).getRealPathFromURI(Uri.parse(LockDataManager.getInstance(this).getMyPhotoData6()))));
        } else {
            characterData.add(new CharacterData(R.drawable.myphoto04, 22, new CharacterFailData(R.drawable.myphoto04,22, R.raw.xylophone, ""), "", getString(R.string.gallery_free_myitem)));
        }

        if(LockDataManager.getInstance(this).getMyPhoto7() == true) {
            characterData.add(new CharacterData(7,ImageManager.getInstance(this).getRealPathFromURI(Uri.parse(LockDataManager.getInstance(this).getMyPhotoData7()))));
        } else {
            characterData.add(new CharacterData(R.drawable.myphoto05, 22, new CharacterFailData(R.drawable.myphoto05,22, R.raw.xylophone, ""), "", getString(R.string.gallery_free_myitem)));
        }

        if(LockDataManager.getInstance(this).getMyPhoto8() == true) {
            characterData.add(new CharacterData(8,ImageManager.getInstance(this).getRealPathFromURI(Uri.parse(LockDataManager.getInstance(this).getMyPhotoData8()))));
        } else {
            characterData.add(new CharacterData(R.drawable.myphoto03, 22, new CharacterFailData(R.drawable.myphoto03,22, R.raw.xylophone, ""), "", getString(R.string.gallery_free_myitem)));
        }

        // Adapter positions follow characterData order, so the position passed to the tap handler
        // is the slot number.
        recyclerView = binding.recycler;
        // Spacing is 5dp converted to pixels for this screen density before being given to the
        // decoration.
        recyclerView.addItemDecoration(new SpacesItemDecoration((int) Utils.convertPX(this,5,"dp")));
        // Three columns, so the nine entries fill three rows.
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GalleryAdapter(GalleryActivity.this, characterData);

        // Tap handler for grid slots; the branch depends on whether the slot has a saved photo,
        // its free-use flag and the adapter's dimming flag.
        adapter.setSelectCharacterListener(new GalleryAdapter.onSelectCharacterListener() {
            @Override
            public void onSelectCharacter(int index) {
//                index 임시 저장
                GalleryActivity.this.index = index;
                // Only slots 0 to 5 have cases; a tap on slot 6, 7 or 8 just updates index.
                switch (GalleryActivity.this.index){
                    case 0 :
                        // Slot 0 without a saved photo: if free use is flagged, a photo change is
                        // bought; if not, dimming off goes to PIN setup and dimming on opens the
                        // photo picker.
                        if(LockDataManager.getInstance(GalleryActivity.this).getMyPhoto0() == false) {
                            if (LockDataManager.getInstance(GalleryActivity.this).getUseFreeMyPhoto0() == true) {
                                // This break leaves the whole switch, so no purchase starts until
                                // onBillingInitialized has set readyToPurchase.
                                if (!readyToPurchase) {
                                    showToast("Billing not initialized.");
                                    break;
                                }
                                bp.purchase(GalleryActivity.this, PRODUCT_PHOTOCHANGE);
                            } else {
                                // Dimming off means the slot is used as it is, so PIN setup starts
                                // with no photo step.
                                if (adapter.getDimming() == false) {
                                    Intent intent = new Intent(GalleryActivity.this, LockSettingActivity.class);
                                    startActivityForResult(intent, SET_PIN_CODE);
                                } else {
                                    if (adapter.getDimming() == true) {
                                        // Dimming on leads to the storage permission request and
                                        // then the cropper for this slot.
                                        checkPermission();
                                    }
                                }
                            }
                        } else {
                            // Slot 0 with a saved photo: in dimming mode a new photo change is
                            // bought; otherwise the saved photo is chosen.
                            if (adapter.getDimming() == true) {
                                bp.purchase(GalleryActivity.this, PRODUCT_PHOTOCHANGE);
                            } else {
                                // The saved path is stored as the current character before PIN
                                // setup, so later screens read the photo from LockDataManager.
                                CharacterData characterData = new CharacterData(0,ImageManager.getInstance(GalleryActivity.this).getRealPathFromURI(Uri.parse(LockDataManager.getInstance(GalleryActivity.this).getMyPhotoData0())));
                                LockDataManager.getInstance(GalleryActivity.this).putCharacterData(characterData);
                                Intent intent = new Intent(GalleryActivity.this, LockSettingActivity.class);
                                startActivityForResult(intent, SET_PIN_CODE);
                            }
                        }
                        break;
                    // Slots 1 to 3 follow exactly the same rules as slot 0, each with its own
                    // photo and free-use flags.
                    case 1 :
                        if(LockDataManager.getInstance(GalleryActivity.this).getMyPhoto1() == false) {
                            if (LockDataManager.getInstance(GalleryActivity.this).getUseFreeMyPhoto1() == true) {
                                if (!readyToPurchase) {
                                    showToast("Billing not initialized.");
                                    break;
                                }
                                bp.purchase(GalleryActivity.this, PRODUCT_PHOTOCHANGE);
                            } else {
                                if (adapter.getDimming() == false) {
                                    Intent intent = new Intent(GalleryActivity.this, LockSettingActivity.class);
                                    startActivityForResult(intent, SET_PIN_CODE);
                                } else {
                                    if (adapter.getDimming() == true)
                                        checkPermission();
                                }
                            }
                        } else {
                            if(adapter.getDimming() == true) {
                                bp.purchase(GalleryActivity.this, PRODUCT_PHOTOCHANGE);
                            } else {
                                CharacterData characterData = new CharacterData(1,ImageManager.getInstance(GalleryActivity.this).getRealPathFromURI(Uri.parse(LockDataManager.getInstance(GalleryActivity.this).getMyPhotoData1())));
                                LockDataManager.getInstance(GalleryActivity.this).putCharacterData(characterData);
                                Intent intent = new Intent(GalleryActivity.this, LockSettingActivity.class);
                                startActivityForResult(intent, SET_PIN_CODE);
                            }
                        }
                        break;
                    case 2 :
                        if(LockDataManager.getInstance(GalleryActivity.this).getMyPhoto2() == false) {
                            if (LockDataManager.getInstance(GalleryActivity.this).getUseFreeMyPhoto2() == true) {
                                if (!readyToPurchase) {
                                    showToast("Billing not initialized.");
                                    break;
                                }
                                bp.purchase(GalleryActivity.this, PRODUCT_PHOTOCHANGE);
                            } else {
                                if (adapter.getDimming() == false) {
                                    Intent intent = new Intent(GalleryActivity.this, LockSettingActivity.class);
                                    startActivityForResult(intent, SET_PIN_CODE);
                                } else {
                                    if (adapter.getDimming() == true)
                                        checkPermission();
                                }
                            }
                        } else {
                            if(adapter.getDimming() == true) {
                                bp.purchase(GalleryActivity.this, PRODUCT_PHOTOCHANGE);
                            } else {
                                CharacterData characterData = new CharacterData(2,ImageManager.getInstance(GalleryActivity.this).getRealPathFromURI(Uri.parse(LockDataManager.getInstance(GalleryActivity.this).getMyPhotoData2())));
                                LockDataManager.getInstance(GalleryActivity.this).putCharacterData(characterData);
                                Intent intent = new Intent(GalleryActivity.this, LockSettingActivity.class);
                                startActivityForResult(intent, SET_PIN_CODE);
                            }
                        }
                        break;
                    case 3 :
                        if(LockDataManager.getInstance(GalleryActivity.this).getMyPhoto3() == false) {
                            if (LockDataManager.getInstance(GalleryActivity.this).getUseFreeMyPhoto3() == true) {
                                if (!readyToPurchase) {
                                    showToast("Billing not initialized.");
                                    break;
                                }
                                bp.purchase(GalleryActivity.this, PRODUCT_PHOTOCHANGE);
                            } else {
                                if (adapter.getDimming() == false) {
                                    Intent intent = new Intent(GalleryActivity.this, LockSettingActivity.class);
                                    startActivityForResult(intent, SET_PIN_CODE);
                                } else {
                                    if (adapter.getDimming() == true)
                                        checkPermission();
                                }
                            }
                        } else {
                            if(adapter.getDimming() == true) {
                                bp.purchase(GalleryActivity.this, PRODUCT_PHOTOCHANGE);
                            } else {
                                CharacterData characterData = new CharacterData(3,ImageManager.getInstance(GalleryActivity.this).getRealPathFromURI(Uri.parse(LockDataManager.getInstance(GalleryActivity.this).getMyPhotoData3())));
                                LockDataManager.getInstance(GalleryActivity.this).putCharacterData(characterData);
                                Intent intent = new Intent(GalleryActivity.this, LockSettingActivity.class);
                                startActivityForResult(intent, SET_PIN_CODE);
                            }
                        }
                        break;
                    // Slots 4 and 5 differ for an unsaved slot: the purchase starts without
                    // checking readyToPurchase, and without free use the picker always opens,
                    // whatever the dimming state.
                    case 4 :
                        if(LockDataManager.getInstance(GalleryActivity.this).getMyPhoto4() == false) {
                            if (LockDataManager.getInstance(GalleryActivity.this).getUseFreeMyPhoto4() == true) {
                                bp.purchase(GalleryActivity.this, PRODUCT_PHOTOCHANGE);
                            } else {
                                checkPermission();
                            }
                        } else {
                            if(adapter.getDimming() == true) {
                                bp.purchase(GalleryActivity.this, PRODUCT_PHOTOCHANGE);
                            } else {
                                CharacterData characterData = new CharacterData(4,ImageManager.getInstance(GalleryActivity.this).getRealPathFromURI(Uri.parse(LockDataManager.getInstance(GalleryActivity.this).getMyPhotoData4())));
                                LockDataManager.getInstance(GalleryActivity.this).putCharacterData(characterData);
                                Intent intent = new Intent(GalleryActivity.this, LockSettingActivity.class);
                                startActivityForResult(intent, SET_PIN_CODE);
                            }
                        }
                        break;
                    case 5 :
                        if(LockDataManager.getInstance(GalleryActivity.this).getMyPhoto5() == false) {
                            if (LockDataManager.getInstance(GalleryActivity.this).getUseFreeMyPhoto5() == true) {
                                bp.purchase(GalleryActivity.this, PRODUCT_PHOTOCHANGE);
                            } else {
                                checkPermission();
                            }
                        } else {
                            if(adapter.getDimming() == true) {
                                bp.purchase(GalleryActivity.this, PRODUCT_PHOTOCHANGE);
                            } else {
                                CharacterData characterData = new CharacterData(5,ImageManager.getInstance(GalleryActivity.this).getRealPathFromURI(Uri.parse(LockDataManager.getInstance(GalleryActivity.this).getMyPhotoData5())));
                                LockDataManager.getInstance(GalleryActivity.this).putCharacterData(characterData);
                                Intent intent = new Intent(GalleryActivity.this, LockSettingActivity.class);
                                startActivityForResult(intent, SET_PIN_CODE);
                            }
                        }
                        break;
                }
            }
        });
        // The listener is set on the adapter before the adapter is attached, so taps are handled
        // from the first layout pass.
        recyclerView.setAdapter(adapter);

        ivLock = findViewById(R.id.ivCenter11);
        // The centre image works as a test-mode reset: when test mode is on, a tap clears the
        // remove-ads flag and the saved-photo flags of slots 0 to 5.
        ivLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In test mode, reset the purchased state
                if(LockDataManager.getInstance(GalleryActivity.this).getTestMode() == true) {
                    LockDataManager.getInstance(GalleryActivity.this).putRemoveAds(false);
                    LockDataManager.getInstance(GalleryActivity.this).putMyPhoto0(false);
                    LockDataManager.getInstance(GalleryActivity.this).putMyPhoto1(false);
                    LockDataManager.getInstance(GalleryActivity.this).putMyPhoto2(false);
                    LockDataManager.getInstance(GalleryActivity.this).putMyPhoto3(false);
                    LockDataManager.getInstance(GalleryActivity.this).putMyPhoto4(false);
                    LockDataManager.getInstance(GalleryActivity.this).putMyPhoto5(false);
                }
            }
        });

        tvLock = findViewById(R.id.gallTextTitle);
        // Test-mode toggle: taps 1 and 2 only count, tap 3 flips the stored test mode and resets
        // the counter, so every third tap switches it.
        tvLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three taps on the title toggle test mode
                test_counter++;
                if(test_counter == 3 && LockDataManager.getInstance(GalleryActivity.this).getTestMode() == false) {
                    test_counter = 0;
                    LockDataManager.getInstance(GalleryActivity.this).putTestMode(true);
                } else if(test_counter == 3 && LockDataManager.getInstance(GalleryActivity.this).getTestMode() == true) {
                    test_counter = 0;
                    LockDataManager.getInstance(GalleryActivity.this).putTestMode(false);
                }
            }
        });

        // Both photo-change buttons flip the adapter's dimming flag, which then decides whether
        // grid taps choose a photo or buy and replace one.
        btnChangePhoto = findViewById(R.id.btnChangePhoto);
        btnChangePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(adapter.getDimming() == true) {
                    adapter.setDimming(false);
                } else {
                    adapter.setDimming(true);
                }
            }
        });

        btnPhotoChange = findViewById(R.id.btnPhotoChange);
        btnPhotoChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(adapter.getDimming() == true) {
                    adapter.setDimming(false);
                } else {
                    adapter.setDimming(true);
                }
            }
        });


        // Only informs through the log; the BillingProcessor is still created below even when the
        // service is unavailable.
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }

        // bp is created last in init, after the grid; isPurchased and purchase calls elsewhere
        // depend on this assignment.
        bp = new BillingProcessor(this, LICENSE_KEY, MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
                // A completed purchase leads straight to the storage permission request and the
                // cropper for the slot in index.
                showToast("onProductPurchased: " + productId);
                checkPermission();
            }

            @Override
            public void onBillingError(int errorCode, @Nullable Throwable error) {
                // Every billing error is reported to the log through showToast; the extra log line
                // below skips only a user cancel.
                showToast("onBillingError: " + Integer.toString(errorCode));
                // A user cancel is not logged as an error.
                if(errorCode != Constants.BILLING_RESPONSE_RESULT_USER_CANCELED) {
                    Log.d("zz", "In-App Error: " + errorCode);
                }
            }

            @Override
            public void onBillingInitialized() {
                showToast("onBillingInitialized");
                // Gates the purchase in slots 0 to 3; until this callback fires, those taps only
                // log a message.
                readyToPurchase = true;
            }

            @Override
            public void onPurchaseHistoryRestored() {
                showToast("onPurchaseHistoryRestored");
            }
        });

        // Reads the billing library's local purchase record at startup so that an earlier
        // ad-blocking purchase is saved to LockDataManager without a network call.
        if(bp.isPurchased(PRODUCT_ADBLOCKING)) {
            LockDataManager.getInstance(getApplicationContext()).putAdBlocking(true);
        }
    }


    /**
     * Messages sent here go only to the debug log under tag "zz"; nothing appears on the screen.
     */
    private void showToast(String message) {
        Log.d("zz", message);
    }

    private void showToastShort(String message) {
    }

    /**
     * Asks for READ_EXTERNAL_STORAGE through TedPermission; when granted, startGallary opens the
     * cropper, and when denied the library shows the main_permission_m_denied message and nothing
     * else happens here.
     */
    private void checkPermission() {

        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                startGallary();
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {

            }
        };

        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage(getString(R.string.main_permission_m_denied))
                .setPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .check();

    }

    /**
     * Opens the image cropper for the slot in index, with an aspect ratio chosen by slot: a fixed
     * ratio for slot 6 and the screen's reduced ratio for the other slots.
     */
    private void startGallary() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int device_width = dm.widthPixels;
        int device_height = dm.heightPixels;

        // min and max are seeded with the smaller and larger screen sides; the loop only needs two
        // non-negative values with at least one above zero.
        int min = device_width < device_height ? device_width : device_height;
        int max = device_width >= device_height ? device_width : device_height;

        // Starts at 1 only so that the loop body runs at least once.
        int temp = 1;

        // Greatest common divisor of the screen size, used to reduce the aspect ratio
        while (0 != temp) {
            // Euclid's algorithm: each pass replaces the pair with (max, min % max) until the
            // remainder is 0, which leaves the greatest common divisor in min.
            temp = min % max;
            min = max;
            max = temp;
        }
        // Worked example for 1080x1920: the loop passes through the pairs (1920,1080), (1080,840),
        // (840,240), (240,120) and (120,0), so min is 120 and the ratio becomes 9:16.
        device_width = device_width / min;
        device_height = device_height / min;
        // Slot 6 crops to a fixed 384:683 rectangle, whatever the screen shape.
        if(index == 6) {
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setFixAspectRatio(true)
                    .setAspectRatio(384,683)
                    .setCropMenuCropButtonIcon(R.drawable.ic_ok)
                    .start(this);
        } else if(index == 7) {
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setCropMenuCropButtonIcon(R.drawable.ic_ok)
                    .setAspectRatio(device_width, device_height)
                    .setAspectRatio(946,946)
                    .start(this);
        } else {
            // Slots other than 6 and 7 crop to the screen's own reduced ratio, so the result fills
            // the display without distortion.
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setCropMenuCropButtonIcon(R.drawable.ic_ok)
                    .setAspectRatio(device_width, device_height)
                    .start(this);
        }
    }

    /**
     * The billing connection is released before super.onDestroy, while this activity's context is
     * still valid.
     */
    @Override
    public void onDestroy() {
        if (bp != null)
            bp.release();
        super.onDestroy();
    }

    /**
     * Routes every returning screen: billing first, then a reset of dimming, then the crop, PIN
     * and app-lock steps by request code, then the permission chain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The billing library consumes its own purchase results; only results it does not handle
        // reach the superclass.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);

        // Every returning screen ends dimming mode, so the grid is back to normal selection after
        // any purchase, crop or setup step.
        if(adapter.getDimming() == true) {
            adapter.setDimming(false);
        }

        // Parsed for every result, so it is null when data did not come from the cropper; it is
        // read only in the crop-success and crop-error branches.
        CropImage.ActivityResult result = CropImage.getActivityResult(data);

        if (resultCode == RESULT_OK) {
            switch(requestCode) {
                case GALLARY_RESULT_CODE :
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:

                    // The cropped image is written as a JPEG for the slot in index, and the file
                    // path of the returned URI is both saved for that slot and used for the new
                    // current character.
                    Uri uri = Utils.saveUritoJpeg(this, result.getUri(), index);
                    CharacterData characterData = null;
                    switch(index) {
                        case 0:
                            characterData = new CharacterData(0, ImageManager.getInstance(this).getRealPathFromURI(uri));
                            LockDataManager.getInstance(this).putMyPhotoData0(ImageManager.getInstance(this).getRealPathFromURI(uri));
                            break;
                        case 1:
                            characterData = new CharacterData(1, ImageManager.getInstance(this).getRealPathFromURI(uri));
                            LockDataManager.getInstance(this).putMyPhotoData1(ImageManager.getInstance(this).getRealPathFromURI(uri));
                            break;
                        case 2:
                            characterData = new CharacterData(2, ImageManager.getInstance(this).getRealPathFromURI(uri));
                            LockDataManager.getInstance(this).putMyPhotoData2(ImageManager.getInstance(this).getRealPathFromURI(uri));
                            break;
                        case 3:
                            characterData = new CharacterData(3, ImageManager.getInstance(this).getRealPathFromURI(uri));
                            LockDataManager.getInstance(this).putMyPhotoData3(ImageManager.getInstance(this).getRealPathFromURI(uri));
                            break;
                        case 4:
                            characterData = new CharacterData(4, ImageManager.getInstance(this).getRealPathFromURI(uri));
                            LockDataManager.getInstance(this).putMyPhotoData4(ImageManager.getInstance(this).getRealPathFromURI(uri));
                            break;
                        case 5:
                            characterData = new CharacterData(5, ImageManager.getInstance(this).getRealPathFromURI(uri));
                            LockDataManager.getInstance(this).putMyPhotoData5(ImageManager.getInstance(this).getRealPathFromURI(uri));
                            break;
                        case 6:
                            characterData = new CharacterData(6, ImageManager.getInstance(this).getRealPathFromURI(uri));
                            LockDataManager.getInstance(this).putMyPhotoData6(ImageManager.getInstance(this).getRealPathFromURI(uri));
                            break;
                        case 7:
                            characterData = new CharacterData(7, ImageManager.getInstance(this).getRealPathFromURI(uri));
                            LockDataManager.getInstance(this).putMyPhotoData7(ImageManager.getInstance(this).getRealPathFromURI(uri));
                            break;
                    }
                    // The new photo becomes the current character before PIN setup starts, in the
                    // same way as choosing a saved photo from the grid.
                    LockDataManager.getInstance(this).putCharacterData(characterData);

                    Intent intent = new Intent(GalleryActivity.this, LockSettingActivity.class);
                    // Step two of the chain: PIN setup, whose OK result comes back under
                    // SET_PIN_CODE.
                    startActivityForResult(intent, SET_PIN_CODE);
                    break;
                // Step three: AppLockActivity in setup mode; its OK result under
                // REQUEST_GALLERY_FINISH finishes the chain.
                case SET_PIN_CODE :
                    Intent i = new Intent(GalleryActivity.this, AppLockActivity.class);
                    i.putExtra("is_set", true);
                    startActivityForResult(i, REQUEST_GALLERY_FINISH);
                    break;
                // REQUEST_PATTERN falls through into the same final step: start the lock screen
                // and close the gallery.
                case REQUEST_PATTERN :
                case REQUEST_GALLERY_FINISH :
                    Utils.startLockScreen(getApplicationContext());
                    finish();
                    break;

            }
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            // A crop failure shows the library's error in a long toast and saves nothing for the
            // slot.
            Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
        } else if (requestCode != REQ_CODE_SETTING) {
            // The overlay screen's return continues to checkMPermission whether or not the overlay
            // permission was granted.
            if (requestCode == REQ_CODE_OVERLAY_PERMISSION) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Settings.canDrawOverlays(getApplicationContext());
                }
                checkMPermission();
            }
        } else if (resultCode == RESULT_OK) {
            Utils.startLockScreen(getApplicationContext());
            finish();
        }

        // Checked apart from the result-code branches above, so a RESULT_ENABLE return restarts
        // the overlay check on any result.
        switch(requestCode) {
            case RESULT_ENABLE :
                checkOverlayPermission();
                break;
        }
    }

    /**
     * First link of the permission chain: on API 23 and newer without overlay permission, a dialog
     * offers the settings screen; in every other case it moves straight on to checkMPermission.
     */
    private void checkOverlayPermission() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !Settings.canDrawOverlays(getApplicationContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.main_permission_overlay_title);
            builder.setMessage(R.string.main_permission_overlay_message);
            builder.setPositiveButton(R.string.main_permission_ops_positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Goes to the system settings page; its result returns to onActivityResult
                    // under REQ_CODE_OVERLAY_PERMISSION.
                    requestOverlayPermission();
                }
            });
            // Declining closes the dialog and ends the chain here, so READ_PHONE_STATE is not
            // requested on this run.
            builder.setNegativeButton(R.string.main_permission_ops_negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        } else {
            checkMPermission();
        }
    }

    private void checkOpsPermission() {
    }

    /**
     * Marked for API 23 because the overlay-settings action only exists from that version; it is
     * called only from the dialog, which is shown only on API 23 and newer.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestOverlayPermission() {
        // The package: URI opens the overlay setting for this app rather than the list of all
        // apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQ_CODE_OVERLAY_PERMISSION);
    }

    /**
     * Second link of the chain, for READ_PHONE_STATE; below API 23 it does nothing, because
     * runtime permission checks only apply from that version.
     */
    private void checkMPermission() {

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (result == PackageManager.PERMISSION_DENIED) {
                // When the system says a rationale is due, that is after an earlier refusal, an
                // explanation dialog comes first; otherwise the request starts at once.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.main_permission_m_title);
                    builder.setMessage(R.string.main_permission_m_message);
                    builder.setPositiveButton(R.string.main_permission_m_positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestMPermission();
                        }
                    });
                    builder.setNegativeButton(R.string.main_permission_ops_negative, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining the explanation only shows the denied toast; the
                            // permission is not requested again on this run.
                            Toast.makeText(GalleryActivity.this, R.string.main_permission_m_denied, Toast.LENGTH_LONG).show();
                        }
                    });
                    builder.show();
                } else {
                    requestMPermission();
                }
            } else {
                checkOpsPermission();
            }
        }
    }

    /**
     * Requests READ_PHONE_STATE through TedPermission; grant and denial both continue to
     * checkOpsPermission, so the chain moves on either way.
     */
    private void requestMPermission() {
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                checkOpsPermission();
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                checkOpsPermission();
            }
        };

        // Uses the application context rather than the activity; TedPermission shows the denied
        // message itself when the user refuses.
        TedPermission.with(getApplicationContext())
                .setPermissionListener(permissionlistener)
                .setDeniedMessage(getString(R.string.main_permission_m_denied))
                .setPermissions(
                        Manifest.permission.READ_PHONE_STATE)
                .check();
    }

    /**
     * Shows the forced-update dialog; however it is dismissed, the store page opens and this
     * activity closes.
     */
    public void updateDialog(final String updateUrl) {
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.show();
        // The listener reacts to any dismissal, including back press or an outside tap, not only a
        // button in the dialog.
        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                redirectStore(updateUrl);
                finish();
            }
        });
    }
    /**
     * Returns one of three labels: a wifi label, "MOBILE", or "NONE"; callers test only for
     * "NONE".
     */
    public static String getWhatKindOfNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that case falls
        // through to "NONE".
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI){
                return "WIFE";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE){
                return "MOBILE";
            }
        }
        // Also reached for an active network of any other type, such as ethernet, so callers treat
        // it the same as being offline.
        return "NONE";
    }


    public static void consumeItem(Context self) {
    }
}
