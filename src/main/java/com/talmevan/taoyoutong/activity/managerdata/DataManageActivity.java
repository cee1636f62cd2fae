/*
 * A menu screen that opens one management screen per category when its entry is tapped, plus a
 * back button that closes it. onCreate binds the views and registers this activity as the click
 * listener for all nine, and onClick routes each view id to its target activity.
 */
package com.talmevan.taoyoutong.activity.managerdata;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.base.BaseActivity;

public class DataManageActivity extends BaseActivity {


    /**
     * Only views and listeners are set up here; initdata is not called and is empty anyway.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_manage);
        findviewWithId();
        initListener();
    }

    ImageView back;
    LinearLayout to_freightManage;
    LinearLayout to_deliveryManage;
    LinearLayout to_factoryManage;
    LinearLayout to_decorationManage;
    LinearLayout to_stylistManage;
    LinearLayout to_artisanManage;
    LinearLayout to_waterproof;
    LinearLayout to_stevedore;

    /**
     * Must run before initListener, which dereferences every field looked up here.
     */
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        to_freightManage = (LinearLayout) findViewById(R.id.to_freightManage);
        to_deliveryManage = (LinearLayout) findViewById(R.id.to_deliveryManage);
        to_factoryManage = (LinearLayout) findViewById(R.id.to_factoryManage);
        to_decorationManage = (LinearLayout) findViewById(R.id.to_decorationManage);
        to_stylistManage = (LinearLayout) findViewById(R.id.to_stylistManage);
        to_artisanManage = (LinearLayout) findViewById(R.id.to_artisanManage);
        to_waterproof = (LinearLayout) findViewById(R.id.to_waterproof);
        to_stevedore = (LinearLayout) findViewById(R.id.to_stevedore);
    }

    /**
     * Every entry shares this activity as its listener, so routing happens by view id in onClick.
     */
    public void initListener() {
        back.setOnClickListener(this);
        to_freightManage.setOnClickListener(this);
        to_deliveryManage.setOnClickListener(this);
        to_factoryManage.setOnClickListener(this);
        to_decorationManage.setOnClickListener(this);
        to_stylistManage.setOnClickListener(this);
        to_artisanManage.setOnClickListener(this);
        to_waterproof.setOnClickListener(this);
        to_stevedore.setOnClickListener(this);
    }

    /**
     * Empty, since this screen only navigates and fetches nothing itself.
     */
    public void initdata() {

    }

    /**
     * Each entry starts its screen with startActivity and no request code, so this menu gets no
     * result back from changes made there; an id not listed falls through and does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back only finishes this menu and starts nothing.
                finish();
                break;
            case R.id.to_freightManage:
                Intent intent = new Intent();
                intent.setClass(this, FreightManageActivity.class);
                startActivity(intent);
                break;
            case R.id.to_deliveryManage:
                Intent intent1 = new Intent();
                intent1.setClass(this, DeliveryManageActivity.class);
                startActivity(intent1);
                break;
            case R.id.to_factoryManage:
                Intent intent2 = new Intent();
                intent2.setClass(this, FactoryManageActivity.class);
                startActivity(intent2);
                break;
            case R.id.to_decorationManage:
                Intent intent3 = new Intent();
                intent3.setClass(this, FamilyDecorationManageActivity.class);
                startActivity(intent3);
                break;
            case R.id.to_stylistManage:
                Intent intent4 = new Intent();
                intent4.setClass(this, DesignerManageActivity.class);
                startActivity(intent4);
                break;
            // The craftsman entry opens ArtisanManageActivity, the paged list with add, edit and
            // delete.
            case R.id.to_artisanManage:
                Intent intent5 = new Intent();
                intent5.setClass(this, ArtisanManageActivity.class);
                startActivity(intent5);
                break;
            case R.id.to_waterproof:
                Intent intent6 = new Intent();
                intent6.setClass(this, WaterproofManageActivity.class);
                startActivity(intent6);
                break;
            case R.id.to_stevedore:
                Intent intent7 = new Intent();
                intent7.setClass(this, StevedoreManageActivity.class);
                startActivity(intent7);
                break;
        }
    }
}
