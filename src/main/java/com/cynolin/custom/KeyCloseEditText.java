/*
 * An edit text that tells a listener when the back key is released, before the input method
 * handles it, so the screen can react to the keyboard being closed.
 */
package com.cynolin.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class KeyCloseEditText extends AppCompatEditText {

    public interface KeyboardCloseListener {

        void onKeyboardCloseRequest();

    }


    private KeyboardCloseListener listener;

    public KeyCloseEditText(final Context context) {
        super(context);
    }

    public KeyCloseEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyCloseEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyboardCloseListener(KeyboardCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // Only the key release counts, so one back press notifies once. A null listener is
        // skipped, and super still runs so the normal back handling is kept.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
            if(listener != null) listener.onKeyboardCloseRequest();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
