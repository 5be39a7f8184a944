/*
 * Holds what one row of the offerwall list shows: an icon resource, a name, text, a visibility
 * flag and a click handler. Parceler copies it through its bean getters and setters and skips the
 * listener marked @Transient, so a copied instance has no click handler.
 */
package com.cynolin.utils.offerwalls;

import android.view.View;

import com.cynolin.R;

import org.parceler.Parcel;
import org.parceler.Transient;

@Parcel(Parcel.Serialization.BEAN)
public class Offerwall {

    /**
     * Rows keep this default icon unless setIcon or setIconId replaces it.
     */
    private int iconId = R.drawable.ico_earn_free_credits;
    private String name;
    private String text;
    @Transient
    private View.OnClickListener listener;
    private boolean showOfferwall;

    /**
     * Used when rebuilding from a Parcel, where showOfferwall stays false until the flag is read.
     */
    public Offerwall() {
    }

    public Offerwall(String name, String text, View.OnClickListener listener){
        this.name = name;
        this.text = text;
        this.listener = listener;
        // Rows built with this constructor start out visible.
        this.showOfferwall = true;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    @Transient
    public View.OnClickListener getListener() {
        return listener;
    }

    /**
     * Reads the same field as isShowOfferwall, and setOfferwallVisibility and setShowOfferwall
     * both write that field.
     */
    public boolean showOfferwall() {
        return showOfferwall;
    }

    public void setOfferwallVisibility(boolean showOffewall) {
        this.showOfferwall = showOffewall;
    }

    public void setIcon(int icon) {
        this.iconId = icon;
    }

    public int getIconId() {
        return this.iconId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Transient
    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public boolean isShowOfferwall() {
        return showOfferwall;
    }

    public void setShowOfferwall(boolean showOfferwall) {
        this.showOfferwall = showOfferwall;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }
}
