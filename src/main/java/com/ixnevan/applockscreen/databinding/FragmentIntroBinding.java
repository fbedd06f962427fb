package com.ixnevan.applockscreen.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixnevan.applockscreen.R;

/**
 * Binding of the layout named by this class, with a public field for each view the code uses.
 */
public abstract class FragmentIntroBinding extends ViewDataBinding {
    public final SimpleDraweeView image;

    protected FragmentIntroBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        image = root.findViewById(R.id.image);
    }
}
