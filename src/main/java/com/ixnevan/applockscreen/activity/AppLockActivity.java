/*
 * Shows the installed apps as a list in which the user marks the apps to lock; each choice is
 * saved at once through LockDataManager. onCreate sets up a full-screen window that can show over
 * the keyguard, asks for usage-access permission when it is missing, wires the OK button and
 * starts GetAppList. GetAppList ends by sending a message to mAppListLoadHandler, whose handler
 * fills the list on the main thread from AppLockDataManager's app list. Pressing OK starts
 * AppLockService and, when the screen was opened from lock settings, goes on to LockViewActivity
 * before closing.
 */
package com.ixnevan.applockscreen.activity;

import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ListView;
import android.widget.Toast;

import com.ixnevan.applockscreen.R;
import com.ixnevan.applockscreen.data.LockDataManager;
import com.ixnevan.applockscreen.item.AppLockListItem;
import com.ixnevan.applockscreen.manager.AppLockDataManager;
import com.ixnevan.applockscreen.system.AppLockService;

import java.util.ArrayList;
import java.util.List;

/**
 * 앱 잠금 설정 화면 Activity
 */
public class AppLockActivity extends AppCompatActivity {
    private ListView mAppLockList = null; // 앱 리스트
    private AppLockListItem mAppLockListItem = null; // 리스트 아이템 Adapter
    List<ResolveInfo> mApps;
    ArrayList<String> mPackageFilter = new ArrayList<String>(); // 잠금 설정된 앱 패키지 목록
    private static ProgressDialog mProgressDialog;
    /**
     * Set from the "is_set" intent extra in onCreate and read only by the OK button.
     */
    private boolean isSetting = false; // 잠금 설정에서 넘어온 액티비티인지 체크하는 값


    /**
     * 메인 핸들러 - 앱 잠금 리스트 초기화를 위한 메시지를 전달한다.
     */
    final Handler mAppListLoadHandler = new Handler() {
        // handleMessage runs on the looper of the thread that constructed this Handler, which is
        // the main thread during activity construction. So initAppLockList may touch views even
        // though the message is sent from another thread.
        @Override
        public void handleMessage(Message msg) {
            initAppLockList(); // 앱 리스트 초기화
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock);

        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                LayoutParams.FLAG_FULLSCREEN |
                LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                LayoutParams.FLAG_DISMISS_KEYGUARD);

        int flagsModify = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;                   // 0x00000100
        flagsModify |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;             // 0x00000200
        flagsModify |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;                    // 0x00000002
        flagsModify |= View.SYSTEM_UI_FLAG_FULLSCREEN;                         // 0x00000004
        flagsModify |= View.SYSTEM_UI_FLAG_IMMERSIVE;                          // 0x00000800
        flagsModify |= View.SYSTEM_UI_FLAG_LOW_PROFILE;                        // 0x00000001

        getWindow().getDecorView().setSystemUiVisibility(flagsModify);

        // Defaults to false, so a launch without the extra skips the LockViewActivity step when OK
        // is pressed.
        isSetting = getIntent().getBooleanExtra("is_set", false);

        // 사용 정보 접근 권한이 없으면 설정 화면으로 안내
        if (!hasUsageStatsPermission()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.main_permission_m_title);
            builder.setMessage("앱 잠금을 위해서는 사용 정보 접근 허용 권한이 필요합니다. 이동 버튼을 누르고 다음 화면에서 권한을 활성화 해주세요.");
            builder.setPositiveButton(R.string.main_permission_m_positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                }
            });
            builder.setNegativeButton(R.string.main_permission_ops_negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(AppLockActivity.this, R.string.main_permission_m_denied, Toast.LENGTH_LONG).show();
                }
            });
            // show returns at once, so onCreate goes on to wire OK and load the list while the
            // dialog is up, whichever button is pressed later.
            builder.show();
        }

        // 확인 버튼
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The service is started on every OK press, whether or not any app was marked.
                Intent intent = new Intent(AppLockActivity.this, AppLockService.class);
                startService(intent);

                if (isSetting) {
                    // The free flag is saved before LockViewActivity opens; this runs only when
                    // isSetting is true, so a direct launch leaves the flag unchanged.
                    LockDataManager.getInstance(getApplicationContext()).setIsFree(true);
                    startActivity(new Intent(AppLockActivity.this, LockViewActivity.class));
                }

                finish();
            }
        });

        new GetAppList().execute();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 사용 정보 접근 허용 권한이 있는지 확인하는 함수
     *
     * @return boolean
     */
    private boolean hasUsageStatsPermission() {
        boolean isGranted = true;

        // Before KitKat no app op is checked and the permission counts as granted. From KitKat on
        // only MODE_ALLOWED counts, so default or ignored modes read as missing.
        if (Build.VERSION_CODES.KITKAT <= android.os.Build.VERSION.SDK_INT) {
            final AppOpsManager appOps = (AppOpsManager) getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
            final int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getApplicationContext().getPackageName());
            isGranted = (mode == AppOpsManager.MODE_ALLOWED);
        }

        return isGranted;
    }


    /**
     * 설치된 앱 정보로 앱 잠금 설정 리스트를 초기화한다.
     * - 이 앱 자신은 리스트에서 제외한다.
     */
    private void initAppLockList() {
        mAppLockList = findViewById(R.id.app_list);
        mAppLockList.setDivider(null);
        mAppLockList.setDividerHeight(0);

        mAppLockListItem = new AppLockListItem(this, R.layout.item_app_lock_list, new AppLockListItem.AppLockButtonClickListener() {

            @Override
            public void AppLockButtonClickListener(int i) {
                // i is the adapter position. The item's isLock flag is flipped first, and its new
                // value decides whether the package is added to or removed from the saved lock
                // list, so the stored list and the row stay in step.
                mAppLockListItem.data.get(i).isLock = !mAppLockListItem.data.get(i).isLock;

                if (mAppLockListItem.data.get(i).isLock) {
                    LockDataManager.getInstance(getApplicationContext()).addAppLockListArray(mAppLockListItem.data.get(i).appPackageName);
                } else {
                    LockDataManager.getInstance(getApplicationContext()).removeAppLockListArray(mAppLockListItem.data.get(i).appPackageName);
                }

                mAppLockListItem.notifyDataSetChanged();
            }
        });

        mAppLockList.setAdapter(mAppLockListItem);
        mAppLockList.deferNotifyDataSetChanged();

        // Reads AppLockDataManager's list, which must already be filled. This app's own package is
        // skipped so it cannot lock itself.
        for (int i = 0; i < AppLockDataManager.getInstance().getAppList().size(); i++) {
            if (!AppLockDataManager.getInstance().getAppList().get(i).activityInfo.packageName.equals(getPackageName())) {
                boolean isUse = false;
                // A package counts as locked when any saved entry equals its name exactly; the
                // whole saved list is scanned for each app.
                for (String temp : LockDataManager.getInstance(getApplicationContext()).getAppLockListArray()) {
                    if (temp.equals(AppLockDataManager.getInstance().getAppList().get(i).activityInfo.packageName)) {
                        isUse = true;
                    }
                }

                String appName = AppLockDataManager.getInstance().getAppList().get(i).loadLabel(getPackageManager()).toString();
                // Rows keep AppLockDataManager's order, and each label and icon is loaded from the
                // package manager here on the main thread.
                mAppLockListItem.add(appName, AppLockDataManager.getInstance().getAppList().get(i).loadIcon(getPackageManager()), AppLockDataManager.getInstance().getAppList().get(i).activityInfo.packageName, isUse, null);
            }
        }

        mAppLockListItem.notifyDataSetChanged();
    }


    private class GetAppList extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mPackageFilter = LockDataManager.getInstance(getApplicationContext()).getAppLockListArray();
        }


        /**
         * Background 작업 메소드
         * - Toast, AlertDialog, Dialog, View 관련 변경 UI 제약
         */
        @Override
        protected String doInBackground(String... params) {
            // The background step only starts another thread that posts an empty message. All list
            // building happens later in the handler on the main thread, so doInBackground returns
            // null at once and onPostExecute has nothing to apply.
            Thread thread = new Thread() {
                public void run() {
                    Message msg = mAppListLoadHandler.obtainMessage();
                    mAppListLoadHandler.sendMessage(msg);
                }
            };
            thread.start();

            return null;
        }


        /**
         * AsyncTask 수행 후 작업이 끝난 후 작업
         * - Toast, AlertDialog, Dialog, View 관련 작업 수행
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
