// Stand-in for the Tencent IM SDK (com.tencent.imsdk): no profile service here, so every account's profile
// has an empty nickname and face (the callers fill in their own). Callbacks come on the main thread.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void getUsersProfile(List<String> identifiers, boolean forceUpdate, final TIMValueCallBack<List<TIMUserProfile>> cb) {
        final List<TIMUserProfile> result = new ArrayList<>();
        for (String id : identifiers) {
            if (id == null || id.isEmpty()) continue;
            result.add(new TIMUserProfile());
        }
        new Handler(Looper.getMainLooper()).post(() -> cb.onSuccess(result));
    }
}
