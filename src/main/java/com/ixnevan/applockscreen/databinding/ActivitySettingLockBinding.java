package com.ixnevan.applockscreen.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import android.widget.Button;

import com.ixnevan.applockscreen.R;

/**
 * Binding of the layout named by this class, with a public field for each view the code uses.
 */
public abstract class ActivitySettingLockBinding extends ViewDataBinding {
    public final Button btnSetPincode;

    protected ActivitySettingLockBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        btnSetPincode = root.findViewById(R.id.btn_set_pincode);
    }
}
