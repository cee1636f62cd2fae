package com.talmevan.taoyoutong;

import static com.talmevan.taoyoutong.AppTestSupport.await;
import static com.talmevan.taoyoutong.AppTestSupport.awaitStarted;
import static com.talmevan.taoyoutong.AppTestSupport.awaitToast;
import static com.talmevan.taoyoutong.AppTestSupport.open;
import static com.talmevan.taoyoutong.LoginPathsTest.SUPPLIER;
import static com.talmevan.taoyoutong.AppTestSupport.post;
import static com.talmevan.taoyoutong.DistributorTest.row;
import static com.talmevan.taoyoutong.DistributorTest.text;
import static com.talmevan.taoyoutong.DistributorTest.type;
import static com.talmevan.taoyoutong.LoginPathsTest.supplierId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talmevan.taoyoutong.activity.*;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.chat.ChatActivity;
import com.talmevan.taoyoutong.db.DBUtil;
import com.talmevan.taoyoutong.salesman.activity.SalesManDistributorActivity;
import com.talmevan.taoyoutong.util.UserUtil;
import com.tencent.imsdk.TIMManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import backend.Backend;

/** The supplier's and salesman's home, profile and account screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SupplierHomeTest {

    /**
     * Kept so a test can change seeded backend rows directly before the app reads them, as the
     * app-version test does.
     */
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        // Grants the listed permissions to the application shadow before any screen is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LoginTest.PERMISSIONS);
    }

    /** The supplier with a company profile logs in through LoginActivity; the MainActivity it reaches. */
    MainActivity supplierHome() throws Exception {
        // Stores a company profile before logging in, so login goes to MainActivity rather than
        // the profile form that a new supplier gets.
        post("AddWholesalerInfo", "userid", supplierId(), "companyname", "陶瓷公司", "name", "王五", "phone", SUPPLIER,
                "addr", "禅城区1号", "province", "广东", "city", "佛山", "district", "禅城");
        return open(MainActivity.class, awaitStarted(LoginPathsTest.login(SUPPLIER, "123456")));
    }

    static String next(Activity a) {
        Intent i = awaitStarted(a);
        // Explicit intents give their class name. Implicit ones, with no component, give their
        // action instead.
        return i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
    }

    /** Picks a photo for the image slot clicked: the picker's answer, then the upload through the OSS stand-in. */
    static void pickPhoto(Activity a, int slot) throws Exception {
        a.findViewById(slot).performClick();
        // Keeps the for-result intent so the picker's answer can be delivered to it.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        // The same start is also queued as a plain started activity. Popping it here keeps a later
        // next or awaitStarted from seeing the picker.
        shadowOf(a).getNextStartedActivity();
        // Each file is named after the slot id, so three slots on one form get three separate
        // files.
        File photo = new File(a.getCacheDir(), slot + ".png");
        try (OutputStream o = new FileOutputStream(photo)) {
            // Writes a real 8x8 PNG so the picked path points at a decodable image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
        // Relies on a dialog having been shown after the result, and waits until it closes.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void newSupplierFillsCompanyProfileAndReachesMain() throws Exception {
        LoginActivity login = LoginPathsTest.login(SUPPLIER, "123456");
        // A supplier with no company profile is sent from login to this form.
        AddWholesalerInfoActivity form = open(AddWholesalerInfoActivity.class, awaitStarted(login));
        // The phone field comes prefilled with the login account.
        assertEquals(SUPPLIER, text(form, R.id.et_phone));
        for (int id : new int[]{R.id.et_name, R.id.et_addr, R.id.et_wx, R.id.et_alipay, R.id.et_bankusername,
                R.id.et_bankname, R.id.et_bankno}) {
            type(form, id, "x");
        }
        type(form, R.id.et_companyname, "陶瓷公司");
        form.findViewById(R.id.tv_province).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        // Pops the plain copy of the region picker's start, as pickPhoto does.
        shadowOf(form).getNextStartedActivity();
        SelectAddrActivity region = open(SelectAddrActivity.class, pick);
        type(region, R.id.et_province, "广东");
        type(region, R.id.et_city, "佛山");
        type(region, R.id.et_district, "禅城");
        region.findViewById(R.id.btn_submit).performClick();
        // The region screen was opened separately, so its result code and intent are passed back
        // to the form by hand.
        shadowOf(form).receiveResult(pick, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        // Province, city and district are joined with single spaces.
        assertEquals("广东 佛山 禅城", text(form, R.id.tv_province));
        pickPhoto(form, R.id.img_wx);
        pickPhoto(form, R.id.img_alipay);
        pickPhoto(form, R.id.iv_companyimg1);

        form.findViewById(R.id.btn_submit).performClick();
        // Submitting goes on to MainActivity before the success toast is checked.
        assertEquals(MainActivity.class.getName(), next(form));
        awaitToast("添加成功");
        JSONObject w = post("GetWholesalerInfo", "userid", supplierId()).getJSONObject("wholesaler");
        assertEquals("陶瓷公司", w.getString("companyname"));
        assertEquals("佛山", w.getString("city"));
        String img = w.getString("companyimg1");
        assertTrue(img.startsWith(Constant.AliOSSUrlPre));
        assertEquals(200, ((HttpURLConnection) new URL(img).openConnection()).getResponseCode());
        // The same URL is also cached locally for the logged-in supplier.
        assertEquals(img, UserUtil.getWholesalercompanyimg1(form));
    }

    @Test
    public void companyProfileFormRefusesMissingFields() {
        // Opened with a hand-built intent instead of through login, so no backend profile is
        // involved.
        AddWholesalerInfoActivity form = open(AddWholesalerInfoActivity.class,
                new Intent().putExtra("type", 1).putExtra("account", SUPPLIER).putExtra("password", "123456"));
        form.findViewById(R.id.btn_submit).performClick();
        // With every field empty, the company name is the first check to fail.
        awaitToast("请输入公司名称");
        type(form, R.id.et_companyname, "陶瓷公司");
        type(form, R.id.et_name, "王五");
        form.findViewById(R.id.btn_submit).performClick();
        // Once the name fields are filled, the missing region is reported next.
        awaitToast("请点击选择省市区");
    }

    @Test
    public void supplierEditsCompanyProfile() throws Exception {
        MainActivity main = supplierHome();
        EditWholesalerInfoActivity edit = open(EditWholesalerInfoActivity.class, new Intent());
        // Waits until the form has loaded the saved profile from the backend.
        await(() -> "陶瓷公司".equals(text(edit, R.id.et_companyname)));
        type(edit, R.id.et_companyname, "新陶瓷公司");
        for (int id : new int[]{R.id.et_wx, R.id.et_alipay, R.id.et_bankusername, R.id.et_bankname, R.id.et_bankno}) {
            type(edit, id, "x");
        }
        pickPhoto(edit, R.id.img_wx);
        pickPhoto(edit, R.id.img_alipay);
        pickPhoto(edit, R.id.iv_companyimg1);
        edit.findViewById(R.id.btn_submit).performClick();
        awaitToast("修改成功");
        assertEquals("新陶瓷公司", post("GetWholesalerInfo", "userid", supplierId()).getJSONObject("wholesaler")
                .getString("companyname"));
        assertEquals("新陶瓷公司", UserUtil.getWholesalercompanyname(main));
        // The nick in the saved login history follows the new company name too.
        assertTrue(DBUtil.getLoginHistory(main).stream()
                .anyMatch(h -> SUPPLIER.equals(h.getAccount()) && "新陶瓷公司".equals(h.getNick())));
    }

    @Test
    public void salesmanAndDistributorSeeTheirSuppliersCard() throws Exception {
        supplierHome();
        // addSalesman returns the password the new account was given; login then waits for its
        // next screen so the session is set before the profile screen opens.
        String password = LoginPathsTest.addSalesman("13900000003");
        awaitStarted(LoginPathsTest.login("13900000003", password));
        ShowWholesalerInfoActivity show = open(ShowWholesalerInfoActivity.class, new Intent());
        await(() -> "陶瓷公司".equals(text(show, R.id.et_companyname)));
        assertEquals("广东 佛山 禅城", text(show, R.id.tv_province));

        password = LoginPathsTest.addDistributor("13900000002");
        awaitStarted(LoginPathsTest.login("13900000002", password));
        FXS_InfoActivity card = open(FXS_InfoActivity.class, new Intent());
        await(() -> "陶瓷公司".equals(text(card, R.id.fx_companyname)));
        // The distributor's card shows the supplier's account as the phone number.
        assertEquals(SUPPLIER, text(card, R.id.fx_phone));
        assertEquals("禅城区1号", text(card, R.id.fx_addr));
    }

    @Test
    public void mainHasFourTabsChecksForUpdateAndLogsInToIm() throws Exception {
        HttpURLConnection put = (HttpURLConnection) new URL(Constant.AliOSSUrlPre + "app/taoyoutong.apk").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(new byte[2048]);
        assertEquals(200, put.getResponseCode());
        Map<String, Object> version = backend.first("appversion", r -> true);
        // Changes the seeded version row before the app asks for it; the test expects version code
        // 2 to trigger the update popup.
        version.put("versioncode", 2);
        version.put("url", Constant.AliOSSUrlPre + "app/taoyoutong.apk");
        // Underscores in the content become line breaks: "修复问题_提升速度" is shown as
        // "更新内容：\n修复问题\n提升速度".
        version.put("content", "修复问题_提升速度");
        // Marks external storage as mounted so the download can proceed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = supplierHome();
        // Supplier login also signs in to the IM SDK, using the account as the user name.
        await(() -> SUPPLIER.equals(TIMManager.getInstance().getLoginUser()));

        ViewPager pager = main.findViewById(R.id.activity_main_viewpager);
        main.findViewById(R.id.activity_main_layout4).performClick();
        // The fourth tab button selects pager index 3, because pages count from zero.
        assertEquals(3, pager.getCurrentItem());

        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("更新内容：\n修复问题\n提升速度",
                ((TextView) popup.findViewById(R.id.pop_newversion_content)).getText().toString());
        popup.findViewById(R.id.pop_newversion_content_update).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && "正在下载中......".equals(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage()));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        // The progress maximum equals the 2048 bytes uploaded above.
        assertEquals(2048, progress.getMax());
        assertNull(shadowOf(main).getNextStartedActivity()); // not this app's signed package: not installed
    }

    @Test
    public void homeShowsBannerAndOpensSuYun() throws Exception {
        MainActivity main = supplierHome();
        ViewPager banner = main.findViewById(R.id.fra1_top1);
        // Waits for the banner adapter to be set and to hold two pages.
        await(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
        main.findViewById(R.id.to_58suyun).performClick();
        Intent suyun = awaitStarted(main);
        assertEquals(SuYunActivity.class.getName(), suyun.getComponent().getClassName());
        assertEquals("快狗打车", text(open(SuYunActivity.class, suyun), R.id.tv_title));
    }

    @Test
    public void mineEntriesOpenTheirScreens() throws Exception {
        MainActivity main = supplierHome();
        main.findViewById(R.id.activity_main_layout4).performClick();
        // Waits until the mine tab's views exist before reading or clicking them.
        await(() -> main.findViewById(R.id.to_msgcenter) != null);
        assertEquals("陶瓷公司", text(main, R.id.tv_companyname));
        // Each pair is a view id name and the simple class name of the screen it should open.
        String[][] entries = {{"to_msgcenter", "IMMsgActivity"}, {"to_goodsmanager", "GoodsManagerActivity"},
                {"to_sortone", "SortOneActivity"}, {"to_suggest", "SuggestActivity"}, {"to_setting", "SettingActivity"},
                {"to_notice", "NoticeManagerActivity"}, {"to_salesman", "SalesmanActivity"},
                {"to_ptorder", "PlatformGoodsOrderActivity"}, {"to_dataManage", "DataManageActivity"},
                {"to_editinfo", "EditWholesalerInfoActivity"}, {"to_distributor", "DistributorActivity"},
                {"to_distributor_addressbook", "WholesalerAddrBookActivity"}, {"to_changepwd", "ChangePwdActivity"}};
        for (String[] e : entries) {
            // Resolves the id from its name at run time, so one loop can cover every entry.
            main.findViewById(main.getResources().getIdentifier(e[0], "id", main.getPackageName())).performClick();
            // next consumes each click's intent, so every entry reads its own. The leading dot
            // stops a class whose name merely ends the same from matching, and e[0] names the
            // failing entry.
            assertTrue(e[0], next(main).endsWith("." + e[1]));
        }

        main.findViewById(R.id.to_share).performClick();
        // Sharing goes through a chooser started for a result; the actual send intent sits inside
        // it as EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(Constant.baseurl + "share/index.jsp"));
        // An OK result with no data is enough to produce the success toast.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, null);
        awaitToast("分享成功");
    }

    @Test
    public void salesmanHomeShowsHisNameAndOpensHisScreens() throws Exception {
        // Only the company name is stored, which the salesman's home needs here.
        post("AddWholesalerInfo", "userid", supplierId(), "companyname", "陶瓷公司");
        String password = LoginPathsTest.addSalesman("13900000003");
        MainActivity main = open(MainActivity.class, awaitStarted(LoginPathsTest.login("13900000003", password)));
        await(() -> "13900000003".equals(TIMManager.getInstance().getLoginUser()));
        main.findViewById(R.id.to_fenxiaoshang).performClick();
        assertEquals(SalesManDistributorActivity.class.getName(), next(main));
        main.findViewById(R.id.activity_main_layout4).performClick();
        await(() -> main.findViewById(R.id.to_editinfo) != null);
        // For a salesman the company-name field shows his own name.
        assertEquals("李四", text(main, R.id.tv_companyname));
        assertEquals(View.GONE, main.findViewById(R.id.to_salesman).getVisibility());
        main.findViewById(R.id.to_editinfo).performClick();
        // A salesman gets the read-only profile and the salesman address book, where the supplier
        // gets the edit screen and WholesalerAddrBookActivity.
        assertEquals(ShowWholesalerInfoActivity.class.getName(), next(main));
        main.findViewById(R.id.to_distributor_addressbook).performClick();
        assertEquals(SaleAddrBookActivity.class.getName(), next(main));
    }

    /**
     * Types the new password into both fields so only the old one can cause a refusal. It returns
     * the screen so callers can check whether it finished.
     */
    static ChangePwdActivity changePassword(String old, String now) {
        ChangePwdActivity change = open(ChangePwdActivity.class, new Intent());
        type(change, R.id.et_oldpwd, old);
        type(change, R.id.et_newpwd, now);
        type(change, R.id.et_newpwd2, now);
        change.findViewById(R.id.btn_submit).performClick();
        return change;
    }

    @Test
    public void supplierAndSalesmanChangeTheirOwnPasswords() throws Exception {
        // The salesman is added before the supplier logs in, and the supplier's password change
        // below must not touch his account.
        String password = LoginPathsTest.addSalesman("13900000003");
        supplierHome();
        changePassword("wrong", "654321");
        awaitToast("原密码错误");
        ChangePwdActivity change = changePassword("123456", "654321");
        awaitToast("修改成功");
        assertTrue(change.isFinishing());
        assertEquals(MainActivity.class.getName(), next(LoginPathsTest.login(SUPPLIER, "654321")));

        awaitStarted(LoginPathsTest.login("13900000003", password));
        // The method reference evaluates changePassword once; only isFinishing is polled.
        await(changePassword(password, "777777")::isFinishing); // the toast still reads 修改成功
        assertEquals(MainActivity.class.getName(), next(LoginPathsTest.login("13900000003", "777777")));
        // The salesman's change leaves the supplier's new password working.
        assertEquals(MainActivity.class.getName(), next(LoginPathsTest.login(SUPPLIER, "654321")));
    }

    @Test
    public void settingsChangePriceModeAndLogOut() throws Exception {
        supplierHome();
        SettingActivity setting = open(SettingActivity.class, new Intent());
        // The first price option stores 1 as the showprice setting.
        setting.findViewById(R.id.iv_showprice_1).performClick();
        assertEquals(1, UserUtil.getshowprice(setting));
        setting.findViewById(R.id.btn_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定退出登录吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), next(setting));
        assertTrue(setting.isFinishing());
        // Logging out clears the saved login flag as well as returning to LoginActivity.
        assertTrue(!UserUtil.getlogin(setting));
    }

    @Test
    public void suggestionIsSentAndEmptyOneRefused() throws Exception {
        supplierHome();
        SuggestActivity suggest = open(SuggestActivity.class, new Intent());
        // Content made only of spaces counts as empty.
        type(suggest, R.id.et_content, "   ");
        suggest.findViewById(R.id.submit).performClick();
        awaitToast("请输入内容");
        type(suggest, R.id.et_content, "希望增加夜间模式");
        suggest.findViewById(R.id.submit).performClick();
        awaitToast("提交成功");
        assertTrue(suggest.isFinishing());
    }

    @Test
    public void chatFromAddressBookShowsInMessageCentre() throws Exception {
        // The distributor exists before the supplier opens the address book, so the address book's
        // first row is that distributor.
        LoginPathsTest.addDistributor("13900000002");
        MainActivity main = supplierHome();
        main.findViewById(R.id.activity_main_layout4).performClick();
        await(() -> main.findViewById(R.id.to_distributor_addressbook) != null);
        main.findViewById(R.id.to_distributor_addressbook).performClick();
        WholesalerAddrBookActivity book = open(WholesalerAddrBookActivity.class, awaitStarted(main));
        ListView rows = book.findViewById(R.id.xlistview);
        row(rows, 0).findViewById(R.id.item_fragment_wholesaler_addr_book1_chat).performClick();
        Intent chat = awaitStarted(book);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is keyed by the distributor's account, passed as the identify extra.
        assertEquals("13900000002", chat.getStringExtra("identify"));

        ChatActivity c = open(ChatActivity.class, chat);
        assertEquals("张三", text(c, R.id.chat_title));
        type(c, R.id.chat_input, "你好");
        c.findViewById(R.id.chat_send).performClick();
        // The sent message appears as the only entry in the chat list.
        await(() -> ((ListView) c.findViewById(R.id.chat_list)).getAdapter().getCount() == 1);

        IMMsgActivity msgs = open(IMMsgActivity.class, new Intent());
        ListView sessions = msgs.findViewById(R.id.session_list);
        await(() -> sessions.getAdapter().getCount() > 0);
        // Builds the first session row through the adapter instead of reading a laid-out child.
        View first = sessions.getAdapter().getView(0, null, sessions);
        assertEquals("张三", ((TextView) first.findViewById(R.id.session_item_name)).getText().toString());
        assertEquals("你好", ((TextView) first.findViewById(R.id.session_item_msg)).getText().toString());
        sessions.performItemClick(first, 0, 0);
        // Opening a session starts the chat again with the same identify.
        assertEquals("13900000002", awaitStarted(msgs).getStringExtra("identify"));
    }
}
