/*
 * An image entry with an id, image address, title and link. Only img has a getter, so the other
 * three can be set but not read back through this class.
 */
package com.talmevan.taoyoutong.model;

public class Fra1Img {
    private int id;
    private String img;
    private String title;
    private String url;

    public String getImg() {
        return img;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
