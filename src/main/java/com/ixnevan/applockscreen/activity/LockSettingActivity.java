package com.ixnevan.applockscreen.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixnevan.applockscreen.R;
import com.ixnevan.applockscreen.data.LockDataManager;
import com.ixnevan.applockscreen.databinding.ActivitySettingLockBinding;

/**
 * Lock setup: its button opens PIN setup, and once a PIN is stored it returns RESULT_OK.
 */
public class LockSettingActivity extends AppCompatActivity {
    private static final int REQUEST_PIN_CODE = 1;

    private ActivitySettingLockBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting_lock);
        binding.btnSetPincode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(LockSettingActivity.this, PinCodeActivity.class), REQUEST_PIN_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PinCodeActivity finishes without a result, so the stored PIN tells whether it was set.
        if (requestCode == REQUEST_PIN_CODE && !LockDataManager.getInstance(this).getPassCode().isEmpty()) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
