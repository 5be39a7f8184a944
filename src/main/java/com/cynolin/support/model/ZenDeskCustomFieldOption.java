package com.cynolin.support.model;

/**
 * One choice of a drop-down (TAGGER) ticket field: the name shown to the user and the value sent
 * with the ticket.
 */
public class ZenDeskCustomFieldOption {

    private long id;
    private String name;
    private String rawName;
    private String value;
    private boolean isDefault;

    public ZenDeskCustomFieldOption() {
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRawName(String rawName) {
        this.rawName = rawName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
