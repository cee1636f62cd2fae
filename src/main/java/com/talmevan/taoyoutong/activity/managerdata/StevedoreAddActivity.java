package com.talmevan.taoyoutong.activity.managerdata;

import com.talmevan.taoyoutong.base.Constant;

/** Adds a 装卸 for the logged-in wholesaler; result 100 makes the list reload. */
public class StevedoreAddActivity extends ProviderAddActivity {
    @Override
    String title() {
        return "添加装卸";
    }

    @Override
    String url() {
        return Constant.AddStevedore;
    }
}
