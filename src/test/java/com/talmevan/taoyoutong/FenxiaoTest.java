package com.talmevan.taoyoutong;

import static com.talmevan.taoyoutong.AppTestSupport.await;
import static com.talmevan.taoyoutong.AppTestSupport.awaitStarted;
import static com.talmevan.taoyoutong.AppTestSupport.awaitToast;
import static com.talmevan.taoyoutong.AppTestSupport.open;
import static com.talmevan.taoyoutong.DistributorTest.confirm;
import static com.talmevan.taoyoutong.DistributorTest.distributor;
import static com.talmevan.taoyoutong.DistributorTest.login;
import static com.talmevan.taoyoutong.DistributorTest.post;
import static com.talmevan.taoyoutong.DistributorTest.row;
import static com.talmevan.taoyoutong.DistributorTest.rows;
import static com.talmevan.taoyoutong.DistributorTest.supplierId;
import static com.talmevan.taoyoutong.DistributorTest.text;
import static com.talmevan.taoyoutong.DistributorTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talmevan.taoyoutong.activity.LoginActivity;
import com.talmevan.taoyoutong.activity.visitor.VisitorActivity;
import com.talmevan.taoyoutong.activity.visitor.VisitorAddInfoActivity;
import com.talmevan.taoyoutong.activity.visitor.VisitorEditInfoActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.fenxiao.activity.AddDistributorInfoActivity;
import com.talmevan.taoyoutong.fenxiao.activity.EditDistributorFXSActivity;
import com.talmevan.taoyoutong.fenxiao.activity.MainActivity_FX;
import com.talmevan.taoyoutong.fenxiao.activity.MyWalletActivity;
import com.talmevan.taoyoutong.fenxiao.activity.ShowSortGoodsSortActivity;
import com.talmevan.taoyoutong.util.UserUtil;
import com.tencent.imsdk.TIMManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 12: the distributor's and the visitor's app, driven through the screens. */
@RunWith(RobolectricTestRunner.class)
public class FenxiaoTest {

    long supplier;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.backend();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LoginTest.PERMISSIONS);
        supplier = supplierId();
        post("AddWholesalerInfo", "userid", "" + supplier, "companyname", "陶瓷公司", "province", "广东省",
                "city", "佛山市", "district", "禅城区", "addr", "季华路1号", "latitude", "23.02", "longitude", "113.12");
        post("allsortone", "userid", "" + supplier, "name", "瓷砖");
        long one = post("listallsortone", "userid", "" + supplier).getJSONArray("data").getJSONObject(0).getLong("id");
        post("allsorttwo", "sortoneid", "" + one, "name", "地砖");
        long two = post("listallsorttwo", "sortoneid", "" + one).getJSONArray("data").getJSONObject(0).getLong("id");
        post("AddGoods", "userid", "" + supplier, "title", "抛光砖", "price", "10", "multiple", "1.5", "stock", "100",
                "sortoneid", "" + one, "sorttwoid", "" + two);
        post("AddDistributor", "type", "0", "userid", "" + supplier, "name", "张三", "phone", "13900000002",
                "addr", "佛山", "sex", "男");
    }

    /** Logs the supplier's distributor in after it has chosen a nickname; returns the screen it lands on. */
    Intent distributorLogsIn() throws Exception {
        post("EditDistributor", "id", "" + distributor().getLong("id"), "name", "张三", "phone", "13900000002",
                "addr", "佛山", "sex", "男", "nickname", "小张");
        return login("13900000002", distributor().getString("password"));
    }

    /** The "mine" tab of the distributor's main screen, once shown. */
    static View mine(MainActivity_FX main) {
        int n = 3;
        MainActivity_FX.toPosition(n);
        shadowOf(Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.talmevan.taoyoutong.fenxiao.fragment.Fragment4) {
                return f.getView();
            }
        }
        throw new AssertionError("no mine tab");
    }

    @Test
    public void firstLoginFillsProfileWithAvatarThenOpensHome() throws Exception {
        Intent i = login("13900000002", distributor().getString("password"));
        AddDistributorInfoActivity info = open(AddDistributorInfoActivity.class, i);
        assertEquals("13900000002", text(info.getWindow().getDecorView(), R.id.tv_account));
        info.findViewById(R.id.btn_submit).performClick();
        awaitToast("请输入昵称");

        info.findViewById(R.id.choiceavatar).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        File photo = new File(info.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        await(() -> !String.valueOf(field(info, "avatar")).isEmpty());

        type(info, R.id.et_nickname, "小张");
        info.findViewById(R.id.btn_submit).performClick();
        awaitToast("提交成功，欢迎使用");
        assertEquals(MainActivity_FX.class.getName(), awaitStarted(info).getComponent().getClassName());
        assertEquals("小张", distributor().getString("nickname"));
        String avatar = distributor().getString("avatar");
        assertTrue(avatar.startsWith(Constant.AliOSSUrlPre));
        try (InputStream in = new URL(avatar).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void homeShowsSupplierNoticesCategoriesTilesAndMine() throws Exception {
        post("saveNotice", "userid", "" + supplier, "title", "通知", "content", "春节放假", "flg", "true");
        Intent i = distributorLogsIn();
        assertEquals(MainActivity_FX.class.getName(), i.getComponent().getClassName());
        MainActivity_FX main = open(MainActivity_FX.class, i);
        await(() -> "13900000002".equals(TIMManager.getInstance().getLoginUser()));

        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        await(() -> "陶瓷公司".equals(text(home, R.id.title)));
        await(() -> "瓷砖".equals(text(home, R.id.layout_fra1_fxs1_1)));
        android.widget.TextSwitcher notices = home.findViewById(R.id.textview_auto_roll);
        await(() -> "春节放假".equals(((android.widget.TextView) notices.getCurrentView()).getText().toString()));
        home.findViewById(R.id.layout_fra1_fxs1_1).performClick();
        assertEquals(ShowSortGoodsSortActivity.class.getName(), awaitStarted(main).getComponent().getClassName());
        for (int tile : new int[]{R.id.freightLayout, R.id.deliverLayout, R.id.factoryLayout, R.id.decorationLayout,
                R.id.stylistLayout, R.id.artisanLayout, R.id.waterproofLayout, R.id.stevedoreLayout}) {
            home.findViewById(tile).performClick();
            awaitStarted(main);
        }

        View mine = mine(main);
        assertEquals("小张", text(mine, R.id.tv_username));
        mine.findViewById(R.id.to_mybalance).performClick();
        assertEquals(MyWalletActivity.class.getName(), awaitStarted(main).getComponent().getClassName());
        mine.findViewById(R.id.to_editinfo).performClick();
        assertEquals(EditDistributorFXSActivity.class.getName(), awaitStarted(main).getComponent().getClassName());
        mine.findViewById(R.id.to_kefu).performClick();
        confirm();
        Intent call = awaitStarted(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
    }

    @Test
    public void distributorEditsOwnProfile() throws Exception {
        distributorLogsIn();
        EditDistributorFXSActivity edit = open(EditDistributorFXSActivity.class, new Intent());
        assertEquals("小张", ((EditText) edit.findViewById(R.id.et_nickname)).getText().toString());
        type(edit, R.id.et_nickname, " ");
        edit.findViewById(R.id.btn_submit).performClick();
        awaitToast("请输入昵称");
        type(edit, R.id.et_nickname, "老张", R.id.et_addr, "广州市天河区");
        edit.findViewById(R.id.btn_submit).performClick();
        awaitToast("编辑成功");
        assertEquals("老张", distributor().getString("nickname"));
        assertEquals("广州市天河区", distributor().getString("addr"));
        assertEquals("老张", UserUtil.getnickname(edit));
    }

    @Test
    public void visitorPicksSupplierOnMapFillsInfoAndEditsIt() throws Exception {
        System.setProperty("location.lat", "23.02");
        System.setProperty("location.lng", "113.12");
        System.setProperty("location.city", "佛山市");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_visitor).performClick();
        VisitorActivity map = open(VisitorActivity.class, awaitStarted(login));
        ViewGroup mapView = map.findViewById(R.id.bmapView);
        ViewGroup markers = (ViewGroup) ((ViewGroup) mapView.getChildAt(0)).getChildAt(0);
        await(() -> markers.getChildCount() == 1);
        markers.getChildAt(0).performClick();
        ViewGroup popup = (ViewGroup) mapView.getChildAt(1);
        assertEquals("陶瓷公司", text(popup, R.id.popup_visitor_name));
        popup.getChildAt(0).performClick();
        Intent add = awaitStarted(map);

        VisitorAddInfoActivity form = open(VisitorAddInfoActivity.class, add);
        form.findViewById(R.id.btn_submit).performClick();
        awaitToast("请输入姓名");
        type(form, R.id.et_name, "游客赵");
        form.findViewById(R.id.btn_submit).performClick();
        awaitToast("请输入手机号码");
        type(form, R.id.et_phone, "1350000");
        form.findViewById(R.id.btn_submit).performClick();
        awaitToast("请输入正确的手机号码");
        type(form, R.id.et_phone, "13500000005");
        form.findViewById(R.id.btn_submit).performClick();
        awaitToast("请输入收货地址");
        type(form, R.id.et_addr, "广州");
        form.findViewById(R.id.btn_submit).performClick();
        MainActivity_FX main = open(MainActivity_FX.class, awaitStarted(form));
        assertEquals(4, UserUtil.gettype(main));
        assertEquals(supplier, (long) UserUtil.getid(main));
        assertEquals("广州", visitor().getString("addr"));

        View mine = mine(main);
        assertEquals("游客赵", text(mine, R.id.tv_username));
        mine.findViewById(R.id.to_editinfo).performClick();
        VisitorEditInfoActivity edit = open(VisitorEditInfoActivity.class, awaitStarted(main));
        assertEquals("13500000005", ((EditText) edit.findViewById(R.id.et_phone)).getText().toString());
        type(edit, R.id.et_phone, "135");
        edit.findViewById(R.id.btn_submit).performClick();
        awaitToast("请输入正确的手机号码");
        type(edit, R.id.et_phone, "13500000005", R.id.et_addr, "佛山市南海区");
        edit.findViewById(R.id.btn_submit).performClick();
        awaitToast("修改成功");
        assertEquals("佛山市南海区", visitor().getString("addr"));
    }

    /** The supplier's visitor, as the address book reads it. */
    org.json.JSONObject visitor() throws Exception {
        return post("getFerdis", "userid", "" + supplier).getJSONArray("youke").getJSONObject(0);
    }

    @Test
    public void visitorSeesRetailPriceDistributorSeesWholesalePrice() throws Exception {
        distributorLogsIn();
        assertEquals("10", priceShown());
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.tv_visitor).performClick();
        assertEquals("15.00", priceShown());
    }

    /** The first good's price on the category screen that the home tab's first category tile opens. */
    static String priceShown() {
        MainActivity_FX main = open(MainActivity_FX.class, new Intent());
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        await(() -> "瓷砖".equals(text(home, R.id.layout_fra1_fxs1_1)));
        home.findViewById(R.id.layout_fra1_fxs1_1).performClick();
        ShowSortGoodsSortActivity sort = open(ShowSortGoodsSortActivity.class, awaitStarted(main));
        return text(row(rows(sort.findViewById(R.id.xlistview), 1), 0), R.id.item_fra1_price1);
    }

    static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
