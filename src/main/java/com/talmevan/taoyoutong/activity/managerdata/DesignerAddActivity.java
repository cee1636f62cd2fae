package com.talmevan.taoyoutong.activity.managerdata;

import com.talmevan.taoyoutong.base.Constant;

/** Adds a 设计师 for the logged-in wholesaler; result 100 makes the list reload. */
public class DesignerAddActivity extends ProviderAddActivity {
    @Override
    String title() {
        return "添加设计师";
    }

    @Override
    String url() {
        return Constant.AddDesigner;
    }
}
