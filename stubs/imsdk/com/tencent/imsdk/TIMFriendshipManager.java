// Stand-in for the Tencent IM SDK (com.tencent.imsdk): profiles kept in memory; an account with no stored
// nickname or face gets empty ones (the callers fill in their own). Callbacks come on the main thread.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();
    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void getUsersProfile(List<String> identifiers, boolean forceUpdate, final TIMValueCallBack<List<TIMUserProfile>> cb) {
        final List<TIMUserProfile> result = new ArrayList<>();
        synchronized (profiles) {
            for (String id : identifiers) {
                if (id == null || id.isEmpty()) continue;
                TIMUserProfile p = profiles.get(id);
                if (p == null) {
                    p = new TIMUserProfile(id);
                    profiles.put(id, p);
                }
                result.add(p);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> cb.onSuccess(result));
    }
}
