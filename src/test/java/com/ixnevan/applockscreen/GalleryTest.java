/*
 * Drives GalleryActivity under Robolectric through its slot grid, photo picking, purchase paths,
 * network checks, remote-config update prompt, launcher-icon switching, test mode and permission
 * chain. Each test builds a fresh activity, acts through real clicks and activity results, and
 * then checks LockDataManager values, started intents, toasts, dialogs and log lines. Work posted
 * to the main looper is run with idle() or waitFor before anything is asserted. Started-activity
 * queues are read in order, and each read removes one intent, so a later assertion sees only what
 * a later tap started.
 */
package com.ixnevan.applockscreen;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixnevan.applockscreen.activity.GalleryActivity;
import com.ixnevan.applockscreen.activity.LockSettingActivity;
import com.ixnevan.applockscreen.data.CharacterData;
import com.ixnevan.applockscreen.other.CustomDialog;
import com.theartofdev.edmodo.cropper.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives real pixel data, which the bitmap compression and the getPixel checks
 * need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest extends AppTestBase {
    private Context app;

    /**
     * Runs after AppTestBase has cleared the singletons, so the intro flag is written to fresh
     * data before the activity is built.
     */
    @Before
    public void introSeen() {
        app = RuntimeEnvironment.getApplication();
        data().putIntro(true);
    }

    /**
     * setup() takes the activity through create, start and resume. Clearing the started-activity
     * queue afterwards drops intents launched during startup, so tests see only intents caused by
     * their own actions.
     */
    private GalleryActivity gallery() throws Exception {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        shadowOf(gallery).clearNextStartedActivities();
        return gallery;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so index
     * must be a slot that is currently on screen.
     */
    private static View slot(GalleryActivity gallery, int index) {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        return recycler.findViewHolderForAdapterPosition(index).itemView;
    }

    private static void tapSlot(GalleryActivity gallery, int index) {
        // The click goes to the slot's image view, not to the row itself.
        slot(gallery, index).findViewById(R.id.image).performClick();
    }

    /** A solid-colour image file, as a photo the user might pick. */
    private File photo(String name, int color) throws IOException {
        // PNG at quality 100 is lossless, so the single colour comes back exactly when the file is
        // decoded.
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void slotsShowSamplesPlaceholdersAndStoredPhotosAndToggleDimming() throws Exception {
        File stored = photo("stored.png", Color.MAGENTA);
        // A photo stored for slot 1 should appear at adapter position 1.
        data().putMyPhotoData1(stored.getPath());
        GalleryActivity gallery = gallery();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);

        // Nine slots in three columns. Position 0 is labelled "Sample 1" and position 4 shows the
        // free "my item" label.
        assertEquals(9, recycler.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals("Sample 1", ((TextView) slot(gallery, 0).findViewById(R.id.gallText)).getText().toString());
        assertEquals(app.getString(R.string.gallery_free_myitem), ((TextView) slot(gallery, 4).findViewById(R.id.gallText)).getText().toString());
        ImageView storedSlot = slot(gallery, 1).findViewById(R.id.image);
        // The image arrives after binding, so waitFor keeps idling the main looper until the
        // drawable is set.
        waitFor(() -> storedSlot.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) storedSlot.getDrawable()).getBitmap();
        // A magenta centre pixel shows that the stored file, not a placeholder, is what the slot
        // displays.
        assertEquals(Color.MAGENTA, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        gallery.findViewById(R.id.btnChangePhoto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // In change mode the overlay is visible on positions 0 to 5.
        for (int i = 0; i < 6; i++) {
            assertEquals(View.VISIBLE, slot(gallery, i).findViewById(R.id.imageWH).getVisibility());
        }
        // a row from the first six, reused further down, drops its overlay
        RecyclerView.ViewHolder reused = recycler.getAdapter().createViewHolder(recycler, 0);
        recycler.getAdapter().bindViewHolder(reused, 0);
        // Binding position 0 and then position 6 on one holder checks that the bind for 6 sets
        // INVISIBLE itself rather than keeping what position 0 left.
        recycler.getAdapter().bindViewHolder(reused, 6);
        assertEquals(View.INVISIBLE, reused.itemView.findViewById(R.id.imageWH).getVisibility());
        // btnPhotoChange leaves change mode, and the overlay disappears again.
        gallery.findViewById(R.id.btnPhotoChange).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, slot(gallery, 0).findViewById(R.id.imageWH).getVisibility());
    }

    @Test
    public void ownPhotoIsPickedSavedStoredAndLeadsToLockSetting() throws Exception {
        // With the storage permission granted, the tap opens the picker; the next test covers the
        // same tap without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GalleryActivity gallery = gallery();
        gallery.findViewById(R.id.btnChangePhoto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapSlot(gallery, 0);

        ShadowActivity.IntentForResult picker = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // The picker is started with the cropper's request code, so the activity's result handling
        // receives the picked image under that code.
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, picker.requestCode);

        Uri picked = Uri.fromFile(photo("picked.png", Color.BLUE));
        // Delivers the file Uri as if the user had picked it, calling onActivityResult
        // synchronously.
        shadowOf(gallery).receiveResult(picker.intent, GalleryActivity.RESULT_OK, new Intent().setData(picked));

        assertTrue(data().getMyPhoto0());
        assertTrue(data().getUseFreeMyPhoto0());
        File saved = new File(data().getMyPhotoData0());
        // The expected file follows the same "myphoto" + index + ".jpg" pattern under getFilesDir
        // that Utils.saveUritoJpeg uses, here with index 0.
        assertEquals(new File(app.getFilesDir(), "myphoto0.jpg"), saved);
        assertTrue(saved.length() > 0);
        CharacterData current = data().getCharacterData();
        // Besides setting the slot's flags, the picked photo becomes the current character, of
        // type TYPE_MY_PHOTO, with the saved file as its image.
        assertEquals(CharacterData.TYPE_MY_PHOTO, current.getType());
        assertEquals(saved.getPath(), current.getDefaultImagePath());
        assertEquals(LockSettingActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownPhotoWithoutStoragePermissionShowsDeniedMessage() throws Exception {
        GalleryActivity gallery = gallery();
        gallery.findViewById(R.id.btnChangePhoto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapSlot(gallery, 0);

        // Without the permission nothing is started, and only the denied toast appears.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertEquals(app.getString(R.string.main_permission_m_denied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void slotTapsFollowPhotoAndFreeUseRules() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File stored = photo("stored.png", Color.GREEN);
        data().putMyPhotoData1(stored.getPath());
        data().putMyPhotoData2(stored.getPath());
        // Slots 2 and 5 have stored data but their flag set to false, which is the state the
        // comments below call free change used.
        data().putMyPhoto2(false);
        data().putMyPhotoData5(stored.getPath());
        data().putMyPhoto5(false);
        GalleryActivity gallery = gallery();

        // no photo, free change unused, normal mode: PIN setup
        tapSlot(gallery, 0);
        // Each getNextStartedActivity call takes one intent, so the check after the next tap sees
        // only that tap's intent.
        assertEquals(LockSettingActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        // stored photo, normal mode: it becomes the lock-screen character, then PIN setup
        tapSlot(gallery, 1);
        assertEquals(LockSettingActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        // Tapping a slot with a stored photo makes that path the character image.
        assertEquals(stored.getPath(), data().getCharacterData().getDefaultImagePath());
        // free change used, billing not initialised: no purchase, only a log line
        tapSlot(gallery, 2);
        assertNull(shadowOf(gallery).getNextStartedActivity());
        // The purchase attempt leaves only this log line under the "zz" tag.
        assertTrue(ShadowLog.getLogsForTag("zz").stream().anyMatch(log -> log.msg.equals("Billing not initialized.")));
        // slot 4, free change unused: the picker even in normal mode
        tapSlot(gallery, 4);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(gallery).getNextStartedActivity().getAction());
        // slot 5 reads its own free-use flag: used, so the purchase (refused, no store) and no picker
        tapSlot(gallery, 5);
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void adBlockingNeedsNetworkAndIsNeverBoughtWithoutStore() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the no-connection branch checks for.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        GalleryActivity gallery = gallery();
        gallery.findViewById(R.id.btnAdblocking).performClick();
        // With no network the button shows this fixed toast text.
        assertEquals("인터넷 연결이 되지 않았습니다.", ShadowToast.getTextOfLatestToast());

        // Clears the toast so the assertNull below judges only the second click.
        ShadowToast.reset();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        gallery.findViewById(R.id.btnAdblocking).performClick();
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(gallery).getNextStartedActivity());
        // With a network but a billing service that cannot be bound (see AppTestBase), no toast
        // appears, nothing is started and ad blocking stays off.
        assertFalse(data().getAdBlocking());
    }

    @Test
    public void networkKinds() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_ETHERNET};
        // Expected results by index: wifi gives "WIFE", mobile gives "MOBILE", ethernet gives
        // "NONE". The null network after the loop also gives "NONE".
        String[] kinds = {"WIFE", "MOBILE", "NONE"};
        for (int i = 0; i < types.length; i++) {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    types[i], 0, true, NetworkInfo.State.CONNECTED));
            assertEquals(kinds[i], GalleryActivity.getWhatKindOfNetwork(app));
        }
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("NONE", GalleryActivity.getWhatKindOfNetwork(app));
    }

    @Test
    public void remoteConfigDefaultsSetTheAdCountsAfterTheFailedFetch() throws Exception {
        gallery();
        // The remote-config fetch fails in the test, so the counts come from the defaults. They
        // are written later on the main looper, hence waitFor.
        waitFor(() -> data().getAdBlockingCount() == 3);
        assertEquals(3, data().getAdBlockingCount());
        assertEquals(3, data().getCurrentAdBlockingCount());
    }

    @Test
    public void currentAdCountOfMinus99IsKept() throws Exception {
        // A starting current count of -99 survives the default load, while the total count is
        // still set to 3.
        data().setCurrentAdBlockingCount(-99);
        gallery();
        waitFor(() -> data().getAdBlockingCount() == 3);
        assertEquals(3, data().getAdBlockingCount());
        assertEquals(-99, data().getCurrentAdBlockingCount());
    }

    @Test
    public void requiredUpdateShowsDialogThenOpensStoreAndCloses() throws Exception {
        // Writes straight into the activated values map of the FirebaseRemoteConfig instance, so
        // the activity reads these values without a fetch. AppTestBase resets that instance, so
        // each test starts with a fresh map.
        Map<String, String> activated = ReflectionHelpers.getField(FirebaseRemoteConfig.getInstance(), "mActivated");
        activated.put("force_update_required", "true");
        // With "2.0" the update dialog is expected; the next test uses "1.0" and expects none.
        activated.put("force_update_current_version", "2.0");
        GalleryActivity gallery = gallery();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog);
        dialog.findViewById(R.id.btn_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent targets the app's own package id, and the gallery finishes after
        // opening it.
        assertEquals("https://play.google.com/store/apps/details?id=com.ixnevan.applockscreen", store.getDataString());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void sameVersionOrNoRequirementShowsNoUpdateDialog() throws Exception {
        Map<String, String> activated = ReflectionHelpers.getField(FirebaseRemoteConfig.getInstance(), "mActivated");
        activated.put("force_update_required", "true");
        activated.put("force_update_current_version", "1.0");
        // Granting the overlay permission keeps the overlay request dialog away, so any dialog
        // found would have to be the update prompt.
        ShadowSettings.setCanDrawOverlays(true);
        gallery();
        assertNull(ShadowDialog.getLatestDialog());
    }

    private int aliasState(String alias) {
        // Each launcher component is named "LauncherActivity_" plus a two-digit suffix under the
        // app package.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, "com.ixnevan.applockscreen." + alias));
    }

    @Test
    public void iconButtonSwitchesLauncherAlias() throws Exception {
        GalleryActivity gallery = gallery();
        // The stored icon number n maps to LauncherActivity_0(n+1). Starting from 0, btn_icon02
        // disables _01, enables _03 and stores 2.
        gallery.findViewById(R.id.btn_icon02).performClick();

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, aliasState("LauncherActivity_01"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, aliasState("LauncherActivity_03"));
        assertEquals(2, data().getAppIconNumber());
        ImageView center = gallery.findViewById(R.id.ivCenter11);
        // The centre preview switches to the chosen icon's drawable.
        assertEquals(R.drawable.icon03, shadowOf(center.getBackground()).getCreatedFromResId());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // After the switch, the launcher query for the package returns _03 first.
        assertEquals("com.ixnevan.applockscreen.LauncherActivity_03",
                app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name);

        ShadowToast.reset();
        // Tapping the already chosen icon again shows no toast and leaves _03 enabled.
        gallery.findViewById(R.id.btn_icon02).performClick();
        assertNull(ShadowToast.getLatestToast());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, aliasState("LauncherActivity_03"));
    }

    @Test
    public void iconButtonDisablesTheStoredIconsAlias() throws Exception {
        // Starting from 4, the alias to disable is _05; btn_icon00 then enables _01 and stores 0.
        data().setAppIconNumber(4);
        GalleryActivity gallery = gallery();
        gallery.findViewById(R.id.btn_icon00).performClick();

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, aliasState("LauncherActivity_05"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, aliasState("LauncherActivity_01"));
        assertEquals(0, data().getAppIconNumber());
    }

    @Test
    public void threeTitleTapsToggleTestModeWhichResetsPurchases() throws Exception {
        GalleryActivity gallery = gallery();
        View title = gallery.findViewById(R.id.gallTextTitle);
        View center = gallery.findViewById(R.id.ivCenter11);
        data().putRemoveAds(true);
        data().putMyPhoto3(true);
        data().putMyPhotoData6("/photo6.jpg");

        // Outside test mode a centre tap leaves the purchase flags untouched.
        center.performClick();
        assertTrue(data().getRemoveAds());
        title.performClick();
        title.performClick();
        // Two title taps are not enough; the third turns test mode on.
        assertFalse(data().getTestMode());
        title.performClick();
        assertTrue(data().getTestMode());

        center.performClick();
        assertFalse(data().getRemoveAds());
        assertFalse(data().getMyPhoto3());
        // The centre tap in test mode clears removeAds and MyPhoto3, which had only its flag set.
        // MyPhoto6, which has stored data, is expected to be true.
        assertTrue(data().getMyPhoto6());

        // Three more title taps turn test mode off again.
        title.performClick();
        title.performClick();
        title.performClick();
        assertFalse(data().getTestMode());
    }

    @Test
    public void permissionChainAsksOverlayThenPhoneState() throws Exception {
        GalleryActivity gallery = gallery();
        // Without the overlay permission, the first dialog after startup is the overlay request;
        // its title is read from the AppCompat alert title view.
        AlertDialog overlay = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.main_permission_overlay_title),
                ((TextView) overlay.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The positive button opens the system overlay settings for a result.
        overlay.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());

        // Coming back with RESULT_CANCELED moves on, and the denied toast follows because the
        // phone-state permission is never granted here.
        shadowOf(gallery).receiveResult(settings.intent, GalleryActivity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.main_permission_m_denied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withOverlayPermissionThePhoneStateRequestFollows() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        gallery();
        // With the overlay permission already granted, no dialog is shown and the flow goes
        // straight to the denied toast.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.main_permission_m_denied), ShadowToast.getTextOfLatestToast());
    }
}
