/*
 * Lets the user pick one of two price display modes and log out. initdata marks the mode read from
 * UserUtil.getshowprice. Each mode icon's click stores 1 or 2 through UserUtil.settshowprice and
 * swaps the two icons at once, so the screen matches the stored value without a reload.
 * ShowSortGoodsActivity reads the same value: 1 shows each price multiplied by its multiple, and
 * anything else shows the plain price. Logging out passes through a confirmation dialog before the
 * login flag is cleared and the login screen opened.
 */
package com.talmevan.taoyoutong.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.base.BaseActivity;
import com.talmevan.taoyoutong.util.CloseActivityClass;
import com.talmevan.taoyoutong.util.UserUtil;

public class SettingActivity extends BaseActivity {

    ImageView back;

    /**
     * A pair of radio-style icons, of which exactly one shows icon_select_yes at any time.
     */
    ImageView iv_showprice_1;
    ImageView iv_showprice_2;

    Button btn_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initview();
    }

    @Override
    public void findviewWithId() {

        back = (ImageView) findViewById(R.id.back);

        iv_showprice_1 = (ImageView) findViewById(R.id.iv_showprice_1);
        iv_showprice_2 = (ImageView) findViewById(R.id.iv_showprice_2);

        btn_logout = (Button) findViewById(R.id.btn_logout);
    }

    @Override
    public void initListener() {
        // Each listener is this activity, so every click lands in the single onClick switch below.
        back.setOnClickListener(this);

        iv_showprice_1.setOnClickListener(this);
        iv_showprice_2.setOnClickListener(this);

        btn_logout.setOnClickListener(this);
    }

    @Override
    public void initdata() {

        // Any stored value other than 1 selects the second icon, so an unexpected value displays
        // as mode 2.
        int showprice = UserUtil.getshowprice(SettingActivity.this);
        if (showprice == 1) {
            iv_showprice_1.setImageResource(R.drawable.icon_select_yes);
            iv_showprice_2.setImageResource(R.drawable.icon_select);
        } else {
            iv_showprice_1.setImageResource(R.drawable.icon_select);
            iv_showprice_2.setImageResource(R.drawable.icon_select_yes);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.back:
                finish();
                break;

            case R.id.iv_showprice_1:
                // The value is saved before the icons change, and the two icon updates mirror
                // initdata's branches so both paths draw the same state.
                UserUtil.settshowprice(SettingActivity.this, 1);
                iv_showprice_1.setImageResource(R.drawable.icon_select_yes);
                iv_showprice_2.setImageResource(R.drawable.icon_select);
                break;
            case R.id.iv_showprice_2:
                UserUtil.settshowprice(SettingActivity.this, 2);
                iv_showprice_1.setImageResource(R.drawable.icon_select);
                iv_showprice_2.setImageResource(R.drawable.icon_select_yes);
                break;

            case R.id.btn_logout:

                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);

                builder.setTitle("提示");
                builder.setMessage("您确定退出登录吗？");
                builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        // Clearing the login flag before LoginActivity starts means the login
                        // screen opens with the user already recorded as logged out.
                        UserUtil.setlogin(SettingActivity.this, false);

                        CloseActivityClass.exitClient(SettingActivity.this);

                        Intent intent = new Intent();
                        intent.setClass(SettingActivity.this, LoginActivity.class);
                        startActivity(intent);

                        finish();
                    }
                });
                // A null listener on the cancel button only closes the dialog and leaves the login
                // state unchanged.
                builder.setNegativeButton("取消", null);

                builder.show();

                break;
        }
    }
}
