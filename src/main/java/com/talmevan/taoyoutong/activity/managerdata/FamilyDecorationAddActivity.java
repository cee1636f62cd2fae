package com.talmevan.taoyoutong.activity.managerdata;

import com.talmevan.taoyoutong.base.Constant;

/** Adds a 家装公司 for the logged-in wholesaler; result 100 makes the list reload. */
public class FamilyDecorationAddActivity extends ProviderAddActivity {
    @Override
    String title() {
        return "添加家装公司";
    }

    @Override
    String url() {
        return Constant.Addfamilydecorationcompany;
    }
}
