/*
 * Reads and writes the app's settings through one SharedPreferences file, reached by the single
 * instance that getInstance builds on first use. Every setter opens an editor and calls apply, so
 * later reads see the new value at once while the disk write happens in the background. Simple
 * values map to one key each. The locked-app list is kept as one comma-joined string, the current
 * character as five keys, and each photo slot as three keys named by appending the slot number.
 * The numbered per-slot methods only fix the slot number and call the private helpers.
 */
package com.ixnevan.applockscreen.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's stored settings, in one SharedPreferences file: the PIN, the current lock-screen
 * character, the nine photo slots, the locked apps, purchases, ad counters and the launcher icon.
 */
public class LockDataManager {
    /**
     * Name of the preferences file; changing it would leave every stored setting behind in the old
     * file.
     */
    private static final String PREFS_NAME = "lock_data";
    private static final String KEY_PASS_CODE = "pass_code";
    private static final String KEY_INTRO = "intro";
    private static final String KEY_APP_LOCK_LIST = "app_lock_list";
    private static final String KEY_AD_BLOCKING = "ad_blocking";
    private static final String KEY_AD_BLOCKING_COUNT = "ad_blocking_count";
    private static final String KEY_CURRENT_AD_BLOCKING_COUNT = "current_ad_blocking_count";
    private static final String KEY_ADS_OPEN_DATE = "ads_open_date";
    private static final String KEY_REMOVE_ADS = "remove_ads";
    private static final String KEY_TEST_MODE = "test_mode";
    private static final String KEY_APP_ICON_NUMBER = "app_icon_number";
    private static final String KEY_IS_FREE = "is_free";
    private static final String KEY_IS_SET_BACKGROUND = "is_set_background";
    /**
     * Prefix keys: the slot number is appended, so slot 3 uses my_photo_3, my_photo_data_3 and
     * use_free_my_photo_3.
     */
    private static final String KEY_MY_PHOTO = "my_photo_";
    private static final String KEY_MY_PHOTO_DATA = "my_photo_data_";
    private static final String KEY_USE_FREE_MY_PHOTO = "use_free_my_photo_";
    /**
     * These five keys together describe the current character; KEY_CHARACTER_TYPE alone decides
     * whether one has been chosen.
     */
    private static final String KEY_CHARACTER_TYPE = "character_type";
    private static final String KEY_CHARACTER_INDEX = "character_index";
    private static final String KEY_CHARACTER_PATH = "character_path";
    private static final String KEY_CHARACTER_IMAGE_ID = "character_image_id";
    private static final String KEY_CHARACTER_NAME = "character_name";
    /** Separates the package names of the locked apps in their stored string. */
    private static final String LIST_SEPARATOR = ",";

    /**
     * Created once by getInstance and then shared by all callers for the life of the process.
     */
    private static LockDataManager mInstance;
    private final SharedPreferences mPreferences;

    private LockDataManager(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two first calls cannot build two instances. The application context is kept
     * so the singleton holds no Activity, and contexts passed on later calls are ignored.
     */
    public static synchronized LockDataManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LockDataManager(context.getApplicationContext());
        }
        return mInstance;
    }

    public String getPassCode() {
        // Returns an empty string when no PIN has been stored. LockSettingActivity treats a
        // non-empty value as a PIN having been set, and LockScreenLayout compares the typed entry
        // against it.
        return mPreferences.getString(KEY_PASS_CODE, "");
    }

    public void putPassCode(String passCode) {
        mPreferences.edit().putString(KEY_PASS_CODE, passCode).apply();
    }

    public boolean getIntro() {
        return mPreferences.getBoolean(KEY_INTRO, false);
    }

    public void putIntro(boolean seen) {
        mPreferences.edit().putBoolean(KEY_INTRO, seen).apply();
    }

    /** The package names of the locked apps, in the order they were locked. */
    public ArrayList<String> getAppLockListArray() {
        // Example: the stored string "a.b,c.d" gives [a.b, c.d]. The empty check is needed because
        // splitting an empty string yields one element, which would add an empty package name to
        // the list.
        String stored = mPreferences.getString(KEY_APP_LOCK_LIST, "");
        ArrayList<String> packages = new ArrayList<>();
        if (!stored.isEmpty()) {
            packages.addAll(Arrays.asList(stored.split(LIST_SEPARATOR)));
        }
        return packages;
    }

    /**
     * Reads, changes and rewrites the whole list. A name already present is skipped, so the list
     * holds no duplicates and nothing is written in that case.
     */
    public void addAppLockListArray(String packageName) {
        ArrayList<String> packages = getAppLockListArray();
        if (!packages.contains(packageName)) {
            packages.add(packageName);
            putAppLockList(packages);
        }
    }

    public void removeAppLockListArray(String packageName) {
        ArrayList<String> packages = getAppLockListArray();
        // ArrayList.remove(Object) drops only the first match and reports whether one was found;
        // the list is rewritten only then.
        if (packages.remove(packageName)) {
            putAppLockList(packages);
        }
    }

    private void putAppLockList(ArrayList<String> packages) {
        // An empty list joins to an empty string, which getAppLockListArray reads back as an empty
        // list.
        mPreferences.edit().putString(KEY_APP_LOCK_LIST, TextUtils.join(LIST_SEPARATOR, packages)).apply();
    }

    public boolean getAdBlocking() {
        return mPreferences.getBoolean(KEY_AD_BLOCKING, false);
    }

    public void putAdBlocking(boolean bought) {
        mPreferences.edit().putBoolean(KEY_AD_BLOCKING, bought).apply();
    }

    /** How many unlocks go by between two ads, as remote config sets it. */
    public int getAdBlockingCount() {
        return mPreferences.getInt(KEY_AD_BLOCKING_COUNT, 0);
    }

    public void setAdBlockingCount(int count) {
        mPreferences.edit().putInt(KEY_AD_BLOCKING_COUNT, count).apply();
    }

    public int getCurrentAdBlockingCount() {
        // The counter kept alongside getAdBlockingCount; it defaults to 0 and changes only through
        // setCurrentAdBlockingCount.
        return mPreferences.getInt(KEY_CURRENT_AD_BLOCKING_COUNT, 0);
    }

    public void setCurrentAdBlockingCount(int count) {
        mPreferences.edit().putInt(KEY_CURRENT_AD_BLOCKING_COUNT, count).apply();
    }

    public void setAdsOpenDate(String date) {
        mPreferences.edit().putString(KEY_ADS_OPEN_DATE, date).apply();
    }

    public boolean getRemoveAds() {
        return mPreferences.getBoolean(KEY_REMOVE_ADS, false);
    }

    public void putRemoveAds(boolean removeAds) {
        mPreferences.edit().putBoolean(KEY_REMOVE_ADS, removeAds).apply();
    }

    public boolean getTestMode() {
        return mPreferences.getBoolean(KEY_TEST_MODE, false);
    }

    public void putTestMode(boolean testMode) {
        mPreferences.edit().putBoolean(KEY_TEST_MODE, testMode).apply();
    }

    /** 0 to 5: which of the launcher aliases LauncherActivity_01 to _06 is in use. */
    public int getAppIconNumber() {
        return mPreferences.getInt(KEY_APP_ICON_NUMBER, 0);
    }

    public void setAppIconNumber(int number) {
        mPreferences.edit().putInt(KEY_APP_ICON_NUMBER, number).apply();
    }

    public void setIsFree(boolean isFree) {
        mPreferences.edit().putBoolean(KEY_IS_FREE, isFree).apply();
    }

    public void setIsSetBackground(boolean isSetBackground) {
        mPreferences.edit().putBoolean(KEY_IS_SET_BACKGROUND, isSetBackground).apply();
    }

    /** The character the lock screen shows, or null before one is chosen. */
    public CharacterData getCharacterData() {
        // Checking for the type key first separates "never chosen" from a stored type, since
        // getInt would otherwise return its default of 0.
        if (!mPreferences.contains(KEY_CHARACTER_TYPE)) {
            return null;
        }
        // Any stored type other than TYPE_MY_PHOTO is rebuilt as a sample with image count 0, no
        // fail data and an empty key; only the image id and the name survive a save and load.
        if (mPreferences.getInt(KEY_CHARACTER_TYPE, 0) == CharacterData.TYPE_MY_PHOTO) {
            return new CharacterData(mPreferences.getInt(KEY_CHARACTER_INDEX, 0), mPreferences.getString(KEY_CHARACTER_PATH, ""));
        }
        return new CharacterData(mPreferences.getInt(KEY_CHARACTER_IMAGE_ID, 0), 0, null, "", mPreferences.getString(KEY_CHARACTER_NAME, ""));
    }

    public void putCharacterData(CharacterData characterData) {
        // All five keys go into one editor and one apply, so a reader never sees the type of one
        // character with the path or id of another. For a sample the null path removes
        // KEY_CHARACTER_PATH, because putString with null acts as remove; for a photo, id 0 and an
        // empty name are written.
        mPreferences.edit()
                .putInt(KEY_CHARACTER_TYPE, characterData.getType())
                .putInt(KEY_CHARACTER_INDEX, characterData.getIndex())
                .putString(KEY_CHARACTER_PATH, characterData.getDefaultImagePath())
                .putInt(KEY_CHARACTER_IMAGE_ID, characterData.getDefaultImageId())
                .putString(KEY_CHARACTER_NAME, characterData.getImageName())
                .apply();
    }

    private boolean getMyPhoto(int slot) {
        return mPreferences.getBoolean(KEY_MY_PHOTO + slot, false);
    }

    private void putMyPhoto(int slot, boolean hasPhoto) {
        mPreferences.edit().putBoolean(KEY_MY_PHOTO + slot, hasPhoto).apply();
    }

    private String getMyPhotoData(int slot) {
        return mPreferences.getString(KEY_MY_PHOTO_DATA + slot, "");
    }

    /** Stores the slot's photo path; the slot then holds a photo and its free change is used. */
    private void putMyPhotoData(int slot, String path) {
        // The three keys change in one apply; afterwards getMyPhoto and getUseFreeMyPhoto for the
        // slot both return true.
        mPreferences.edit()
                .putString(KEY_MY_PHOTO_DATA + slot, path)
                .putBoolean(KEY_MY_PHOTO + slot, true)
                .putBoolean(KEY_USE_FREE_MY_PHOTO + slot, true)
                .apply();
    }

    private boolean getUseFreeMyPhoto(int slot) {
        return mPreferences.getBoolean(KEY_USE_FREE_MY_PHOTO + slot, false);
    }

    /**
     * getMyPhoto0 to getMyPhoto8 read the has-photo flag of slots 0 to 8, which is false when
     * never set.
     */
    public boolean getMyPhoto0() {
        return getMyPhoto(0);
    }

    public boolean getMyPhoto1() {
        return getMyPhoto(1);
    }

    public boolean getMyPhoto2() {
        return getMyPhoto(2);
    }

    public boolean getMyPhoto3() {
        return getMyPhoto(3);
    }

    public boolean getMyPhoto4() {
        return getMyPhoto(4);
    }

    public boolean getMyPhoto5() {
        return getMyPhoto(5);
    }

    public boolean getMyPhoto6() {
        return getMyPhoto(6);
    }

    public boolean getMyPhoto7() {
        return getMyPhoto(7);
    }

    public boolean getMyPhoto8() {
        return getMyPhoto(8);
    }

    /**
     * putMyPhoto0 to putMyPhoto5 set only the has-photo flag of slots 0 to 5; writing false leaves
     * the slot's path and free-change flag in place.
     */
    public void putMyPhoto0(boolean hasPhoto) {
        putMyPhoto(0, hasPhoto);
    }

    public void putMyPhoto1(boolean hasPhoto) {
        putMyPhoto(1, hasPhoto);
    }

    public void putMyPhoto2(boolean hasPhoto) {
        putMyPhoto(2, hasPhoto);
    }

    public void putMyPhoto3(boolean hasPhoto) {
        putMyPhoto(3, hasPhoto);
    }

    public void putMyPhoto4(boolean hasPhoto) {
        putMyPhoto(4, hasPhoto);
    }

    public void putMyPhoto5(boolean hasPhoto) {
        putMyPhoto(5, hasPhoto);
    }

    /**
     * getMyPhotoData0 to getMyPhotoData8 return the stored path of slots 0 to 8, or an empty
     * string when none was stored.
     */
    public String getMyPhotoData0() {
        return getMyPhotoData(0);
    }

    public String getMyPhotoData1() {
        return getMyPhotoData(1);
    }

    public String getMyPhotoData2() {
        return getMyPhotoData(2);
    }

    public String getMyPhotoData3() {
        return getMyPhotoData(3);
    }

    public String getMyPhotoData4() {
        return getMyPhotoData(4);
    }

    public String getMyPhotoData5() {
        return getMyPhotoData(5);
    }

    public String getMyPhotoData6() {
        return getMyPhotoData(6);
    }

    public String getMyPhotoData7() {
        return getMyPhotoData(7);
    }

    public String getMyPhotoData8() {
        return getMyPhotoData(8);
    }

    /**
     * putMyPhotoData0 to putMyPhotoData7 store a path for slots 0 to 7. Each call also marks the
     * slot as holding a photo and its free change as used.
     */
    public void putMyPhotoData0(String path) {
        putMyPhotoData(0, path);
    }

    public void putMyPhotoData1(String path) {
        putMyPhotoData(1, path);
    }

    public void putMyPhotoData2(String path) {
        putMyPhotoData(2, path);
    }

    public void putMyPhotoData3(String path) {
        putMyPhotoData(3, path);
    }

    public void putMyPhotoData4(String path) {
        putMyPhotoData(4, path);
    }

    public void putMyPhotoData5(String path) {
        putMyPhotoData(5, path);
    }

    public void putMyPhotoData6(String path) {
        putMyPhotoData(6, path);
    }

    public void putMyPhotoData7(String path) {
        putMyPhotoData(7, path);
    }

    /**
     * getUseFreeMyPhoto0 to getUseFreeMyPhoto5 report whether slots 0 to 5 have had their free
     * change; the flag stays false until a path is stored.
     */
    public boolean getUseFreeMyPhoto0() {
        return getUseFreeMyPhoto(0);
    }

    public boolean getUseFreeMyPhoto1() {
        return getUseFreeMyPhoto(1);
    }

    public boolean getUseFreeMyPhoto2() {
        return getUseFreeMyPhoto(2);
    }

    public boolean getUseFreeMyPhoto3() {
        return getUseFreeMyPhoto(3);
    }

    public boolean getUseFreeMyPhoto4() {
        return getUseFreeMyPhoto(4);
    }

    public boolean getUseFreeMyPhoto5() {
        return getUseFreeMyPhoto(5);
    }
}
