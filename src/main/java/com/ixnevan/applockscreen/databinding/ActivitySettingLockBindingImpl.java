/*
 * Concrete class that adds nothing; ActivitySettingLockBinding finds btnSetPincode, which
 * LockSettingActivity uses, from this root.
 */
package com.ixnevan.applockscreen.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class ActivitySettingLockBindingImpl extends ActivitySettingLockBinding {
    public ActivitySettingLockBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
