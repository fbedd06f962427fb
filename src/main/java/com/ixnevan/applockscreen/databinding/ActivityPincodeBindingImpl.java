/*
 * Concrete class that adds nothing; ActivityPincodeBinding's constructor does all the view lookups
 * for the root given here.
 */
package com.ixnevan.applockscreen.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class ActivityPincodeBindingImpl extends ActivityPincodeBinding {
    public ActivityPincodeBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
