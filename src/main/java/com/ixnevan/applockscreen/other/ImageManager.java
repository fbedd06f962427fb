package com.ixnevan.applockscreen.other;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns image Uris into file paths.
 */
public class ImageManager {
    private static ImageManager mInstance;
    private final Context mContext;

    private ImageManager(Context context) {
        mContext = context;
    }

    public static synchronized ImageManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ImageManager(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * A content Uri gives the file path that MediaStore records for it; any other Uri, or one that
     * MediaStore does not know, gives its own path.
     */
    public String getRealPathFromURI(Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = mContext.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (column >= 0 && cursor.moveToFirst() && cursor.getString(column) != null) {
                        return cursor.getString(column);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }
}
