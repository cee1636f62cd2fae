package com.talmevan.taoyoutong;

import static com.talmevan.taoyoutong.AppTestSupport.await;
import static com.talmevan.taoyoutong.AppTestSupport.awaitStarted;
import static com.talmevan.taoyoutong.AppTestSupport.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talmevan.taoyoutong.activity.LoginActivity;
import com.talmevan.taoyoutong.activity.MainActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.db.DBUtil;
import com.talmevan.taoyoutong.fenxiao.activity.AddDistributorInfoActivity;
import com.talmevan.taoyoutong.fenxiao.activity.MainActivity_FX;
import com.talmevan.taoyoutong.model.LoginHistory;
import com.talmevan.taoyoutong.util.UserUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Distributor and salesman logins, and the saved-account popup, through LoginActivity and the backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginPathsTest {

    static final String SUPPLIER = "13800000001";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.backend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LoginTest.PERMISSIONS);
        for (LoginHistory h : DBUtil.getLoginHistory(RuntimeEnvironment.getApplication())) {
            DBUtil.deleteLoginHistory(RuntimeEnvironment.getApplication(), h.getAccount());
        }
    }

    /** A form POST to the backend, as the app sends it; the answer as JSON. */
    static JSONObject post(String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Constant.baseurl + path + ".action").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(out);
        }
        return new JSONObject(out.toString("UTF-8"));
    }

    static String supplierId() throws Exception {
        return post("login", "account", SUPPLIER, "password", "123456").getJSONObject("user").getString("id");
    }

    /** A distributor the supplier created; returns its password (its account is the phone). */
    static String addDistributor(String phone) throws Exception {
        String supplier = supplierId();
        post("AddDistributor", "type", "0", "userid", supplier, "name", "张三", "phone", phone, "idcard", "",
                "addr", "佛山", "idcardurl1", "", "idcardurl2", "", "sex", "男");
        return post("ListDistributorByUserID", "userid", supplier).getJSONArray("data").getJSONObject(0)
                .getString("password");
    }

    /** A salesman the supplier created; returns its password (its account is the phone). */
    static String addSalesman(String phone) throws Exception {
        String supplier = supplierId();
        post("addSalesman", "userid", supplier, "name", "李四", "tel", phone, "nickname", "", "gender", "1",
                "txurl", "", "registrationid", "");
        return post("getSalesmanByUserId", "userid", supplier).getJSONArray("salesman").getJSONObject(0)
                .getString("password");
    }

    static LoginActivity login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    static String started(LoginActivity login) {
        return awaitStarted(login).getComponent().getClassName();
    }

    @Test
    public void distributorWithoutNicknameGoesToNicknameFormThenToItsMainScreen() throws Exception {
        String password = addDistributor("13900000002");
        LoginActivity login = login("13900000002", password);
        assertEquals(AddDistributorInfoActivity.class.getName(), started(login));
        assertEquals(2, UserUtil.gettype(login));
        assertEquals(Long.parseLong(supplierId()), (long) UserUtil.getid(login));

        JSONObject d = post("ListDistributorByUserID", "userid", supplierId()).getJSONArray("data").getJSONObject(0);
        post("EditDistributor", "id", d.getString("id"), "name", "张三", "phone", "13900000002", "idcard", "",
                "addr", "佛山", "idcardurl1", "", "idcardurl2", "", "avatar", "", "sex", "男", "nickname", "小张");
        login = login("13900000002", password);
        assertEquals(MainActivity_FX.class.getName(), started(login));
        assertEquals("小张", UserUtil.getnickname(login));
        assertEquals(d.getLong("id"), (long) UserUtil.getUserid(login));
    }

    @Test
    public void salesmanLogsInToMainScreen() throws Exception {
        String password = addSalesman("13900000003");
        LoginActivity login = login("13900000003", password);
        assertEquals(MainActivity.class.getName(), started(login));
        awaitToast("登录成功");
        assertEquals(3, UserUtil.gettype(login));
        assertEquals(Long.parseLong(supplierId()), (long) UserUtil.getid(login));
        assertEquals("李四", UserUtil.getsalesmanname(login));
    }

    @Test
    public void savedAccountsAreListedUsedAndDeleted() throws Exception {
        post("AddWholesalerInfo", "userid", supplierId(), "companyname", "陶瓷公司");
        started(login(SUPPLIER, "123456"));
        String password = addSalesman("13900000003");
        started(login("13900000003", password));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View select = login.findViewById(R.id.selectaccount);
        assertEquals(View.VISIBLE, select.getVisibility());
        select.performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.allloginhis);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        View salesman = rows.getView(0, null, list);
        assertEquals("13900000003", text(salesman, R.id.item_loginhis_account));
        assertEquals("管理员", text(salesman, R.id.item_loginhis_type));
        View supplier = rows.getView(1, null, list);
        assertEquals("陶瓷公司", text(supplier, R.id.item_loginhis_nick));
        assertEquals("供应商", text(supplier, R.id.item_loginhis_type));

        salesman.findViewById(R.id.item_loginhis_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> rows.getCount() == 1);
        assertEquals(1, DBUtil.getLoginHistory(login).size());

        rows.getView(0, null, list).performClick();
        assertEquals(MainActivity.class.getName(), started(login));
        assertEquals(1, UserUtil.gettype(login));
        await(() -> login.isFinishing());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
