package com.talmevan.taoyoutong.util;

import com.talmevan.taoyoutong.view.XListView;

public class XListViewUtil {

    /** Ends the list's pull-to-refresh and load-more states. */
    public static void endload(XListView listView) {
        listView.stopRefresh();
        listView.stopLoadMore();
    }
}
