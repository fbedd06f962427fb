package com.ixnevan.applockscreen.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of the layout named by this class, with a public field for each view the code uses.
 */
public abstract class LayoutBalloonBinding extends ViewDataBinding {
    protected LayoutBalloonBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
