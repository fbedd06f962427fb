/*
 * Entry screen for lock setup. One button opens PinCodeActivity for a result, and the other moves
 * on to AppLockActivity and closes this screen. Each of these entry points first sets
 * LockDataManager's background flag to false. setPassCodeStatus hides the PIN button and shows the
 * app-lock button; it runs in onCreate and again whenever PinCodeActivity returns a cancelled
 * result.
 */
package com.ixnevan.applockscreen.activity;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.ixnevan.applockscreen.R;
import com.ixnevan.applockscreen.data.LockDataManager;
import com.ixnevan.applockscreen.databinding.ActivityPincodeIntroBinding;

public class PinCodeIntroActivity extends Activity {
    int passcodeLen = 0;

    private ActivityPincodeIntroBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pincode_intro);
        LockDataManager.getInstance(getApplicationContext()).setIsSetBackground(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }

        setPassCodeStatus();

        binding.btnPasscode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LockDataManager.getInstance(getApplicationContext()).setIsSetBackground(false);
                Intent pin = new Intent(getApplicationContext(), PinCodeActivity.class);
                // Request code 1 is not checked in onActivityResult, which reacts to any cancelled
                // result.
                startActivityForResult(pin, 1);
            }
        });

        // The intro text and the button label are set in code here rather than taken from string
        // resources.
        binding.tvPasscodeIntro.setText("잠금 할 앱을 선택하여 내 앱을 보호하세요!");
        binding.btnLockscreen.setText("App Lock");
        binding.btnLockscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LockDataManager.getInstance(getApplicationContext()).setIsSetBackground(false);
                Intent appLock = new Intent(PinCodeIntroActivity.this, AppLockActivity.class);
                startActivity(appLock);
                // Finishing removes this screen from the back stack, so Back from AppLockActivity
                // does not return here.
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PinCodeActivity finishes without setting a result, so this branch runs both after a saved
        // PIN and after Back.
        if (resultCode == RESULT_CANCELED) {
            setPassCodeStatus();
        }
    }

    private void setPassCodeStatus() {
        binding.btnPasscode.setVisibility(View.INVISIBLE);
        binding.btnLockscreen.setVisibility(View.VISIBLE);
    }
}
