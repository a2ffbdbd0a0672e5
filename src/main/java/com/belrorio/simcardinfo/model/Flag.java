package com.belrorio.simcardinfo.model;

/**
 * A telephony constant's name, e.g. "SIM_STATE_READY", and what it means.
 */
public class Flag {

    private final String name;
    private final String description;

    public Flag(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
