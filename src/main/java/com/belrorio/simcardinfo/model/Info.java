package com.belrorio.simcardinfo.model;

/**
 * One row of a SIM's block: its title, its value, what that value means, and what the row is.
 */
public class Info {

    private final String name;
    private final String value;
    private final String valueDescription;
    private final String description;

    public Info(String name, String value, String valueDescription, String description) {
        this.name = name;
        this.value = value;
        this.valueDescription = valueDescription;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getValueDescription() {
        return valueDescription;
    }
}
