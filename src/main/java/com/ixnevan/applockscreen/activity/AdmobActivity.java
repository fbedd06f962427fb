/*
 * Runs as a short-lived screen that may show an interstitial ad and then closes itself. In
 * onCreate it toggles immersive system UI flags and initialises the ad manager. When an
 * interstitial is available and ad blocking is off, it steps a saved countdown that decides
 * whether this launch shows the ad. It then clears the background-set flag in LockDataManager and
 * calls finish, so the activity never stays on screen past creation.
 */
package com.ixnevan.applockscreen.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;
import com.ixnevan.applockscreen.R;
import com.ixnevan.applockscreen.custom.LockScreenLayout;
import com.ixnevan.applockscreen.data.LockDataManager;
import com.ixnevan.applockscreen.manager.AdmobManager;

public class AdmobActivity extends AppCompatActivity {

    public LockScreenLayout mContext;
    public LockScreenLayout.OnfinishListener onFinishListener;

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admob);

        // Toggle the current system UI flags
        int flagsModify = getWindow().getDecorView().getSystemUiVisibility();
        // XOR flips each flag, so a flag already set on the decor view ends up cleared rather than
        // kept.
        flagsModify ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        flagsModify ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        flagsModify ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(flagsModify);

        AdmobManager.getInstance().init(getApplicationContext());

        if (AdmobManager.getInstance().isInterstitialAd()) {
            if (!LockDataManager.getInstance(this).getAdBlocking()) {
                // Counts down the ad counter. When it reaches 0, it is reset to
                // getAdBlockingCount() and the ad is shown. For example, a count of 3 is stored
                // as 2.
                int temp = LockDataManager.getInstance(this).getCurrentAdBlockingCount() - 1;
                // A stored count of 1 gives temp 0, so the ad shows now and the counter restarts
                // from getAdBlockingCount().
                if (temp == 0) {
                    LockDataManager.getInstance(this).setCurrentAdBlockingCount(LockDataManager.getInstance(this).getAdBlockingCount());
                    AdmobManager.getInstance().showInterstitialAd();
                } else {
                    LockDataManager.getInstance(this).setCurrentAdBlockingCount(temp);
                }
            }
        }

        LockDataManager.getInstance(getApplicationContext()).setIsSetBackground(false);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
