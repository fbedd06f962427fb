/*
 * Lets the user set a four-digit PIN by typing it twice on an on-screen keypad, and stores it
 * through LockDataManager once both entries match. Each key click edits the PIN text field.
 * EllipseChecked then redraws the four progress circles from the field's length, and
 * passcodeChecked decides what a full field means. The first full entry is kept in passcode1 and
 * the field is cleared for a confirmation. A matching second entry saves the PIN and finishes the
 * activity, while a mismatch shows an error and a one-second timer clears the field for another
 * try against the same first entry.
 */
package com.ixnevan.applockscreen.activity;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixnevan.applockscreen.R;
import com.ixnevan.applockscreen.data.LockDataManager;
import com.ixnevan.applockscreen.databinding.ActivityPincodeBinding;

public class PinCodeActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Generated view binding for activity_pincode, set in onCreate; every handler reaches the
     * keys, the text field, the circles and the prompt through it, so none of them may run before
     * onCreate.
     */
    private ActivityPincodeBinding binding;
    /**
     * The four indicator circles in EllipseChecked assume this value, so changing it alone leaves
     * them out of step.
     */
    public static final int USER_PIN_MAX_CHAR = 4;
    /**
     * Holds the first full PIN entry; empty means no entry yet, so passcodeChecked treats the next
     * full field as the first. It is kept after a mismatch, so later tries are compared against it
     * rather than starting over.
     */
    public String passcode1 = "";
    /**
     * Filled-circle image, loaded once in onCreate and reused for each circle that stands for a
     * typed digit; mDrawableEllipseUnChecked is its empty counterpart.
     */
    Drawable mDrawableEllipseChecked;
    Drawable mDrawableEllipseUnChecked;
    /**
     * Length of the PIN field as last read by EllipseChecked or passcodeChecked; both recompute it
     * before use, so it carries no state between clicks.
     */
    int passlen = 0;
    /**
     * The pending reset after a mismatch; taps while it runs start no second one.
     */
    CountDownTimer wrongPinTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before configureViews, which attaches every listener through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pincode);

        // Both drawables are read once here so EllipseChecked can swap images on every click
        // without reloading resources.
        mDrawableEllipseUnChecked = getResources().getDrawable(R.drawable.pincode_circle);
        mDrawableEllipseChecked = getResources().getDrawable(R.drawable.pincode_circle2);

        configureViews();
    }

    private void configureViews() {
        // setStatusBarColor exists only from Lollipop (API 21), so older devices keep their
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }

        // Each digit key gets both listeners: the click appends its label, and the touch recolors
        // it while held.
        binding.oneButton.setOnClickListener(this);
        binding.oneButton.setOnTouchListener(this);

        binding.twoButton.setOnClickListener(this);
        binding.twoButton.setOnTouchListener(this);

        binding.threeButton.setOnClickListener(this);
        binding.threeButton.setOnTouchListener(this);

        binding.fourButton.setOnClickListener(this);
        binding.fourButton.setOnTouchListener(this);

        binding.fiveButton.setOnClickListener(this);
        binding.fiveButton.setOnTouchListener(this);

        binding.sixButton.setOnClickListener(this);
        binding.sixButton.setOnTouchListener(this);

        binding.sevenButton.setOnClickListener(this);
        binding.sevenButton.setOnTouchListener(this);

        binding.eightButton.setOnClickListener(this);
        binding.eightButton.setOnTouchListener(this);

        binding.nineButton.setOnClickListener(this);
        binding.nineButton.setOnTouchListener(this);

        binding.zeroButton.setOnClickListener(this);
        binding.zeroButton.setOnTouchListener(this);

        // The two delete keys also get the touch listener, but onTouch has no case for their ids,
        // so they are never recolored.
        binding.deleteButton.setOnClickListener(this);
        binding.deleteButton.setOnTouchListener(this);

        binding.deleteAllButton.setOnTouchListener(this);
        binding.deleteAllButton.setOnClickListener(this);
    }

    /**
     * Maps the field length to filled circles from the left: length 2 fills circles 1 and 2 and
     * empties 3 and 4. Length zero empties all four. Lengths above four match no branch and leave
     * the circles unchanged, though onClick's length guard keeps the field at four or fewer.
     */
    private void EllipseChecked() {
        passlen = binding.editTextPincode.getText().length();

        if (passlen == 0) {
            binding.imageviewCircle1.setImageDrawable(mDrawableEllipseUnChecked);
            binding.imageviewCircle2.setImageDrawable(mDrawableEllipseUnChecked);
            binding.imageviewCircle3.setImageDrawable(mDrawableEllipseUnChecked);
            binding.imageviewCircle4.setImageDrawable(mDrawableEllipseUnChecked);
        } else if (passlen == 1) {
            binding.imageviewCircle1.setImageDrawable(mDrawableEllipseChecked);
            binding.imageviewCircle2.setImageDrawable(mDrawableEllipseUnChecked);
            binding.imageviewCircle3.setImageDrawable(mDrawableEllipseUnChecked);
            binding.imageviewCircle4.setImageDrawable(mDrawableEllipseUnChecked);
        } else if (passlen == 2) {
            binding.imageviewCircle1.setImageDrawable(mDrawableEllipseChecked);
            binding.imageviewCircle2.setImageDrawable(mDrawableEllipseChecked);
            binding.imageviewCircle3.setImageDrawable(mDrawableEllipseUnChecked);
            binding.imageviewCircle4.setImageDrawable(mDrawableEllipseUnChecked);
        } else if (passlen == 3) {
            binding.imageviewCircle1.setImageDrawable(mDrawableEllipseChecked);
            binding.imageviewCircle2.setImageDrawable(mDrawableEllipseChecked);
            binding.imageviewCircle3.setImageDrawable(mDrawableEllipseChecked);
            binding.imageviewCircle4.setImageDrawable(mDrawableEllipseUnChecked);
        } else if (passlen == 4) {
            binding.imageviewCircle1.setImageDrawable(mDrawableEllipseChecked);
            binding.imageviewCircle2.setImageDrawable(mDrawableEllipseChecked);
            binding.imageviewCircle3.setImageDrawable(mDrawableEllipseChecked);
            binding.imageviewCircle4.setImageDrawable(mDrawableEllipseChecked);
        }

    }

    /**
     * Acts only when the field holds exactly USER_PIN_MAX_CHAR characters, so it is called after
     * every click but does nothing for shorter input.
     */
    private void passcodeChecked() {

        passlen = binding.editTextPincode.getText().length();
        if (passlen == USER_PIN_MAX_CHAR) {
            // First full entry: store it, clear the field and show the retry prompt.
            // EllipseChecked runs again because onClick already drew four filled circles before
            // this clear.
            if (passcode1.isEmpty()) {
                passcode1 = binding.editTextPincode.getText().toString();
                binding.editTextPincode.setText("");
                binding.activityLoginAccessCode.setText(getString(R.string.passcode_retry_pincode));
                EllipseChecked();
            } else {
                // Example: first entry 1234 and second entry 1234 stores 1234 and closes the
                // screen; a second entry of 1235 takes the mismatch branch instead.
                if (passcode1.equals(binding.editTextPincode.getText().toString())) {
                    LockDataManager.getInstance(getApplicationContext()).putPassCode(passcode1);
                    finish();
                } else if (wrongPinTimer == null) {
                    binding.activityLoginAccessCode.setText(getString(R.string.passcode_wrong_pincode));
                    // A total of 1000 ms with a 1000 ms interval acts as a one-second delay;
                    // onTick is empty and only onFinish does work.
                    wrongPinTimer = new CountDownTimer(1000, 1000) {
                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            // Clearing the reference first lets the next mismatch start a new
                            // timer.
                            wrongPinTimer = null;
                            binding.activityLoginAccessCode.setText(getString(R.string.passcode_retry_pincode));
                            // Only the field is cleared; passcode1 is kept, so the user retypes
                            // just the confirmation.
                            binding.editTextPincode.setText("");
                            EllipseChecked();
                        }

                    }.start();

                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Digit cases append the key's own label text, so the stored PIN is whatever the layout
        // shows on each key. The length guard in each case stops a fifth character.
        switch (view.getId()) {
            case R.id.one_button:
                if (binding.editTextPincode.getText().length() < USER_PIN_MAX_CHAR) {
                    binding.editTextPincode.append(binding.oneButton.getText());
                }
                break;

            case R.id.two_button:
                if (binding.editTextPincode.getText().length() < USER_PIN_MAX_CHAR) {
                    binding.editTextPincode.append(binding.twoButton.getText());
                }
                break;
            case R.id.three_button:
                if (binding.editTextPincode.getText().length() < USER_PIN_MAX_CHAR) {
                    binding.editTextPincode.append(binding.threeButton.getText());
                }
                break;
            case R.id.four_button:
                if (binding.editTextPincode.getText().length() < USER_PIN_MAX_CHAR) {
                    binding.editTextPincode.append(binding.fourButton.getText());
                }
                break;
            case R.id.five_button:
                if (binding.editTextPincode.getText().length() < USER_PIN_MAX_CHAR) {
                    binding.editTextPincode.append(binding.fiveButton.getText());
                }
                break;
            case R.id.six_button:
                if (binding.editTextPincode.getText().length() < USER_PIN_MAX_CHAR) {
                    binding.editTextPincode.append(binding.sixButton.getText());
                }
                break;
            case R.id.seven_button:
                if (binding.editTextPincode.getText().length() < USER_PIN_MAX_CHAR) {
                    binding.editTextPincode.append(binding.sevenButton.getText());
                }
                break;
            case R.id.eight_button:
                if (binding.editTextPincode.getText().length() < USER_PIN_MAX_CHAR) {
                    binding.editTextPincode.append(binding.eightButton.getText());
                }
                break;
            case R.id.nine_button:
                if (binding.editTextPincode.getText().length() < USER_PIN_MAX_CHAR) {
                    binding.editTextPincode.append(binding.nineButton.getText());
                }
                break;
            case R.id.zero_button:
                if (binding.editTextPincode.getText().length() < USER_PIN_MAX_CHAR) {
                    binding.editTextPincode.append(binding.zeroButton.getText());
                }
                break;
            case R.id.delete_button:
                // A synthetic key-down for DEL makes the field remove a character the way a
                // backspace key would, instead of the text being sliced here.
                binding.editTextPincode.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                break;
            case R.id.delete_all_button:
                binding.editTextPincode.setText("");
                break;
            default:
                break;
        }
        // Circles are redrawn before the check so the fourth circle fills; passcodeChecked may
        // then clear the field and redraw them again.
        EllipseChecked();
        passcodeChecked();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the ten digit ids reach toggleNumberColor, whose cast relies on those views being
        // TextViews or subclasses of TextView.
        switch (view.getId()) {
            case R.id.one_button:
                toggleNumberColor(view, event);
                break;
            case R.id.two_button:
                toggleNumberColor(view, event);
                break;
            case R.id.three_button:
                toggleNumberColor(view, event);
                break;
            case R.id.four_button:
                toggleNumberColor(view, event);
                break;
            case R.id.five_button:
                toggleNumberColor(view, event);
                break;
            case R.id.six_button:
                toggleNumberColor(view, event);
                break;
            case R.id.seven_button:
                toggleNumberColor(view, event);
                break;
            case R.id.eight_button:
                toggleNumberColor(view, event);
                break;
            case R.id.nine_button:
                toggleNumberColor(view, event);
                break;
            case R.id.zero_button:
                toggleNumberColor(view, event);
                break;
            default:
                break;
        }
        // Returning false leaves the touch event unconsumed, so the view still performs its click
        // and onClick runs.
        return false;
    }


    /**
     * Turns the key's text black on press and white on release; other actions leave the color as
     * it is.
     */
    private void toggleNumberColor(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((TextView) view).setTextColor(getResources().getColor(R.color.black));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            ((TextView) view).setTextColor(getResources().getColor(R.color.white));
        }
    }

}
