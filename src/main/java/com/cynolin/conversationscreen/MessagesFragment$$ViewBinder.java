/*
 * Binds five views from a layout into fields of a MessagesFragment by resource id, and clears
 * those same fields again on unbind.
 */
package com.cynolin.conversationscreen;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cynolin.R;

public class MessagesFragment$$ViewBinder<T extends MessagesFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * For each field, findRequiredView fails if the id is absent and castView converts the view to
   * the field's type; the quoted field name only labels the failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.messages_recycler_view, "field 'messagesRecyclerView'");
    target.messagesRecyclerView = finder.castView(view, R.id.messages_recycler_view, "field 'messagesRecyclerView'");
    view = finder.findRequiredView(source, R.id.layout_load_more, "field 'loadMoreLayout'");
    target.loadMoreLayout = finder.castView(view, R.id.layout_load_more, "field 'loadMoreLayout'");
    view = finder.findRequiredView(source, R.id.loading_layout, "field 'loadingLayout'");
    target.loadingLayout = finder.castView(view, R.id.loading_layout, "field 'loadingLayout'");
    view = finder.findRequiredView(source, R.id.timestamp_header, "field 'chatHeader'");
    target.chatHeader = finder.castView(view, R.id.timestamp_header, "field 'chatHeader'");
    view = finder.findRequiredView(source, R.id.invite_user, "field 'inviteUser'");
    target.inviteUser = finder.castView(view, R.id.invite_user, "field 'inviteUser'");
  }

  /**
   * Nulls the five fields set by bind, so the fragment keeps no references to the old views.
   */
  @Override public void unbind(T target) {
    target.messagesRecyclerView = null;
    target.loadMoreLayout = null;
    target.loadingLayout = null;
    target.chatHeader = null;
    target.inviteUser = null;
  }
}
