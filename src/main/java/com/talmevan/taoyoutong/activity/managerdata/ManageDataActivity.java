/*
 * Form screen that either adds a new entry or edits an existing one, chosen by the int "id" extra.
 * A value of -1, or no extra at all, means add; any other value means edit, with name, phone, addr
 * and description prefilled from extras. The add button posts the four fields to the add or update
 * endpoint. On success the screen sets a result code and closes: 100 after an add, and 200 with an
 * updated "bean" extra after an edit. The field text is copied into the *Content strings on each
 * click, before either request is built.
 */
package com.talmevan.taoyoutong.activity.managerdata;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.model.Craftsman;
import com.talmevan.taoyoutong.util.UserUtil;
import com.talmevan.taoyoutong.util.Xutils;

/**
 * 管理数据
 */
public class ManageDataActivity extends BaseActivity {

    ImageView back;
    Button add;
    EditText name, addr, phone, description;
    /**
     * These hold the field text as read at the last click, and both requests send these strings
     * rather than reading the EditTexts.
     */
    String nameContent, addrContent, phoneContent, descriptionContent;
    /**
     * -1 marks add mode; any other value is the id sent in the update request.
     */
    int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_data);
        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        add = (Button) findViewById(R.id.add);
        name = (EditText) findViewById(R.id.name);
        description = (EditText) findViewById(R.id.description);
        phone = (EditText) findViewById(R.id.phone);
        addr = (EditText) findViewById(R.id.addr);
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
        add.setOnClickListener(this);
    }

    @Override
    public void initdata() {
        Intent intent = getIntent();
        // A missing extra yields -1, so launching without an id opens an empty add form.
        id = intent.getIntExtra("id", -1);
        Log.d("提示：id", id + "");
        if (id != -1) {
            nameContent = intent.getStringExtra("name");
            phoneContent = intent.getStringExtra("phone");
            addrContent = intent.getStringExtra("addr");
            descriptionContent = intent.getStringExtra("description");
            name.setText(nameContent);
            phone.setText(phoneContent);
            addr.setText(addrContent);
            description.setText(descriptionContent);

        }
    }

    @Override
    public void onClick(View v) {
        // The fields are read before the switch, so their text is current when either request is
        // built. A back click reads them too but does not use them.
        nameContent = name.getText().toString();
        phoneContent = phone.getText().toString();
        addrContent = addr.getText().toString();
        descriptionContent = description.getText().toString();

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add:
                // The mode is fixed by the id read in initdata. For example, an intent carrying id
                // 5 sends an update with id 5.
                if (id == -1) {
                    addData();
                } else {
                    updataData();
                }

                break;
        }
    }


    /**
     * Posts a new entry under the current user's id, always with an empty img. On success it
     * returns result 100 and closes. A failure is only logged.
     */
    public void addData() {
        Log.d("名称", nameContent);
        Log.d("手机", phoneContent);
        Log.d("地址", addrContent);
        Log.d("描述", descriptionContent);

        RequestParams rp = new RequestParams();
        // The owner id comes from UserUtil.getid and is sent as a string.
        rp.addBodyParameter("wholesalerid", "" + UserUtil.getid(ManageDataActivity.this));
        rp.addBodyParameter("name", nameContent);
        rp.addBodyParameter("img", "");
        rp.addBodyParameter("phone", phoneContent);
        rp.addBodyParameter("addr", addrContent);
        rp.addBodyParameter("description", descriptionContent);


        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.AddCraftsman, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.d("提示", arg0.result);
                Toast.makeText(ManageDataActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                Log.d("提示", "添加成功");
                setResult(100);
                finish();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.d("提示", "添加失败");
            }
        });

    }

    /**
     * Posts the edited fields for the entry with this id, always with an empty img. On success it
     * returns result 200 with the "bean" extra updated, and closes. A failure is only logged.
     */
    public void updataData() {
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("id", "" + id);
        rp.addBodyParameter("name", nameContent);
        rp.addBodyParameter("img", "");
        rp.addBodyParameter("phone", phoneContent);
        rp.addBodyParameter("addr", addrContent);
        rp.addBodyParameter("description", descriptionContent);


        Xutils.loadData(HttpRequest.HttpMethod.POST, Constant.UpdateCraftsman, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.d("提示", arg0.result);
                Toast.makeText(ManageDataActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                Log.d("提示", "修改成功");
                // The launching intent's "bean" extra is read as a Craftsman, and only its four
                // text fields are replaced. Any other fields it carries go back unchanged.
                Craftsman bean = (Craftsman) getIntent().getSerializableExtra("bean");
                bean.setName(nameContent);
                bean.setPhone(phoneContent);
                bean.setAddr(addrContent);
                bean.setDescription(descriptionContent);
                setResult(200, new Intent().putExtra("bean", bean));
                finish();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.d("提示", "修改失败");
            }
        });

    }
}
