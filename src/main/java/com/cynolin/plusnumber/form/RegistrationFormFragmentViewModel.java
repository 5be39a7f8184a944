/*
 * Holds bound state for the registration form: a loading indicator that starts visible, and a
 * terms text built from HTML.
 */
package com.cynolin.plusnumber.form;

import android.content.Context;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.text.Html;
import android.view.View;

import com.cynolin.R;

public class RegistrationFormFragmentViewModel {

    public ObservableInt loadingVisibility = new ObservableInt(View.VISIBLE);
    public ObservableField<CharSequence> terms = new ObservableField<>("");

    RegistrationFormFragmentViewModel(Context context) {
        // Puts the terms URL into the terms format string, then parses the result as HTML so the
        // bound view renders its markup.
        this.terms.set(Html.fromHtml(String.format(context.getResources().getString(R.string.yuilopme_step2_terms), context.getString(R.string.yuilopme_step2_terms_url))));
    }

    /**
     * Called once the form data is in place; hides the loading indicator.
     */
    void dataFormSet() {
        loadingVisibility.set(View.GONE);
    }
}
