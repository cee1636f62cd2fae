// Stand-in for the Tencent IM SDK (com.tencent.imsdk): login and an in-memory conversation store
// (no Tencent cloud here). Callbacks come on the main thread.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the Tencent SDK, login never checks userSig: any non-empty identifier succeeds at once.
 * Sending writes the message into both users' conversations in this process and tells every
 * registered listener, the sender's own included, so logging in later as the peer shows the
 * message as received.
 */
public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Map<String, TIMConversation>> store = new LinkedHashMap<>();
    private final List<TIMMessageListener> listeners = new ArrayList<>();
    private String loginUser = "";

    public static TIMManager getInstance() {
        return instance;
    }

    public void login(final String identifier, String userSig, final TIMCallBack cb) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(identifier)) {
                    cb.onError(6017, "identifier is empty");
                    return;
                }
                loginUser = identifier;
                cb.onSuccess();
            }
        });
    }

    public String getLoginUser() {
        return loginUser;
    }

    private synchronized Map<String, TIMConversation> of(String user) {
        Map<String, TIMConversation> m = store.get(user);
        if (m == null) {
            m = new LinkedHashMap<>();
            store.put(user, m);
        }
        return m;
    }

    public synchronized TIMConversation getConversation(String peer) {
        Map<String, TIMConversation> m = of(loginUser);
        TIMConversation c = m.get(peer);
        if (c == null) {
            c = new TIMConversation(peer);
            m.put(peer, c);
        }
        return c;
    }

    /** the logged-in user's conversations that hold messages, latest first */
    public synchronized List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        for (TIMConversation c : of(loginUser).values()) {
            if (c.getLastMsg() != null) list.add(c);
        }
        java.util.Collections.sort(list, (a, b) -> Long.compare(b.getLastMsg().timestamp(), a.getLastMsg().timestamp()));
        return list;
    }

    public synchronized void addMessageListener(TIMMessageListener l) {
        listeners.add(l);
    }

    public synchronized void removeMessageListener(TIMMessageListener l) {
        listeners.remove(l);
    }

    synchronized void send(TIMConversation conv, final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        if (TextUtils.isEmpty(loginUser)) {
            main.post(() -> cb.onError(6014, "not logged in"));
            return;
        }
        msg.stamp(loginUser);
        conv.messages.add(msg);
        // deliver to the peer's side of the store as well
        Map<String, TIMConversation> peerSide = of(conv.getPeer());
        TIMConversation back = peerSide.get(loginUser);
        if (back == null) {
            back = new TIMConversation(loginUser);
            peerSide.put(loginUser, back);
        }
        if (back != conv) back.messages.add(msg);
        final List<TIMMessage> one = new ArrayList<>();
        one.add(msg);
        final List<TIMMessageListener> ls = new ArrayList<>(listeners);
        main.post(() -> {
            cb.onSuccess(msg);
            for (TIMMessageListener l : ls) l.onNewMessages(one);
        });
    }
}
