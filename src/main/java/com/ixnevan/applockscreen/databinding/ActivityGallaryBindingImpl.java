/*
 * Concrete class that adds nothing: it passes the component and root to ActivityGallaryBinding,
 * which finds the recycler.
 */
package com.ixnevan.applockscreen.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class ActivityGallaryBindingImpl extends ActivityGallaryBinding {
    public ActivityGallaryBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
