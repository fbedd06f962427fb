package com.ixnevan.applockscreen.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import android.widget.Button;
import android.widget.TextView;

import com.ixnevan.applockscreen.R;

/**
 * Binding of the layout named by this class, with a public field for each view the code uses.
 */
public abstract class ActivityPincodeIntroBinding extends ViewDataBinding {
    public final Button btnPasscode;
    public final Button btnLockscreen;
    public final TextView tvPasscodeIntro;

    protected ActivityPincodeIntroBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        btnPasscode = root.findViewById(R.id.btn_passcode);
        btnLockscreen = root.findViewById(R.id.btn_lockscreen);
        tvPasscodeIntro = root.findViewById(R.id.tv_passcode_intro);
    }
}
