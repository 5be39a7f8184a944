/*
 * Holds the layout's visibility state for the support form and forwards the submit click to its
 * listener.
 */
package com.cynolin.support;

import android.databinding.ObservableInt;
import android.view.View;

import com.cynolin.support.model.ZenDeskTicketField;

import java.util.List;

import javax.inject.Inject;

public class ZenDeskActivityViewModel {

    interface ZenDeskActivityViewModelListener {
        void onFormFilled();
    }

    /**
     * The screen starts in the loading state, with error and button hidden until fieldsLoaded
     * runs.
     */
    public ObservableInt loadingVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt errorVisibility = new ObservableInt(View.GONE);
    public ObservableInt buttonVisibility = new ObservableInt(View.GONE);

    private ZenDeskActivityViewModelListener listener;

    @Inject
    ZenDeskActivityViewModel() {
    }

    void fieldsLoaded(List<ZenDeskTicketField> ticketFields) {
        loadingVisibility.set(View.GONE);
        // Error and button are opposites: a null or empty list shows the error, otherwise the
        // button.
        errorVisibility.set((ticketFields == null || ticketFields.isEmpty()) ? View.VISIBLE : View.GONE);
        buttonVisibility.set((ticketFields == null || ticketFields.isEmpty()) ? View.GONE : View.VISIBLE);
    }

    public void setListener(ZenDeskActivityViewModelListener listener) {
        this.listener = listener;
    }

    public void onFormFilledClicked(View v) {
        // setListener must have been called first, or this click throws a NullPointerException.
        listener.onFormFilled();
    }

}
