/*
 * Tests the supplier's purchase of platform goods: from the home list to a goods detail, a spec
 * and quantity popup, the pay screen, choosing a delivery address, and the platform order list. No
 * WeChat app is present, so every submit ends at the install prompt. The paid and shipped states
 * are made by writing the order's fields straight into the backend's platformorder table with set.
 * buy stores the detail screen in the detail field, and orderFromHome and the first test read it
 * afterwards; setUp keeps the backend for set.
 */
package com.talmevan.taoyoutong;

import static com.talmevan.taoyoutong.AppTestSupport.await;
import static com.talmevan.taoyoutong.AppTestSupport.awaitStarted;
import static com.talmevan.taoyoutong.AppTestSupport.awaitToast;
import static com.talmevan.taoyoutong.AppTestSupport.open;
import static com.talmevan.taoyoutong.AppTestSupport.post;
import static com.talmevan.taoyoutong.AreaSupport.*;
import static com.talmevan.taoyoutong.DistributorTest.row;
import static com.talmevan.taoyoutong.DistributorTest.text;
import static com.talmevan.taoyoutong.DistributorTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.talmevan.taoyoutong.activity.platformgoods.DeliveryAddressActivity;
import com.talmevan.taoyoutong.activity.platformgoods.PlatformGoodsDetailActivity;
import com.talmevan.taoyoutong.activity.platformgoods.PlatformGoodsOrderActivity;
import com.talmevan.taoyoutong.activity.platformgoods.PlatformGoodsPayActivity;
import com.talmevan.taoyoutong.common.ImagePagerActivity;
import com.talmevan.taoyoutong.fragment.Fragment1;
import com.talmevan.taoyoutong.util.UserUtil;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlatformGoodsTest {

    Backend backend;
    PlatformGoodsDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        backend = loginSupplier();
    }

    /** From the supplier's home list: the first good's detail, its second spec, quantity 2, order; the pay screen's intent. */
    Intent orderFromHome() {
        FragmentActivity home = host(new Fragment1());
        ListView lv = home.findViewById(R.id.xlistview);
        // Each home row holds two goods, so one row is enough for the first.
        awaitRows(lv, 1); // one row shows two goods
        View goods = row(lv, 0);
        assertEquals("瓷砖填缝剂", text(goods, R.id.item_fra1_title2));
        // The first goods area of the row opens that good's detail.
        goods.findViewById(R.id.item_fra1_layout1).performClick();
        Intent pay = buy(home);
        // The stock label is read on the detail screen that buy left open.
        assertEquals("库存:70", text(detail, R.id.tv_kucun));
        return pay;
    }

    /** On the detail screen that from opens: the second spec, quantity 2, order; the pay screen's intent. */
    Intent buy(Activity from) {
        // screen builds the activity from the intent that from started, so detail is the screen
        // the click opened.
        detail = (PlatformGoodsDetailActivity) screen(awaitStarted(from));
        awaitLoaded();
        detail.findViewById(R.id.tv_buyliji).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.iv_add).performClick();
        // Changing the quantity before choosing a spec is refused.
        awaitToast("请先选择规格");
        row(pop.findViewById(R.id.guigelistview), 0).findViewById(R.id.item_pop_addshopcart2_guige_tv2).performClick();
        pop.findViewById(R.id.iv_add).performClick();
        // The popup shows the spec's unit price. The pay screen later totals 2 × 399.5 = 799.0.
        assertEquals("￥399.5", text(pop, R.id.show_goodsprice));
        pop.findViewById(R.id.pop_confirm).performClick();
        return awaitStarted(detail);
    }

    /** Test code only (nothing in the app or the backend stand-in pays or ships): sets fields of an order. */
    void set(String orderno, Object... kv) {
        synchronized (backend) {
            // Merges the pairs into the first platformorder row whose orderno matches, while
            // holding the backend's monitor.
            backend.first("platformorder", r -> Backend.same(r.get("orderno"), orderno)).putAll(Backend.row(kv));
        }
    }

    static void address(Activity form, String name, String phone, String addr) {
        type(form, R.id.et_name, name);
        type(form, R.id.et_phone, phone);
        type(form, R.id.et_addr, addr);
        form.findViewById(R.id.btn_submit).performClick();
    }

    /** Orders two of a spec to a saved address and submits; with no WeChat app here WXPay cannot pay. */
    ActivityController<PlatformGoodsPayActivity> submitOrder() throws Exception {
        // A type 1 address for the logged-in user, so the address list opened by pay has one row.
        post("AddDeliveryAddress", "userid", "" + UserUtil.getid(RuntimeEnvironment.getApplication()), "type", "1",
                "name", "王五", "phone", "13700000000", "addr", "佛山南海");
        return pay(orderFromHome());
    }

    /** Submits the order that the pay screen's intent names to the saved address. */
    static ActivityController<PlatformGoodsPayActivity> pay(Intent order) {
        // Returns the controller so callers can pause and resume the pay screen as if coming back
        // from WeChat.
        ActivityController<PlatformGoodsPayActivity> c = Robolectric.buildActivity(PlatformGoodsPayActivity.class, order).setup();
        PlatformGoodsPayActivity pay = c.get();
        pay.findViewById(R.id.btn_submit).performClick();
        // Submitting with no address is refused.
        awaitToast("请选择收货地址");
        pay.findViewById(R.id.to_selectaddr).performClick();
        // The address list is the activity that to_selectaddr started; picking its first row
        // returns the address to the pay screen.
        finishIn(pay, awaitStarted(pay), list -> {
            ListView lv = list.findViewById(R.id.xlistview);
            awaitRows(lv, 1);
            row(lv, 0).performClick();
        });
        // The label joins name and phone with two spaces.
        assertEquals("王五  13700000000", text(pay, R.id.selectaddr_tv1));
        pay.findViewById(R.id.btn_submit).performClick();
        awaitToast("请先安装微信");
        return c;
    }

    static ListView orders() {
        // Each call opens a new order screen, so it shows the latest saved state.
        ListView lv = open(PlatformGoodsOrderActivity.class, null).findViewById(R.id.xlistview);
        awaitRows(lv, 1);
        return lv;
    }

    @Test
    public void homeListsGoodsAndDetailOrdersChosenSpecAndQuantity() {
        Intent pay = orderFromHome();
        assertEquals(PlatformGoodsPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("加强款", pay.getStringExtra("specname"));
        assertEquals(2, pay.getIntExtra("buycount", 0));
        // speckc is the spec's stock of 20, which caps the quantity on the pay screen.
        assertEquals(20, pay.getIntExtra("speckc", 0));
        ViewPager images = detail.findViewById(R.id.fra1_top1);
        await(() -> images.getChildCount() > 0);
        images.getChildAt(0).performClick();
        Intent pager = awaitStarted(detail);
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        // The pager gets the image URLs as a list, the first being the platform image under the
        // backend URL.
        assertEquals(Backend.url() + "oss/platform/goods1.png", pager.getStringArrayListExtra("image_urls").get(0));
        screen(pager);
    }

    @Test
    public void payScreenPricesQuantityUpToStock() {
        PlatformGoodsPayActivity pay = open(PlatformGoodsPayActivity.class, orderFromHome());
        assertEquals("总价:799.0元", text(pay, R.id.item_order_waitpay_allmoney));
        // Starting from 2, eighteen presses reach 20 and the nineteenth is refused, giving 20 ×
        // 399.5 = 7990.0.
        for (int i = 0; i < 19; i++) {
            pay.findViewById(R.id.img_jia).performClick();
        }
        awaitToast("已达最大库存");
        assertEquals("20", text(pay, R.id.tv_buycount));
        assertEquals("总价:7990.0元", text(pay, R.id.item_order_waitpay_allmoney));
    }

    @Test
    public void deliveryAddressesAreAddedEditedAndPicked() {
        // The same address type and user id that submitOrder uses.
        Intent start = new Intent().putExtra("type", 1).putExtra("userid", UserUtil.getid(RuntimeEnvironment.getApplication()));
        DeliveryAddressActivity addrs = open(DeliveryAddressActivity.class, start);
        ListView lv = addrs.findViewById(R.id.xlistview);
        addrs.findViewById(R.id.btn_addaddr).performClick();
        finishIn(addrs, awaitStarted(addrs), form -> {
            // A seven-digit phone is refused, and the form stays open for the valid retry.
            address(form, "王五", "1370000", "佛山南海");
            awaitToast("请输入正确的手机号码");
            address(form, "王五", "13700000000", "佛山南海");
        });
        awaitRows(lv, 1);
        row(lv, 0).findViewById(R.id.item_deliveryaddress_edit).performClick();
        // After the edit, the existing list shows the new address.
        finishIn(addrs, awaitStarted(addrs), form -> address(form, "王五", "13700000000", "佛山顺德"));
        assertEquals("佛山顺德", text(row(lv, 0), R.id.item_deliveryaddress_tv2));
        DeliveryAddressActivity again = open(DeliveryAddressActivity.class, start); // as saved
        awaitRows(lv = again.findViewById(R.id.xlistview), 1);
        row(lv, 0).performClick();
        // Picking an address returns result code 100 with the address text in the "addr" extra.
        assertEquals(100, shadowOf(again).getResultCode());
        assertEquals("佛山顺德", shadowOf(again).getResultIntent().getStringExtra("addr"));
    }

    @Test
    public void nothingPaysSoTheOrderStaysUnpaidAndIsOrderedAgainFromTheOrder() throws Exception {
        ActivityController<PlatformGoodsPayActivity> c = submitOrder();
        c.pause().resume(); // back from WeChat: QueryWxPayResult
        awaitLoaded();
        assertFalse(c.get().isFinishing());
        // With nothing paid, the order is listed as unpaid.
        PlatformGoodsOrderActivity list = open(PlatformGoodsOrderActivity.class, null);
        ListView lv = list.findViewById(R.id.xlistview);
        awaitRows(lv, 1);
        assertEquals("未支付", text(row(lv, 0), R.id.item_platformgoodsorder_status));
        row(lv, 0).findViewById(R.id.item_platformgoodsorder_goodslayout).performClick();
        pay(buy(list)); // the goods built from the order carry no uuid
        // The second order is newest and shown first, also unpaid.
        awaitRows(lv = open(PlatformGoodsOrderActivity.class, null).findViewById(R.id.xlistview), 2);
        assertEquals("未支付", text(row(lv, 0), R.id.item_platformgoodsorder_status));
    }

    @Test
    public void paidAndShippedOrderIsConfirmedReceived() throws Exception {
        ActivityController<PlatformGoodsPayActivity> c = submitOrder();
        // Takes the order number from the first row of the table, the order submitOrder just
        // created.
        String orderno = (String) backend.table("platformorder").get(0).get("orderno");
        set(orderno, "orderstatus", 2, "paytime", Backend.now()); // WeChat reports it paid
        // After resume the order reads as paid, so the screen shows success and closes.
        c.pause().resume();
        awaitToast("支付成功");
        assertTrue(c.get().isFinishing());
        set(orderno, "orderstatus", 3, "sendno", "SF1001", "sendcompany", "顺丰"); // the platform ships it
        // The shipped order shows its total and tracking number.
        ListView lv = orders();
        View order = row(lv, 0);
        assertEquals("总价:799.0元", text(order, R.id.item_order_waitpay_allmoney));
        assertEquals("运单编号:SF1001", text(order, R.id.item_platformgoodsorder_send1));
        // Tapping the status and confirming marks the order received, both in this list and in a
        // freshly opened one.
        order.findViewById(R.id.item_platformgoodsorder_status).performClick();
        confirm();
        awaitToast("操作成功");
        assertEquals("已收货", text(row(lv, 0), R.id.item_platformgoodsorder_status));
        assertEquals("已收货", text(row(orders(), 0), R.id.item_platformgoodsorder_status));
    }
}
