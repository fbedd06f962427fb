/*
 * Runs the PIN pad of the lock screen. Once inflated, it wires the digit and delete buttons to
 * onClick and shows the chosen character's image. Each digit press appends the button's label to
 * the entry field. When the entry reaches PinCodeActivity.USER_PIN_MAX_CHAR characters,
 * checkPassCode compares it with the PIN held by LockDataManager. A registered key callback takes
 * key events in place of the child views.
 */
package com.ixnevan.applockscreen.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevan.applockscreen.R;
import com.ixnevan.applockscreen.activity.AdmobActivity;
import com.ixnevan.applockscreen.activity.PinCodeActivity;
import com.ixnevan.applockscreen.data.CharacterData;
import com.ixnevan.applockscreen.data.LockDataManager;
import com.ixnevan.applockscreen.other.Utils;
import com.ixnevan.applockscreen.system.AppLockService;

/**
 * The lock screen (root of activity_lock): the chosen character over a PIN pad. The stored PIN
 * lets the locked app through; a wrong one is refused.
 */
public class LockScreenLayout extends FrameLayout implements View.OnClickListener {

    public interface MyKeyEventCallbackListener {
        void onKeyEvent(KeyEvent event);
    }

    public interface OnfinishListener {
        void onFinish();
    }

    /**
     * Every id here gets this view as its click listener, and onClick appends the clicked button's
     * own text, so the label in the layout decides the digit entered.
     */
    private static final int[] DIGIT_BUTTONS = {
            R.id.one_button, R.id.two_button, R.id.three_button, R.id.four_button, R.id.five_button,
            R.id.six_button, R.id.seven_button, R.id.eight_button, R.id.nine_button, R.id.zero_button};

    /**
     * When set, it receives every key event and this view consumes the event, so none reach the
     * entry field or the buttons.
     */
    private MyKeyEventCallbackListener myKeyEventCallbackListener;
    private EditText editTextPincode;
    private TextView textMessage;

    public LockScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editTextPincode = findViewById(R.id.edit_text_pincode);
        textMessage = findViewById(R.id.activity_login_access_code);
        for (int id : DIGIT_BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.delete_button).setOnClickListener(this);
        findViewById(R.id.delete_all_button).setOnClickListener(this);

        // A stored photo shows from its file, a sample from its drawable.
        CharacterData characterData = LockDataManager.getInstance(getContext()).getCharacterData();
        ImageView image = findViewById(R.id.lock_image);
        // The listeners are wired before this early return, so the pad still works when no
        // character has been chosen; the image view then keeps whatever the layout gave it.
        if (characterData == null) {
            return;
        }
        if (characterData.getType() == CharacterData.TYPE_MY_PHOTO) {
            image.setImageBitmap(BitmapFactory.decodeFile(characterData.getDefaultImagePath()));
        } else {
            image.setImageResource(characterData.getDefaultImageId());
        }
    }

    public void setMyKeyEventCallbackListener(MyKeyEventCallbackListener listener) {
        myKeyEventCallbackListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (myKeyEventCallbackListener != null) {
            myKeyEventCallbackListener.onKeyEvent(event);
            // Returning true marks the event handled, so the framework's own dispatch to the
            // children is skipped.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        Editable pincode = editTextPincode.getText();
        if (view.getId() == R.id.delete_all_button) {
            pincode.clear();
        } else if (view.getId() == R.id.delete_button) {
            // Delete on an empty entry does nothing; otherwise it drops only the last character.
            if (pincode.length() > 0) {
                pincode.delete(pincode.length() - 1, pincode.length());
            }
        } else if (pincode.length() < PinCodeActivity.USER_PIN_MAX_CHAR) {
            pincode.append(((Button) view).getText());
            if (pincode.length() == PinCodeActivity.USER_PIN_MAX_CHAR) {
                checkPassCode(pincode.toString());
            }
        }
    }

    /**
     * The stored PIN lets the current app through until another app comes to the front, removes
     * the lock screen and runs AdmobActivity; any other PIN clears the entry.
     */
    private void checkPassCode(String pincode) {
        if (pincode.equals(LockDataManager.getInstance(getContext()).getPassCode())) {
            AppLockService.isPass = true;
            AppLockService.passApp = AppLockService.currentApp;
            AppLockService.isLock = false;
            Utils.stopLockScreen();
            Intent intent = new Intent(getContext(), AdmobActivity.class);
            // The view's context need not be an Activity, and starting an activity from a
            // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } else {
            // Clearing the text lets the user type a fresh PIN; the wrong-PIN message stays, since
            // nothing in this class resets it.
            editTextPincode.setText("");
            textMessage.setText(R.string.passcode_wrong_pincode);
        }
    }
}
