/*
 * Shows the orer list from the shared address book in an XListView with both pull gestures off,
 * and opens a one-to-one chat with a tapped contact. onCreate reads the list once from
 * ContextUtil.getBook(). onCreateView inflates and caches a single root view, and the inner
 * Adapter binds each DistributorBookBean to name, nickname and phone. Tapping a row's chat area
 * queries that contact's IM profile by account, fills in a missing nickname or avatar, and starts
 * ChatActivity. The adapter reads the orer field on each call, so whatever list that field holds
 * when the list draws is what appears.
 */
package com.talmevan.taoyoutong.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmevan.taoyoutong.R;
import com.talmevan.taoyoutong.base.BaseFragment;
import com.talmevan.taoyoutong.chat.ChatActivity;
import com.talmevan.taoyoutong.model.DistributorBook;
import com.talmevan.taoyoutong.model.DistributorBookBean;
import com.talmevan.taoyoutong.util.ContextUtil;
import com.talmevan.taoyoutong.view.XListView;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class FragmentWholesalerAddrBook1 extends BaseFragment {

    String TAG = "FragmentWholesalerAddrBook1";
    Activity activity;

    View rootview;
    XListView xlistview;
    List<DistributorBookBean> orer = new ArrayList<>();
    /**
     * Created at field init, before orer is replaced in onCreate; it reads the field on each call
     * rather than holding its own copy, so it sees the replaced list.
     */
    Adapter adapter = new Adapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Kept for the adapter, which inflates rows from it; onCreate runs after the fragment is
        // attached, so getActivity() returns the host here.
        activity = getActivity();

        //获取通讯录
        DistributorBook bookx = ContextUtil.getBook();
        // Replaces the empty default list with the book's list object; this happens before the
        // adapter is set on the list view.
        orer = bookx.getOrer();

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and kept while the fragment instance lives, so initview runs
        // only on the first inflation.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_fragment_wholesaler_addr_book1, container, false);
            initview();
        }
        // A cached root may still sit in the container from an earlier onCreateView; an Android
        // view can have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    @Override
    public void findviewWithId() {
        xlistview = rootview.findViewById(R.id.xlistview);
    }

    @Override
    public void initListener() {
        // The list is filled once from the book and nothing here reloads or pages it.
        xlistview.setPullRefreshEnable(false);
        xlistview.setPullLoadEnable(false);
    }

    @Override
    public void initdata() {
        xlistview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

    }

    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orer.size();
        }

        @Override
        public Object getItem(int position) {
            return orer.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; nothing here looks rows up by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view;
            // A new row has its four child views found once and stored in a ViewHolder tag; a
            // recycled convertView brings its holder back through getTag.
            if (convertView == null) {
                holder  = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.item_fragment_wholesaler_addr_book1, null);
                holder.item_fragment_wholesaler_addr_book1_name  = view.findViewById(R.id.item_fragment_wholesaler_addr_book1_name);
                holder.item_fragment_wholesaler_addr_book1_nick  = view.findViewById(R.id.item_fragment_wholesaler_addr_book1_nick);
                holder.item_fragment_wholesaler_addr_book1_phone  = view.findViewById(R.id.item_fragment_wholesaler_addr_book1_phone);
                holder.item_fragment_wholesaler_addr_book1_chat  = view.findViewById(R.id.item_fragment_wholesaler_addr_book1_chat);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            // The click listener below captures this bean and is set again on every bind, so a
            // recycled row opens the chat for its current position.
            DistributorBookBean bean = orer.get(position);

            // Appending an empty string makes each value text, so a null field shows as the word
            // null instead of throwing.
            holder.item_fragment_wholesaler_addr_book1_name.setText(bean.getName()+"" );
            holder.item_fragment_wholesaler_addr_book1_nick.setText(bean.getNickname()+"" );
            holder.item_fragment_wholesaler_addr_book1_phone.setText(bean.getPhone()+"" );

            //聊天
            holder.item_fragment_wholesaler_addr_book1_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The contact's account is the IM identifier for both the profile query and
                    // the chat.
                    String userid = bean.getAccount();

                    List<String> identifiers = new ArrayList<>();
                    identifiers.add(userid);
                    //获取用户资料
                    TIMFriendshipManager.getInstance().getUsersProfile(identifiers, false, new TIMValueCallBack<List<TIMUserProfile>>() {
                        // A failed profile query only shows a toast; no chat opens.
                        @Override
                        public void onError(int i, String s) {

                            showToast("数据查询失败");

                        }

                        @Override
                        public void onSuccess(List<TIMUserProfile> tIMUserProfiles) {

                            // Only one identifier was asked for, so only the first profile is
                            // read; a null or empty result shows a toast instead.
                            if(tIMUserProfiles!=null&&tIMUserProfiles.size() > 0){

                                String NickName = tIMUserProfiles.get(0).getNickName();
                                String faceUrl = tIMUserProfiles.get(0).getFaceUrl();

                                Log.e(TAG,"tIMUserProfile   "+tIMUserProfiles);
                                Log.e(TAG,"NickName   "+NickName);
                                Log.e(TAG,"faceUrl   "+faceUrl);

                                //打开聊天
                                if(TextUtils.isEmpty(NickName)){
                                    // An empty IM nickname falls back to the contact's name from
                                    // the book.
                                    NickName = bean.getName();
                                }
                                if(TextUtils.isEmpty(faceUrl)){
                                    // An empty avatar falls back to a fixed default image URL.
                                    faceUrl = "https://cdn.example/logo_found.png";
                                }

                                // getActivity() is read when the asynchronous query returns, not
                                // when the row was tapped.
                                ChatActivity.startC2CChat(getActivity(), userid, NickName, faceUrl);

                            }else {
                                showToast("未查询到对方数据");

                            }


                        }
                    });



                }
            });


            return view;
        }

        class ViewHolder{

            TextView item_fragment_wholesaler_addr_book1_name;
            TextView item_fragment_wholesaler_addr_book1_nick;
            TextView item_fragment_wholesaler_addr_book1_phone;
            LinearLayout item_fragment_wholesaler_addr_book1_chat;

        }

    }
}
