/*
 * Backs a list of share options with a string-array resource. It inflates one row per entry, with
 * the entry as the label and a start icon chosen by position.
 */
package com.cynolin.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolin.R;

public class ShareAdapter extends BaseAdapter {

    private String[] items;
    LayoutInflater layoutInflater;

    public ShareAdapter(Activity activity, int arrayId) {
        items = activity.getResources().getStringArray(arrayId);
        // from is a static method, so calling it through the still-unassigned field resolves to
        // LayoutInflater.from.
        layoutInflater = layoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public String getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = layoutInflater.inflate(R.layout.share_item, null);
        TextView textView = (TextView) v.findViewById(R.id.share_item_title);
        textView.setText(items[position]);
        int drawableId;
        // Position 1 gets add_friends_twitter and position 2 gets add_friends_google; every other
        // position, including 0, gets add_friends_facebook.
        switch (position) {
            case 1:
                drawableId = R.drawable.add_friends_twitter;
                break;
            case 2:
                drawableId = R.drawable.add_friends_google;
                break;
            default:
                drawableId = R.drawable.add_friends_facebook;

        }
        // Relative placement puts the icon at the start edge, which is the right side in
        // right-to-left layouts.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableId,0,0,0);
        return v;
    }
}
