/*
 * Gives each screen a shared lifecycle: onCreate registers it with CloseActivityClass, and
 * onDestroy dismisses any progress dialog and unregisters it. initview runs findviewWithId,
 * initListener and initdata in that order, so listeners and data code see views that are already
 * found. One non-cancelable ProgressDialog is created on first use and reused by showLoading2
 * until dismissProgressDialog hides it. loginIM passes the IM SDK's outcome to a LoginCallback,
 * naming the module "imsdk" on both paths.
 */
package com.talmevan.taoyoutong.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.talmevan.taoyoutong.util.CloseActivityClass;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

/**
 * Base of every screen: the three-step view set-up (subclasses call {@link #initview()} after
 * setContentView), toasts, a modal progress dialog and the IM login.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private ProgressDialog progressDialog;

    /** Result of {@link #loginIM}. */
    public interface LoginCallback {
        void onSuccess(String module);

        void onFail(String module, int errCode, String errMsg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CloseActivityClass.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes away, so the dialog's window does not outlive it.
        dismissProgressDialog();
        CloseActivityClass.removeActivity(this);
        super.onDestroy();
    }

    public abstract void findviewWithId();

    public abstract void initListener();

    public abstract void initdata();

    public void initview() {
        findviewWithId();
        initListener();
        initdata();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading2(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        // A finishing activity cannot host a new window, so showing is skipped; a repeat call
        // while shown only updates the message.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Logs the user in to the IM service with the account and signature the backend issued. */
    public void loginIM(String account, String sig, final LoginCallback callback) {
        TIMManager.getInstance().login(account, sig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callback.onFail("imsdk", code, desc);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess("imsdk");
            }
        });
    }
}
