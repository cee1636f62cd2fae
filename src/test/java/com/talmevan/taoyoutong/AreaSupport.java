package com.talmevan.taoyoutong;

import static com.talmevan.taoyoutong.AppTestSupport.await;
import static com.talmevan.taoyoutong.AppTestSupport.awaitStarted;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.talmevan.taoyoutong.activity.LoginActivity;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.util.UserUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the notice, data and platform-goods tests: login, list rows, forms and screen results. */
final class AreaSupport {

    private AreaSupport() {
    }

    /** Fresh backend data, permissions, and the seeded supplier logged in through LoginActivity. */
    static Backend loginSupplier() throws Exception {
        Backend b = AppTestSupport.backend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LoginTest.PERMISSIONS);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, "13800000001");
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        awaitStarted(login);
        return b;
    }

    /** A distributor of the logged-in supplier: LoginActivity keeps the supplier's user id as its id. */
    static void actAsDistributor() {
        UserUtil.settype(RuntimeEnvironment.getApplication(), 2);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static ListAdapter rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static View row(ListView lv, int i) {
        return rows(lv).getView(i, null, lv);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void awaitRows(ListView lv, int n) {
        await(() -> rows(lv).getCount() == n);
    }

    /** Opens the screen the intent names, with its extras. */
    @SuppressWarnings("unchecked")
    static Activity screen(Intent started) {
        try {
            return AppTestSupport.open((Class<Activity>) Class.forName(started.getComponent().getClassName()), started);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Shows the fragment in a plain host screen, as its main screen would. */
    static FragmentActivity host(Fragment f) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return host;
    }

    /** A form POST to a path of the backend stand-in, as the app sends it; the answer's text. */
    static String post(String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Constant.baseurl + path + ".action").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Waits until no loading dialog shows: the screens' requests have been answered. */
    static void awaitLoaded() {
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
    }

    /** Presses the positive button of the dialog just shown. */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Opens the screen that from started, runs action on it, waits until it finishes and hands its result back. */
    static Activity finishIn(Activity from, Intent started, java.util.function.Consumer<Activity> action) {
        Activity screen = screen(started);
        action.accept(screen);
        await(screen::isFinishing);
        shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }
}
