/*
 * Gives the PIN-entry screen's code direct references to its views. These are ten digit buttons, a
 * delete and a delete-all button, the entry field, four circle images and a message line, all
 * found by id once in the constructor.
 */
package com.ixnevan.applockscreen.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevan.applockscreen.R;

/**
 * Binding of the layout named by this class, with a public field for each view the code uses.
 */
public abstract class ActivityPincodeBinding extends ViewDataBinding {
    /**
     * oneButton to zeroButton map to one_button through zero_button, the same ids LockScreenLayout
     * wires as its digit pad.
     */
    public final Button oneButton;
    public final Button twoButton;
    public final Button threeButton;
    public final Button fourButton;
    public final Button fiveButton;
    public final Button sixButton;
    public final Button sevenButton;
    public final Button eightButton;
    public final Button nineButton;
    public final Button zeroButton;
    public final Button deleteButton;
    public final Button deleteAllButton;
    /**
     * These use the same ids as the entry field and message line that LockScreenLayout looks up:
     * edit_text_pincode and activity_login_access_code.
     */
    public final EditText editTextPincode;
    public final ImageView imageviewCircle1;
    public final ImageView imageviewCircle2;
    public final ImageView imageviewCircle3;
    public final ImageView imageviewCircle4;
    public final TextView activityLoginAccessCode;

    /**
     * The 0 passed to ViewDataBinding is the count of observed local fields. A field is null if
     * its id is absent from the inflated root.
     */
    protected ActivityPincodeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        oneButton = root.findViewById(R.id.one_button);
        twoButton = root.findViewById(R.id.two_button);
        threeButton = root.findViewById(R.id.three_button);
        fourButton = root.findViewById(R.id.four_button);
        fiveButton = root.findViewById(R.id.five_button);
        sixButton = root.findViewById(R.id.six_button);
        sevenButton = root.findViewById(R.id.seven_button);
        eightButton = root.findViewById(R.id.eight_button);
        nineButton = root.findViewById(R.id.nine_button);
        zeroButton = root.findViewById(R.id.zero_button);
        deleteButton = root.findViewById(R.id.delete_button);
        deleteAllButton = root.findViewById(R.id.delete_all_button);
        editTextPincode = root.findViewById(R.id.edit_text_pincode);
        imageviewCircle1 = root.findViewById(R.id.imageview_circle1);
        imageviewCircle2 = root.findViewById(R.id.imageview_circle2);
        imageviewCircle3 = root.findViewById(R.id.imageview_circle3);
        imageviewCircle4 = root.findViewById(R.id.imageview_circle4);
        activityLoginAccessCode = root.findViewById(R.id.activity_login_access_code);
    }
}
