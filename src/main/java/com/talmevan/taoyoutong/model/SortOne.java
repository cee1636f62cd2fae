/*
 * A first-level category holding an id, a name and an owning userid, plus a list of SortTwo
 * entries and a show flag. The constructor sets only id, name and userid. allSortTwo stays null
 * and show stays false until their setters run, so callers must handle a null list.
 */
package com.talmevan.taoyoutong.model;

import java.io.Serializable;
import java.util.List;

public class SortOne implements Serializable {
    private long id;
    private String name;
    private long userid;
    private List<SortTwo> allSortTwo;
    private boolean show;

    public SortOne(long id, String name, long userid) {
        this.id = id;
        this.name = name;
        this.userid = userid;
    }

    public List<SortTwo> getAllSortTwo() {
        return allSortTwo;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isShow() {
        return show;
    }

    public void setAllSortTwo(List<SortTwo> allSortTwo) {
        this.allSortTwo = allSortTwo;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
