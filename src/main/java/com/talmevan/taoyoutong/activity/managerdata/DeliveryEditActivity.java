package com.talmevan.taoyoutong.activity.managerdata;

import com.talmevan.taoyoutong.base.Constant;

/** Edits the 送货 passed as "bean"; returns result 200 with the edited bean. */
public class DeliveryEditActivity extends DeliveryAddActivity {

    @Override
    String title() {
        return "编辑送货";
    }

    @Override
    String url() {
        return Constant.UpdateDelivery;
    }
}
