/*
 * Robolectric tests that work the supplier's category screens through their buttons, popups and
 * dialogs, then check the toasts, list rows and backend data that result. One test sends an
 * uncertified supplier to the certification screen. The other adds, renames and deletes a
 * top-level category, and adds and deletes a sub-category under it. confirmPopup always acts on
 * the latest popup, so it must follow the click that opens one.
 */
package com.talmevan.taoyoutong;

import static com.talmevan.taoyoutong.AppTestSupport.*;
import static com.talmevan.taoyoutong.DistributorTest.login;
import static com.talmevan.taoyoutong.DistributorTest.row;
import static com.talmevan.taoyoutong.DistributorTest.text;
import static com.talmevan.taoyoutong.GoodsTest.*;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talmevan.taoyoutong.activity.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The supplier's two levels of categories. */
@RunWith(RobolectricTestRunner.class)
public class SortTest {

    @Before
    public void setUp() throws Exception {
        start();
    }

    /** Types a name into the add/edit popup that is showing and confirms it. */
    static void confirmPopup(String name) {
        // Typing the empty string passes it through unchanged, which is how the empty-name refusal
        // is reached.
        View pop = latestPopup();
        ((EditText) pop.findViewById(R.id.et_sortone)).setText(name);
        pop.findViewById(R.id.pop_confirm).performClick();
    }

    @Test
    public void supplierWithoutCompanyIsSentToCertification() {
        login(SUPPLIER, "123456");
        SortOneActivity s = open(SortOneActivity.class, null);
        s.findViewById(R.id.addsortone).performClick();
        // The add is refused: the toast appears and certification opens instead of a new row.
        confirmPopup("瓷砖");
        awaitToast("您还没有完成供应商认证，请先认证");
        AuthActivity a = open(AuthActivity.class, started(s, AuthActivity.class));
        await(() -> "您还未提交认证资料".equals(text(a, R.id.tv_status)));
    }

    @Test
    public void supplierAddsEditsAndDeletesCategories() throws Exception {
        supplier();
        SortOneActivity s = open(SortOneActivity.class, null);
        ListView list = s.findViewById(R.id.sortone_xlistview);
        s.findViewById(R.id.addsortone).performClick();
        confirmPopup("");
        awaitToast("请输入分类名称");
        confirmPopup("瓷砖");
        awaitToast("添加成功");
        await(() -> rows(list) == 1);
        // A long click opens the row dialog; its positive button leads to the edit popup.
        shown(list, 0).performLongClick();
        dialog(DialogInterface.BUTTON_POSITIVE);
        confirmPopup("地砖");
        awaitToast("修改成功");
        await(() -> "地砖".equals(text(row(list, 0), R.id.item_sortone_name)));

        row(list, 0).performClick();
        SortTwoActivity t = open(SortTwoActivity.class, started(s, SortTwoActivity.class));
        // The sub-category screen reuses the list id of the top-level screen.
        ListView list2 = t.findViewById(R.id.sortone_xlistview);
        t.findViewById(R.id.addsorttwo).performClick();
        confirmPopup("抛光砖");
        awaitToast("添加成功");
        await(() -> rows(list2) == 1);
        shown(list2, 0).performLongClick();
        // Here the negative button of the row dialog leads on to deletion, and the following
        // positive press confirms it.
        dialog(DialogInterface.BUTTON_NEGATIVE);
        dialog(DialogInterface.BUTTON_POSITIVE);
        awaitToast("删除成功");
        await(() -> rows(list2) == 0);

        shown(list, 0).performLongClick();
        dialog(DialogInterface.BUTTON_NEGATIVE);
        dialog(DialogInterface.BUTTON_POSITIVE);
        await(() -> rows(list) == 0); // the toast still reads 删除成功 from the sub-category
        // Queries the backend directly, so a row that vanished only from the list would still fail
        // the test.
        assertEquals(0, post("listallsortone", "userid", "1").getJSONArray("data").length());
    }
}
