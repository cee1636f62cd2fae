package com.talmevan.taoyoutong.activity.managerdata;

import android.content.Intent;

import com.lidroid.xutils.http.RequestParams;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.model.Designer;

/** Edits the 设计师 passed as "bean"; returns result 200 with the edited bean. */
public class DesignerEditActivity extends DesignerAddActivity {
    Designer bean;

    @Override
    String title() {
        return "编辑设计师";
    }

    @Override
    String url() {
        return Constant.UpdateDesigner;
    }

    @Override
    public void initdata() {
        super.initdata();
        bean = (Designer) getIntent().getSerializableExtra("bean");
        fill(bean.getName(), bean.getPhone(), bean.getAddr(), bean.getDescription(), bean.getImg(), bean.getGrade());
    }

    @Override
    void addParams(RequestParams params) {
        params.addBodyParameter("id", bean.getId() + "");
    }

    @Override
    void saved() {
        bean.setName(name);
        bean.setPhone(phone);
        bean.setAddr(addr);
        bean.setDescription(description);
        bean.setImg(img);
        bean.setGrade(grade);
        setResult(200, new Intent().putExtra("bean", bean));
        finish();
    }
}
