/*
 * Wraps one AdMob interstitial ad in a lazily created, process-wide instance. init initializes
 * MobileAds, creates the ad with its unit id, installs a listener and starts the first load.
 * isInterstitialAd and showInterstitialAd either use a loaded ad or start loading one. Closing an
 * ad preloads the next one and clears AppLockService's static fields. Opening an ad records a
 * timestamp in LockDataManager. showInterstitialAd and loadInterstitialAd use mInterstitialAd
 * without a null check, so init must run first.
 */
package com.ixnevan.applockscreen.manager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ixnevan.applockscreen.R;
import com.ixnevan.applockscreen.data.LockDataManager;
import com.ixnevan.applockscreen.system.AppLockService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdmobManager {
    private static AdmobManager mInstance;
    private InterstitialAd mInterstitialAd = null;

    private String TEST_DEVICE_KEY = "YOUR_TEST_DEVICE_ID";
    private boolean	mIsInit = false;
    private Context mContext = null;

    /**
     * Double-checked creation: only the first caller to find the instance missing builds it inside
     * the class lock.
     */
    public static AdmobManager getInstance(){
        if(mInstance == null){
            synchronized (AdmobManager.class){
                if(mInstance == null){
                    mInstance = new AdmobManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * After one successful init, later calls return at once, so the first context given stays the
     * one used.
     */
    public void init(Context context) {
        if (mIsInit && mInterstitialAd != null)
            return;

        mContext = context;
        MobileAds.initialize(context, context.getString(R.string.ad_app_id));
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(mContext.getString(R.string.ad_inter_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("zz", "AdmobManager: onAdLoaded");
            }

            @Override
            public void onAdClosed() {
                // preload the next ad and reset the lock service state
                loadInterstitialAd();
                super.onAdClosed();
                AppLockService.isAdMob = false;
                AppLockService.isLock = false;
                AppLockService.currentApp = "";
                AppLockService.previousApp = "";
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                String message;
                // Codes 0 to 3 (internal error, invalid request, network error, no fill) are
                // logged with a message. Any other code matches no case and is not logged.
                switch (errorCode) {
                    case 0: // ERROR_CODE_INTERNAL_ERROR:
                        message = "내부적으로 문제가 발생했습니다. 예를 들어 광고 서버에서 잘못된 응답을 받았습니다.";
                        Log.d("zz", "AdmobManager: " + message);
                        break;
                    case 1: // ERROR_CODE_INVALID_REQUEST:
                        message = "광고 요청이 잘못되었습니다. 예를 들어 광고 단위 ID가 잘못되었습니다.";
                        Log.d("zz", "AdmobManager: " + message);
                        break;
                    case 2: // ERROR_CODE_NETWORK_ERROR:
                        message = "네트워크 연결로 인해 광고 요청이 실패했습니다.";
                        Log.d("zz", "AdmobManager: " + message);
                        break;
                    case 3: // ERROR_CODE_NO_FILL:
                        message = "광고 요청이 완료되었지만 광고 인벤토리 부족으로 인해 광고가 반환되지 않았습니다.";
                        Log.d("zz", "AdmobManager: " + message);
                        break;
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // The open time is stored as text in the form yyyy-MM-dd HH:mm:ss, in the device's
                // default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                LockDataManager.getInstance(mContext).setAdsOpenDate(sdf.format(date));
            }
        });

        loadInterstitialAd();

        mIsInit = true;
    }

    /**
     * Returns true only when an ad is ready. Otherwise it starts a load if none is running, so a
     * later call can return true.
     */
    public boolean isInterstitialAd() {
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded())
                return true;
            else {
                if (!mInterstitialAd.isLoading())
                    loadInterstitialAd();
            }
        }

        return false;
    }

    public void showInterstitialAd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            loadInterstitialAd();
        }
    }

    public void loadInterstitialAd() {
        // Loads only when no ad is loaded and none is loading. This prevents a duplicate request
        // or replacing a ready ad that has not been shown.
        if (!mInterstitialAd.isLoaded() && !mInterstitialAd.isLoading()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }
}
