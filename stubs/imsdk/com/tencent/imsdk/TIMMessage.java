// Stand-in for the Tencent IM SDK (com.tencent.imsdk): a text message kept in memory.
package com.tencent.imsdk;

public class TIMMessage {
    private final String text;
    private String sender = "";
    private long timestamp;

    public TIMMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isSelf() {
        return sender.equals(TIMManager.getInstance().getLoginUser());
    }

    /** seconds */
    public long timestamp() {
        return timestamp;
    }

    void stamp(String sender) {
        this.sender = sender;
        this.timestamp = System.currentTimeMillis() / 1000;
    }
}
