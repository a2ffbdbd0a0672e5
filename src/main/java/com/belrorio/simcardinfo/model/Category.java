package com.belrorio.simcardinfo.model;

import java.util.List;

/**
 * A titled block of rows, one per SIM.
 */
public class Category {

    private final String title;
    private final List<Info> info;

    public Category(String title, List<Info> info) {
        this.title = title;
        this.info = info;
    }

    public List<Info> getInfo() {
        return info;
    }
}
