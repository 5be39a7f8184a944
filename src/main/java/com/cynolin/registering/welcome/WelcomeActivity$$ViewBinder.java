/*
 * Connects WelcomeActivity's widget fields and its logo click handler to the inflated layout. bind
 * looks up each view id through the Finder, casts it to the field's type and stores it on the
 * target. unbind clears the same five fields, so bind must run before any of them is read.
 */
package com.cynolin.registering.welcome;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cynolin.R;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        // findRequiredView fails with the description string in its message when the id is absent,
        // so every id bound here must exist in the layout.
        view = finder.findRequiredView(source, R.id.terms_text, "field 'termsText'");
        target.termsText = finder.castView(view, R.id.terms_text, "field 'termsText'");
        view = finder.findRequiredView(source, R.id.viewFlipper, "field 'viewFlipper'");
        target.viewFlipper = finder.castView(view, R.id.viewFlipper, "field 'viewFlipper'");
        view = finder.findRequiredView(source, R.id.sign_in, "field 'signIn'");
        target.signIn = finder.castView(view, R.id.sign_in, "field 'signIn'");
        view = finder.findRequiredView(source, R.id.button_create_facebook, "field 'facebookSignIn'");
        target.facebookSignIn = finder.castView(view, R.id.button_create_facebook, "field 'facebookSignIn'");
        view = finder.findRequiredView(source, R.id.button_create_email, "field 'createEmail'");
        target.createEmail = finder.castView(view, R.id.button_create_email, "field 'createEmail'");
        // The logo is not kept in a field; only a debounced click listener is attached, and it
        // forwards to onLogoClick on the captured target.
        view = finder.findRequiredView(source, R.id.logo, "method 'onLogoClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0)
            {
                target.onLogoClick();
            }
        });
    }

    @Override
    public void unbind(T target)
    {
        // The logo's click listener set in bind is not removed here; only the field references are
        // dropped.
        target.termsText = null;
        target.viewFlipper = null;
        target.signIn = null;
        target.facebookSignIn = null;
        target.createEmail = null;
    }
}
