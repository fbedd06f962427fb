/*
 * Shows the update notice from dialog_update when first displayed; its button only dismisses the
 * dialog and opens nothing.
 */
package com.ixnevan.applockscreen.other;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ixnevan.applockscreen.R;

/**
 * Tells the user that an update is needed; its button dismisses it.
 */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content must be set before findViewById, or btn_update is not found and setting its
        // listener fails.
        setContentView(R.layout.dialog_update);
        findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
