/*
 * Reuses the add form for an existing address: initdata fills the fields from the "bean" extra,
 * params() sends only its id in place of userid and type, url() points at the update action, and
 * saved() hands the new values back. The bean extra must be present, since initdata reads it at
 * once.
 */
package com.talmevan.taoyoutong.activity.platformgoods;

import android.content.Intent;

import com.lidroid.xutils.http.RequestParams;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.model.DeliveryAddress;

/** Edits the address passed as "bean"; returns result 200 with id, name, phone and addr. */
public class DeliveryAddressEditActivity extends DeliveryAddressAddActivity {
    DeliveryAddress bean;

    @Override
    public void initdata() {
        tv_title.setText("编辑收货地址");
        bean = (DeliveryAddress) getIntent().getSerializableExtra("bean");
        et_name.setText(bean.getName());
        et_phone.setText(bean.getPhone());
        et_addr.setText(bean.getAddr());
    }

    @Override
    RequestParams params() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", "" + bean.getId());
        return params;
    }

    @Override
    String url() {
        return Constant.UpdateDeliveryAddress;
    }

    @Override
    void saved() {
        Intent intent = new Intent();
        intent.putExtra("id", bean.getId());
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("addr", addr);
        // The id is returned with the submitted values so the caller can update its own row
        // without reloading.
        setResult(200, intent);
        finish();
    }
}
