package com.cynolin.support.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One field of the support ticket form, read from the helpdesk's ticket_fields list: its id,
 * title, position and type, the options of a TAGGER (drop-down) field, and the value the user or
 * the app filled in.
 */
public class ZenDeskTicketField {

    public enum ZenDeskTicketFieldType {
        TEXT,
        TAGGER,
        SUBJECT,
        DESCRIPTION
    }

    private long id;
    private String title;
    private int position;
    private boolean active;
    private boolean visibleInPortal;
    private ZenDeskTicketFieldType ticketFieldType;
    /** Empty unless the field is a TAGGER with options. */
    private List<ZenDeskCustomFieldOption> options = new ArrayList<>();
    private String value;

    public ZenDeskTicketField() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isVisibleInPortal() {
        return visibleInPortal;
    }

    public void setVisibleInPortal(boolean visibleInPortal) {
        this.visibleInPortal = visibleInPortal;
    }

    public ZenDeskTicketFieldType getTicketFieldType() {
        return ticketFieldType;
    }

    public void setTicketFieldType(ZenDeskTicketFieldType ticketFieldType) {
        this.ticketFieldType = ticketFieldType;
    }

    public List<ZenDeskCustomFieldOption> getOptions() {
        return options;
    }

    public void setOptions(List<ZenDeskCustomFieldOption> options) {
        this.options = options;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
