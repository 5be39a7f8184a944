/*
 * Fills a ContactListAdapter row holder with ButterKnife. bind looks up six required views in the
 * row by id, casts each to its widget type and assigns the matching field. unbind nulls the same
 * six fields. Each description string names the field in the error ButterKnife raises when a view
 * is missing or has the wrong type.
 */
package com.cynolin.contactlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cynolin.R;

public class ContactListAdapter$ViewHolder$$ViewBinder<T extends com.cynolin.contactlist.ContactListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // multichoice_add is the selection marker. The adapter shows and updates it only when it was
    // given a list of selected IDs.
    view = (View) finder.findRequiredView(source, R.id.multichoice_add, "field 'multiChoice'");
    target.multiChoice = (ImageView) finder.castView(view, R.id.multichoice_add, "field 'multiChoice'");
    view = (View) finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = (ImageView) finder.castView(view, R.id.avatar, "field 'avatar'");
    view = (View) finder.findRequiredView(source, R.id.community_mark, "field 'avatarMark'");
    target.avatarMark = (ImageView) finder.castView(view, R.id.community_mark, "field 'avatarMark'");
    view = (View) finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.name, "field 'name'");
    // header_entry and list_header_title together form the letter header. The adapter shows it
    // only on the first row of each section.
    view = (View) finder.findRequiredView(source, R.id.header_entry, "field 'separatorLayout'");
    target.separatorLayout = (LinearLayout) finder.castView(view, R.id.header_entry, "field 'separatorLayout'");
    view = (View) finder.findRequiredView(source, R.id.list_header_title, "field 'separatorText'");
    target.separatorText = (TextView) finder.castView(view, R.id.list_header_title, "field 'separatorText'");
  }

  /**
   * Clears every bound field, releasing the row's views. A holder used after this would find each
   * of these fields null.
   */
  @Override public void unbind(T target) {
    target.multiChoice = null;
    target.avatar = null;
    target.avatarMark = null;
    target.name = null;
    target.separatorLayout = null;
    target.separatorText = null;
  }
}
