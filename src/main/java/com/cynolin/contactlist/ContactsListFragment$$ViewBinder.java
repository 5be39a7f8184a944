/*
 * Looks up the contact list view and the swipe-refresh layout by id in the fragment's inflated
 * view, casts each one and stores it in the matching fragment field. findRequiredView reports the
 * quoted field name when an id is not found. unbind sets both fields back to null.
 */
package com.cynolin.contactlist;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.cynolin.R;

public class ContactsListFragment$$ViewBinder<T extends com.cynolin.contactlist.ContactsListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.contacts_list, "field 'contactsList'");
    target.contactsList = finder.castView(view, R.id.contacts_list, "field 'contactsList'");
    view = finder.findRequiredView(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swiperefresh, "field 'mSwipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.contactsList = null;
    target.mSwipeRefreshLayout = null;
  }
}
