// Stand-in for TedPermission, which no registry here serves. check() asks the system whether each
// permission is held: all held calls onPermissionGranted; otherwise the denied message shows and
// onPermissionDenied gets the missing ones.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Missing permissions are never requested from the user, unlike the library: check() answers at
 * once, inside the call. An empty permission list counts as all granted.
 */
public class TedPermission {
    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private PermissionListener mListener;
        private String mDeniedMessage;
        private String[] mPermissions = new String[0];

        Builder(Context context) {
            mContext = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setDeniedMessage(String deniedMessage) {
            mDeniedMessage = deniedMessage;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        public void check() {
            ArrayList<String> denied = new ArrayList<>();
            for (String permission : mPermissions) {
                if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                mListener.onPermissionGranted();
            } else {
                if (mDeniedMessage != null) {
                    Toast.makeText(mContext, mDeniedMessage, Toast.LENGTH_LONG).show();
                }
                mListener.onPermissionDenied(denied);
            }
        }
    }
}
