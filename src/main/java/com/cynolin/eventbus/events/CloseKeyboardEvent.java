/*
 * Event object whose only constructor takes no arguments; toString prints the view field for
 * logging.
 */
package com.cynolin.eventbus.events;

import android.view.View;

public class CloseKeyboardEvent {

    private View view;

    public CloseKeyboardEvent() {
    }

    public View getView() {
        return view;
    }

    @Override
    public String toString() {
        return "CloseKeyboardEvent{" +
                "view=" + view +
                '}';
    }
}
