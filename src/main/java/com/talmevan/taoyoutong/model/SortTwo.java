/*
 * A second-level category holding an id, a name and a sortoneid. All three are fixed by the
 * constructor, and there are no setters.
 */
package com.talmevan.taoyoutong.model;

import java.io.Serializable;

public class SortTwo implements Serializable {
    private long id;
    private String name;
    private long sortoneid;

    public SortTwo(long id, String name, long sortoneid) {
        this.id = id;
        this.name = name;
        this.sortoneid = sortoneid;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
