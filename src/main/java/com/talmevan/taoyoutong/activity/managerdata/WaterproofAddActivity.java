package com.talmevan.taoyoutong.activity.managerdata;

import com.talmevan.taoyoutong.base.Constant;

/** Adds a 防水 for the logged-in wholesaler; result 100 makes the list reload. */
public class WaterproofAddActivity extends ProviderAddActivity {
    @Override
    String title() {
        return "添加防水";
    }

    @Override
    String url() {
        return Constant.AddWaterproof;
    }
}
