package com.talmevan.taoyoutong.activity.managerdata;

import com.talmevan.taoyoutong.base.Constant;

/** Adds a 货运 for the logged-in wholesaler; result 100 makes the list reload. */
public class FreightAddActivity extends ProviderAddActivity {
    @Override
    String title() {
        return "添加货运";
    }

    @Override
    String url() {
        return Constant.AddFreight;
    }
}
