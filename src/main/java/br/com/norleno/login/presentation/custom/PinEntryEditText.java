/*
 * An EditText that watches its own text and calls the listener with the whole text whenever an
 * edit leaves exactly six characters.
 */
package br.com.norleno.login.presentation.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Field for the 6-digit token: tells {@link OnPinEnteredListener} once all digits are typed.
 */
public class PinEntryEditText extends AppCompatEditText {

    public interface OnPinEnteredListener {
        void onPinEntered(String pin);
    }

    private static final int PIN_LENGTH = 6;
    private OnPinEnteredListener mOnPinEnteredListener;

    public PinEntryEditText(Context context) {
        // Delegates to the two-argument constructor, so the watcher is installed whichever
        // constructor is used.
        this(context, null);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked after every edit, so the listener runs again each time the length
                // returns to six, for example after deleting and retyping the last digit. With no
                // listener set, nothing happens. The length counts characters, not digits, because
                // no filter is applied here.
                if (mOnPinEnteredListener != null && s.length() == PIN_LENGTH) {
                    mOnPinEnteredListener.onPinEntered(s.toString());
                }
            }
        });
    }

    public void setMOnPinEnteredListener(OnPinEnteredListener listener) {
        mOnPinEnteredListener = listener;
    }

    public void setMPinBackground(Drawable background) {
        setBackground(background);
    }
}
