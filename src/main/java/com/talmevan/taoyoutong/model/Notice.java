/*
 * One notice with content, id, title, creation time as text and userid, all set by the
 * constructor. Afterwards only title and content can change, through their setters. It is
 * Serializable so a notice can be passed on whole.
 */
package com.talmevan.taoyoutong.model;

import java.io.Serializable;

public class Notice implements Serializable {
    private String content;
    private int id;
    private String title;
    private String create_time;
    private int userid;

    public Notice(String content, int id, String title, String create_time, int userid) {
        this.content = content;
        this.id = id;
        this.title = title;
        this.create_time = create_time;
        this.userid = userid;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
