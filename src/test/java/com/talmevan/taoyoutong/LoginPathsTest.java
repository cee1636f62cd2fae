/*
 * Robolectric tests of the saved-account popup on `LoginActivity`, plus helpers that create a
 * distributor or a salesman under the supplier and return the password the backend issued. `setUp`
 * gets the backend, grants `LoginTest.PERMISSIONS` and deletes every saved login, so each test
 * starts with an empty history. The test logs in as the supplier first, then as a salesman that
 * supplier creates; each successful login leaves a saved account. A fresh login screen then lists
 * both, deletes one and logs in with the other.
 */
package com.talmevan.taoyoutong;

import static com.talmevan.taoyoutong.AppTestSupport.await;
import static com.talmevan.taoyoutong.AppTestSupport.awaitStarted;
import static com.talmevan.taoyoutong.AppTestSupport.post;
import static com.talmevan.taoyoutong.DistributorTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talmevan.taoyoutong.activity.LoginActivity;
import com.talmevan.taoyoutong.activity.MainActivity;
import com.talmevan.taoyoutong.db.DBUtil;
import com.talmevan.taoyoutong.model.LoginHistory;
import com.talmevan.taoyoutong.util.UserUtil;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The saved-account popup of LoginActivity; helpers for the supplier's side tests. */
@RunWith(RobolectricTestRunner.class)
public class LoginPathsTest {

    /**
     * The supplier's account, logged in with "123456".
     */
    static final String SUPPLIER = "13800000001";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.backend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LoginTest.PERMISSIONS);
        // Deletes each saved login by account through `DBUtil`, so earlier logins cannot add rows
        // to the popup.
        for (LoginHistory h : DBUtil.getLoginHistory(RuntimeEnvironment.getApplication())) {
            DBUtil.deleteLoginHistory(RuntimeEnvironment.getApplication(), h.getAccount());
        }
    }

    static String supplierId() throws Exception {
        return "" + DistributorTest.supplierId();
    }

    /** A distributor the supplier created; returns its password (its account is the phone). */
    static String addDistributor(String phone) throws Exception {
        // The distributor's row is then read back through `DistributorTest.distributor()` for its
        // password.
        DistributorTest.addDistributor(0, DistributorTest.supplierId(), "张三", phone);
        return DistributorTest.distributor().getString("password");
    }

    /** A salesman the supplier created; returns its password (its account is the phone). */
    static String addSalesman(String phone) throws Exception {
        // The salesman's account is the `tel` posted here; its password is issued by the backend,
        // not chosen.
        post("addSalesman", "userid", supplierId(), "name", "李四", "tel", phone, "gender", "1");
        return DistributorTest.salesman().getString("password");
    }

    /**
     * Builds a new login screen on each call and clicks login without waiting; callers wait
     * through `started` or a toast.
     */
    static LoginActivity login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /**
     * Waits for the next started activity and returns its class name.
     */
    static String started(LoginActivity login) {
        return awaitStarted(login).getComponent().getClassName();
    }

    @Test
    public void savedAccountsAreListedUsedAndDeleted() throws Exception {
        // Only the company name is set; the popup shows it as the supplier's nickname.
        post("AddWholesalerInfo", "userid", supplierId(), "companyname", "陶瓷公司");
        // The supplier logs in first, so its account is saved and `supplierId()` is known for
        // creating the salesman; the started screen is not checked.
        started(login(SUPPLIER, "123456"));
        String password = addSalesman("13900000003");
        LoginActivity salesmanLogin = login("13900000003", password);
        assertEquals(MainActivity.class.getName(), started(salesmanLogin));
        // A successful login finishes the login screen.
        assertTrue(salesmanLogin.isFinishing());

        // A fresh screen shows the account selector because saved logins exist.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View select = login.findViewById(R.id.selectaccount);
        assertEquals(View.VISIBLE, select.getVisibility());
        select.performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.allloginhis);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        // The salesman, the latest login, comes first, labelled 管理员.
        View salesman = rows.getView(0, null, list);
        assertEquals("13900000003", text(salesman, R.id.item_loginhis_account));
        assertEquals("管理员", text(salesman, R.id.item_loginhis_type));
        View supplier = rows.getView(1, null, list);
        assertEquals("陶瓷公司", text(supplier, R.id.item_loginhis_nick));
        assertEquals("供应商", text(supplier, R.id.item_loginhis_type));

        salesman.findViewById(R.id.item_loginhis_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Deleting asks first; only the positive button removes the entry.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> rows.getCount() == 1);
        // The entry is removed from both the popup's adapter and the database.
        assertEquals(1, DBUtil.getLoginHistory(login).size());

        // Tapping a saved account logs in with it without typing; type 1 is the supplier, as in
        // `LoginTest`.
        rows.getView(0, null, list).performClick();
        assertEquals(MainActivity.class.getName(), started(login));
        assertEquals(1, UserUtil.gettype(login));
        await(() -> login.isFinishing());
    }
}
