package com.cynolin.quickaction;

/**
 * One entry of a QuickAction popup: the text it shows.
 */
public class ActionItem {

    private String title;

    public ActionItem() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
