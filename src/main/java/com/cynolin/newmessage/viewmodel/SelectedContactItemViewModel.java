/*
 * Row view model for an already selected contact: a click reports the stored wrapper as
 * unselected, not selected.
 */
package com.cynolin.newmessage.viewmodel;

import android.content.Context;
import android.view.View;

public class SelectedContactItemViewModel extends ContactItemViewModel {

    public SelectedContactItemViewModel(Context context) {
        super(context);
    }

    @Override
    public void contactClicked(View view) {
        listener.onContactUnselected(contactGC);
    }
}
