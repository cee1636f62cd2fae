package com.talmevan.taoyoutong.activity.managerdata;

import com.talmevan.taoyoutong.base.Constant;

/** Edits the 防水 passed as "bean"; returns result 200 with the edited bean. */
public class WaterproofEditActivity extends WaterproofAddActivity {

    @Override
    String title() {
        return "编辑防水";
    }

    @Override
    String url() {
        return Constant.UpdateWaterproof;
    }
}
