/*
 * Concrete class that adds nothing; FragmentIntroBinding's constructor finds the image view from
 * the root passed here.
 */
package com.ixnevan.applockscreen.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class FragmentIntroBindingImpl extends FragmentIntroBinding {
    public FragmentIntroBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
