package com.talmevan.taoyoutong.activity.managerdata;

import com.talmevan.taoyoutong.base.Constant;

/** Edits the 家装公司 passed as "bean"; returns result 200 with the edited bean. */
public class FamilyDecorationEditActivity extends FamilyDecorationAddActivity {

    @Override
    String title() {
        return "编辑家装公司";
    }

    @Override
    String url() {
        return Constant.Updatefamilydecorationcompany;
    }
}
