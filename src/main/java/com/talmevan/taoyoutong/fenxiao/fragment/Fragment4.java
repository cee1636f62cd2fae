/*
 * A profile tab fragment that shows the signed-in user's name and avatar and turns taps on its
 * rows into actions: opening other screens, a share panel, or a dialog that dials customer
 * service. onCreate keeps the host activity, which every later call uses as its context.
 * onCreateView inflates the layout once and keeps it. findviewWithId fills the view fields, and
 * initListener then attaches this fragment to them, so it must run after findviewWithId. onResume
 * refreshes the name and avatar each time the tab comes back into view, because another screen may
 * have changed them.
 */
package com.talmevan.taoyoutong.fenxiao.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.activity.DistributorActivity;
import com.talmevan.taoyoutong.activity.IMMsgActivity;
import com.talmevan.taoyoutong.activity.SettingActivity;
import com.talmevan.taoyoutong.activity.SuggestActivity;
import com.talmevan.taoyoutong.activity.visitor.VisitorEditInfoActivity;
import com.talmevan.taoyoutong.base.BaseFragment;
import com.talmevan.taoyoutong.base.Constant;
import com.talmevan.taoyoutong.fenxiao.activity.EditDistributorFXSActivity;
import com.talmevan.taoyoutong.fenxiao.activity.MyCollectActivity;
import com.talmevan.taoyoutong.fenxiao.activity.MyOrderActivity;
import com.talmevan.taoyoutong.fenxiao.activity.MyWalletActivity;
import com.talmevan.taoyoutong.util.UserUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Acts as the click listener for every row it registers, dispatching in onClick by view id.
 */
public class Fragment4 extends BaseFragment {


    /**
     * Holds the inflated layout across onCreateView calls, so fields and listeners bound once stay
     * valid when the fragment's view is requested again.
     */
    View rootview;

    LinearLayout to_order;
    LinearLayout to_collet;
    LinearLayout to_suggest;
    LinearLayout to_setting;

    TextView tv_username;
    LinearLayout to_share;
    LinearLayout to_editinfo;
    LinearLayout to_kefu;
    ImageView iv_avatar;
    View to_setting_line;
    LinearLayout to_msgcenter;
    LinearLayout to_mybalance;
    /**
     * Taken in onCreate before super.onCreate and used as the context for intents, dialogs, user
     * lookups and toasts.
     */
    Activity activity;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and bind only on the first call; later calls return the same view tree instead
        // of building a new one.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fra_4_fx, container, false);
            initview();
        }
        //缓存的rootview需要判断是否已经被加过parent，如果有parent需要从parent删除
        ViewGroup parent = (ViewGroup) rootview.getParent();
        // A View can have only one parent, and returning a cached view still attached to its old
        // container would make the framework's addView throw IllegalStateException, so it is
        // detached first.
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    @Override
    public void findviewWithId() {

        // Every lookup reads from rootview, so this must run after inflation; a missing id leaves
        // the field null and makes initListener fail.
        to_order = (LinearLayout) rootview.findViewById(R.id.to_order);
        to_collet = (LinearLayout) rootview.findViewById(R.id.to_collet);
        to_suggest = (LinearLayout) rootview.findViewById(R.id.to_suggest);
        to_setting = (LinearLayout) rootview.findViewById(R.id.to_setting);

        tv_username = rootview.findViewById(R.id.tv_username);
        to_share = rootview.findViewById(R.id.to_share);

        to_editinfo = rootview.findViewById(R.id.to_editinfo);
        to_kefu = rootview.findViewById(R.id.to_kefu);
        iv_avatar = rootview.findViewById(R.id.iv_avatar);
        to_setting_line = rootview.findViewById(R.id.to_setting_line);
        to_msgcenter = (LinearLayout) rootview.findViewById(R.id.to_msgcenter);

        to_mybalance = rootview.findViewById(R.id.to_mybalance);
    }

    @Override
    public void initdata() {

    }

    @Override
    public void initListener() {
        // The to_distributor id handled in onClick gets no listener here, so only these ten views
        // reach onClick.
        to_collet.setOnClickListener(this);
        to_suggest.setOnClickListener(this);
        to_order.setOnClickListener(this);
        to_setting.setOnClickListener(this);
        to_share.setOnClickListener(this);
        to_editinfo.setOnClickListener(this);
        to_kefu.setOnClickListener(this);
        iv_avatar.setOnClickListener(this);
        to_msgcenter.setOnClickListener(this);
        to_mybalance.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        String username;
        // A user type of 4 takes the visitor branch: visitor name and no settings row. Any other
        // value shows the nickname.
        int type = UserUtil.gettype(activity);
        if (type != 4){
            username = UserUtil.getname(activity);
            username = UserUtil.getnickname(activity);
            tv_username.setText(username);
        }else{
            username = UserUtil.getvisitorname(activity);
            tv_username.setText(username);
            // The settings row and its divider are hidden together so no stray separator line
            // remains.
            to_setting.setVisibility(View.GONE);
            to_setting_line.setVisibility(View.GONE);
        }

        String url = UserUtil.getavatar(activity);
        // With no stored avatar URL nothing is loaded, and the image view keeps whatever the
        // layout or an earlier load put there.
        if (!TextUtils.isEmpty(url)) {
            // The same placeholder covers loading, empty-URI and failure states. Caching in memory
            // and on disk avoids refetching the avatar on every resume.
            // RoundedBitmapDisplayer(100) rounds corners with a 100-pixel radius, so a 200×200
            // bitmap is drawn as a full circle.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.icon_loadimg)
                    .showImageForEmptyUri(R.drawable.icon_loadimg)
                    .showImageOnFail(R.drawable.icon_loadimg)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(100))
                    .build();
            ImageLoader.getInstance().displayImage(url,iv_avatar,options);
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.to_order:
                // Variables declared in one case stay in scope for the later cases of the same
                // switch, so those cases reassign this intent instead of declaring it again.
                Intent intent = new Intent();
                intent.setClass(activity, MyOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.to_collet:
                intent = new Intent();
                intent.setClass(activity, MyCollectActivity.class);
                startActivity(intent);
                break;
            case R.id.to_suggest:
                intent = new Intent();
                intent.setClass(activity, SuggestActivity.class);
                startActivity(intent);
                break;
            case R.id.to_setting:
                intent = new Intent();
                intent.setClass(activity, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.to_distributor:
                intent = new Intent();
                intent.setClass(activity, DistributorActivity.class);
                startActivity(intent);
                break;
            case R.id.to_share:
                // The shared link is the server base URL plus the share page. The panel offers
                // WeChat, WeChat Moments, QQ and Qzone, and results go to shareListener.
                String s = Constant.baseurl + "share/index.jsp";
                UMWeb web = new UMWeb(s);
                web.setTitle("陶友通,专业,快捷流通");//标题
                web.setThumb(new UMImage(activity, R.drawable.logo_found));  //缩略图
                web.setDescription("给陶瓷行业供应商和经销商使用的软件，供应商可以发布陶瓷产品，管理分销商，分销商可以向自己所属的供应商下单，购买陶瓷。涉及到购买，发货，收货各个环节。");//描述
                new ShareAction(activity).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                        .setCallback(shareListener).open();
                break;
            case R.id.to_editinfo:
                // Both the edit-info row and the avatar route by user type: type 4 opens the
                // visitor editor, any other type opens the distributor editor.
                int type = UserUtil.gettype(activity);
                if (type != 4)
                {
                    intent = new Intent();
                    intent.setClass(activity, EditDistributorFXSActivity.class);
                    startActivity(intent);
                }else{
                    intent = new Intent();
                    intent.setClass(activity, VisitorEditInfoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.to_kefu:
                // Nothing is dialed until the user confirms. The negative button has a null
                // listener, so it only dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("提示");
                builder.setMessage("拨打客服电话0000-0000000");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dialing starts immediately through ACTION_CALL. If CALL_PHONE is not
                        // granted, the permission hint is shown. Any exception, such as a
                        // SecurityException or no activity to handle the call, shows the
                        // permission hint instead.
                        try{
                            // ACTION_CALL starts the call without showing the dialer first, which
                            // is why the CALL_PHONE permission is checked before startActivity.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:00000000000"));
                            //开启系统拨号器
                            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                // 没有拨打电话权限时不拨号
                                showToast("请到设置中允许[陶友通]拨打电话的权限");
                                // Returning here skips startActivity, so a call is never attempted
                                // without the permission.
                                return;
                            }
                            startActivity(intent);
                        }catch (Exception e){
                            showToast("请到设置中允许[陶友通]拨打电话的权限");
                        }
                    }
                });
                builder.setNegativeButton("取消",null);
                builder.show();
                break;
            case R.id.iv_avatar:
                // Reuses the type variable declared in the to_editinfo case, which is in scope
                // here because the switch shares one block.
                type = UserUtil.gettype(activity);
                if (type != 4)
                {
                    intent = new Intent();
                    intent.setClass(activity, EditDistributorFXSActivity.class);
                    startActivity(intent);
                }else{
                    intent = new Intent();
                    intent.setClass(activity, VisitorEditInfoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.to_msgcenter:
                // A separately named intent is used here; it is constructed with the target class
                // directly instead of calling setClass.
                Intent intent1 = new Intent(activity, IMMsgActivity.class);
                startActivity(intent1);
                break;
            case R.id.to_mybalance:
                Intent intent2 = new Intent(activity, MyWalletActivity.class);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * Only a successful result produces feedback. onStart, onError and onCancel do nothing, so
     * failed or cancelled shares give the user no message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

            // Uses the activity captured in onCreate, because this listener object is created with
            // the fragment, before any activity is available.
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };
}
