/*
 * Wires the views of an inflated layout into the fragment's fields and listeners, and clears those
 * fields again on unbind. bind looks each view up by id in source as a required view and casts it
 * to the field's type. It then attaches a text watcher that forwards every finished edit of the
 * code field to onCodeChanged, and a debounced click listener that forwards taps to
 * clickHaventReceivedSMS. unbind nulls only the view fields; the listeners stay on the views.
 */
package com.cynolin.verify;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cynolin.R;

public class RegisterBySMSOrWhisperFragment$$ViewBinder<T extends RegisterBySMSOrWhisperFragment> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.body, "field 'mContentText'");
        target.mContentText = finder.castView(view, R.id.body, "field 'mContentText'");
        view = finder.findRequiredView(source, R.id.logo_head, "field 'mLogoHead'");
        target.mLogoHead = finder.castView(view, R.id.logo_head, "field 'mLogoHead'");
        view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
        target.progress = finder.castView(view, R.id.progress, "field 'progress'");
        // The same view backs both the mCodeEditText field and the text listener, so the
        // description names both uses in case the lookup fails.
        view = finder.findRequiredView(source, R.id.code_EditText, "field 'mCodeEditText' and method 'onCodeChanged'");
        target.mCodeEditText = finder.castView(view, R.id.code_EditText, "field 'mCodeEditText'");
        ((TextView) view).addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable p0)
            {
                // Only afterTextChanged forwards, so onCodeChanged reads the finished text,
                // including text put there by setText.
                target.onCodeChanged();
            }
        });

        view = finder.findRequiredView(source, R.id.button_havent_received, "method 'clickHaventReceivedSMS'");
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls
        // clickHaventReceivedSMS once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.clickHaventReceivedSMS();
            }
        });

        // Both views are looked up again by id; showProgress and hideProgress enable or disable
        // them together through this list.
        target.inputViews = ButterKnife.Finder.listOf(
                finder.<View>findRequiredView(source, R.id.button_havent_received, "field 'inputViews'"),
                finder.<View>findRequiredView(source, R.id.code_EditText, "field 'inputViews'"));
    }

    @Override
    public void unbind(T target)
    {
        target.mContentText = null;
        target.mLogoHead = null;
        target.progress = null;
        target.mCodeEditText = null;
        target.inputViews = null;
    }
}
