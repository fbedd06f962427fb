package com.ixnevan.applockscreen.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.ixnevan.applockscreen.R;
import com.ixnevan.applockscreen.custom.LockScreenLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    /** The lock screen while it is shown over other apps, else null. */
    public static LockScreenLayout view = null;
    /** The window manager holding view, else null. */
    public static WindowManager mWindowManager = null;

    /**
     * Converts value in the given unit ("dp", "sp" or "px") to pixels.
     */
    public static float convertPX(Context context, float value, String unit) {
        int complexUnit = TypedValue.COMPLEX_UNIT_PX;
        if ("dp".equals(unit)) {
            complexUnit = TypedValue.COMPLEX_UNIT_DIP;
        } else if ("sp".equals(unit)) {
            complexUnit = TypedValue.COMPLEX_UNIT_SP;
        }
        return TypedValue.applyDimension(complexUnit, value, context.getResources().getDisplayMetrics());
    }

    /**
     * Decodes the image at uri and writes it as the JPEG of slot index in the app's files
     * directory, replacing the slot's earlier photo. Returns the file's Uri, or null when the image
     * cannot be read or written.
     */
    public static Uri saveUritoJpeg(Context context, Uri uri, int index) {
        File file = new File(context.getFilesDir(), "myphoto" + index + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            Log.e("zz", "saveUritoJpeg: " + uri, e);
            return null;
        }
    }

    /**
     * Shows the lock screen (layout activity_lock) full screen over every app, unless it is shown
     * already.
     */
    public static void startLockScreen(Context context) {
        if (view != null) {
            return;
        }
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = (LockScreenLayout) LayoutInflater.from(context).inflate(R.layout.activity_lock, null);
        mWindowManager.addView(view, params);
    }

    /**
     * Removes the lock screen, if it is shown.
     */
    public static void stopLockScreen() {
        if (view != null && mWindowManager != null) {
            mWindowManager.removeView(view);
        }
        view = null;
        mWindowManager = null;
    }
}
