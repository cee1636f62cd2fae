// Stand-in for the Tencent IM SDK (com.tencent.imsdk): a one-to-one conversation held in memory.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Sent messages only go to the in-memory store, never a server.
 */
public class TIMConversation {
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(String peer) {
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public List<TIMMessage> getMessages() {
        return new ArrayList<>(messages);
    }

    public TIMMessage getLastMsg() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMManager.getInstance().send(this, msg, cb);
    }
}
