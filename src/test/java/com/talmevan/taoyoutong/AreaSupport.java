package com.talmevan.taoyoutong;

import static com.talmevan.taoyoutong.AppTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.talmevan.taoyoutong.util.UserUtil;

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
        DistributorTest.login(DistributorTest.SUPPLIER, "123456");
        return b;
    }

    /** A distributor of the logged-in supplier: LoginActivity keeps the supplier's user id as its id. */
    static void actAsDistributor() {
        UserUtil.settype(RuntimeEnvironment.getApplication(), 2);
    }

    static ListAdapter rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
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
