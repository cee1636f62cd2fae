// Stand-in for the Tencent IM SDK (com.tencent.imsdk): a user's profile (no profile service here: both empty).
package com.tencent.imsdk;

public class TIMUserProfile {
    public String getNickName() {
        return "";
    }

    public String getFaceUrl() {
        return "";
    }
}
