/*
 * Robolectric tests of `LoginActivity` outcomes: for a supplier with no company profile, a wrong
 * password and empty fields. `setUp` gets the backend, grants `PERMISSIONS` and builds a fresh
 * login screen for each test, and `typeAndLogin` fills both fields and clicks login on it.
 * `PERMISSIONS` is also granted by `GoodsTest` and `LoginPathsTest` before they build screens.
 */
package com.talmevan.taoyoutong;

import static com.talmevan.taoyoutong.AppTestSupport.awaitStarted;
import static com.talmevan.taoyoutong.AppTestSupport.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.talmevan.taoyoutong.activity.AddWholesalerInfoActivity;
import com.talmevan.taoyoutong.activity.LoginActivity;
import com.talmevan.taoyoutong.util.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * All granted to the application before a screen is built; `GoodsTest` and `LoginPathsTest`
     * reuse this list.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WAKE_LOCK, Manifest.permission.VIBRATE,
            Manifest.permission.RECORD_AUDIO};

    /**
     * Rebuilt in `setUp` for each test, so field text and toasts from one test do not carry into
     * the next.
     */
    LoginActivity login;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.backend();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    void typeAndLogin(String account, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void supplierWithoutCompanyGoesToCompanyForm() {
        typeAndLogin("13800000001", "123456");
        Intent next = awaitStarted(login);
        assertEquals(AddWholesalerInfoActivity.class.getName(), next.getComponent().getClassName());
        // The login stores user type 1 for the supplier.
        assertEquals(1, UserUtil.gettype(login));
    }

    @Test
    public void wrongPasswordIsRefused() {
        typeAndLogin("13800000001", "wrong");
        awaitToast("帐号或密码错误");
    }

    @Test
    public void emptyFieldsAreRefused() {
        // The account is checked first; the second attempt, on the same screen, reaches the
        // password check.
        typeAndLogin("", "123456");
        awaitToast("请输入帐号");
        typeAndLogin("13800000001", "");
        awaitToast("请输入密码");
    }
}
