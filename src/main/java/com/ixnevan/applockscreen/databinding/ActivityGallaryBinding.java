package com.ixnevan.applockscreen.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import android.support.v7.widget.RecyclerView;

import com.ixnevan.applockscreen.R;

/**
 * Binding of the layout named by this class, with a public field for each view the code uses.
 */
public abstract class ActivityGallaryBinding extends ViewDataBinding {
    public final RecyclerView recycler;

    protected ActivityGallaryBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        recycler = root.findViewById(R.id.recycler);
    }
}
