package com.talmevan.taoyoutong.activity.managerdata;

import com.talmevan.taoyoutong.base.Constant;

/** Edits the 设计师 passed as "bean"; returns result 200 with the edited bean. */
public class DesignerEditActivity extends DesignerAddActivity {

    @Override
    String title() {
        return "编辑设计师";
    }

    @Override
    String url() {
        return Constant.UpdateDesigner;
    }
}
