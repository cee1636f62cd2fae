// Stand-in for Umeng U-Share (com.umeng.socialize): a web link card.
package com.umeng.socialize.media;

public class UMWeb {
    public final String url;
    public String title = "";
    public String description = "";

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** the share sheet carries text only, so the thumbnail is not sent */
    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
