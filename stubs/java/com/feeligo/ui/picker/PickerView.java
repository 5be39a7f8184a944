// Stand-in for the Feeligo sticker SDK (com.feeligo, not served by any registry here): only the
// members the app calls. There is no sticker service here: no stickers are listed, recommended or
// recognised in messages.
package com.feeligo.ui.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The sticker picker panel; with no catalogue it stays empty. */
public class PickerView extends FrameLayout {

    private PickerCallback pickerCallback;

    public PickerView(Context context) {
        super(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPickerCallback(PickerCallback callback) {
        this.pickerCallback = callback;
    }
}
