/*
 * Binds ConversationsFragment's views for Butter Knife: bind finds the required conversations_list
 * view in the source, failing if it is absent, and stores it in the target's
 * conversationsRecyclerView field, and unbind sets that field back to null.
 */
package com.cynolin.homescreen.conversations;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.cynolin.R;

public class ConversationsFragment$$ViewBinder<T extends ConversationsFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.conversations_list, "field 'conversationsRecyclerView'");
        target.conversationsRecyclerView = finder.castView(view, R.id.conversations_list, "field 'conversationsRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.conversationsRecyclerView = null;
    }
}
