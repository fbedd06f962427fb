/*
 * Concrete class that adds nothing; LayoutBalloonBinding keeps the root and looks up no views.
 */
package com.ixnevan.applockscreen.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class LayoutBalloonBindingImpl extends LayoutBalloonBinding {
    public LayoutBalloonBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
