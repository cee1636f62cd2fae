package com.talmevan.taoyoutong.activity.managerdata;

import android.content.Intent;

import com.lidroid.xutils.http.RequestParams;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.model.Delivery;

/** Edits the 送货 passed as "bean"; returns result 200 with the edited bean. */
public class DeliveryEditActivity extends DeliveryAddActivity {
    Delivery bean;

    @Override
    String title() {
        return "编辑送货";
    }

    @Override
    String url() {
        return Constant.UpdateDelivery;
    }

    @Override
    public void initdata() {
        super.initdata();
        bean = (Delivery) getIntent().getSerializableExtra("bean");
        fill(bean.getName(), bean.getPhone(), bean.getVehicletonnage(), bean.getDescription(), bean.getImg(), bean.getGrade());
    }

    @Override
    void addParams(RequestParams params) {
        params.addBodyParameter("id", bean.getId() + "");
    }

    @Override
    void saved() {
        bean.setName(name);
        bean.setPhone(phone);
        bean.setVehicletonnage(addr);
        bean.setDescription(description);
        bean.setImg(img);
        bean.setGrade(grade);
        setResult(200, new Intent().putExtra("bean", bean));
        finish();
    }
}
