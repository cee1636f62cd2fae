// Stand-in for the Tencent IM SDK (com.tencent.imsdk): told of every new message in the in-memory store.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
