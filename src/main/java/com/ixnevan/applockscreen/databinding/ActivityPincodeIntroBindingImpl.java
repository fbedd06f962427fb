/*
 * Concrete class that adds nothing; ActivityPincodeIntroBinding's constructor finds its two
 * buttons and its text view from this root.
 */
package com.ixnevan.applockscreen.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class ActivityPincodeIntroBindingImpl extends ActivityPincodeIntroBinding {
    public ActivityPincodeIntroBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
